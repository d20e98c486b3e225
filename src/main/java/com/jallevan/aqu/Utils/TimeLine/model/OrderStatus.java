/*
 * Timeline entry states; TimeLineModel parcels them by ordinal, so constant order matters.
 */
package com.jallevan.aqu.Utils.TimeLine.model;

public enum OrderStatus {
    COMPLETED,
    ACTIVE,
    INACTIVE
}

/*
 * The two directions, vertical or horizontal, in which a timeline can be laid out.
 */
package com.jallevan.aqu.Utils.TimeLine.model;

public enum Orientation {
    VERTICAL,
    HORIZONTAL
}

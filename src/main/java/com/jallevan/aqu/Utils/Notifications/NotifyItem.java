package com.jallevan.aqu.Utils.Notifications;

/**
 * One item of the notifications tab, as its interaction listener names it. The tab lists
 * PushMessage and Alert rows instead, so this type carries nothing.
 */
public class NotifyItem {
}

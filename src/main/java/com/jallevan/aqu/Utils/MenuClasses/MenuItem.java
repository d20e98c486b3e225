package com.jallevan.aqu.Utils.MenuClasses;

/**
 * A sub-menu entry of a dashboard tile (ActivityAndMenu's menu_items). Every tile passes null, so
 * this type carries nothing.
 */
public class MenuItem {
}

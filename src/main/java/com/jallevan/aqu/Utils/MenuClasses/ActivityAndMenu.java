/*
 * Bundles an activity class with a label resource id, an icon resource id and a map of menu items
 * keyed by string; the constructor sets all four and each accessor reads or replaces one of them
 * without any checks.
 */
package com.jallevan.aqu.Utils.MenuClasses;

import java.util.HashMap;

public class ActivityAndMenu {
    private Class Activity;
    private int label_id;
    private int icon_id;
    /**
     * Holds the map reference that was passed in, so changes made later through the caller's
     * reference are seen here, and the getter returns that same map.
     */
    private HashMap<String,MenuItem> menu_items;

    public ActivityAndMenu(Class activity, int label_id, int icon_id, HashMap<String,MenuItem> menu_item) {
        Activity = activity;
        this.label_id = label_id;
        this.icon_id = icon_id;
        this.menu_items = menu_item;
    }

    public Class getActivity() {
        return Activity;
    }

    public void setActivity(Class activity) {
        Activity = activity;
    }

    public int getLabel_id() {
        return label_id;
    }

    public void setLabel_id(int label_id) {
        this.label_id = label_id;
    }

    public int getIcon_id() {
        return icon_id;
    }

    public void setIcon_id(int icon_id) {
        this.icon_id = icon_id;
    }

    public HashMap<String,MenuItem> getMenu_items() {
        return menu_items;
    }

    public void setMenu_items(HashMap<String,MenuItem> menu_item) {
        this.menu_items = menu_item;
    }

    @Override
    public String toString() {
        return "ActivityAndMenu{" +
                "Activity=" + Activity +
                ", label_id=" + label_id +
                ", icon_id=" + icon_id +
                ", menu_items=" + menu_items +
                '}';
    }
}

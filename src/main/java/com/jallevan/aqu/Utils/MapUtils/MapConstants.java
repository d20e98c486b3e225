/*
 * Shared constants for the map screens: the main campus number, marker icon keys, integer codes
 * for the map modes, and the intent extra keys and values passed to and from the search activity.
 */
package com.jallevan.aqu.Utils.MapUtils;

public class MapConstants {
    /**
     * Kept as a String to match the string campus_no fields of Building, College and Room, which
     * are compared with equals.
     */
    public static final String MAIN_CAMPUS_NO = "1";
    // Mapbox access token:-
    public static final String TOKEN = "YOUR_MAPBOX_ACCESS_TOKEN";
    // Showcase View Version:-
    public static final String SHOWCASE_ID="showcase_ver1";
    // Images of Buildings, Shortcuts, Beverages, ... in marker icons:-
    public static final String BUILDING_ICON_NAME= "building-marker";
    /**
     * Marker icon names are string keys; one misspelt character means the lookup finds no image.
     */
    public static final String SHORTCUT_ICON_NAME= "shortcut-marker";
    public static final String CAFETERIA_ICON_NAME= "cafeteria-marker";
    public static final String BEVERAGE_ICON_NAME= "beverage-marker";
    public static final String BOOK_SHOP_ICON_NAME= "book-shop-marker";
    public static final String SHOP_ICON_NAME= "shop-marker";
    public static final String ENTRANCE_ICON_NAME= "entrance-marker";
    // Modes:-
    public static final int BUILDINGS_MODE=0;
    /**
     * Mode codes run from 0 to 5 with no repeats, so each mode can be told apart by value alone.
     */
    public static final int SHORTCUTS_MODE=1;
    public static final int BEVERAGES_MODE=2;
    public static final int CAFETERIAS_MODE=3;
    public static final int ROOM_LOOKUP_MODE=4;
    public static final int SHOPS_MODE=5;
    // Intent Extras in Search Activity:-
    public static final String SEARCH_ACTIVITY_RESULT_TARGET_TYPE="target_type";
    /**
     * Extra keys: the sender and receiver of an intent must use the same constant, or the extra
     * reads as missing.
     */
    public static final String SEARCH_ACTIVITY_SHORTCUT_TARGET="shortcut_target";
    public static final String SEARCH_ACTIVITY_SHORTCUT_NO_KEY="shortcut_no";
    public static final String SEARCH_ACTIVITY_ROOM_TARGET="room_target";
    public static final String SEARCH_ACTIVITY_BUILDING_NO_KEY="building_no";
    /**
     * Values stored under SEARCH_ACTIVITY_RESULT_TARGET_TYPE and compared as strings to tell the
     * kind of target chosen.
     */
    public static final String SEARCH_ACTIVITY_MAIN_PLACE_TYPE_COLLEGE="college";
    public static final String SEARCH_ACTIVITY_MAIN_PLACE_TYPE_DEPARTMENT="department";
    public static final String SEARCH_ACTIVITY_MAIN_PLACE_TYPE_SHORTCUT="shortcut";

}

package com.jallevan.aqu.Utils;

/** An exam room: the same room as the map's (room_no, building_name, and its display line). */
public class Room extends com.jallevan.aqu.Utils.MapUtils.Room {
}

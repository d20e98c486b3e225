package com.jallevan.aqu.Utils.MapUtils.Search.roomLookUp.Util;

/** The map room look-up's name for the room_location reply, Utils.RoomLookupResponse. */
public class RoomLookupResponse extends com.jallevan.aqu.Utils.RoomLookupResponse {
}

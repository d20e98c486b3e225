package com.jallevan.aqu.Utils;

import com.jallevan.aqu.Utils.MapUtils.Room;

import java.util.ArrayList;

/**
 * Reply of room_location: every room of the university. The map's room look-up reads the same
 * reply through MapUtils.Search.roomLookUp.Util.RoomLookupResponse, which extends this class.
 */
public class RoomLookupResponse extends GeneralResponse {
    ArrayList<Room> message;

    public ArrayList<Room> getMessage() {
        return message;
    }
}

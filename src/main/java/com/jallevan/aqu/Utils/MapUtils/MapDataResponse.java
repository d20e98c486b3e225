package com.jallevan.aqu.Utils.MapUtils;

import com.jallevan.aqu.Utils.GeneralResponse;

import java.util.ArrayList;

/**
 * Reply of map_data: the whole campus (buildings, colleges, departments, facilities, rooms,
 * shortcuts and main entrances) that MapDBHelper stores.
 */
public class MapDataResponse extends GeneralResponse {

    MapData message;

    public MapData getMessage() {
        return message;
    }

    /** The campus tables of a map_data reply, named as the JSON. */
    public static class MapData {
        ArrayList<Building> buildings;
        ArrayList<College> colleges;
        ArrayList<Department> departments;
        ArrayList<Facility> facilities;
        ArrayList<Room> rooms;
        ArrayList<Shortcut> shortcuts;
        ArrayList<Entrance> main_enterances;

        public ArrayList<Building> getBuildings() {
            return buildings;
        }

        public ArrayList<College> getColleges() {
            return colleges;
        }

        public ArrayList<Department> getDepartments() {
            return departments;
        }

        public ArrayList<Facility> getFacilities() {
            return facilities;
        }

        public ArrayList<Room> getRooms() {
            return rooms;
        }

        public ArrayList<Shortcut> getShortcuts() {
            return shortcuts;
        }

        public ArrayList<Entrance> getMain_enterances() {
            return main_enterances;
        }
    }
}

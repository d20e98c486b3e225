/*
 * Data model for one room, with its number, type, and its building and campus by both number and
 * name. toString returns a short label for use in lists.
 */
package com.jallevan.aqu.Utils.MapUtils;

public class Room {
    private String room_no;
    private String building_name;
    private String campus_name;
    private String room_type;
    private String campus_no;
    private String building_no;

    public Room() {
    }

    public String getCampus_no() {
        return campus_no;
    }

    public void setCampus_no(String campus_no) {
        this.campus_no = campus_no;
    }

    public String getBuilding_no() {
        return building_no;
    }

    public void setBuilding_no(String building_no) {
        this.building_no = building_no;
    }

    /**
     * The arguments run in a different order from the fields: room number, campus number, building
     * number, building name, campus name, type.
     */
    public Room(String room_no, String campus_no, String building_no, String building_name, String campus_name, String room_type) {
        this.room_no = room_no;
        this.campus_no = campus_no;
        this.building_no = building_no;
        this.building_name = building_name;
        this.campus_name = campus_name;
        this.room_type = room_type;
    }

    /**
     * Leaves campus_no and building_no null, so code that reads those numbers must handle a
     * missing value.
     */
    public Room(String room_no, String building_name, String campus_name, String room_type) {
        this.room_no = room_no;
        this.building_name = building_name;
        this.campus_name = campus_name;
        this.room_type = room_type;
    }

    public String getRoom_no() {
        return room_no;
    }

    public void setRoom_no(String room_no) {
        this.room_no = room_no;
    }

    public String getBuilding_name() {
        return building_name;
    }

    public void setBuilding_name(String building_name) {
        this.building_name = building_name;
    }

    public String getCampus_name() {
        return campus_name;
    }

    public void setCampus_name(String campus_name) {
        this.campus_name = campus_name;
    }

    public String getRoom_type() {
        return room_type;
    }

    public void setRoom_type(String room_type) {
        this.room_type = room_type;
    }

    @Override
    public String toString() {
        // A room "A1" in building "B" prints as "A1 ( B )" followed by a newline, so joining
        // several labels puts each one on its own line.
        return room_no + " ( "+building_name +" )\n";
    }
}

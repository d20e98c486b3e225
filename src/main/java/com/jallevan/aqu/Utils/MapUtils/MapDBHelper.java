/*
 * Keeps a local SQLite copy of campus map data (buildings, colleges, departments, entrances,
 * facilities, rooms and shortcuts, plus image-name lists for buildings, entrances, facilities and
 * shortcuts) and converts between table rows and the app's model objects. onCreate builds eleven
 * all-TEXT tables from the name fields declared above it. Each add method wipes one main table and
 * rewrites the image rows of every item it writes. Readers return whole tables, single rows by
 * number, or the first row inside a small latitude/longitude box that calculateDerivedPosition
 * computes around a point. No database handle is kept in a field; readers and writers ask the
 * helper for one on each call.
 */
package com.jallevan.aqu.Utils.MapUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.PointF;

import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.MapUtils.Search.mainPlaces.Util.mainPlacesList;

import java.util.ArrayList;

/**
 * In this class we create database, fetch all data stored in database and update database
 */
public class MapDBHelper extends SQLiteOpenHelper {

    /**
     * Public constants for the file name and schema version. The constructor takes name and
     * version as arguments and does not read these constants itself.
     */
    public static final String DB_NAME = "aqu_map.db";
    public static final int DB_VERSION = 1;

    /**
     * The same column-name fields feed both the CREATE statements and every query, so changing a
     * value here changes the schema and all lookups together. A database file created earlier
     * keeps its old columns, because onUpgrade has an empty body.
     */
    private String building_table_name = "building";
    private String building_table_building_no_c = "building_no";
    private String building_table_building_name_c = "building_name";
    private String building_table_building_longtitude_c = "building_longtitude";
    private String building_table_building_latitude_c = "building_latitude";
    private String building_table_door_longtitude_c = "door_longtitude";
    private String building_table_door_latitude_c = "door_latitude";
    private String building_table_building_description_c = "building_description";
    private String building_table_campus_no_c = "campus_no";

    /**
     * Instance field initializers run in textual order, so each create statement must stay below
     * the name fields it concatenates. If it were moved above them, those fields would still be
     * null and the SQL would contain the word null. Every column is TEXT with no key or
     * constraint, so rows with the same number are stored side by side and nothing rejects them.
     */
    private String building_table_create_statement = "create table " + building_table_name + "(" +
            building_table_building_no_c + " TEXT," +
            building_table_building_name_c + " TEXT," +
            building_table_building_longtitude_c + " TEXT," +
            building_table_building_latitude_c + " TEXT," +
            building_table_door_longtitude_c + " TEXT," +
            building_table_door_latitude_c + " TEXT," +
            building_table_building_description_c + " TEXT," +
            building_table_campus_no_c + " TEXT" + ")";

    /**
     * The college table stores no building name. getColleges and getCollege derive it on read from
     * campus_no and building_no, through a separate building lookup.
     */
    private String college_table_name = "college";
    private String college_table_college_no_c = "college_no";
    private String college_table_college_name_c = "college_name";
    private String college_table_floor_no_c = "floor_no";
    private String college_table_campus_no_c = "campus_no";
    private String college_table_campus_name_c = "campus_name";
    private String college_table_building_no_c = "building_no";

    private String college_table_create_statement = "create table " + college_table_name + "(" +
            college_table_college_no_c + " TEXT," +
            college_table_college_name_c + " TEXT," +
            college_table_floor_no_c + " TEXT," +
            college_table_campus_no_c + " TEXT," +
            college_table_campus_name_c + " TEXT," +
            college_table_building_no_c + " TEXT" + ")";

    /**
     * college_no ties a department to a college, but no method in this class joins the two tables
     * or checks that the referenced college row exists.
     */
    private String department_table_name = "department";
    private String department_table_department_no_c = "department_no";
    private String department_table_department_name_c = "department_name";
    private String department_table_college_no_c = "college_no";

    private String department_table_create_statement = "create table " + department_table_name + "(" +
            department_table_department_no_c + " TEXT," +
            department_table_department_name_c + " TEXT," +
            department_table_college_no_c + " TEXT" + ")";

    /**
     * Entrance coordinates are stored as text. Only the incoming point in getEntrance is parsed to
     * a float; stored values stay in the table and are compared inside the SQL.
     */
    private String entrance_table_name = "entrance";
    private String entrance_table_entrance_no_c = "entrance_no";
    private String entrance_table_entrance_name_c = "entrance_name";
    private String entrance_table_entrance_latitude_c = "entrance_latitude";
    private String entrance_table_entrance_longtitude_c = "entrance_longtitude";

    private String entrance_table_create_statement = "create table " +  entrance_table_name + "(" +
            entrance_table_entrance_no_c + " TEXT," +
            entrance_table_entrance_name_c + " TEXT," +
            entrance_table_entrance_latitude_c + " TEXT," +
            entrance_table_entrance_longtitude_c + " TEXT" + ")";

    /**
     * Facilities keep their own latitude and longitude, which getFacility searches with a smaller
     * box than the one used for buildings and entrances.
     */
    private String facility_table_name = "facility";
    private String facility_table_facility_no_c = "facility_no";
    private String facility_table_facility_name_c = "facility_name";
    private String facility_table_facility_type_c = "facility_type";
    private String facility_table_floor_no_c = "floor_no";
    private String facility_table_building_no_c = "building_no";
    private String facility_table_facility_description_c = "facility_description";
    private String facility_table_facility_longtitude_c = "facility_longtitude";
    private String facility_table_facility_latitude_c = "facility_latitude";

    private String facility_table_create_statement = "create table " + facility_table_name + "(" +
            facility_table_facility_no_c + " TEXT," +
            facility_table_facility_name_c + " TEXT," +
            facility_table_facility_type_c + " TEXT," +
            facility_table_floor_no_c + " TEXT," +
            facility_table_building_no_c + " TEXT," +
            facility_table_facility_description_c + " TEXT," +
            facility_table_facility_longtitude_c + " TEXT," +
            facility_table_facility_latitude_c + " TEXT" + ")";

    /**
     * Unlike college rows, room rows carry building_name and campus_name themselves, so getRooms
     * and getRoomsByRoomNo copy the names straight from the row with no second lookup.
     */
    private String room_table_name = "room";
    private String room_table_room_no_c = "room_no";
    private String room_table_campus_no_c = "campus_no";
    private String room_table_building_no_c = "building_no";
    private String room_table_building_name_c = "building_name";
    private String room_table_campus_name_c = "campus_name";
    private String room_table_room_type_c = "room_type";

    private String room_table_create_statement = "create table " + room_table_name + "(" +
            room_table_room_no_c + " TEXT," +
            room_table_campus_no_c + " TEXT," +
            room_table_building_no_c + " TEXT," +
            room_table_building_name_c + " TEXT," +
            room_table_campus_name_c + " TEXT," +
            room_table_room_type_c + " TEXT" + ")";

    /**
     * Shortcuts store a floor and building number as well as their own point, and they have a
     * separate image table keyed by shortcut_no.
     */
    private String shortcut_table_name = "shortcut";
    private String shortcut_table_shortcut_no_c = "shortcut_no";
    private String shortcut_table_shortcut_name_c = "shortcut_name";
    private String shortcut_table_floor_no_c = "floor_no";
    private String shortcut_table_building_no_c = "building_no";
    private String shortcut_table_shortcut_longtitude_c = "shortcut_longtitude";
    private String shortcut_table_shortcut_latitude_c = "shortcut_latitude";

    private String shortcut_table_create_statement = "create table " + shortcut_table_name + "(" +
            shortcut_table_shortcut_no_c + " TEXT," +
            shortcut_table_shortcut_name_c + " TEXT," +
            shortcut_table_floor_no_c + " TEXT," +
            shortcut_table_building_no_c + " TEXT," +
            shortcut_table_shortcut_longtitude_c + " TEXT," +
            shortcut_table_shortcut_latitude_c + " TEXT" + ")";

    /**
     * The four image tables share one shape: the owner's number plus one image name per row, so an
     * item with three images has three rows. The owner number is the only link back to the main
     * table, and it is matched by plain equality.
     */
    private String building_image_table_name = "building_image";
    private String building_image_building_no_c = "building_no";
    private String building_image_image_name_c = "image_name";

    private String building_image_table_create_statement = "create table " + building_image_table_name + "(" +
            building_image_building_no_c + " TEXT," +
            building_image_image_name_c + " TEXT" + ")";

    private String facility_image_table_name = "facility_image";
    private String facility_image_facility_no_c = "facility_no";
    private String facility_image_image_name_c = "image_name";

    private String facility_image_table_create_statement = "create table " + facility_image_table_name + "(" +
            facility_image_facility_no_c + " TEXT," +
            facility_image_image_name_c + " TEXT" + ")";

    private String shortcut_image_table_name = "shortcut_image";
    private String shortcut_image_shortcut_no_c = "shortcut_no";
    private String shortcut_image_image_name_c = "image_name";

    private String shortcut_image_table_create_statement = "create table " + shortcut_image_table_name + "(" +
            shortcut_image_shortcut_no_c + " TEXT," +
            shortcut_image_image_name_c + " TEXT" + ")";

    private String entrance_image_table_name = "entrance_image";
    private String entrance_image_entrance_no_c = "entrance_no";
    private String entrance_image_image_name_c = "image_name";

    private String entrance_image_table_create_statement = "create table " + entrance_image_table_name + "(" +
            entrance_image_entrance_no_c + " TEXT," +
            entrance_image_image_name_c + " TEXT" + ")";


    /**
     * No database is opened here. SQLiteOpenHelper opens or creates the file on the first
     * getReadableDatabase or getWritableDatabase call, and onCreate runs at that point if the file
     * is new.
     */
    public MapDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * When the database object in the Helper class was created, the method is executed
     * @param sqLiteDatabase Database to create tables in
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {


        // Runs once, when the helper opens a file that has no tables yet. SQLiteOpenHelper calls
        // it inside a transaction, so if any of the eleven statements throws, none of the tables
        // are kept.
        sqLiteDatabase.execSQL(building_table_create_statement);
        sqLiteDatabase.execSQL(college_table_create_statement);

        sqLiteDatabase.execSQL(department_table_create_statement);

        sqLiteDatabase.execSQL(facility_table_create_statement);

        sqLiteDatabase.execSQL(room_table_create_statement);

        sqLiteDatabase.execSQL(shortcut_table_create_statement);

        sqLiteDatabase.execSQL(entrance_table_create_statement);

        // The image tables come last. The order of creation carries no meaning, because no table
        // references another through a constraint.
        sqLiteDatabase.execSQL(building_image_table_create_statement);
        sqLiteDatabase.execSQL(facility_image_table_create_statement);
        sqLiteDatabase.execSQL(shortcut_image_table_create_statement);
        sqLiteDatabase.execSQL(entrance_image_table_create_statement);
    }

    /**
     * When the version of the database in this class gets changed, the method is executed
     * @param sqLiteDatabase Database being upgraded
     * @param oldVersion sqLiteDatabase version before update
     * @param newVersion new version of the sqLiteDatabase object
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * return the all room objects that match the parameter roomNo from database. The objects are returned in an ArrayList
     * @param roomNo room number to search for
     * @return ArrayList of rooms matching the roomNo
     */
    public ArrayList<Room> getRoomsByRoomNo(String roomNo)
    {
        // Builds a fresh list on each call. An empty result is an empty list, never null.
        ArrayList<Room> rooms = new ArrayList<Room>();
        SQLiteDatabase db = this.getReadableDatabase();
        // LOWER on the column, combined with SQLite's LIKE ignoring ASCII case by default, makes
        // the match case-insensitive. For example, roomNo b12 becomes the pattern %b12% and
        // matches stored room numbers AB12 and b120. A % or _ typed into roomNo acts as a
        // wildcard, and a null roomNo is concatenated as the text null.
        String query = "SELECT * FROM " + room_table_name + " WHERE LOWER(" + room_table_room_no_c + ")" + " LIKE ?";
        // roomNo is bound as a parameter rather than pasted into the SQL, so a quote inside it is
        // matched as a plain character instead of ending the string.
        Cursor cursor = db.rawQuery(query, new String[]{"%" + roomNo + "%"});
        // Rows come back in whatever order SQLite yields them, because there is no ORDER BY. A row
        // with a NULL room_no is left out, since LOWER of NULL is NULL and NULL never satisfies
        // LIKE.
        while (cursor.moveToNext())
        {
            Room room = new Room();
            // Columns are looked up by name, so the column order of SELECT * does not matter. If a
            // named column were missing, getColumnIndex would return -1 and getString would throw.
            room.setRoom_no(cursor.getString(cursor.getColumnIndex(room_table_room_no_c)));
            room.setCampus_no(cursor.getString(cursor.getColumnIndex(room_table_campus_no_c)));
            room.setBuilding_no(cursor.getString(cursor.getColumnIndex(room_table_building_no_c)));
            room.setBuilding_name(cursor.getString(cursor.getColumnIndex(room_table_building_name_c)));
            room.setCampus_name(cursor.getString(cursor.getColumnIndex(room_table_campus_name_c)));
            room.setRoom_type(cursor.getString(cursor.getColumnIndex(room_table_room_type_c)));
            rooms.add(room);
        }

        // The list holds only strings copied out of the cursor, so it stays usable after the
        // cursor and the database are both closed.
        cursor.close();
        db.close();

        return rooms;
    }

    /**
     * Add the entrances stored in the parameter to the database
     * @param entrances Entrances to add to databse
     */
    public void addEntrances(ArrayList<Entrance> entrances)
    {
        // Deleting every entrance row first makes each call a full replacement of the entrance
        // table. An empty list leaves the table empty, and a null list throws at the loop after
        // the delete has already committed. No transaction wraps the loop, so each statement
        // commits on its own, and an exception part way through leaves the earlier entrances
        // stored.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(entrance_table_name, null, null);

            for (Entrance entrance : entrances)
            {
                // Image rows are cleared per entrance number, not all at once, so images of
                // entrances absent from the new list stay in entrance_image. If two entrances in
                // the list share a number, the second pass deletes the images the first pass
                // inserted. Only the later entrance's images remain under that number, while both
                // main rows stay.
                db.delete(entrance_image_table_name, entrance_image_entrance_no_c + "=?", new String[]{entrance.getEntrance_no()});
                ContentValues entrance_table_values = new ContentValues();
                entrance_table_values.put(entrance_table_entrance_no_c, entrance.getEntrance_no());
                entrance_table_values.put(entrance_table_entrance_name_c, entrance.getEntrance_name());
                entrance_table_values.put(entrance_table_entrance_longtitude_c, entrance.getEntrance_longtitude());
                entrance_table_values.put(entrance_table_entrance_latitude_c, entrance.getEntrance_latitude());
                // SQLiteDatabase.insert returns -1 on failure instead of throwing. The loop goes
                // on to insert that entrance's images whatever the result.
                db.insert(entrance_table_name, null, entrance_table_values);
                // Inserts one row per image string, in list order. A null image list throws here,
                // after the entrance row itself has already been inserted.
                for (String image : entrance.getEntrance_images())
                {
                    ContentValues entrance_image_values = new ContentValues();
                    entrance_image_values.put(entrance_image_entrance_no_c, entrance.getEntrance_no());
                    entrance_image_values.put(entrance_image_image_name_c, image);
                    db.insert(entrance_image_table_name, null, entrance_image_values);

                }
            }


        db.close();

    }

    /**
     * Add the buildings stored in the parameter to the database
     * @param buildings Buildings to add to databse
     */
    public void addBuildings(ArrayList<Building> buildings)
    {
        // Uses the same replace pattern as addEntrances: the building table is emptied wholesale,
        // then each building's old image rows are removed by number before its new ones are
        // written.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(building_table_name, null, null);

            for (Building building : buildings)
            {
                // Because this runs before the inserts for the same building, a repeated call with
                // the same list leaves exactly one set of image rows per building number rather
                // than accumulating copies.
                db.delete(building_image_table_name, building_image_building_no_c + "=?", new String[]{building.getBuilding_no()});
                ContentValues building_table_values = new ContentValues();
                building_table_values.put(building_table_building_no_c, building.getBuilding_no());
                building_table_values.put(building_table_building_name_c, building.getBuilding_name());
                building_table_values.put(building_table_campus_no_c, building.getCampus_no());
                building_table_values.put(building_table_building_longtitude_c, building.getBuilding_longtitude());
                building_table_values.put(building_table_building_latitude_c, building.getBuilding_latitude());
                building_table_values.put(building_table_building_description_c, building.getBuilding_description());
                // The door coordinates are stored next to the building's own point. getBuilding
                // with a latitude and longitude searches only building_latitude and
                // building_longtitude, never these two columns.
                building_table_values.put(building_table_door_longtitude_c,building.getDoor_longtitude());
                building_table_values.put(building_table_door_latitude_c,building.getDoor_latitude());
                db.insert(building_table_name, null, building_table_values);
                // The image list comes from getImages. A building with an empty list gets no image
                // rows, and any rows it had were already removed at the per-building delete.
                for (String image : building.getImages())
                {
                    ContentValues building_image_values = new ContentValues();
                    building_image_values.put(building_image_building_no_c, building.getBuilding_no());
                    building_image_values.put(building_image_image_name_c, image);
                    db.insert(building_image_table_name, null, building_image_values);
                }

            }

        db.close();
    }

    /**
     * Add the colleges stored in the parameter to the database
     * @param colleges Colleges to add to databse
     */
    public void addColleges(ArrayList<College> colleges)
    {
        // Colleges have no image table, so only the college table is replaced. The building name
        // that getColleges and getCollege attach to a college is not written here; it is derived
        // when the row is read.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(college_table_name,null, null);

            for (College college : colleges)
            {
                ContentValues college_table_values = new ContentValues();
                college_table_values.put(college_table_college_no_c, college.getCollege_no());
                college_table_values.put(college_table_college_name_c, college.getCollege_name());
                college_table_values.put(college_table_building_no_c, college.getBuilding_no());
                college_table_values.put(college_table_floor_no_c, college.getFloor_no());
                college_table_values.put(college_table_campus_no_c, college.getCampus_no());
                college_table_values.put(college_table_campus_name_c, college.getCampus_name());
                db.insert(college_table_name,null,college_table_values);
            }


        db.close();
    }

    /**
     * Add the departments stored in the parameter to the database
     * @param departments departments to add to databse
     */
    public void addDepartments(ArrayList<Department> departments)
    {
        // Wipes and refills the department table in list order. Duplicate department numbers
        // become separate rows, and getDepartment later returns only the first one the query
        // yields.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(department_table_name,null, null);

            for(Department department : departments)
            {
                ContentValues department_table_values = new ContentValues();
                department_table_values.put(department_table_department_no_c, department.getDepartment_no());
                department_table_values.put(department_table_department_name_c, department.getDepartment_name());
                department_table_values.put(department_table_college_no_c, department.getCollege_no());
                db.insert(department_table_name, null, department_table_values);
            }

        db.close();
    }

    /**
     * Add the facilities stored in the parameter to the database
     * @param facilities facilities to add to databse
     */
    public void addFacilities(ArrayList<Facility> facilities)
    {
        // Same replace pattern again. Here the facility row is inserted before that facility's old
        // image rows are deleted, which gives the same end state as the delete-first order in
        // addBuildings, because the two statements touch different tables.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(facility_table_name,null, null);
            for(Facility facility : facilities)
            {
                ContentValues facility_table_values = new ContentValues();
                facility_table_values.put(facility_table_facility_no_c, facility.getFacility_no());
                facility_table_values.put(facility_table_facility_name_c, facility.getFacility_name());
                facility_table_values.put(facility_table_facility_type_c, facility.getFacility_type());
                facility_table_values.put(facility_table_floor_no_c, facility.getFloor_no());
                facility_table_values.put(facility_table_building_no_c, facility.getBuilding_no());
                facility_table_values.put(facility_table_facility_description_c, facility.getFacility_description());
                facility_table_values.put(facility_table_facility_latitude_c, facility.getFacility_latitude());
                facility_table_values.put(facility_table_facility_longtitude_c, facility.getFacility_longtitude());
                db.insert(facility_table_name, null, facility_table_values);
                // Clearing by facility_no just before inserting means a facility appearing twice
                // in the list keeps only the images of its last occurrence.
                db.delete(facility_image_table_name, facility_image_facility_no_c + "=?", new String[]{facility.getFacility_no()});
                for (String image : facility.getFacility_images())
                {
                    ContentValues facility_image_values = new ContentValues();
                    facility_image_values.put(facility_image_facility_no_c, facility.getFacility_no());
                    facility_image_values.put(facility_image_image_name_c, image);
                    db.insert(facility_image_table_name, null, facility_image_values);
                }
            }

        db.close();
    }

    /**
     * Add the rooms stored in the parameter to the database
     * @param rooms rooms to add to databse
     */
    public void addRooms(ArrayList<Room> rooms)
    {
        // Rooms have no image table, so this is a straight wipe and reinsert. Each room's
        // building_name and campus_name are stored exactly as given, with no check against the
        // building table.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(room_table_name,null, null);

            for (Room room : rooms)
            {
                ContentValues room_table_values = new ContentValues();
                room_table_values.put(room_table_room_no_c, room.getRoom_no());
                room_table_values.put(room_table_room_type_c, room.getRoom_type());
                room_table_values.put(room_table_building_no_c, room.getBuilding_no());
                room_table_values.put(room_table_building_name_c, room.getBuilding_name());
                room_table_values.put(room_table_campus_no_c, room.getCampus_no());
                room_table_values.put(room_table_campus_name_c, room.getCampus_name());
                db.insert(room_table_name, null, room_table_values);
            }

        db.close();
    }

    /**
     * Add the shortcuts stored in the parameter to the database
     * @param shortcuts shortcuts to add to databse
     */
    public void addShortcuts(ArrayList<Shortcut> shortcuts)
    {
        // Follows the same sequence as addFacilities: wipe the shortcut table, then for each
        // shortcut insert its row, clear its old images by number and insert the new ones.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(shortcut_table_name, null, null);

            for(Shortcut shortcut : shortcuts)
            {
                ContentValues shortcut_table_values = new ContentValues();
                shortcut_table_values.put(shortcut_table_shortcut_no_c, shortcut.getShortcut_no());
                shortcut_table_values.put(shortcut_table_shortcut_name_c, shortcut.getShortcut_name());
                shortcut_table_values.put(shortcut_table_floor_no_c, shortcut.getFloor_no());
                shortcut_table_values.put(shortcut_table_building_no_c, shortcut.getBuilding_no());
                shortcut_table_values.put(shortcut_table_shortcut_longtitude_c, shortcut.getShortcut_longtitude());
                shortcut_table_values.put(shortcut_table_shortcut_latitude_c, shortcut.getShortcut_latitude());
                db.insert(shortcut_table_name, null, shortcut_table_values);
                // Image rows of shortcuts that no longer appear in the list are untouched, because
                // the delete is keyed to the numbers being written.
                db.delete(shortcut_image_table_name, shortcut_image_shortcut_no_c + "=?", new String[]{shortcut.getShortcut_no()});
                for (String image : shortcut.getShortcut_images())
                {
                    ContentValues shortcut_image_values = new ContentValues();
                    shortcut_image_values.put(shortcut_image_shortcut_no_c, shortcut.getShortcut_no());
                    shortcut_image_values.put(shortcut_image_image_name_c, image);
                    db.insert(shortcut_image_table_name, null, shortcut_image_values);
                }
            }

        db.close();

    }

    /**
     * Return all entrances stored in the database.
     * @return ArrayList of entrances.
     */
    public ArrayList<Entrance> getEntrances()
    {
        // For each entrance row, a second query fetches its images while the outer cursor is still
        // open, so n entrances cost n + 1 queries on the same handle.
        ArrayList<Entrance> entrances = new ArrayList<Entrance>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(entrance_table_name, null, null, null, null, null, null);
        while (cursor.moveToNext())
        {
            Entrance entrance = new Entrance();
            String  entrance_no = cursor.getString(cursor.getColumnIndex(entrance_table_entrance_no_c));
            entrance.setEntrance_no(entrance_no);
            String entrance_name = cursor.getString(cursor.getColumnIndex(entrance_table_entrance_name_c));
            entrance.setEntrance_name(entrance_name);
            String entrance_longtitude = cursor.getString(cursor.getColumnIndex(entrance_table_entrance_longtitude_c));
            entrance.setEntrance_longtitude(entrance_longtitude);
            String entrance_latitude = cursor.getString(cursor.getColumnIndex(entrance_table_entrance_latitude_c));
            entrance.setEntrance_latitude(entrance_latitude);
            // Image rows are matched by entrance_no alone. If two entrance rows share a number,
            // both get the same combined image list. There is no ORDER BY, so the images come back
            // in whatever order SQLite yields them.
            Cursor entranceImageCursor = db.query(entrance_image_table_name, null, entrance_image_entrance_no_c + "=?", new String[]{entrance.getEntrance_no()}, null, null, null);
            ArrayList<String> images = new ArrayList<String>();
            while (entranceImageCursor.moveToNext())
            {
                images.add(entranceImageCursor.getString(entranceImageCursor.getColumnIndex(entrance_image_image_name_c)));

            }
            entranceImageCursor.close();
            // Every returned entrance gets a list, which is empty when no image rows match, so
            // callers never receive a null image list from this method.
            entrance.setEntrance_images(images);
            entrances.add(entrance);
        }

        cursor.close();
        db.close();

        return  entrances;
    }

    /**
     * Return all buildings stored in the database.
     * @return ArrayList of buildings.
     */
    public ArrayList<Building> getBuildings()
    {
        // Mirrors getEntrances: one pass over the building table, plus one image query per
        // building while the outer cursor stays open.
        ArrayList<Building> buildings = new ArrayList<Building>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(building_table_name,null, null, null, null, null, null);
        while (cursor.moveToNext())
        {
            Building building = new Building();
            String building_no = cursor.getString(cursor.getColumnIndex(building_table_building_no_c));
            building.setBuilding_no(building_no);
            String building_name = cursor.getString(cursor.getColumnIndex(building_table_building_name_c));
            building.setBuilding_name(building_name);
            String building_latitude = cursor.getString(cursor.getColumnIndex(building_table_building_latitude_c));
            building.setBuilding_latitude(building_latitude);
            String building_longtitude = cursor.getString(cursor.getColumnIndex(building_table_building_longtitude_c));
            building.setBuilding_longtitude(building_longtitude);
            String building_description = cursor.getString(cursor.getColumnIndex(building_table_building_description_c));
            building.setBuilding_description(building_description);
            String campus_no = cursor.getString(cursor.getColumnIndex(building_table_campus_no_c));
            building.setCampus_no(campus_no);
            String door_longtitude = cursor.getString(cursor.getColumnIndex(building_table_door_longtitude_c));
            building.setDoor_longtitude(door_longtitude);
            String door_latitude = cursor.getString(cursor.getColumnIndex(building_table_door_latitude_c));
            building.setDoor_latitude(door_latitude);

            // The image cursor is closed inside the loop, so only two cursors are open at any
            // moment however many buildings there are.
            Cursor buildingImageCursor = db.query(building_image_table_name, null, building_image_building_no_c + "=?", new String[]{building.getBuilding_no()}, null, null, null);
            ArrayList<String> images = new ArrayList<String>();
            while (buildingImageCursor.moveToNext())
            {
                images.add(buildingImageCursor.getString(buildingImageCursor.getColumnIndex(building_image_image_name_c)));
            }
            buildingImageCursor.close();
            building.setImages(images);
            buildings.add(building);

        }

        cursor.close();
        db.close();

        return buildings;
    }

    /**
     * Return all colleges stored in the database.
     * @return ArrayList of colleges.
     */
    public ArrayList<College> getColleges()
    {
        // Reads every college row. For some rows it calls getBuilding, which obtains its own
        // handle from this same helper while this cursor is still being iterated.
        ArrayList<College> colleges = new ArrayList<College>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(college_table_name, null, null, null, null, null, null);
        while (cursor.moveToNext())
        {
            College college = new College();
            String college_no = cursor.getString(cursor.getColumnIndex(college_table_college_no_c));
            college.setCollege_no(college_no);
            String college_name = cursor.getString(cursor.getColumnIndex(college_table_college_name_c));
            college.setCollege_name(college_name);
            String building_no = cursor.getString(cursor.getColumnIndex(college_table_building_no_c));
            college.setBuilding_no(building_no);
            String floor_no = cursor.getString(cursor.getColumnIndex(college_table_floor_no_c));
            college.setFloor_no(floor_no);
            String campus_no = cursor.getString(cursor.getColumnIndex(college_table_campus_no_c));
            college.setCampus_no(campus_no);
            String campus_name = cursor.getString(cursor.getColumnIndex(college_table_campus_name_c));
            college.setCampus_name(campus_name);
            // campus_no must not be NULL here, because calling equals on a null reference throws.
            // For a main-campus college the building name is looked up; if no building row has
            // that number, or the college is on any other campus, the name is set to -.
            if (college.getCampus_no().equals(MapConstants.MAIN_CAMPUS_NO))
            {
                // getBuilding also runs a query for the building's images, which this method
                // drops, keeping only the name. The cost is therefore two extra queries per
                // main-campus college.
                Building building = getBuilding(college.getBuilding_no());
                college.setBuilding_name(building != null ? building.getBuilding_name() : "-");
            }
            else
                college.setBuilding_name("-");
            colleges.add(college);

        }

        cursor.close();
        db.close();

        return colleges;
    }

    /**
     * Return all departments stored in the database.
     * @return ArrayList of departments.
     */
    public ArrayList<Department> getDepartments()
    {
        // Returns every department row as read, with no link to college names. Callers needing the
        // college must look it up by college_no.
        ArrayList<Department> departments = new ArrayList<Department>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(department_table_name, null, null, null, null, null, null);
        while (cursor.moveToNext())
        {
            Department department = new Department();
            String department_no = cursor.getString(cursor.getColumnIndex(department_table_department_no_c));
            department.setDepartment_no(department_no);
            String department_name = cursor.getString(cursor.getColumnIndex(department_table_department_name_c));
            department.setDepartment_name(department_name);
            String college_no = cursor.getString(cursor.getColumnIndex(department_table_college_no_c));
            department.setCollege_no(college_no);

            departments.add(department);

        }

        cursor.close();
        db.close();



        return departments;
    }

    /**
     * Return all facilities stored in the database.
     * @return ArrayList of facilities.
     */
    public ArrayList<Facility> getFacilities()
    {
        // Same two-level read as getBuildings: one facility query, then one image query per
        // facility keyed by facility_no.
        ArrayList<Facility> facilities = new ArrayList<Facility>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(facility_table_name, null, null, null, null, null, null);
        while (cursor.moveToNext())
        {
            Facility facility = new Facility();
            String facility_no = cursor.getString(cursor.getColumnIndex(facility_table_facility_no_c));
            facility.setFacility_no(facility_no);
            String facility_name = cursor.getString(cursor.getColumnIndex(facility_table_facility_name_c));
            facility.setFacility_name(facility_name);
            String facility_type = cursor.getString(cursor.getColumnIndex(facility_table_facility_type_c));
            facility.setFacility_type(facility_type);
            String floor_no = cursor.getString(cursor.getColumnIndex(facility_table_floor_no_c));
            facility.setFloor_no(floor_no);
            String building_no = cursor.getString(cursor.getColumnIndex(facility_table_building_no_c));
            facility.setBuilding_no(building_no);
            String facility_longtitude = cursor.getString(cursor.getColumnIndex(facility_table_facility_longtitude_c));
            facility.setFacility_longtitude(facility_longtitude);
            String facility_latitude = cursor.getString(cursor.getColumnIndex(facility_table_facility_latitude_c));
            facility.setFacility_latitude(facility_latitude);
            String facility_description = cursor.getString(cursor.getColumnIndex(facility_table_facility_description_c));
            facility.setFacility_description(facility_description);
            // Images of every facility row sharing a number are merged into one list, since the
            // match uses the number only.
            Cursor facilityImageCursor = db.query(facility_image_table_name, null, facility_image_facility_no_c + "=?", new String[]{facility.getFacility_no()}, null, null, null);
            ArrayList<String> images = new ArrayList<String>();
            while (facilityImageCursor.moveToNext())
            {
                images.add(facilityImageCursor.getString(facilityImageCursor.getColumnIndex(facility_image_image_name_c)));
            }
            facilityImageCursor.close();
            facility.setFacility_images(images);
            facilities.add(facility);

        }

        cursor.close();
        db.close();


        return facilities;
    }

    /**
     * Return all rooms stored in the database.
     * @return ArrayList of rooms.
     */
    public ArrayList<Room> getRooms()
    {
        // A plain copy of every room row. Room names and building names come straight from the
        // stored columns, with no join or second query.
        ArrayList<Room> rooms = new ArrayList<Room>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(room_table_name, null, null, null, null, null, null);
        while (cursor.moveToNext())
        {
            Room room = new Room();
            String room_no = cursor.getString(cursor.getColumnIndex(room_table_room_no_c));
            room.setRoom_no(room_no);
            String campus_no = cursor.getString(cursor.getColumnIndex(room_table_campus_no_c));
            room.setCampus_no(campus_no);
            String building_no = cursor.getString(cursor.getColumnIndex(room_table_building_no_c));
            room.setBuilding_no(building_no);
            String room_type = cursor.getString(cursor.getColumnIndex(room_table_room_type_c));
            room.setRoom_type(room_type);
            String building_name = cursor.getString(cursor.getColumnIndex(room_table_building_name_c));
            room.setBuilding_name(building_name);
            String campus_name = cursor.getString(cursor.getColumnIndex(room_table_campus_name_c));
            room.setCampus_name(campus_name);
            rooms.add(room);

        }

        cursor.close();
        db.close();

        return rooms;
    }

    /**
     * Return all shortcuts stored in the database.
     * @return ArrayList of shortcuts.
     */
    public ArrayList<Shortcut> getShortcuts()
    {
        // Same two-level read as getEntrances, keyed by shortcut_no for the images.
        ArrayList<Shortcut> shortcuts = new ArrayList<Shortcut>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(shortcut_table_name, null, null, null, null, null, null);
        while (cursor.moveToNext())
        {
            Shortcut shortcut = new Shortcut();
            String shortcut_no = cursor.getString(cursor.getColumnIndex(shortcut_table_shortcut_no_c));
            shortcut.setShortcut_no(shortcut_no);
            String shortcut_name = cursor.getString(cursor.getColumnIndex(shortcut_table_shortcut_name_c));
            shortcut.setShortcut_name(shortcut_name);
            String floor_no = cursor.getString(cursor.getColumnIndex(shortcut_table_floor_no_c));
            shortcut.setFloor_no(floor_no);
            String building_no = cursor.getString(cursor.getColumnIndex(shortcut_table_building_no_c));
            shortcut.setBuilding_no(building_no);
            String shortcut_longtitude = cursor.getString(cursor.getColumnIndex(shortcut_table_shortcut_longtitude_c));
            shortcut.setShortcut_longtitude(shortcut_longtitude);
            String shortcut_latitude = cursor.getString(cursor.getColumnIndex(shortcut_table_shortcut_latitude_c));
            shortcut.setShortcut_latitude(shortcut_latitude);
            Cursor shortcutImageCursor = db.query(shortcut_image_table_name, null, shortcut_image_shortcut_no_c + "=?", new String[]{shortcut.getShortcut_no()}, null, null, null);
            ArrayList<String> images = new ArrayList<String>();
            while (shortcutImageCursor.moveToNext())
            {
                images.add(shortcutImageCursor.getString(shortcutImageCursor.getColumnIndex(shortcut_image_image_name_c)));
            }
            shortcutImageCursor.close();
            shortcut.setShortcut_images(images);
            shortcuts.add(shortcut);

        }

        cursor.close();
        db.close();

        return shortcuts;
    }

    /**
     * Return building that matches the id stored in the parameter from the database.
     * @param building_no building id to find
     * @return building matching the id
     */
    public Building getBuilding(String building_no)
    {
        // Returns null, not an empty Building, when no row has this number. If several rows share
        // the number, the first row the query yields supplies the fields.
        Building building = new Building();
        SQLiteDatabase db = this.getWritableDatabase();
        // The number is bound as a parameter, so the comparison is exact and case-sensitive text
        // equality, unlike the LIKE search in getRoomsByRoomNo.
        Cursor cursor = db.query(building_table_name, null, building_table_building_no_c + "=?", new String[]{building_no}, null, null, null);
        if (cursor.moveToFirst())
        {
            building.setBuilding_no(cursor.getString(cursor.getColumnIndex(building_table_building_no_c)));
            building.setBuilding_name(cursor.getString(cursor.getColumnIndex(building_table_building_name_c)));
            building.setBuilding_latitude(cursor.getString(cursor.getColumnIndex(building_table_building_latitude_c)));
            building.setBuilding_longtitude(cursor.getString(cursor.getColumnIndex(building_table_building_longtitude_c)));
            building.setBuilding_latitude(cursor.getString(cursor.getColumnIndex(building_table_building_latitude_c)));
            building.setBuilding_description(cursor.getString(cursor.getColumnIndex(building_table_building_description_c)));
            building.setCampus_no(cursor.getString(cursor.getColumnIndex(building_table_campus_no_c)));
            building.setDoor_longtitude(cursor.getString(cursor.getColumnIndex(building_table_door_longtitude_c)));
            building.setDoor_latitude(cursor.getString(cursor.getColumnIndex(building_table_door_latitude_c)));
            // Images are fetched by the number read back from the row, which equals building_no
            // because the WHERE clause matched on it.
            Cursor imageCursor = db.query(building_image_table_name, null, building_image_building_no_c + "=?", new String[]{building.getBuilding_no()}, null, null, null);
            ArrayList<String> images = new ArrayList<String>();
            while (imageCursor.moveToNext())
            {
                images.add(imageCursor.getString(imageCursor.getColumnIndex(building_image_image_name_c)));
            }
            imageCursor.close();
            building.setImages(images);
            cursor.close();
        }
        else
        {
            cursor.close();
            db.close();

            return null;
        }

        return building;
    }

    /**
     * Delete all rows of the building, college, department, facility, room and shortcut tables
     */
    public void clearDB()
    {
        // Empties only the six main tables. The entrance table and all four image tables keep
        // their rows, and later add calls replace image rows only for the numbers they write.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(building_table_name,null, null);
        db.delete(college_table_name, null, null);
        db.delete(department_table_name, null, null);
        db.delete(facility_table_name, null, null);
        db.delete(room_table_name, null, null);
        db.delete(shortcut_table_name, null, null);


        db.close();

    }

    /**
     * Return whether any of the main tables in the database is empty
     * @return true if a table has no rows or could not be read, false otherwise
     */
    public boolean isDBEmpty()
    {
        try
        {
            // Counts the rows of six tables in a fixed order (building, department, college, room,
            // facility, shortcut) and returns true at the first one that has none. Entrance and
            // image tables are not counted, so a database with those six filled and no entrances
            // reports false.
            SQLiteDatabase db = this.getWritableDatabase();
            String query = "SELECT COUNT(*) FROM " + building_table_name;
            Cursor cursor = db.rawQuery(query,null);

            // COUNT(*) always yields exactly one row, even for an empty table, so moveToFirst
            // lands on it and getInt(0) reads the count.
            cursor.moveToFirst();

            int count = cursor.getInt(0);



            if (count == 0)
            {
                cursor.close();
                db.close();

                return true;
            }

            // The same handle is reused for each following count. Each cursor is closed before the
            // next query is built.
            cursor.close();
            query = "SELECT COUNT(*) FROM " + department_table_name;
            Cursor departmentCountCursor = db.rawQuery(query,null);

            departmentCountCursor.moveToFirst();

            count = departmentCountCursor.getInt(0);



            if (count == 0)
            {
                departmentCountCursor.close();
                db.close();

                return true;
            }

            departmentCountCursor.close();
            query = "SELECT COUNT(*) FROM " + college_table_name;
            Cursor collegeCountCursor = db.rawQuery(query,null);

            collegeCountCursor.moveToFirst();

            count = collegeCountCursor.getInt(0);



            if (count == 0)
            {
                collegeCountCursor.close();
                db.close();

                return true;
            }

            collegeCountCursor.close();
            query = "SELECT COUNT(*) FROM " + room_table_name;
            Cursor roomCountCursor = db.rawQuery(query,null);

            roomCountCursor.moveToFirst();

            count = roomCountCursor.getInt(0);



            if (count == 0)
            {
                roomCountCursor.close();
                db.close();

                return true;
            }

            roomCountCursor.close();
            query = "SELECT COUNT(*) FROM " + facility_table_name;
            Cursor facilityCountCursor = db.rawQuery(query,null);

            facilityCountCursor.moveToFirst();

            count = facilityCountCursor.getInt(0);



            if (count == 0)
            {
                facilityCountCursor.close();
                db.close();

                return true;
            }

            facilityCountCursor.close();
            query = "SELECT COUNT(*) FROM " + shortcut_table_name;
            Cursor shortcutCountCursor = db.rawQuery(query,null);

            shortcutCountCursor.moveToFirst();

            count = shortcutCountCursor.getInt(0);



            if (count == 0)
            {
                shortcutCountCursor.close();
                db.close();

                return true;
            }

            shortcutCountCursor.close();
            db.close();

            return false;
        }
        catch (Exception ex)
        {
            // Any exception, such as a missing table or a file that cannot be opened, is reported
            // as empty instead of being thrown, so the caller sees the same result as for a table
            // with no rows.
            return true;
        }
    }

    /**
     * Return college building matching collegeNo parameter from the database
     * @param collegeNo college ID to find building
     * @return college building
     */
    public Building getCollegeBuilding(String collegeNo)
    {

        Building building = new Building();
        College college = new College();
        // A handle is opened here even though the found-college path hands the rest of the work to
        // getBuilding, which opens its own.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor collegeCursor = db.query(college_table_name,null, college_table_college_no_c + "=?", new String[]{collegeNo}, null, null, null);

        // When the college exists, the result is exactly getBuilding of its building_no. That may
        // itself be null when no building row has that number.
        if (collegeCursor.moveToFirst())
        {
            String building_no = collegeCursor.getString(collegeCursor.getColumnIndex(college_table_building_no_c));
            collegeCursor.close();

            return getBuilding(building_no);
        }
        collegeCursor.close();

        // Reached only when no college has this number. The building query here does not use
        // collegeNo, and the method returns null whenever this query finds no row.
        Cursor buildingCursor = db.query(building_table_name, null, building_table_building_no_c + "=?", new String[]{""}, null, null, null);
        if(buildingCursor.moveToFirst())
        {
            building.setBuilding_no(buildingCursor.getString(buildingCursor.getColumnIndex(building_table_building_no_c)));
            building.setBuilding_name(buildingCursor.getString(buildingCursor.getColumnIndex(building_table_building_name_c)));
            building.setBuilding_latitude(buildingCursor.getString(buildingCursor.getColumnIndex(building_table_building_latitude_c)));
            building.setBuilding_longtitude(buildingCursor.getString(buildingCursor.getColumnIndex(building_table_building_longtitude_c)));
            building.setBuilding_description(buildingCursor.getString(buildingCursor.getColumnIndex(building_table_building_description_c)));
            building.setCampus_no(buildingCursor.getString(buildingCursor.getColumnIndex(building_table_campus_no_c)));
            building.setDoor_longtitude(buildingCursor.getString(buildingCursor.getColumnIndex(building_table_door_longtitude_c)));
            building.setDoor_latitude(buildingCursor.getString(buildingCursor.getColumnIndex(building_table_door_latitude_c)));
            // Loads images the same way getBuilding does, by the number read back from the matched
            // row.
            Cursor buildingImageCursor = db.query(building_image_table_name, null, building_image_building_no_c + "=?", new String[]{building.getBuilding_no()}, null, null, null);
            ArrayList<String> images = new ArrayList<String>();
            while (buildingImageCursor.moveToNext())
            {
                images.add(buildingImageCursor.getString(buildingImageCursor.getColumnIndex(building_image_image_name_c)));
            }
            building.setImages(images);
            buildingCursor.close();
            db.close();

            return building;
        }
        else
        {
            buildingCursor.close();
            db.close();

            return null;
        }

    }

    /**
     * Return building that matches the parameters
     * @param latitude latitude of location
     * @param longitute longitude of location
     * @return building at the location given by the parameters
     */
    public Building getBuilding(String latitude, String longitute)
    {
        // Finds a building by location rather than by number. It returns the first building whose
        // stored point lies strictly inside a box about 30 m wide around the given coordinates, or
        // null when none does.
        Building building = new Building();
        SQLiteDatabase db = this.getWritableDatabase();
        // PointF x holds latitude and y holds longitude, matching how calculateDerivedPosition
        // reads and writes them. parseFloat throws NumberFormatException for text that is not a
        // number and NullPointerException for null, before any query runs.
        PointF center = new PointF(Float.parseFloat(latitude), Float.parseFloat(longitute));
        // The box extends 15 m in each compass direction. At latitude 30.0 that is about 0.000135
        // degrees of latitude north and south, and about 0.000156 degrees of longitude east and
        // west, because a degree of longitude shrinks by cos(latitude).
        double distance = 15 * 1.0;
        // Of these four points only northMax.x, southMax.x, eastMax.y and westMax.y are used.
        // Bearings 0 and 180 move latitude alone, while 90 and 270 move mainly longitude.
        PointF northMax = calculateDerivedPosition(center,distance,0);
        PointF eastMax = calculateDerivedPosition(center,distance,90);
        PointF southMax = calculateDerivedPosition(center,distance,180);
        PointF westMax = calculateDerivedPosition(center,distance,270);
        String query = " WHERE ";
        // The bounds are strict, so a building exactly on an edge is left out. They are written
        // into the SQL as float text from String.valueOf, not bound as parameters; the only values
        // that reach the clause come from the parsed and computed floats.
        query = query + building_table_building_latitude_c + " > " + String.valueOf(southMax.x) + " AND ";
        query = query + building_table_building_latitude_c + " < " + String.valueOf(northMax.x) + " AND ";
        query = query + building_table_building_longtitude_c + " < " + String.valueOf(eastMax.y) + " AND ";
        query = query + building_table_building_longtitude_c + " > " + String.valueOf(westMax.y);
        Cursor cursor = db.rawQuery("SELECT * FROM " + building_table_name + query,null);

        // Only the first matching row is used. When several buildings fall inside the box, the one
        // returned depends on the order SQLite yields, not on distance from the centre.
        if (cursor.moveToFirst())
        {
            building.setBuilding_no(cursor.getString(cursor.getColumnIndex(building_table_building_no_c)));
            building.setBuilding_name(cursor.getString(cursor.getColumnIndex(building_table_building_name_c)));
            building.setBuilding_latitude(cursor.getString(cursor.getColumnIndex(building_table_building_latitude_c)));
            building.setBuilding_longtitude(cursor.getString(cursor.getColumnIndex(building_table_building_longtitude_c)));
            building.setBuilding_description(cursor.getString(cursor.getColumnIndex(building_table_building_description_c)));
            building.setCampus_no(cursor.getString(cursor.getColumnIndex(building_table_campus_no_c)));
            building.setDoor_longtitude(cursor.getString(cursor.getColumnIndex(building_table_door_longtitude_c)));
            building.setDoor_latitude(cursor.getString(cursor.getColumnIndex(building_table_door_latitude_c)));
            Cursor buildingImageCursor = db.query(building_image_table_name, null, building_image_building_no_c + "=?", new String[]{building.getBuilding_no()}, null, null, null);
            ArrayList<String> images = new ArrayList<String>();
            while (buildingImageCursor.moveToNext())
            {
                images.add(buildingImageCursor.getString(buildingImageCursor.getColumnIndex(building_image_image_name_c)));
            }
            buildingImageCursor.close();
            building.setImages(images);
            cursor.close();
            db.close();
        }
        else
        {
            cursor.close();
            db.close();

            return null;
        }

        return building;
    }

    /**
     * Return entrance at the location given by the parameters
     * @param latitude latitude of location
     * @param longitute longitude of location
     * @return entrance at the location
     */
    public Entrance getEntrance(String latitude, String longitute)
    {
        // Same box search as the two-argument getBuilding, applied to the entrance table's own
        // latitude and longitude columns.
        Entrance entrance = new Entrance();
        SQLiteDatabase db = this.getWritableDatabase();
        PointF center = new PointF(Float.parseFloat(latitude), Float.parseFloat(longitute));
        // Also 15 m each way, so an entrance up to about 15 m north, south, east or west of the
        // point qualifies, and farther along a diagonal, since the box is square.
        double distance = 15 * 1.0;
        PointF northMax = calculateDerivedPosition(center,distance,0);
        PointF eastMax = calculateDerivedPosition(center,distance,90);
        PointF southMax = calculateDerivedPosition(center,distance,180);
        PointF westMax = calculateDerivedPosition(center,distance,270);
        String query = " WHERE ";
        query = query + entrance_table_entrance_latitude_c + " > " + String.valueOf(southMax.x) + " AND ";
        query = query + entrance_table_entrance_latitude_c + " < " + String.valueOf(northMax.x) + " AND ";
        query = query + entrance_table_entrance_longtitude_c + " < " + String.valueOf(eastMax.y) + " AND ";
        query = query + entrance_table_entrance_longtitude_c + " > " + String.valueOf(westMax.y);
        // Selecting * brings back all four entrance columns. Missing matches yield null, and with
        // several matches the first row the query yields wins.
        Cursor cursor = db.rawQuery("SELECT * FROM " + entrance_table_name + query,null);

        if (cursor.moveToFirst())
        {
            entrance.setEntrance_no(cursor.getString(cursor.getColumnIndex(entrance_table_entrance_no_c)));
            entrance.setEntrance_name(cursor.getString(cursor.getColumnIndex(entrance_table_entrance_name_c)));
            entrance.setEntrance_longtitude(cursor.getString(cursor.getColumnIndex(entrance_table_entrance_longtitude_c)));
            entrance.setEntrance_latitude(cursor.getString(cursor.getColumnIndex(entrance_table_entrance_latitude_c)));
            Cursor entranceImageCursor = db.query(entrance_image_table_name, null, entrance_image_entrance_no_c + "=?", new String[]{entrance.getEntrance_no()}, null, null, null);
            ArrayList<String> images = new ArrayList<String>();
            while (entranceImageCursor.moveToNext())
            {
                images.add(entranceImageCursor.getString(entranceImageCursor.getColumnIndex(entrance_image_image_name_c)));
            }
            entranceImageCursor.close();
            entrance.setEntrance_images(images);
            cursor.close();
        }
        else
        {
            cursor.close();
            db.close();

            return null;
        }

        return entrance;
    }

    /**
     * Return location calculated with the parameters
     * @param ptSource starting point
     * @param distance distance to calculate from ptSource
     * @param bearing bearing from ptSource where to calculate distance
     * @return new location
     */
    public static PointF calculateDerivedPosition(PointF ptSource, double distance, double bearing)
    {

        // Mean Earth radius in metres, so distance is taken in metres and angularDistance comes
        // out in radians. For example, 15 m gives 15 / 6371000 ≈ 2.354e-6 rad.
        double EARTH_RADIUS_METERS =  6371000.0;

        // The input point's x is read as latitude and y as longitude, both in degrees, and
        // converted to radians for the trigonometry.
        double latA = Math.toRadians(ptSource.x);
        double lonA = Math.toRadians(ptSource.y);
        double angularDistance = distance / EARTH_RADIUS_METERS;
        // Bearing is in degrees clockwise from north: 0 is north, 90 east, 180 south and 270 west,
        // matching the four calls made by the box searches.
        double trueCourse = Math.toRadians(bearing);

        // Great-circle destination latitude. With bearing 0, cos(trueCourse) is 1 and the
        // expression reduces to latA + angularDistance, so from latitude 30.0 a 15 m step north
        // gives about 30.000135.
        double lat = Math.asin(
                Math.sin(latA) * Math.cos(angularDistance) +
                        Math.cos(latA) * Math.sin(angularDistance)
                                * Math.cos(trueCourse));

        // Longitude change. For bearing 0 or 180, sin(trueCourse) is 0, or about 1e-16 after
        // degree conversion, so longitude stays put. Due east at latitude 30.0, the ratio reduces
        // to about sin(angularDistance) / cos(latA) ≈ 2.72e-6 rad ≈ 0.000156 degrees.
        double dlon = Math.atan2(
                Math.sin(trueCourse) * Math.sin(angularDistance)
                        * Math.cos(latA),
                Math.cos(angularDistance) - Math.sin(latA) * Math.sin(lat));

        // Wraps longitude into the range -π to π by adding π, taking the remainder by 2π and
        // subtracting π, so an eastward step past 180 degrees comes out near -180. Java's % keeps
        // the sign of the dividend, so this mapping holds whenever lonA + dlon + π is zero or
        // more.
        double lon = ((lonA + dlon + Math.PI) % (Math.PI * 2)) - Math.PI;

        lat = Math.toDegrees(lat);
        lon = Math.toDegrees(lon);

        // Returns degrees again, with latitude in x and longitude in y. The float cast keeps about
        // seven significant digits, and a float step stays under 2e-5 degrees for coordinates up
        // to 180, so offsets near 1e-4 degrees survive it.
        return new PointF((float) lat, (float) lon);

    }

    /**
     * Return the single facility found at the location given by the parameters
     * @param latitude latitude as a Strin representation
     * @param longitude longitude as a String representation
     * @return facility at the given location
     */
    public Facility getFacility(String latitude, String longitude)
    {
        // Box search like getBuilding with a latitude and longitude, over the facility table,
        // returning the first facility inside the box or null.
        Facility facility = new Facility();
        SQLiteDatabase db = this.getWritableDatabase();
        PointF center = new PointF(Float.parseFloat(latitude), Float.parseFloat(longitude));
        // Uses a 5 m reach, a box about 10 m wide. At latitude 30.0 that is about 0.000045 degrees
        // of latitude each way, a third of the reach used for buildings and entrances, so nearby
        // facilities are told apart more finely.
        double distance = 5 * 1.0;
        PointF northMax = calculateDerivedPosition(center,distance,0);
        PointF eastMax = calculateDerivedPosition(center,distance,90);
        PointF southMax = calculateDerivedPosition(center,distance,180);
        PointF westMax = calculateDerivedPosition(center,distance,270);
        String query = " WHERE ";
        query = query + facility_table_facility_latitude_c + " > " + String.valueOf(southMax.x) + " AND ";
        query = query + facility_table_facility_latitude_c + " < " + String.valueOf(northMax.x) + " AND ";
        query = query + facility_table_facility_longtitude_c + " < " + String.valueOf(eastMax.y) + " AND ";
        query = query + facility_table_facility_longtitude_c + " > " + String.valueOf(westMax.y);
        Cursor cursor = db.rawQuery("SELECT * FROM " + facility_table_name + query,null);

        // Only the first matching row is read. With several facilities inside the 10 m box, the
        // one returned depends on the order SQLite yields, not on which is closest.
        if (cursor.moveToFirst())
        {
            facility.setFacility_no(cursor.getString(cursor.getColumnIndex(facility_table_facility_no_c)));
            facility.setFacility_name(cursor.getString(cursor.getColumnIndex(facility_table_facility_name_c)));
            facility.setFacility_type(cursor.getString(cursor.getColumnIndex(facility_table_facility_type_c)));
            facility.setFloor_no(cursor.getString(cursor.getColumnIndex(facility_table_floor_no_c)));
            facility.setBuilding_no(cursor.getString(cursor.getColumnIndex(facility_table_building_no_c)));
            facility.setFacility_description(cursor.getString(cursor.getColumnIndex(facility_table_facility_description_c)));
            facility.setFacility_longtitude(cursor.getString(cursor.getColumnIndex(facility_table_facility_longtitude_c)));
            facility.setFacility_latitude(cursor.getString(cursor.getColumnIndex(facility_table_facility_latitude_c)));
            Cursor facilityImageCursor = db.query(facility_image_table_name, null, facility_image_facility_no_c + "=?", new String[]{facility.getFacility_no()}, null, null, null);
            ArrayList<String> images = new ArrayList<String>();
            while (facilityImageCursor.moveToNext())
            {
                images.add(facilityImageCursor.getString(facilityImageCursor.getColumnIndex(facility_image_image_name_c)));

            }
            // The image list is attached whether or not it is empty, so a returned facility always
            // has a non-null list.
            facility.setFacility_images(images);
        }
        else
        {
            cursor.close();
            db.close();

            return null;
        }

        cursor.close();
        db.close();

        return facility;
    }

    /**
     * Return the single shortcut found at the location given by the parameters
     * @param latitude latitude as a String representation
     * @param longitude longitude as a String representation
     * @return shrotcut object found at the location
     */
    public Shortcut getShortcut (String latitude, String longitude)
    {
        // Location overload of getShortcut. The single-argument version further down looks a
        // shortcut up by its number instead.
        Shortcut shortcut = new Shortcut();
        SQLiteDatabase db = this.getWritableDatabase();
        PointF center = new PointF(Float.parseFloat(latitude), Float.parseFloat(longitude));
        // Uses the smallest reach in this class, 4 m, or about 0.000036 degrees of latitude each
        // way at any latitude. The longitude reach widens by 1 / cos(latitude), to about 0.000042
        // degrees at latitude 30.0.
        double distance = 4 * 1.0;
        PointF northMax = calculateDerivedPosition(center,distance,0);
        PointF eastMax = calculateDerivedPosition(center,distance,90);
        PointF southMax = calculateDerivedPosition(center,distance,180);
        PointF westMax = calculateDerivedPosition(center,distance,270);
        String query = " WHERE ";
        query = query + shortcut_table_shortcut_latitude_c + " > " + String.valueOf(southMax.x) + " AND ";
        query = query + shortcut_table_shortcut_latitude_c + " < " + String.valueOf(northMax.x) + " AND ";
        query = query + shortcut_table_shortcut_longtitude_c + " < " + String.valueOf(eastMax.y) + " AND ";
        query = query + shortcut_table_shortcut_longtitude_c + " > " + String.valueOf(westMax.y);
        Cursor cursor = db.rawQuery("SELECT * FROM " + shortcut_table_name + query,null);

        if (cursor.moveToFirst())
        {
            shortcut.setShortcut_no(cursor.getString(cursor.getColumnIndex(shortcut_table_shortcut_no_c)));
            shortcut.setShortcut_name(cursor.getString(cursor.getColumnIndex(shortcut_table_shortcut_name_c)));
            shortcut.setBuilding_no(cursor.getString(cursor.getColumnIndex(shortcut_table_building_no_c)));
            shortcut.setFloor_no(cursor.getString(cursor.getColumnIndex(shortcut_table_floor_no_c)));
            shortcut.setShortcut_longtitude(cursor.getString(cursor.getColumnIndex(shortcut_table_shortcut_longtitude_c)));
            shortcut.setShortcut_latitude(cursor.getString(cursor.getColumnIndex(shortcut_table_shortcut_latitude_c)));
            Cursor shortcutImageCursor = db.query(shortcut_image_table_name, null, shortcut_image_shortcut_no_c + "=?", new String[]{shortcut.getShortcut_no()}, null, null, null);
            ArrayList<String> images = new ArrayList<String>();
            while (shortcutImageCursor.moveToNext())
            {
                images.add(shortcutImageCursor.getString(shortcutImageCursor.getColumnIndex(shortcut_image_image_name_c)));

            }
            // Every returned shortcut carries a list, empty when it has no image rows.
            shortcut.setShortcut_images(images);
        }
        else
        {
            cursor.close();
            db.close();

            return null;
        }

        cursor.close();
        db.close();

        return shortcut;
    }

    /**
     * Return all colleges in form to be used in the SearchActivity class
     * @return ArrayList of mainPlacesList objects
     */
    public ArrayList<mainPlacesList> getCollegesForSearchActivity()
    {
        // Turns each college row into a search entry: the name as description, college_no as id, a
        // fixed drawable and the type text college. getCollege takes that same number.
        ArrayList<mainPlacesList> colleges = new ArrayList<mainPlacesList>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(college_table_name, null, null, null, null, null, null);
        while (cursor.moveToNext())
        {
            mainPlacesList list = new mainPlacesList();
            String college_name = cursor.getString(cursor.getColumnIndex(college_table_college_name_c));
            list.setDescription(college_name);
            String college_no = cursor.getString(cursor.getColumnIndex(college_table_college_no_c));
            list.setId(college_no);
            // The drawable and type string are the same for every college entry. The entry carries
            // no coordinates or building information, only enough to identify the row again.
            list.setImgId(R.drawable.ic_college3);
            list.setMainPlaceType("college");
            colleges.add(list);
        }

        cursor.close();
        db.close();

        return colleges;
    }

    /**
     * Return all departments in form to be used in the SearchActivity class
     * @return ArrayList of mainPlacesList objects
     */
    public ArrayList<mainPlacesList> getDepartmentsForSearchActivity()
    {
        // Same mapping for departments: the department name becomes the description and
        // department_no the id, with its own drawable and the type text department.
        ArrayList<mainPlacesList> departments = new ArrayList<mainPlacesList>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(department_table_name, null, null, null, null, null, null);
        while (cursor.moveToNext())
        {
            mainPlacesList list = new mainPlacesList();
            String department_name = cursor.getString(cursor.getColumnIndex(department_table_department_name_c));
            list.setDescription(department_name);
            String department_no = cursor.getString(cursor.getColumnIndex(department_table_department_no_c));
            list.setId(department_no);
            // The type string is what separates department entries from college and shortcut
            // entries built by the sibling methods, since their ids are plain numbers from
            // different tables and may coincide.
            list.setImgId(R.drawable.ic_department);
            list.setMainPlaceType("department");
            departments.add(list);
        }

        cursor.close();
        db.close();


        return departments;
    }

    /**
     * Return all shortcuts in form to be used in the SearchActivity class
     * @return ArrayList of mainPlacesList objects
     */
    public ArrayList<mainPlacesList> getShortcutsForSearchActivity()
    {
        // Same mapping for shortcuts, with shortcut_no as id and the type text shortcut. Its id
        // matches what the single-argument getShortcut looks up.
        ArrayList<mainPlacesList> shortcuts = new ArrayList<mainPlacesList>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(shortcut_table_name, null, null, null, null, null, null);
        while (cursor.moveToNext())
        {
            mainPlacesList list = new mainPlacesList();
            String shortcut_name = cursor.getString(cursor.getColumnIndex(shortcut_table_shortcut_name_c));
            list.setDescription(shortcut_name);
            String shortcut_no = cursor.getString(cursor.getColumnIndex(shortcut_table_shortcut_no_c));
            list.setId(shortcut_no);
            // All shortcut entries share one drawable, regardless of their images in
            // shortcut_image.
            list.setImgId(R.drawable.ic_fav);
            list.setMainPlaceType("shortcut");
            shortcuts.add(list);
        }

        cursor.close();
        db.close();

        return shortcuts;
    }

    /**
     * return college found from database matching the id given by the parameter
     * @param college_no id of the college to find
     * @return college found
     */
    public College getCollege(String college_no)
    {
        // Returns null when no college has this number. Otherwise it returns the first matching
        // row, with a building name derived the same way getColleges derives it.
        College college = new  College();
        SQLiteDatabase db = this.getWritableDatabase();
        // The exact-match lookup is bound as a parameter, so the number is compared as text, for
        // example 01 does not match 1.
        Cursor cursor = db.query(college_table_name,null,college_table_college_no_c + "=?",new String[]{college_no},null,null,null);

        if (cursor.moveToFirst())
        {
            college.setCollege_no(cursor.getString(cursor.getColumnIndex(college_table_college_no_c)));
            college.setCollege_name(cursor.getString(cursor.getColumnIndex(college_table_college_name_c)));
            college.setBuilding_no(cursor.getString(cursor.getColumnIndex(college_table_building_no_c)));
            college.setFloor_no(cursor.getString(cursor.getColumnIndex(college_table_floor_no_c)));
            college.setCampus_no(cursor.getString(cursor.getColumnIndex(college_table_campus_no_c)));
            college.setCampus_name(cursor.getString(cursor.getColumnIndex(college_table_campus_name_c)));
            // Closed before getBuilding runs, so the nested lookup opens its own cursor with none
            // of this method's still held.
            cursor.close();
            // Same campus rule as in getColleges: campus "1" gets the building's name when that
            // building is stored, and every other case gets "-".
            if (college.getCampus_no().equals(MapConstants.MAIN_CAMPUS_NO))
            {
                Building building = getBuilding(college.getBuilding_no());
                college.setBuilding_name(building != null ? building.getBuilding_name() : "-");
            }
            else
                college.setBuilding_name("-");
        }
        else
        {
            cursor.close();
            db.close();

            return null;
        }

        return college;
    }

    /**
     * return department found from database matching the no given by the parameter
     * @param department_no no of the department to find
     * @return department found
     */
    public Department getDepartment(String department_no)
    {
        // Returns null when no department has this number. Otherwise the returned object carries
        // the name and college number read from the first matching row.
        Department department = new Department();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(department_table_name, null, department_table_department_no_c + "=?", new String[]{department_no}, null, null, null);

        if (cursor.moveToFirst())
        {
            department.setDepartment_name(cursor.getString(cursor.getColumnIndex(department_table_department_name_c)));
            department.setCollege_no(cursor.getString(cursor.getColumnIndex(department_table_college_no_c)));
            // No second lookup follows. The college the department belongs to is not loaded, only
            // its number.
            cursor.close();

        }
        else
        {
            cursor.close();
            db.close();

            return null;
        }

        return department;
    }

    /**
     * return shortcut found from database matching the no given by the parameter
     * @param shortcut_no no of the shortcut to find
     * @return shortcut found
     */
    public Shortcut getShortcut(String shortcut_no)
    {
        // Number overload of getShortcut. It copies every shortcut column and loads the images,
        // giving the same fields as the location overload.
        Shortcut shortcut = new Shortcut();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(shortcut_table_name,null,shortcut_table_shortcut_no_c + "=?",new String[]{shortcut_no}, null, null, null);

        if (cursor.moveToFirst())
        {
            shortcut.setShortcut_no(cursor.getString(cursor.getColumnIndex(shortcut_table_shortcut_no_c)));
            shortcut.setShortcut_name(cursor.getString(cursor.getColumnIndex(shortcut_table_shortcut_name_c)));
            shortcut.setBuilding_no(cursor.getString(cursor.getColumnIndex(shortcut_table_building_no_c)));
            shortcut.setFloor_no(cursor.getString(cursor.getColumnIndex(shortcut_table_floor_no_c)));
            shortcut.setShortcut_longtitude(cursor.getString(cursor.getColumnIndex(shortcut_table_shortcut_longtitude_c)));
            shortcut.setShortcut_latitude(cursor.getString(cursor.getColumnIndex(shortcut_table_shortcut_latitude_c)));
            // Images are matched by the number just read from the row. Shortcut rows sharing a
            // number therefore share one image list.
            Cursor shortcutImageCursor = db.query(shortcut_image_table_name, null, shortcut_image_shortcut_no_c + "=?", new String[]{shortcut.getShortcut_no()}, null, null, null);
            ArrayList<String> images = new ArrayList<String>();
            while (shortcutImageCursor.moveToNext())
            {
                images.add(shortcutImageCursor.getString(shortcutImageCursor.getColumnIndex(shortcut_image_image_name_c)));

            }
            shortcutImageCursor.close();
            shortcut.setShortcut_images(images);
            cursor.close();
        }
        else
        {
            cursor.close();
            db.close();

            return null;
        }

        return shortcut;
    }

    /**
     * return whether a building with the given id exists in the database
     * @param buildingNo id of building to find
     * @return true if it exists false if not
     */
    public boolean buildingExists(String buildingNo)
    {
        // Answers existence with a count rather than loading a Building, so no images are read.
        // Unlike getBuilding, it never returns null.
        String query = null;
        SQLiteDatabase db = this.getWritableDatabase();
        query = "SELECT COUNT(*) FROM " + building_table_name + " WHERE " + building_table_building_no_c + " = ?";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(buildingNo)});

        // COUNT(*) returns one row even when nothing matches, so moveToFirst and getInt(0) always
        // have a value to read.
        cursor.moveToFirst();

        int count = cursor.getInt(0);

        // A count of 2 or more, from rows stored twice under the same number, still means true.
        // Only a zero count gives false.
        if (count == 0)
        {
            cursor.close();
            db.close();
            return false;
        }
        cursor.close();
        return true;
    }
}

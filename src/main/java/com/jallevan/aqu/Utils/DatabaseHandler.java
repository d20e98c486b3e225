/*
 * Keeps the app's offline copy of a student's data in one SQLite file: profile, weekly schedule,
 * grades, final exams, financial status, news articles, academic calendar, offered courses, campus
 * rooms and push messages. Each area has writer methods that mostly delete the old rows and insert
 * the new set, and reader methods that rebuild model objects from cursors. Small isXEmpty checks
 * count rows so callers can decide whether to fetch data again. Most methods open the database
 * through the helper and close it before returning, so instances hold no state beyond the schema
 * strings. The weekly schedule depends on seven day rows that onCreate and removeAllEntries insert
 * and that addCoursesToSchedule only updates.
 */
package com.jallevan.aqu.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jallevan.aqu.Utils.News.Article;
import com.jallevan.aqu.Utils.PushMessaging.PushMessage;
import com.jallevan.aqu.Utils.Transcript.GradesObject;
import com.jallevan.aqu.Utils.Transcript.SemesterObject;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * SQLiteOpenHelper calls onCreate the first time the file is opened and onUpgrade when DB_VERSION
 * is higher than the version stored in the file, and it runs both inside its own transaction.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static String DB_NAME = "aquapp.db";
    /**
     * Raising this number makes the helper call onUpgrade with the version stored on the device,
     * and each step there is chosen by comparing against that old number.
     */
    private static int DB_VERSION = 5;

    private static String STUDENT_TABLE = "student_info";
    private static String SCHEDULE_TABLE = "schedule";
    private static String SCHEDULE_COURSES_TABLE = "schedule_courses";
    private static String NEWS_ARTICLE_TABLE = "articles";
    private static String ACADEMIC_CALENDAR_TABLE = "academic_calendar";
    private static String OFFERED_COURSES_COLLEGES_TABLE = "offered_courses_colleges";
    private static String OFFERED_COURSES_DEPARTMENTS_TABLE = "offered_courses_departments";
    private static String OFFERED_COURSES_TABLE = "offered_courses";
    private static String GRADES_SEMESTER_TABLE = "grades_semester";
    private static String GRADES_COURSE_TABLE = "grades_course";
    private static String FINAL_SCHEDULE_COURSES_TABLE = "final_schedule_courses";
    private static String FINAL_SCHEDULE_TABLE = "final_schedule";

    /**
     * These four profile tables each hold at most one row after their add method runs.
     * isDatabaseEmpty counts them and removeAllEntries clears them.
     */
    private static String ACADEMIC_INFO_TABLE = "academic_info";
    private static String PERSONAL_INFO_TABLE = "personal_info";
    private static String CONTACT_INFO_TABLE = "contact_info";
    private static String STATUS_INFO_TABLE = "status_info";
    private static String FINANCIAL_TABLE = "financial_table";

    /**
     * Nothing is opened here; the file is created or upgraded on the first getWritableDatabase or
     * getReadableDatabase call.
     */
    public DatabaseHandler(Context context)
    {
        super(context, DB_NAME, null, DB_VERSION);
    }

    // Screens open their own handlers from several threads: one at a time opens the file, so the
    // schema is created once.
    @Override
    public SQLiteDatabase getWritableDatabase() {
        // The lock is the class object rather than this, so opens are serialized across every
        // handler instance; only the open is guarded, and the queries that follow run unlocked.
        synchronized (DatabaseHandler.class) {
            return super.getWritableDatabase();
        }
    }

    /**
     * Uses the same class lock as getWritableDatabase, so a reader and a writer that open at the
     * same moment also take turns.
     */
    @Override
    public SQLiteDatabase getReadableDatabase() {
        synchronized (DatabaseHandler.class) {
            return super.getReadableDatabase();
        }
    }

    /**
     * Runs only for a brand-new file and builds the full version-5 schema at once, including the
     * tables and columns that onUpgrade adds step by step for older files; a schema change has to
     * be made in both places.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase)
    {
        sqLiteDatabase.execSQL(student_db_create_statement);
        sqLiteDatabase.execSQL(schedule_courses_db_create_statement);
        sqLiteDatabase.execSQL(schedule_db_create_statement);
        sqLiteDatabase.execSQL(academic_calendar_db_create_statement);
        sqLiteDatabase.execSQL(news_articles_db_create_statement);
        sqLiteDatabase.execSQL(offered_courses_colleges_db_create_statement);
        sqLiteDatabase.execSQL(offered_courses_departments_db_create_statement);
        sqLiteDatabase.execSQL(offered_courses_db_create_statement);
        sqLiteDatabase.execSQL(grades_semester_fb_create_statement);
        sqLiteDatabase.execSQL(grades_courses_fb_create_statement);
        sqLiteDatabase.execSQL(final_schedule_courses_db_create_statement);
        sqLiteDatabase.execSQL(academic_info_create_statement);
        sqLiteDatabase.execSQL(personal_info_create_statement);
        sqLiteDatabase.execSQL(status_info_create_statement);
        sqLiteDatabase.execSQL(contact_info_create_statement);
        sqLiteDatabase.execSQL(financial_table_create_statement);
        // The room and push-message statements have no IF NOT EXISTS and would throw on a file
        // that already has those tables; here the file is new, so they run once.
        sqLiteDatabase.execSQL(room_table_create_statement);
        sqLiteDatabase.execSQL(push_message_create_statement);


        // Seeds one row per weekday, with day_id '0' for Saturday through '6' for Friday and an
        // empty course list. addCoursesToSchedule only updates rows, so without these rows a saved
        // schedule would have nowhere to go.
        sqLiteDatabase.execSQL("INSERT INTO " + SCHEDULE_TABLE+" VALUES ('0','Saturday','')");
        sqLiteDatabase.execSQL("INSERT INTO " + SCHEDULE_TABLE+" VALUES ('1','Sunday','')");
        sqLiteDatabase.execSQL("INSERT INTO " + SCHEDULE_TABLE+" VALUES ('2','Monday','')");
        sqLiteDatabase.execSQL("INSERT INTO " + SCHEDULE_TABLE+" VALUES ('3','Tuesday','')");
        sqLiteDatabase.execSQL("INSERT INTO " + SCHEDULE_TABLE+" VALUES ('4','Wednesday','')");
        sqLiteDatabase.execSQL("INSERT INTO " + SCHEDULE_TABLE+" VALUES ('5','Thursday','')");
        sqLiteDatabase.execSQL("INSERT INTO " + SCHEDULE_TABLE+" VALUES ('6','Friday','')");
    }

    /**
     * Steps add up and are keyed only on the old version; newVersion is never read. A version-1
     * file runs all four blocks in order, while a version-3 file runs only the academic_info
     * columns and the push-message table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion)
    {
        if(oldVersion<2) {
            sqLiteDatabase.execSQL(financial_table_create_statement);
        }

        if(oldVersion<3) {
            sqLiteDatabase.execSQL(room_table_create_statement);
        }

        if(oldVersion<4) {
            // ALTER TABLE gives existing rows NULL in the new columns. Fresh files already get
            // these columns from academic_info_create_statement, so this block must stay limited
            // to files older than version 4.
            sqLiteDatabase.execSQL("ALTER TABLE " + ACADEMIC_INFO_TABLE + " ADD COLUMN dean TEXT");
            sqLiteDatabase.execSQL("ALTER TABLE " + ACADEMIC_INFO_TABLE + " ADD COLUMN department_manager TEXT");
            sqLiteDatabase.execSQL("ALTER TABLE " + ACADEMIC_INFO_TABLE + " ADD COLUMN lang_level TEXT");
        }
        if(oldVersion<5){
            sqLiteDatabase.execSQL(push_message_create_statement);
        }
    }


    /**
     * The whole FinancialStatus is stored as one Gson JSON string in a single column, so its
     * fields can change without a schema change.
     */
    private String financial_table_create_statement =
            "CREATE TABLE IF NOT EXISTS " + FINANCIAL_TABLE
                    + "( json_data TEXT)";



    /**
     * Deleting first keeps the table at no more than one row, which getFinancialData relies on.
     */
    public void addFinancialData(FinancialStatus financialStatus){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(FINANCIAL_TABLE, null, null);
        String financialInfo = new Gson().toJson(financialStatus);

        ContentValues values = new ContentValues();
        values.put("json_data", financialInfo);
        db.insert(FINANCIAL_TABLE, null, values);
        db.close();
    }

    /**
     * Returns null when the table is empty. If several rows existed, the loop would keep the
     * object built from the last row read.
     */
    public FinancialStatus getFinancialData(){
        SQLiteDatabase db = this.getReadableDatabase();
        String[]fields=new String[1];
        fields[0]="json_data";
        Cursor cursor = db.query(FINANCIAL_TABLE, fields
                , null, null, null, null, null);

        FinancialStatus financialStatus=null;
        String json;
        while (cursor.moveToNext()){
            json=cursor.getString(0);
            financialStatus=new Gson().fromJson(json,FinancialStatus.class);
        }
        cursor.close();
        db.close();
        return financialStatus;

    }

    public void removeFinancialData() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(FINANCIAL_TABLE, null, null);
        db.close();
    }

    public boolean isFinancialTableEmpty()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // COUNT(*) always yields exactly one row, so moveToFirst needs no check before getInt.
        Cursor mCursor = db.rawQuery("SELECT COUNT(*) FROM " + FINANCIAL_TABLE, null);
        mCursor.moveToFirst();
        if (mCursor.getInt(0) == 0) {
            mCursor.close();
            db.close();
            return true;
        }
        mCursor.close();
        db.close();
        return false;
    }

    /**
     * student_id is the primary key, so the table can hold only one row for each id.
     */
    private String student_db_create_statement =
            "CREATE TABLE IF NOT EXISTS " + STUDENT_TABLE
                    + "( student_id TEXT PRIMARY KEY,student_name TEXT,speciality_name TEXT"
                    + ",faculty_name Text,student_mobile_no TEXT,student_email TEXT,student_image TEXT)";

    /**
     * No delete comes before this insert. A second student with the same id breaks the primary
     * key, and SQLiteDatabase.insert reports that by returning -1 instead of throwing, so the
     * first row stays.
     */
    public void addStudent(Student student){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("student_id", student.getStudent_id());
        values.put("student_name", student.getStudent_name());
        values.put("speciality_name", student.getSpeciality_name());
        values.put("faculty_name", student.getFaculty_name());
        values.put("student_mobile_no", student.getStudent_mobile_no());
        values.put("student_email", student.getStudent_email());
        values.put("student_image", student.getStudent_image());

        db.insert(STUDENT_TABLE, null, values);
        db.close();
    }

    /**
     * Reads only the first row. A row must exist: on an empty table moveToFirst returns false and
     * the getString calls throw.
     */
    public Student getStudent(){
        SQLiteDatabase db = this.getReadableDatabase();
        String[]fields=new String[7];
        fields[0]="student_id";
        fields[1]="student_name";
        fields[2]="speciality_name";
        fields[3]="faculty_name";
        fields[4]="student_mobile_no";
        fields[5]="student_email";
        fields[6]="student_image";
        Cursor cursor = db.query(STUDENT_TABLE, fields
                , null, null, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        Student student =  new Student(cursor.getString(0),cursor.getString(1),cursor.getString(2),
                cursor.getString(3),cursor.getString(4),cursor.getString(5), cursor.getString(6));

        student.buildProfileImage(student.getStudent_image());
        cursor.close();
        db.close();
        return student;
    }

    /**
     * day_id is TEXT, so addCoursesToSchedule matches days by the string form of the id, '0'
     * through '6'.
     */
    private String schedule_db_create_statement =
            "CREATE TABLE IF NOT EXISTS " + SCHEDULE_TABLE
                    + "( day_id TEXT PRIMARY KEY,day_name TEXT"
                    + ",courses TEXT)";


    /**
     * This table has no key and no day column. A course row is tied to days only through the
     * course numbers stored in the schedule table, so one row here can serve a course that meets
     * on several days.
     */
    private String schedule_courses_db_create_statement =
            "CREATE TABLE IF NOT EXISTS " + SCHEDULE_COURSES_TABLE
                    + "( course_no TEXT,course_name TEXT,section_no TEXT"
                    + ",building_name Text,room_no TEXT,fromt TEXT,tot TEXT)";


    /**
     * Returns true only when all four profile tables are empty; one row in any of them makes it
     * false. The schedule, grades and other tables are not checked.
     */
    public boolean isDatabaseEmpty()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor mCursor = db.rawQuery("SELECT COUNT(*) FROM " + ACADEMIC_INFO_TABLE, null);
        mCursor.moveToFirst();
        boolean academic_info_table_empty= mCursor.getInt(0) == 0 ? true : false;
        mCursor.close();

        mCursor = db.rawQuery("SELECT COUNT(*) FROM " + PERSONAL_INFO_TABLE, null);
        mCursor.moveToFirst();
        boolean personal_info_table_empty= mCursor.getInt(0) == 0 ? true : false;
        mCursor.close();

        mCursor = db.rawQuery("SELECT COUNT(*) FROM " + STATUS_INFO_TABLE, null);
        mCursor.moveToFirst();
        boolean status_info_table_empty= mCursor.getInt(0) == 0 ? true : false;
        mCursor.close();

        mCursor = db.rawQuery("SELECT COUNT(*) FROM " + CONTACT_INFO_TABLE, null);
        mCursor.moveToFirst();
        boolean contact_info_table_empty= mCursor.getInt(0) == 0 ? true : false;
        mCursor.close();

        db.close();
        return (academic_info_table_empty && personal_info_table_empty
                && status_info_table_empty && contact_info_table_empty);
    }
    /**
     * Clears the per-student tables and seeds the seven day rows again, leaving articles, the
     * academic calendar, offered courses and rooms in place. No transaction is used: if a
     * statement throws, the catch ends the sequence silently, the statements after it never run,
     * and the database is still closed.
     */
    public void removeAllEntries(){
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.delete(STUDENT_TABLE, null, null);
            db.delete(SCHEDULE_TABLE, null, null);
            db.delete(SCHEDULE_COURSES_TABLE, null, null);
            db.delete(GRADES_SEMESTER_TABLE, null, null);
            db.delete(GRADES_COURSE_TABLE, null, null);
            db.delete(PERSONAL_INFO_TABLE, null, null);
            db.delete(CONTACT_INFO_TABLE, null, null);
            db.delete(ACADEMIC_INFO_TABLE, null, null);
            db.delete(STATUS_INFO_TABLE, null, null);
            db.delete(FINAL_SCHEDULE_COURSES_TABLE, null, null);
            db.delete(FINANCIAL_TABLE, null, null);

            db.delete(STATUS_INFO_TABLE, null, null);
            db.delete(PERSONAL_INFO_TABLE, null, null);
            db.delete(CONTACT_INFO_TABLE, null, null);
            db.delete(ACADEMIC_INFO_TABLE, null, null);
            db.delete(push_messages_table,null,null);


            // After the delete above the schedule table is empty. These rows bring back the state
            // onCreate leaves, which addCoursesToSchedule and getSchedule expect.
            db.execSQL("INSERT INTO " + SCHEDULE_TABLE+" VALUES ('0','Saturday','')");
            db.execSQL("INSERT INTO " + SCHEDULE_TABLE+" VALUES ('1','Sunday','')");
            db.execSQL("INSERT INTO " + SCHEDULE_TABLE+" VALUES ('2','Monday','')");
            db.execSQL("INSERT INTO " + SCHEDULE_TABLE+" VALUES ('3','Tuesday','')");
            db.execSQL("INSERT INTO " + SCHEDULE_TABLE+" VALUES ('4','Wednesday','')");
            db.execSQL("INSERT INTO " + SCHEDULE_TABLE+" VALUES ('5','Thursday','')");
            db.execSQL("INSERT INTO " + SCHEDULE_TABLE+" VALUES ('6','Friday','')");
        }catch (Exception e)
        {

        }
        db.close();
    }
    /**
     * For each given day, this inserts one course-table row per course and writes the day's course
     * numbers into its day row. For example, day '2' with courses 101 and 205 inserts two course
     * rows and sets that day's list to '101|205'. Days not in the list keep their old number
     * string, although every course row was deleted above.
     */
    public void addCoursesToSchedule(ArrayList<Schedule> schedule){
        SQLiteDatabase db = this.getWritableDatabase();
        // The week is stored anew: rows of the previous week would shadow changed rooms and times.
        db.delete(SCHEDULE_COURSES_TABLE, null, null);

        ContentValues values,values_schedule;
        for (Schedule schedlueDay:schedule) {
            // The flag puts '|' between numbers but not before the first one, so a single course
            // gives '101' and a day with no courses gives the empty string.
            String coursesNumbers="";
            boolean firstCourseFlag = true;
            for (Course course:schedlueDay.getCourses()) {
                if(firstCourseFlag)
                {
                    coursesNumbers+= course.getCourse_no();
                    firstCourseFlag =false;
                }
                else {
                    coursesNumbers+= "|"+ course.getCourse_no();
                }

                values = new ContentValues();
                values.put("course_no", course.getCourse_no());
                values.put("course_name", course.getCourse_name());
                values.put("section_no", course.getSection_no());
                values.put("building_name", course.getBuilding_name());
                values.put("room_no", course.getRoom_no());
                values.put("fromt", course.getFrom());
                values.put("tot", course.getTo());

                db.insert(SCHEDULE_COURSES_TABLE, null, values);
            }
            values_schedule = new ContentValues();
            values_schedule.put("courses", coursesNumbers);

            // This only updates an existing day row and never inserts one. If the day rows are
            // gone it changes zero rows. day_id is placed into the SQL as a quoted string.
            db.update(SCHEDULE_TABLE,values_schedule,"day_id='"+schedlueDay.getDay_id()+"'",null);
        }
        db.close();
    }

    /**
     * Unlike removeAllEntries, this also deletes the seeded day rows and does not put them back.
     * Later addCoursesToSchedule calls then update nothing, and getSchedule returns an empty list,
     * until removeAllEntries or a new database restores the days.
     */
    public void removeCoursesSchedule(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(SCHEDULE_TABLE,null,null);
        db.delete(SCHEDULE_COURSES_TABLE,null,null);
        db.close();
    }

    /**
     * Both grade tables are cleared together, so no course row is left without its semester row.
     */
    public void removeMarks(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(GRADES_SEMESTER_TABLE,null,null);
        db.delete(GRADES_COURSE_TABLE,null,null);
        db.close();
    }

    /**
     * Counts course rows, not day rows: the day table keeps its seeded rows whether or not a
     * schedule was saved, so counting it would tell nothing.
     */
    public boolean isScheduleEmpty()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor mCursor = db.rawQuery("SELECT COUNT(*) FROM " + SCHEDULE_COURSES_TABLE, null);
        mCursor.moveToFirst();
        if (mCursor.getInt(0) == 0) {
            mCursor.close();
            db.close();
            return true;
        }
        mCursor.close();
        db.close();
        return false;
    }

    /**
     * Reads both tables completely, then attaches courses to days in memory. There is no ORDER BY,
     * so days come back in whatever order SQLite returns their rows.
     */
    public ArrayList<Schedule> getSchedule(){
        ArrayList<Schedule> scheduleDays = new ArrayList<>();
        ArrayList<Course> allCourses = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursorDays = db.query(SCHEDULE_TABLE, new String[]{"day_id","day_name","courses"},
                null, null, null, null, null, null);
        Cursor cursorCourses = db.query(SCHEDULE_COURSES_TABLE, new String[]{"course_no","course_name",
                        "section_no","building_name","room_no","fromt","tot"},
                null, null, null, null, null, null);

        while (cursorDays.moveToNext()) {
            Schedule schedlueDay = new Schedule(cursorDays.getString(0));
            // The joined number string is held in the Schedule through setCoursesJson so the
            // matching loop below can split it.
            schedlueDay.setCoursesJson(cursorDays.getString(2));
            scheduleDays.add(schedlueDay);
        }

        while (cursorCourses.moveToNext()) {
            allCourses.add(new Course(cursorCourses.getString(0),cursorCourses.getString(1),
                    cursorCourses.getString(2),cursorCourses.getString(3),cursorCourses.getString(4),
                    cursorCourses.getString(5),cursorCourses.getString(6)));
        }

        // each day keeps its course numbers joined by '|'
        for (Schedule schedlueDay : scheduleDays) {
            String coursesNumbers = schedlueDay.getCoursesJson();
            if (coursesNumbers != null) {
                // The '|' is escaped because split takes a regular expression. For example,
                // '101|205' becomes [101, 205], and each course row whose number is in that list
                // gets attached. An empty string splits into a single empty token.
                List<String> dayCoursesNumbers = Arrays.asList(coursesNumbers.split("\\|"));
                for (Course course : allCourses) {
                    if (dayCoursesNumbers.contains(course.getCourse_no())) {
                        // The inner scan keeps one course per number per day: if the course table
                        // holds two rows numbered 101, only the first one read is attached.
                        boolean alreadyAdded = false;
                        for (Course dayCourse : schedlueDay.getCourses()) {
                            if (course.getCourse_no().equals(dayCourse.getCourse_no())) {
                                alreadyAdded = true;
                            }
                        }
                        if (!alreadyAdded) {
                            schedlueDay.getCourses().add(course);
                        }
                    }
                }
            }
        }
        cursorDays.close();
        cursorCourses.close();
        db.close();
        return scheduleDays;
    }


    /**
     * Departments point to colleges through college_id and courses point to departments through
     * department_id. Neither link is declared as a foreign key, so SQLite enforces neither.
     */
    private String offered_courses_colleges_db_create_statement =
            "CREATE TABLE IF NOT EXISTS " + OFFERED_COURSES_COLLEGES_TABLE
                    + "( college_id TEXT,college_name TEXT)";

    private String offered_courses_departments_db_create_statement =
            "CREATE TABLE IF NOT EXISTS " + OFFERED_COURSES_DEPARTMENTS_TABLE
                    + "( department_id TEXT,department_name TEXT,college_id TEXT)";

    private String offered_courses_db_create_statement =
            "CREATE TABLE IF NOT EXISTS " + OFFERED_COURSES_TABLE
                    + "( course_no TEXT,course_name TEXT,section_no TEXT,day TEXT,fromt TEXT,tot TEXT"
                    + ",room_no TEXT,teacher TEXT,status TEXT,department_id TEXT)";

    /**
     * Only the course table is counted, so colleges and departments may still hold rows when this
     * returns true.
     */
    public boolean isOfferedCoursesEmpty()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor mCursor = db.rawQuery("SELECT COUNT(*) FROM " + OFFERED_COURSES_TABLE, null);
        mCursor.moveToFirst();
        if (mCursor.getInt(0) == 0) {
            mCursor.close();
            db.close();
            return true;
        }
        mCursor.close();
        db.close();
        return false;
    }

    /**
     * Each of the three offered-course writers replaces only its own table. A caller that
     * refreshes the catalog must call all three to keep the ids matching across tables.
     */
    public void addOfferedColleges(ArrayList<College> colleges){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(OFFERED_COURSES_COLLEGES_TABLE, null, null);
        for (College college : colleges) {
            ContentValues values = new ContentValues();
            values.put("college_id", college.getCollege_id());
            values.put("college_name", college.getCollege_name());
            db.insert(OFFERED_COURSES_COLLEGES_TABLE, null, values);
        }
        db.close();
    }

    public void addOfferedDepartments(ArrayList<Department> departments){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(OFFERED_COURSES_DEPARTMENTS_TABLE, null, null);
        for (Department department : departments) {
            ContentValues values = new ContentValues();
            values.put("department_id", department.getDepartment_id());
            values.put("department_name", department.getDepartment_name());
            values.put("college_id", department.getCollege_id());
            db.insert(OFFERED_COURSES_DEPARTMENTS_TABLE, null, values);
        }
        db.close();
    }

    public void addOfferedCourse(ArrayList<OfferedCourse> offeredCourses){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(OFFERED_COURSES_TABLE, null, null);
        for (OfferedCourse course : offeredCourses) {
            ContentValues values = new ContentValues();
            values.put("course_no", course.getCourse_no());
            values.put("course_name", course.getCourse_name());
            values.put("section_no", course.getSection_no());
            values.put("day", course.getDay());
            values.put("fromt", course.getFrom());
            values.put("tot", course.getTo());
            values.put("room_no", course.getRoom_no());
            values.put("teacher", course.getTeacher());
            values.put("status", course.getStatus());
            values.put("department_id", course.getDepartment_id());
            db.insert(OFFERED_COURSES_TABLE, null, values);
        }
        db.close();
    }

    public ArrayList<College> getOfferedColleges(){
        ArrayList<College> colleges = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // SELECT * is read by position, so the columns must stay in create-statement order:
        // college_id first, then college_name.
        Cursor cursor = db.rawQuery("SELECT * FROM " + OFFERED_COURSES_COLLEGES_TABLE, null);
        while (cursor.moveToNext()) {
            String college_id = cursor.getString(0);
            String college_name = cursor.getString(1);
            colleges.add(new College(college_id, college_name));
        }
        cursor.close();
        db.close();
        return colleges;
    }

    /**
     * The college id is passed as a bound argument; a college without departments gives an empty
     * list.
     */
    public ArrayList<Department> getOfferedDepartments(College college){
        ArrayList<Department> departments = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(OFFERED_COURSES_DEPARTMENTS_TABLE,
                new String[]{"department_id","department_name","college_id"}, "college_id=?",
                new String[]{college.getCollege_id()}, null, null, null);
        while (cursor.moveToNext()) {
            String department_id = cursor.getString(0);
            String department_name = cursor.getString(1);
            String college_id = cursor.getString(2);
            departments.add(new Department(department_id, department_name, college_id));
        }
        cursor.close();
        db.close();
        return departments;
    }

    /**
     * Selects courses whose department_id belongs to any department of this college. For example,
     * if departments 11 and 12 both have college_id 3, a call for college 3 returns the courses of
     * both. String.valueOf turns a null id into the text 'null'.
     */
    public ArrayList<OfferedCourse> getOfferedCoursesByCollege(College college){
        ArrayList<OfferedCourse> offeredCourses = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + OFFERED_COURSES_TABLE
                + " WHERE department_id IN (SELECT department_id FROM " + OFFERED_COURSES_DEPARTMENTS_TABLE
                + " WHERE college_id = ?)", new String[]{String.valueOf(college.getCollege_id())});
        // Because the query uses SELECT *, positions 0 to 9 depend on the column order of
        // offered_courses_db_create_statement.
        while (cursor.moveToNext()) {
            String course_no = cursor.getString(0);
            String course_name = cursor.getString(1);
            String section_no = cursor.getString(2);
            String day = cursor.getString(3);
            String fromt = cursor.getString(4);
            String tot = cursor.getString(5);
            String room_no = cursor.getString(6);
            String teacher = cursor.getString(7);
            String status = cursor.getString(8);
            String department_id = cursor.getString(9);
            offeredCourses.add(new OfferedCourse(course_no, course_name, section_no, day, fromt, tot,
                    room_no, teacher, status, department_id));
        }
        cursor.close();
        db.close();
        return offeredCourses;
    }

    /**
     * Reads the same ten columns as the college query, but from an explicit projection, so
     * positions follow the array here rather than the table.
     */
    public ArrayList<OfferedCourse> getOfferedCoursesByDepartment(Department department){
        ArrayList<OfferedCourse> offeredCourses = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(OFFERED_COURSES_TABLE, new String[]{"course_no","course_name","section_no",
                        "day","fromt","tot","room_no","teacher","status","department_id"},
                "department_id = ?", new String[]{department.getDepartment_id()}, null, null, null);
        while (cursor.moveToNext()) {
            String course_no = cursor.getString(0);
            String course_name = cursor.getString(1);
            String section_no = cursor.getString(2);
            String day = cursor.getString(3);
            String fromt = cursor.getString(4);
            String tot = cursor.getString(5);
            String room_no = cursor.getString(6);
            String teacher = cursor.getString(7);
            String status = cursor.getString(8);
            String department_id = cursor.getString(9);
            offeredCourses.add(new OfferedCourse(course_no, course_name, section_no, day, fromt, tot,
                    room_no, teacher, status, department_id));
        }
        cursor.close();
        db.close();
        return offeredCourses;
    }


    private String news_articles_db_create_statement =
            "CREATE TABLE IF NOT EXISTS " + NEWS_ARTICLE_TABLE
                    + "( title TEXT,description TEXT"
                    + ",image BLOB,datet TEXT,url TEXT,html TEXT,type TEXT)";

    /**
     * PNG is lossless, so Android ignores the quality value of 0. A null bitmap gives null, which
     * ContentValues stores as SQL NULL and getArticles checks for before decoding.
     */
    private static byte[] getBitmapAsByteArray(Bitmap bitmap)
    {
        if(bitmap!=null)
        {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
            return outputStream.toByteArray();
        }
        return null;
    }


    /**
     * Replaces the stored articles of one type. The type comes from the first element, so the list
     * must not be empty, because get(0) throws otherwise. All rows of that first type are deleted
     * whatever types the rest of the list has, and each new row stores its own article's type.
     */
    public void addArticles(ArrayList<Article> articles)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(NEWS_ARTICLE_TABLE, "type = ?", new String[]{articles.get(0).getArticle_type()});
        Cursor mCursor = db.rawQuery("SELECT COUNT(*) FROM " + NEWS_ARTICLE_TABLE+" WHERE type = ?",new String[]{articles.get(0).getArticle_type()});
        mCursor.moveToFirst();
        if (mCursor.getInt(0) == 0) {
            // The counter limits this call to five inserts: the check runs after each insert with
            // i at 0, 1, 2, 3 and then 4, and only 4 passes i > 3, so the fifth insert is followed
            // by break.
            int i = 0;
            Calendar nowCalendar = Calendar.getInstance();
            Article article;
            ContentValues values;
        for (Article storedArticle : articles) {
            {
                article = storedArticle;
                String title = article.getTitle();
                String description = article.getDescription();
                // Concatenating with "" turns a null type into the text "null" instead of SQL
                // NULL.
                String type = "" + article.getArticle_type();
                byte[] image = getBitmapAsByteArray(article.getImage_bmp());
                String url = article.getLink();
                String html = article.getHtml_string();

                values = new ContentValues();
                values.put("title", title);
                values.put("description", description);
                values.put("image", image);
                // datet is stored empty, so getArticles cannot parse it and falls back to the time
                // of the read.
                values.put("datet", "");
                values.put("url", url);
                values.put("html", html);
                values.put("type", type);

                db.insert(NEWS_ARTICLE_TABLE, null, values);

                if (i > 3)
                    break;
                i++;
            }
        }


        }
        mCursor.close();
        db.close();
    }

    /**
     * The pattern 'dd MMMM yyyy' expects full month names in the device's default locale.
     */
    public ArrayList<Article> getArticles(String type) {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<Article> articleArrayList = new ArrayList<>();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM yyyy");
        Cursor cursor = db.query(NEWS_ARTICLE_TABLE, new String[
                        ]
                        {"title", "description", "image", "datet", "url", "html"
                        }
                , "type = ?", new String[]{type}, null, null, null);
        while (cursor.moveToNext()) {
            Article article = new Article();
            String title = cursor.getString(0);
            String description = cursor.getString(1);
            byte[] boxImage = cursor.getBlob(2);
            String datet = cursor.getString(3);
            String url = cursor.getString(4);
            String html = cursor.getString(5);

            Bitmap image = null;
            if (boxImage != null)
                image = BitmapFactory.decodeByteArray(boxImage, 0, boxImage.length);

            article.setTitle(title);
            article.setDescription(description);
            article.setImage_bmp(image);
            article.setLink(url);
            article.setHtml_string(html);
            // Any failure, such as an empty or null datet, is caught and replaced by the current
            // time, so such articles show the date they were read.
            try {
                article.setPubDate(simpleDateFormat.parse(datet));
            } catch (Exception e) {
                article.setPubDate(Calendar.getInstance().getTime());
            }
            articleArrayList.add(article);
        }
        db.close();
        return articleArrayList;
    }

    public boolean isArticlesEmpty()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor mCursor = db.rawQuery("SELECT COUNT(*) FROM " + NEWS_ARTICLE_TABLE, null);
        mCursor.moveToFirst();
        if (mCursor.getInt(0) == 0) {
            mCursor.close();
            db.close();
            return true;
        }
        mCursor.close();
        db.close();
        return false;
    }

    /**
     * Rows are matched by title alone, so every stored article with that title gets the image,
     * whatever its type. A null image sets the column to NULL.
     */
    public void addImageToArticle(Bitmap image, String title){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("image", getBitmapAsByteArray(image));
        db.update(NEWS_ARTICLE_TABLE, values, "title = ?", new String[]{title});
        db.close();
    }

    /**
     * Returns the last non-null image among rows with this title, or null if no row matches or
     * none has an image.
     */
    public Bitmap getArticleImage(String title) {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<Article> articleArrayList = new ArrayList<>();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM yyyy");
        Cursor cursor = db.query(NEWS_ARTICLE_TABLE, new String[
                        ]
                        {"image"
                        }
                , "title = ?", new String[]{title}, null, null, null);
        Bitmap image = null;
        while (cursor.moveToNext()) {
            Article article = new Article();
            byte[] boxImage = cursor.getBlob(0);

            if (boxImage != null)
                image = BitmapFactory.decodeByteArray(boxImage, 0, boxImage.length);
        }
        db.close();
        return image;
    }

    /**
     * term_id lets several terms share one table; the reader and the writer each work on one term
     * at a time.
     */
    private String academic_calendar_db_create_statement=
            "CREATE TABLE IF NOT EXISTS " + ACADEMIC_CALENDAR_TABLE  +
                    "( title TEXT,start_date TEXT,end_date TEXT,term_id TEXT)";

    public boolean isAcademicCalendarEmptyy()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor mCursor = db.rawQuery("SELECT COUNT(*) FROM " + ACADEMIC_CALENDAR_TABLE, null);
        mCursor.moveToFirst();
        if (mCursor.getInt(0) == 0) {
            mCursor.close();
            db.close();
            return true;
        }
        mCursor.close();
        db.close();
        return false;
    }

    /**
     * Returns one term's rows in the order SQLite gives them; an unknown term gives an empty list.
     */
    public ArrayList<AcademicTermItem> getAcademicCalendar(String term_id){
        ArrayList<AcademicTermItem> academicTermItemArrayList =new ArrayList<>();
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor =db.query(ACADEMIC_CALENDAR_TABLE, new String[
                        ]
                        { "title","start_date","end_date"
                        }
                ,"term_id = ?",new String[]{term_id},null,null,null);
        while (cursor.moveToNext()){
            String title =cursor.getString(0);
            String start_date=cursor.getString(1);
            String end_date=cursor.getString(2);
            AcademicTermItem academicTermItem =new AcademicTermItem(title,end_date,start_date);
            academicTermItemArrayList.add(academicTermItem);
        }
        return academicTermItemArrayList;
    }
    /**
     * Replaces only the given term's rows, so other terms already stored stay in place.
     */
    public void addToAcadamicCalendar(List<AcademicTermItem>academicTermItemList,String term_id){
        SQLiteDatabase db=this.getWritableDatabase();
        db.delete(ACADEMIC_CALENDAR_TABLE,"term_id = ?",new String[]{term_id});
        for (AcademicTermItem acadamicTimeline:academicTermItemList) {
            String title=acadamicTimeline.getTitle();
            String start_date=acadamicTimeline.getStart_date();
            String end_date =acadamicTimeline.getEnd_date();

            ContentValues values =new ContentValues();
            values.put("title",title);
            values.put("start_date",start_date);
            values.put("end_date",end_date);
            values.put("term_id",term_id);

            db.insert(ACADEMIC_CALENDAR_TABLE,null,values);
        }
        db.close();
    }

    /**
     * semester_id links each semester row to its course rows in grades_course. All values,
     * averages included, are TEXT and come back exactly as they were stored.
     */
    private String grades_semester_fb_create_statement=
            "CREATE TABLE IF NOT EXISTS " + GRADES_SEMESTER_TABLE  +
                    "( semester_id TEXT,semester_name TEXT,semester_avg TEXT,cumm_avg TEXT"+
                    ",semester_spec_avg TEXT,spec_cumm_avg TEXT,semester_reg TEXT,semester_passed TEXT)";

    // (course_name,course_avg,credit_hrs,semester_id)
    private String grades_courses_fb_create_statement=
            "CREATE TABLE IF NOT EXISTS " + GRADES_COURSE_TABLE  +
                    "( course_name TEXT,course_avg TEXT,credit_hrs TEXT,semester_id TEXT)";

    /**
     * Clears both tables, then for each semester writes its course rows followed by the semester
     * row, all tagged with that semester's id. A semester row is written even when the semester
     * has no courses.
     */
    public void addSemesterAndCoursesGrades(ArrayList<SemesterObject> semesterObjects)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(GRADES_SEMESTER_TABLE, null, null);
        db.delete(GRADES_COURSE_TABLE, null, null);

        ContentValues values;
        ArrayList<GradesObject> gradesObjects;

        for (SemesterObject semesterObject:semesterObjects) {
            gradesObjects=semesterObject.getCourses_grades();
            for (GradesObject course : gradesObjects) {
                values = new ContentValues();
                values.put("course_name", course.getCourse_name());
                values.put("course_avg", course.getCourse_mark());
                values.put("credit_hrs", course.getCourse_credit());
                values.put("semester_id", semesterObject.getSemester_id());

                db.insert(GRADES_COURSE_TABLE, null, values);
            }
            values = new ContentValues();
            values.put("semester_id", semesterObject.getSemester_id());
            values.put("semester_name", semesterObject.getSemester_name());
            values.put("semester_avg", semesterObject.getSemester_avg());
            values.put("cumm_avg", semesterObject.getCumm_avg());
            values.put("semester_spec_avg", semesterObject.getSemester_spec_avg());
            values.put("spec_cumm_avg", semesterObject.getSpec_cumm_avg());
            values.put("semester_reg", semesterObject.getSemester_reg());
            values.put("semester_passed", semesterObject.getSemester_passed());
            db.insert(GRADES_SEMESTER_TABLE, null, values);

        }
        db.close();

    }


    /**
     * Runs one course query per semester row, filtered by semester_id, and nests the result in
     * that SemesterObject; three semesters mean four queries in total. Two semester rows with the
     * same id would each receive every course of that id.
     */
    public ArrayList<SemesterObject> getSemesterAndCoursesGrades(){
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<SemesterObject> semesterObjects = new ArrayList<>();
        SemesterObject semesterObject;
        Cursor cursor,cursorCourses;
        cursor=db.query(GRADES_SEMESTER_TABLE,new String[]
                {"semester_id","semester_name","semester_avg","cumm_avg","semester_spec_avg",
                        "spec_cumm_avg","semester_reg","semester_passed"},null,null,null, null, null);
        while (cursor.moveToNext())
        {
            String semester_id =cursor.getString(0);
            String semester_name=cursor.getString(1);
            String semester_avg=cursor.getString(2);
            String cumm_avg=cursor.getString(3);
            String semester_spec_avg=cursor.getString(4);
            String spec_cumm_avg=cursor.getString(5);
            String semester_reg=cursor.getString(6);
            String semester_passed=cursor.getString(7);

            cursorCourses = db.query(GRADES_COURSE_TABLE,new String[]{"course_name","course_avg",
                            "credit_hrs","semester_id"},"semester_id=?",new String[]{semester_id},null,null,null);

            ArrayList<GradesObject> coursesPerSemester = new ArrayList<>();

            while (cursorCourses.moveToNext())
            {
                String course_name =cursorCourses.getString(0);
                String course_avg=cursorCourses.getString(1);
                String credit_hrs=cursorCourses.getString(2);
                coursesPerSemester.add(new GradesObject(course_name,course_avg,credit_hrs));
            }
            cursorCourses.close();

            semesterObject=new SemesterObject(semester_id,semester_name,semester_avg,
                    cumm_avg,semester_spec_avg,spec_cumm_avg,semester_reg,semester_passed,coursesPerSemester);
            semesterObjects.add(semesterObject);
        }
        cursor.close();
        db.close();
        return semesterObjects;
    }

    /**
     * Only semester rows are counted, which is enough because the writer stores a semester row for
     * every semester, even one with no courses.
     */
    public boolean isGradesEmpty()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor mCursor = db.rawQuery("SELECT COUNT(*) FROM " + GRADES_SEMESTER_TABLE, null);
        mCursor.moveToFirst();
        if (mCursor.getInt(0) == 0) {
            mCursor.close();
            db.close();
            return true;
        }
        mCursor.close();
        db.close();
        return false;
    }




    /**
     * place holds the course's room list as Gson JSON, so one exam row can name several rooms.
     */
    private String final_schedule_courses_db_create_statement=
            "CREATE TABLE IF NOT EXISTS " + FINAL_SCHEDULE_COURSES_TABLE  +
                    "( course_no TEXT,course_name TEXT,teacher TEXT"
                    + ",section TEXT,datet Text,fromt TEXT,tot TEXT,place TEXT)";

    /**
     * Replaces the whole table. The room list goes through Gson here, and getFinalSchedule turns
     * the JSON back into a list.
     */
    public void addFinalSchedule(ArrayList<FinalScheduleCourse> finalCalendarCourses)
    {
        SQLiteDatabase db =this.getWritableDatabase();
        db.delete(FINAL_SCHEDULE_COURSES_TABLE,null,null);
        ContentValues values;
        Gson gson= new Gson();
        for (FinalScheduleCourse course:finalCalendarCourses) {


            String jsonRoom =gson.toJson(course.getRooms());


            values =new ContentValues();
            values.put("course_no",course.getCourse_no());
            values.put("course_name",course.getCourse_name());
            values.put("teacher",course.getTeacher());
            values.put("section",course.getSection_no());
            values.put("datet",course.getDatet());
            values.put("fromt",course.getFromt());
            values.put("tot",course.getTot());
            values.put("place",jsonRoom);
            db.insert(FINAL_SCHEDULE_COURSES_TABLE,null,values);
        }
        db.close();
    }

    /**
     * The place JSON reaches the constructor as the eighth argument and is then read back through
     * getPlace to fill the room list.
     */
    public ArrayList<FinalScheduleCourse> getFinalSchedule()
    {

        SQLiteDatabase db= this.getWritableDatabase();
        ArrayList<FinalScheduleCourse>finalScheduleCourses=new ArrayList<>();
        Cursor cursor =db.query(FINAL_SCHEDULE_COURSES_TABLE,new String[]
                {"course_no","course_name","teacher","section",
                        "datet","fromt","tot","place"},null,null,null,null,null);
        FinalScheduleCourse finalScheduleCourse;
        Gson gson = new Gson();


        while (cursor.moveToNext())
        {
            finalScheduleCourse = new FinalScheduleCourse(cursor.getString(0),cursor.getString(1),
                    cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5),
                    cursor.getString(6),cursor.getString(7));

            // The TypeToken carries the full ArrayList<Room> type, which erasure would otherwise
            // lose, so Gson builds Room elements instead of maps. This Room is the unqualified
            // type, not the MapUtils.Room used by the room table.
            finalScheduleCourse.setRooms((ArrayList<Room>)gson.fromJson(finalScheduleCourse.getPlace(),
                    new TypeToken<ArrayList<Room>>(){}.getType()));

            finalScheduleCourses.add(finalScheduleCourse);
        }
        db.close();
        return finalScheduleCourses;
    }

    public boolean isFinalScheduleEmpty()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor mCursor = db.rawQuery("SELECT COUNT(*) FROM " + FINAL_SCHEDULE_COURSES_TABLE, null);
        mCursor.moveToFirst();
        if (mCursor.getInt(0) == 0) {
            mCursor.close();
            db.close();
            return true;
        }
        mCursor.close();
        db.close();
        return false;
    }

    /**
     * Runs the same delete that addFinalSchedule starts with, for callers that need the table
     * empty without new data.
     */
    public void clearFinalExams()
    {
        SQLiteDatabase db= this.getWritableDatabase();
        db.delete(FINAL_SCHEDULE_COURSES_TABLE,null,null);
        db.close();
    }


    /**
     * Fresh files get dean, department_manager and lang_level here. Older files get them from the
     * version-4 step of onUpgrade, with NULL in rows that already existed.
     */
    private String academic_info_create_statement =
            "CREATE TABLE IF NOT EXISTS "+ACADEMIC_INFO_TABLE
                    +"( student_id TEXT,student_email TEXT,student_status TEXT,"+
                    "student_major TEXT,student_minor TEXT,student_supervisor TEXT,campus_name TEXT," +
                    "collage_name TEXT,reg_year TEXT,grad_year TEXT," +
                    "dean TEXT," +
                    "department_manager TEXT," +
                    "lang_level TEXT)";

    /**
     * Deleting first keeps a single row, which is all the getter needs.
     */
    public void addAcademicInfo(AcademicInfo academicInfo)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(ACADEMIC_INFO_TABLE,null,null);

        ContentValues values = new ContentValues();

        values.put("student_id",academicInfo.getStudent_id());
        values.put("student_email", academicInfo.getStudent_email());
        values.put("student_status",academicInfo.getStudent_status());
        values.put("student_major",academicInfo.getStudent_major());
        values.put("student_minor",academicInfo.getStudent_minor());
        values.put("student_supervisor",academicInfo.getStudent_supervisor());
        values.put("campus_name",academicInfo.getCampus_name());
        values.put("collage_name",academicInfo.getCollage_name());
        values.put("reg_year",academicInfo.getReg_year());
        values.put("grad_year",academicInfo.getGrad_year());
        values.put("dean",academicInfo.getDean());
        values.put("department_manager",academicInfo.getDepartment_manager());
        values.put("lang_level",academicInfo.getLang_level());

        db.insert(ACADEMIC_INFO_TABLE,null,values);
        db.close();
    }
    /**
     * An empty table gives a new AcademicInfo on which no setter was called. The first ten values
     * are read by position and must follow the projection's order; the three newer columns are
     * found by name, so their order in the projection does not matter.
     */
    public AcademicInfo getAcadamicInfo()
    {
        AcademicInfo academicInfo = new AcademicInfo();
        SQLiteDatabase db= this.getWritableDatabase();
        Cursor cursor = db.query(ACADEMIC_INFO_TABLE,new String[]{"student_id",
                        "student_email","student_status","student_major","student_minor","student_supervisor",
                        "campus_name","collage_name","reg_year","grad_year",
                        "dean",
                        "lang_level",
                        "department_manager"},null
                ,null,null,null,null);
        while (cursor.moveToNext()){
            academicInfo.setStudent_id(cursor.getString(0));
            academicInfo.setStudent_email(cursor.getString(1));
            academicInfo.setStudent_status(cursor.getString(2));
            academicInfo.setStudent_major(cursor.getString(3));
            academicInfo.setStudent_minor(cursor.getString(4));
            academicInfo.setStudent_supervisor(cursor.getString(5));
            academicInfo.setCampus_name(cursor.getString(6));
            academicInfo.setCollage_name(cursor.getString(7));
            academicInfo.setReg_year(cursor.getString(8));
            academicInfo.setGrad_year(cursor.getString(9));
            academicInfo.setDean(cursor.getString(cursor.getColumnIndex("dean")));
            academicInfo.setLang_level(cursor.getString(cursor.getColumnIndex("lang_level")));
            academicInfo.setDepartment_manager(cursor.getString(cursor.getColumnIndex("department_manager")));
        }
        db.close();
        return academicInfo;
    }

    private String personal_info_create_statement=
            "CREATE TABLE IF NOT EXISTS "+ PERSONAL_INFO_TABLE
                    +"( short_name TEXT,student_name TEXT,student_id_card TEXT,student_type_idcard TEXT,"+
                    "student_natonality TEXT,student_dob TEXT,student_birth_place TEXT,student_twjihi TEXT," +
                    "student_twjihi_year TEXT)";

    /**
     * Deleting first keeps a single row; the getter would otherwise end up with the values of the
     * last row read.
     */
    public void addPersonalInfo(PersonalInfo personalInfo)
    {
        SQLiteDatabase db=this.getWritableDatabase();
        db.delete(PERSONAL_INFO_TABLE,null,null);

        ContentValues values = new ContentValues();

        values.put("short_name",personalInfo.getShort_name());
        values.put("student_name",personalInfo.getStudent_name());
        values.put("student_id_card",personalInfo.getStudent_id_card());
        values.put("student_type_idcard",personalInfo.getStudent_type_idcard());
        values.put("student_natonality",personalInfo.getStudent_natonality());
        values.put("student_dob",personalInfo.getStudent_dob());
        values.put("student_birth_place",personalInfo.getStudent_birth_place());
        values.put("student_twjihi",personalInfo.getStudent_twjihi());
        values.put("student_twjihi_year",personalInfo.getStudent_twjihi_year());

        db.insert(PERSONAL_INFO_TABLE,null,values);
        db.close();
    }

    /**
     * An empty table gives a new PersonalInfo with nothing set; with several rows, the loop would
     * leave the last row's values.
     */
    public PersonalInfo getPersonalInfo()
    {
        PersonalInfo personalInfo=new PersonalInfo();
        SQLiteDatabase db= this.getWritableDatabase();
        Cursor cursor= db.query(PERSONAL_INFO_TABLE,new String[]{"short_name","student_name"
                ,"student_id_card","student_type_idcard","student_natonality","student_dob"
                ,"student_birth_place","student_twjihi","student_twjihi_year"},null,null,
                null,null,null);

        while (cursor.moveToNext()) {

            personalInfo.setShort_name(cursor.getString(0));
            personalInfo.setStudent_name(cursor.getString(1));
            personalInfo.setStudent_id_card(cursor.getString(2));
            personalInfo.setStudent_type_idcard(cursor.getString(3));
            personalInfo.setStudent_natonality(cursor.getString(4));
            personalInfo.setStudent_dob(cursor.getString(5));
            personalInfo.setStudent_birth_place(cursor.getString(6));
            personalInfo.setStudent_twjihi(cursor.getString(7));
            personalInfo.setStudent_twjihi_year(cursor.getString(8));
        }
        db.close();

        return personalInfo;
    }

    private String status_info_create_statement=
            "CREATE TABLE IF NOT EXISTS "+ STATUS_INFO_TABLE
                    +"( major_avg TEXT,cum_avg TEXT,major_warnnigs TEXT,"+
                    "cum_warnnigs TEXT,reg_major_hours TEXT,reg_minor_hours TEXT,pass_hours TEXT"+
                    ",faild_hours TEXT,work_in TEXT,work_out TEXT)";

    /**
     * The reg_major_hours column is filled from getReq_major_hours and read back through
     * setReq_major_hours, so the column and accessor names must stay paired in both methods.
     */
    public void addStatusInfo(StatusInfo statusInfo)
    {
        SQLiteDatabase db= this.getWritableDatabase();
        db.delete(STATUS_INFO_TABLE,null,null);

        ContentValues values=new ContentValues();

        values.put("major_avg",statusInfo.getMajor_avg());
        values.put("cum_avg",statusInfo.getCum_avg());
        values.put("major_warnnigs",statusInfo.getMajor_warnnigs());
        values.put("cum_warnnigs",statusInfo.getCum_warnnigs());
        values.put("reg_major_hours",statusInfo.getReq_major_hours());
        values.put("reg_minor_hours",statusInfo.getReg_minor_hours());
        values.put("pass_hours",statusInfo.getPass_hours());
        values.put("faild_hours",statusInfo.getFaild_hours());
        values.put("work_in",statusInfo.getWork_in());
        values.put("work_out",statusInfo.getWork_out());

        db.insert(STATUS_INFO_TABLE,null,values);
        db.close();
    }

    /**
     * As with the other profile getters, an empty table returns a fresh StatusInfo whose setters
     * were never called.
     */
    public StatusInfo getStatusInfo()
    {
        StatusInfo statusInfo=new StatusInfo();
        SQLiteDatabase db=this.getWritableDatabase();
        Cursor cursor=db.query(STATUS_INFO_TABLE,new String[]{"major_avg","cum_avg","major_warnnigs"
        ,"cum_warnnigs","reg_major_hours","reg_minor_hours","pass_hours","faild_hours"
        ,"work_in","work_out"
        },null,null,null,null,null);

        while (cursor.moveToNext())
        {
            statusInfo.setMajor_avg(cursor.getString(0));
            statusInfo.setCum_avg(cursor.getString(1));
            statusInfo.setMajor_warnnigs(cursor.getString(2));
            statusInfo.setCum_warnnigs(cursor.getString(3));
            statusInfo.setReq_major_hours(cursor.getString(4));
            statusInfo.setReg_minor_hours(cursor.getString(5));
            statusInfo.setPass_hours(cursor.getString(6));
            statusInfo.setFaild_hours(cursor.getString(7));
            statusInfo.setWork_in(cursor.getString(8));
            statusInfo.setWork_out(cursor.getString(9));
        }
        db.close();
        return statusInfo;
    }

    private String contact_info_create_statement=
            "CREATE TABLE IF NOT EXISTS "+ CONTACT_INFO_TABLE
                    +"( home_tel TEXT,student_mobile_no TEXT,address TEXT,"+
                    "personal_email TEXT)";

    /**
     * Deleting first keeps one contact row, matching the other profile tables.
     */
    public void addContactInfo(ContactInfo contactInfo)
    {
        SQLiteDatabase db=this.getWritableDatabase();
        db.delete(CONTACT_INFO_TABLE,null,null);

        ContentValues values =new ContentValues();

        values.put("home_tel",contactInfo.getHome_tel());
        values.put("student_mobile_no",contactInfo.getStudent_mobile_no());
        values.put("address",contactInfo.getAddress());
        values.put("personal_email",contactInfo.getPersonal_email());

        db.insert(CONTACT_INFO_TABLE,null,values);
        db.close();
    }

    /**
     * An empty table returns a fresh ContactInfo with no fields set.
     */
    public ContactInfo getContactInfo()
    {
        ContactInfo contactInfo=new ContactInfo();
        SQLiteDatabase db= this.getWritableDatabase();
        Cursor cursor=db.query(CONTACT_INFO_TABLE,new String[]{"home_tel"
        ,"student_mobile_no","address","personal_email"},null,null,null,null,null);

        while (cursor.moveToNext()){
            contactInfo.setHome_tel(cursor.getString(0));
            contactInfo.setStudent_mobile_no(cursor.getString(1));
            contactInfo.setAddress(cursor.getString(2));
            contactInfo.setPersonal_email(cursor.getString(3));
        }

        db.close();
        return contactInfo;
    }

    /**
     * Empties all three catalog tables together, so no department or course is left pointing at a
     * removed college.
     */
    public void clearOfferedCourses(){
        SQLiteDatabase db= this.getWritableDatabase();
        db.delete(OFFERED_COURSES_COLLEGES_TABLE, null, null);
        db.delete(OFFERED_COURSES_DEPARTMENTS_TABLE, null, null);
        db.delete(OFFERED_COURSES_TABLE,null,null);
        db.close();
    }




    //_______________________________________Rooms Table

    private String room_table_name="room";
    /**
     * The column names live in fields so that the create statement, the writer and both readers
     * use the same strings. Instance initializers run from top to bottom, so these fields must
     * stay above the statement that is built from them.
     */
    private String room_table_room_no_c="room_no";
    private String room_table_campus_no_c="campus_no";
    private String room_table_building_no_c="building_no";
    private String room_table_building_name_c="building_name";
    private String room_table_campus_name_c="campus_name";
    private String room_table_room_type_c="room_type";

    /**
     * This statement has no IF NOT EXISTS. onCreate and the version-3 upgrade step run it, and
     * each does so on a file that does not have the table yet.
     */
    private String room_table_create_statement="create table "+room_table_name
            +"("+room_table_room_no_c+" TEXT,"+room_table_campus_no_c+" TEXT,"
            + room_table_building_no_c+
            " TEXT,"+room_table_building_name_c+" TEXT,"
            +room_table_campus_name_c+" TEXT,"+room_table_room_type_c+" TEXT)";

    /**
     * A null projection returns every column, and each value is looked up by name, so the column
     * order of the table does not matter here.
     */
    public ArrayList<com.jallevan.aqu.Utils.MapUtils.Room> getRooms(){
        ArrayList<com.jallevan.aqu.Utils.MapUtils.Room>rooms = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(room_table_name,null,null,null,null,null,null);
        while (c.moveToNext()){
            com.jallevan.aqu.Utils.MapUtils.Room room = new com.jallevan.aqu.Utils.MapUtils.Room();
            room.setRoom_no(c.getString(c.getColumnIndex(room_table_room_no_c)));
            room.setCampus_no(c.getString(c.getColumnIndex(room_table_campus_no_c)));
            room.setBuilding_no(c.getString(c.getColumnIndex(room_table_building_no_c)));
            room.setBuilding_name(c.getString(c.getColumnIndex(room_table_building_name_c)));
            room.setCampus_name(c.getString(c.getColumnIndex(room_table_campus_name_c)));
            room.setRoom_type(c.getString(c.getColumnIndex(room_table_room_type_c)));
            rooms.add(room);
        }
        c.close();
        db.close();
        return rooms;
    }

    /**
     * Replaces every room. SQLiteDatabase.insert already catches SQL errors and returns -1, so a
     * row that fails is skipped and the loop continues; the try around it is a second guard.
     */
    public void addRooms(ArrayList<com.jallevan.aqu.Utils.MapUtils.Room>rooms){
        SQLiteDatabase db =this.getWritableDatabase();
        db.delete(room_table_name,null,null);
        for (com.jallevan.aqu.Utils.MapUtils.Room room : rooms) {
            ContentValues values = new ContentValues();
            values.put(room_table_room_no_c, room.getRoom_no());
            values.put(room_table_room_type_c, room.getRoom_type());
            values.put(room_table_building_no_c, room.getBuilding_no());
            values.put(room_table_building_name_c, room.getBuilding_name());
            values.put(room_table_campus_no_c, room.getCampus_no());
            values.put(room_table_campus_name_c, room.getCampus_name());

            try {
                db.insert(room_table_name, null, values);
            }catch (Exception e)
            {
            }


        }
        db.close();
    }


    /**
     * Matches substrings: the argument is wrapped in % on both sides, so 'b12' finds 'AB120'. Only
     * the column is lowered, but SQLite's LIKE ignores ASCII case anyway, so 'B12' matches too. A
     * % or _ inside roomNo acts as a wildcard.
     */
    public ArrayList<com.jallevan.aqu.Utils.MapUtils.Room> getRoomsByRoomNo(String roomNo){
        ArrayList<com.jallevan.aqu.Utils.MapUtils.Room>rooms = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM "+room_table_name
                +" WHERE LOWER("+room_table_room_no_c+") LIKE ?",new String[]{"%"+roomNo+"%"});
        while (c.moveToNext()){
            com.jallevan.aqu.Utils.MapUtils.Room room = new com.jallevan.aqu.Utils.MapUtils.Room();
            room.setRoom_no(c.getString(c.getColumnIndex(room_table_room_no_c)));
            room.setCampus_no(c.getString(c.getColumnIndex(room_table_campus_no_c)));
            room.setBuilding_no(c.getString(c.getColumnIndex(room_table_building_no_c)));
            room.setBuilding_name(c.getString(c.getColumnIndex(room_table_building_name_c)));
            room.setCampus_name(c.getString(c.getColumnIndex(room_table_campus_name_c)));
            room.setRoom_type(c.getString(c.getColumnIndex(room_table_room_type_c)));
            rooms.add(room);
        }
        c.close();
        db.close();
        return rooms;
    }



    private String push_messages_table="push_messages";
    private String push_message_id_c ="NOTI_ID";
    private String push_message_title_ar_c ="NOTI_TITLE_AR";
    private String push_message_title_en_c ="NOTI_TITLE_EN";
    private String push_message_title_nvl_c ="NOTI_TITLE_NVL";
    private String push_message_msg_ar_c ="NOTI_MSG_AR";
    private String push_message_msg_en_c ="NOTI_MSG_EN";
    private String push_message_msg_nvl_c ="NOTI_MSG_NVL";
    private String push_message_time_c ="SEND_DATETIME";
    private String push_message_type_c ="PUSH_MSG_TYPE_ID";
    private String push_message_type_ar_c ="PUSH_MSG_TYPE_AR";
    private String push_message_type_en_c ="PUSH_MSG_TYPE_EN";
    private String push_message_status_c ="PUSH_STATUS_ID";
    private String push_message_sender_ar_c ="SENDER_AR";
    private String push_message_sender_en_c ="SENDER_EN";
    private String push_message_position_ar_c = "POSITION_AR";
    private String push_message_position_en_c="POSITION_EN";


    /**
     * NOTI_ID is INTEGER, so it sorts as a number, and a text argument such as '12' still matches
     * it in the WHERE clauses below because SQLite applies the column's numeric affinity to the
     * compared value. This is declared after the column-name fields because it is built from them.
     */
    private String push_message_create_statement = "create table "+push_messages_table
            +"("+push_message_id_c+" INTEGER ,"
            +push_message_title_ar_c+" TEXT ,"
            +push_message_title_en_c+" TEXT ,"
            +push_message_title_nvl_c+" TEXT ,"
            +push_message_msg_ar_c +" TEXT ,"
            +push_message_msg_en_c +" TEXT ,"
            +push_message_msg_nvl_c +" TEXT ,"
            +push_message_time_c+" TEXT ,"
            +push_message_type_c+" TEXT ,"
            +push_message_type_ar_c+" TEXT ,"
            +push_message_type_en_c+" TEXT ,"
            +push_message_sender_ar_c+" TEXT ,"
            +push_message_sender_en_c+" TEXT ,"
            +push_message_position_ar_c + " TEXT ,"
            +push_message_position_en_c +" TEXT ,"
            +push_message_status_c+" TEXT)";

    /**
     * Rows are inserted one at a time without a transaction. Integer.parseInt throws
     * NumberFormatException on a non-numeric NOTI_ID, which ends the loop with the earlier rows
     * already stored. Appending does not look at ids; addPushMessage is the method that replaces a
     * message by id.
     */
    public void addPushMessages(ArrayList<PushMessage>pushMessages, int clear){
        SQLiteDatabase db =this.getWritableDatabase();
        // 0 replaces the stored messages, anything else appends
        if(clear==0)
            db.delete(push_messages_table,null,null);

        for (PushMessage pushMessage : pushMessages) {
            ContentValues values = new ContentValues();
            values.put(push_message_id_c, Integer.parseInt(pushMessage.getNOTI_ID()));
            values.put(push_message_title_ar_c, pushMessage.getNOTI_TITLE_AR());
            values.put(push_message_title_en_c, pushMessage.getNOTI_TITLE_EN());
            values.put(push_message_title_nvl_c, pushMessage.getNOTI_TITLE_NVL());
            values.put(push_message_msg_ar_c, pushMessage.getNOTI_MSG_AR());
            values.put(push_message_msg_en_c, pushMessage.getNOTI_MSG_EN());
            values.put(push_message_msg_nvl_c, pushMessage.getNOTI_MSG_NVL());
            values.put(push_message_time_c, pushMessage.getSEND_DATETIME());
            values.put(push_message_type_c, pushMessage.getPUSH_MSG_TYPE_ID());
            values.put(push_message_type_ar_c, pushMessage.getPUSH_MSG_TYPE_AR());
            values.put(push_message_type_en_c, pushMessage.getPUSH_MSG_TYPE_EN());
            values.put(push_message_sender_ar_c, pushMessage.getSENDER_AR());
            values.put(push_message_sender_en_c, pushMessage.getSENDER_EN());
            values.put(push_message_position_ar_c, pushMessage.getPOSITION_AR());
            values.put(push_message_position_en_c, pushMessage.getPOSITION_EN());
            values.put(push_message_status_c, pushMessage.getPUSH_STATUS_ID());

            db.insert(push_messages_table, null, values);
        }
        db.close();
    }

    /**
     * Sorted by NOTI_ID from highest to lowest, so ids 7, 12 and 3 come back as 12, 7, 3. The
     * integer id is turned back into a String with +"" to suit the model's setter.
     */
    public ArrayList<PushMessage> getAllPushMessages(){
        SQLiteDatabase db = this.getReadableDatabase();
        PushMessage pushMessage;
        pushMessage =null;
        ArrayList<PushMessage>pushMessages = new ArrayList<>();
        Cursor cursor = db.query(push_messages_table,null,null,null,null,null,push_message_id_c+" DESC");
        while (cursor.moveToNext())
        {
            pushMessage = new PushMessage();
            pushMessage.setNOTI_ID(cursor.getInt(cursor.getColumnIndex(push_message_id_c))+"");
            pushMessage.setNOTI_TITLE_AR(cursor.getString(cursor.getColumnIndex(push_message_title_ar_c)));
            pushMessage.setNOTI_TITLE_EN(cursor.getString(cursor.getColumnIndex(push_message_title_en_c)));
            pushMessage.setNOTI_TITLE_NVL(cursor.getString(cursor.getColumnIndex(push_message_title_nvl_c)));
            pushMessage.setNOTI_MSG_AR(cursor.getString(cursor.getColumnIndex(push_message_msg_ar_c)));
            pushMessage.setNOTI_MSG_EN(cursor.getString(cursor.getColumnIndex(push_message_msg_en_c)));
            pushMessage.setNOTI_MSG_NVL(cursor.getString(cursor.getColumnIndex(push_message_msg_nvl_c)));
            pushMessage.setSEND_DATETIME(cursor.getString(cursor.getColumnIndex(push_message_time_c)));
            pushMessage.setPUSH_MSG_TYPE_ID(cursor.getString(cursor.getColumnIndex(push_message_type_c)));

            pushMessage.setPUSH_MSG_TYPE_AR(cursor.getString(cursor.getColumnIndex(push_message_type_ar_c)));
            pushMessage.setPUSH_MSG_TYPE_EN(cursor.getString(cursor.getColumnIndex(push_message_type_en_c)));
            pushMessage.setSENDER_AR(cursor.getString(cursor.getColumnIndex(push_message_sender_ar_c)));
            pushMessage.setSENDER_EN(cursor.getString(cursor.getColumnIndex(push_message_sender_en_c)));
            pushMessage.setPOSITION_AR(cursor.getString(cursor.getColumnIndex(push_message_position_ar_c)));
            pushMessage.setPOSITION_EN(cursor.getString(cursor.getColumnIndex(push_message_position_en_c)));
            pushMessage.setPUSH_STATUS_ID(cursor.getString(cursor.getColumnIndex(push_message_status_c)));


            pushMessages.add(pushMessage);
        }
        cursor.close();
        db.close();
        return pushMessages;
    }

    /**
     * Changes only the status column of rows with this id and leaves the other fields as stored;
     * an id with no row updates nothing.
     */
    public void updatePushMessageStatus(PushMessage pushMessage){
        SQLiteDatabase db =this.getWritableDatabase();
        ContentValues values =new ContentValues();
        values.put(push_message_status_c,pushMessage.getPUSH_STATUS_ID());

        db.update(push_messages_table,values,push_message_id_c+"=?",new String[]{pushMessage.getNOTI_ID()});
        db.close();
    }

    /**
     * Works as insert-or-replace by id. The query finds rows already stored with this NOTI_ID,
     * those rows are deleted, and the new values are inserted, so a message received again also
     * overwrites its stored status.
     */
    public void addPushMessage(PushMessage pushMessage){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(push_message_id_c, Integer.parseInt(pushMessage.getNOTI_ID()));
        values.put(push_message_title_ar_c, pushMessage.getNOTI_TITLE_AR());
        values.put(push_message_title_en_c, pushMessage.getNOTI_TITLE_EN());
        values.put(push_message_title_nvl_c, pushMessage.getNOTI_TITLE_NVL());
        values.put(push_message_msg_ar_c, pushMessage.getNOTI_MSG_AR());
        values.put(push_message_msg_en_c, pushMessage.getNOTI_MSG_EN());
        values.put(push_message_msg_nvl_c, pushMessage.getNOTI_MSG_NVL());
        values.put(push_message_time_c, pushMessage.getSEND_DATETIME());
        values.put(push_message_type_c, pushMessage.getPUSH_MSG_TYPE_ID());
        values.put(push_message_type_ar_c, pushMessage.getPUSH_MSG_TYPE_AR());
        values.put(push_message_type_en_c, pushMessage.getPUSH_MSG_TYPE_EN());
        values.put(push_message_sender_ar_c, pushMessage.getSENDER_AR());
        values.put(push_message_sender_en_c, pushMessage.getSENDER_EN());
        values.put(push_message_position_ar_c, pushMessage.getPOSITION_AR());
        values.put(push_message_position_en_c, pushMessage.getPOSITION_EN());
        values.put(push_message_status_c, pushMessage.getPUSH_STATUS_ID());

        Cursor cursor =  db.query(push_messages_table,null,push_message_id_c+"=?",
                new String[]{pushMessage.getNOTI_ID()},null,null,null);
        if(cursor.getCount()>0){
            db.delete(push_messages_table,push_message_id_c+"=?",new String[]{pushMessage.getNOTI_ID()});
        }
        db.insert(push_messages_table, null, values);
        cursor.close();
        db.close();
    }

    public int getUnreadNotificationsNumber()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        // Counts rows whose status text differs from "4". A NULL status is not counted, because
        // NULL <> '4' gives NULL rather than true. getCount walks the whole cursor, so every
        // column of each matching row is read just to count them.
        Cursor mCursor = db.query(push_messages_table,null,push_message_status_c+"<>?",new String[]{"4"},null,null,null);
        int count = mCursor.getCount();
        mCursor.close();
        db.close();
        return count;
    }


}

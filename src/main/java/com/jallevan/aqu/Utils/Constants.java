/*
 * Holds the state every screen shares: the service address, reply codes, and the menu codes and
 * dashboard tiles taken from the login reply. initMenuCodes must run before activityForMenu is
 * read, because the map is keyed by the codes it sets and stays empty until the first call. The
 * helpers build form bodies, check the network, switch the language and end a session. logout
 * posts to the server on a background thread but clears the local session at once, so the app is
 * logged out even when the post fails.
 */
package com.jallevan.aqu.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.provider.Settings;
import android.widget.Toast;

import com.jallevan.aqu.Activities.CalculateFeesAndInstallmentsActivity;
import com.jallevan.aqu.Activities.FinancialCardListActivity;
import com.jallevan.aqu.Activities.LoginActivity;
import com.jallevan.aqu.Activities.MainActivity;
import com.jallevan.aqu.Activities.StudyPlansActivity;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.MenuClasses.ActivityAndMenu;
import com.jallevan.aqu.Utils.MenuClasses.MenuKeys;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * App-wide settings, the menu codes the server hands out at login, and the helpers every screen
 * shares (form bodies, network state, language, logout).
 */
public class Constants {

    /**
     * The web service every screen posts to. A setting: the system property "aqu.main_url" when
     * it is set, else the stand-in server on this machine (README).
     */
    public static String MAIN_URL = System.getProperty("aqu.main_url", "http://localhost:8765/");
    /** The production service. Only a build whose MAIN_URL equals it asks Play for updates. */
    public static final String REAL_URL = "https://students-service.invalid/";

    public static final String SHARED_PREFERENCES_NAME = "aqu_student_preferences";
    /**
     * Values that GeneralResponse.getResult is compared with.
     */
    public static final String RESPONSE_SUCCESS = "success";
    public static final String RESPONSE_FAILED = "failed";
    /** Reply codes after which the session is no longer valid (blocked user, bad token or device). */
    public static final List<String> blockCodes = Arrays.asList("2", "3", "4", "5");
    public static final String FINAL_SCHEDULE_NOT_AVAILABLE = "not available";

    /**
     * logout sets this back to null after starting the login screen, so nothing keeps using the
     * dashboard of the ended session.
     */
    public static MainActivity MAIN_ACTIVITY_INSTANCE = null;

    // The server's keys for each service, set from the login reply by initMenuCodes.
    public static String MENU_PROFILE_CODE, MENU_COURSE_SCHEDULE_CODE, MENU_FINAL_EXAMS_CODE,
            MENU_COURSE_EVALUATION_CODE, MENU_FINANCIAL_STATUS_CODE, MENU_FINANCIAL_FEES_CODE,
            MENU_MARKS_CODE, MENU_SPECIFIED_MARKS_CODE, MENU_CONTACT_INFO_CODE,
            MENU_COURSE_SYLLABUS_PDF_CODE, MENU_ADVISING_PLAN_CODE, MENU_GENERAL_STUDY_PLAN_CODE,
            MENU_PRIVATE_STUDY_PLAN_CODE, MENU_SOCIAL_SURVEY_CODE, MENU_CALL_CENTER_CODE,
            MENU_REQUEST_OFFICIAL_DOCUMENT_CODE, MENU_COURSES_ATTENDANCE_REPORT_CODE,
            MENU_ELECTRONIC_SERVICES_CODE;

    /** Dashboard tile of each service, keyed by ""+code (and "Advising Plans" for the plans hub). */
    public static HashMap<String, Object> activityForMenu = new HashMap<>();

    /**
     * Keys are lower-case extensions without the dot, so looking up "PDF" or ".pdf" returns null.
     */
    public static final Map<String, String> extensionMIME = new HashMap<>();
    /**
     * Maps a day index, as text, to the string resource of that day's name.
     */
    public static final Map<String, Integer> daysNames = new HashMap<>();

    static {
        // Only these nine extensions have a type; any other extension gets no entry.
        extensionMIME.put("pdf", "application/pdf");
        extensionMIME.put("jpg", "image/jpeg");
        extensionMIME.put("jpeg", "image/jpeg");
        extensionMIME.put("png", "image/png");
        extensionMIME.put("doc", "application/msword");
        extensionMIME.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        extensionMIME.put("xls", "application/vnd.ms-excel");
        extensionMIME.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        extensionMIME.put("txt", "text/plain");

        // "0" is Saturday, the first day of the university's week.
        daysNames.put("0", R.string.saturday);
        daysNames.put("1", R.string.sunday);
        daysNames.put("2", R.string.monday);
        daysNames.put("3", R.string.tuesday);
        daysNames.put("4", R.string.wednesday);
        daysNames.put("5", R.string.thursday);
        daysNames.put("6", R.string.friday);
    }

    /** Sets the menu codes from the server's key map and rebuilds the tile of each service. */
    public static void initMenuCodes(MenuKeys keys) {
        // A missing key map is replaced by a fresh MenuKeys, so the assignments below run instead
        // of throwing a NullPointerException.
        if (keys == null) keys = new MenuKeys();
        MENU_PROFILE_CODE = keys.getMk1();
        MENU_COURSE_SCHEDULE_CODE = keys.getMk2();
        MENU_FINAL_EXAMS_CODE = keys.getMk3();
        MENU_COURSE_EVALUATION_CODE = keys.getMk4();
        MENU_FINANCIAL_STATUS_CODE = keys.getMk5();
        MENU_FINANCIAL_FEES_CODE = keys.getMk6();
        MENU_MARKS_CODE = keys.getMk7();
        MENU_SPECIFIED_MARKS_CODE = keys.getMk8();
        MENU_CONTACT_INFO_CODE = keys.getMk9();
        MENU_COURSE_SYLLABUS_PDF_CODE = keys.getMk10();
        // getMk11, getMk12, getMk17 and getMk19 to getMk22 are not read here.
        MENU_ADVISING_PLAN_CODE = keys.getMk13();
        MENU_GENERAL_STUDY_PLAN_CODE = keys.getMk14();
        MENU_PRIVATE_STUDY_PLAN_CODE = keys.getMk15();
        MENU_SOCIAL_SURVEY_CODE = keys.getMk16();
        MENU_CALL_CENTER_CODE = keys.getMk18();
        MENU_REQUEST_OFFICIAL_DOCUMENT_CODE = keys.getMk23();
        MENU_COURSES_ATTENDANCE_REPORT_CODE = keys.getMk24();
        MENU_ELECTRONIC_SERVICES_CODE = keys.getMk25();

        // Cleared first so that tiles keyed by the codes of an earlier login do not remain. With
        // "" + code, a null code becomes the key "null". If several codes are null, they share
        // that key and only the last tile put under it stays.
        activityForMenu.clear();
        activityForMenu.put("" + MENU_CALL_CENTER_CODE, new ActivityAndMenu(com.jallevan.aqu.Activities.CallCenter.MyTicketsActivity.class, R.string.dashboard_call_center_label, R.drawable.ic_dashboard_call_center, null));
        activityForMenu.put("" + MENU_ELECTRONIC_SERVICES_CODE, new ActivityAndMenu(com.jallevan.aqu.Activities.E_Services.E_ServicesActivity.class, R.string.dashboard_e_services_label, R.drawable.ic_dashboard_e_services, null));
        activityForMenu.put("" + MENU_REQUEST_OFFICIAL_DOCUMENT_CODE, new ActivityAndMenu(com.jallevan.aqu.Activities.RequestOfficialDocumentActivity.class, R.string.dashboard_request_official_document, R.drawable.ic_dashboard_official_document, null));
        activityForMenu.put("" + MENU_COURSE_SCHEDULE_CODE, new ActivityAndMenu(com.jallevan.aqu.Activities.MyCoursesActivity.class, R.string.dashboard_course_schedule_label, R.drawable.ic_dashboard_course_schedule, null));
        activityForMenu.put("" + MENU_FINAL_EXAMS_CODE, new ActivityAndMenu(com.jallevan.aqu.Activities.FinalExamsActivity.class, R.string.dashboard_final_exams_label, R.drawable.ic_dashboard_final_exams, null));
        activityForMenu.put("" + MENU_MARKS_CODE, new ActivityAndMenu(com.jallevan.aqu.Activities.TranscriptActivity.class, R.string.dashboard_marks_label, R.drawable.ic_dashboard_marks, null));
        activityForMenu.put("" + MENU_SPECIFIED_MARKS_CODE, new ActivityAndMenu(com.jallevan.aqu.Activities.SpecifiedMarksActivity.class, R.string.dashboard_specified_marks_label, R.drawable.ic_dashboard_specified_marks, null));
        activityForMenu.put("" + MENU_COURSES_ATTENDANCE_REPORT_CODE, new ActivityAndMenu(com.jallevan.aqu.Activities.CoursesAttendanceReportActivity.class, R.string.dashboard_courses_attendance_report, R.drawable.ic_dashboard_courses_attendance_report, null));
        // The plans hub has a fixed key rather than a server code, so it is present after every
        // call whatever keys were given.
        activityForMenu.put("Advising Plans", new ActivityAndMenu(StudyPlansActivity.class, R.string.dashboard_study_plans_label, R.drawable.ic_dashboard_study_plans, null));
        activityForMenu.put("" + MENU_FINANCIAL_FEES_CODE, new ActivityAndMenu(CalculateFeesAndInstallmentsActivity.class, R.string.dashboard_fees_label, R.drawable.ic_dashboard_fees, null));
        activityForMenu.put("" + MENU_FINANCIAL_STATUS_CODE, new ActivityAndMenu(FinancialCardListActivity.class, R.string.dashboard_financial_status_label, R.drawable.ic_dashboard_financial_status, null));
        activityForMenu.put("" + MENU_PROFILE_CODE, new ActivityAndMenu(com.jallevan.aqu.Activities.UserProfileActivity.class, R.string.dashboard_profile_label, R.drawable.ic_dashboard_profile, null));
        activityForMenu.put("" + MENU_COURSE_EVALUATION_CODE, new ActivityAndMenu(com.jallevan.aqu.Activities.SurveysActivity.class, R.string.dashboard_course_evaluation_label, R.drawable.ic_dashboard_course_evaluation, null));
        activityForMenu.put("" + MENU_SOCIAL_SURVEY_CODE, new ActivityAndMenu(com.jallevan.aqu.Activities.SocialSurveyActivity.class, R.string.dashboard_social_survey_label, R.drawable.ic_dashboard_social_survey, null));
    }

    /** A form-encoded body; a null value is sent empty. */
    public static String getQuery(Map<String, String> params) throws UnsupportedEncodingException {
        // For example {"token": "a b", "lang": "en"} gives "token=a+b&lang=en", because URLEncoder
        // turns a space into '+'. The pair order follows the map's iteration order.
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> pair : params.entrySet()) {
            // The '&' goes only between pairs, so an empty map gives "".
            if (result.length() > 0) result.append("&");
            result.append(URLEncoder.encode(pair.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    public static String getDeviceSerial(Context context) {
        // logout sends this value as device_id.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isNetworkAvailable(Context context) {
        // getSystemService may return null, and getActiveNetworkInfo is null when there is no
        // active network. Both cases count as offline.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showNoInternetToast(Context context) {
        Toast.makeText(context, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
    }

    public static void showSomethingWentWrongToast(Context context) {
        Toast.makeText(context, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
    }

    /** Applies the language before a layout is inflated. */
    public static void setFragmentLanguage(Context context, String lang) {
        // Locale.setDefault changes the process-wide default too, which affects later number and
        // date formatting everywhere. Only resources read after this call use the new language;
        // views already inflated keep their text.
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Tells the server the session ends, forgets it here (preferences and the local database)
     * and shows the login screen as a new task.
     */
    public static void logout(Context context, String lang, String token, SharedPreferences sp) {
        final HashMap<String, String> postData = new HashMap<>();
        postData.put("token", token);
        postData.put("device_id", getDeviceSerial(context));
        postData.put("lang", lang);
        // The post runs off the calling thread, because Android throws
        // NetworkOnMainThreadException for network use on the main thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(MAIN_URL + "logout").openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getQuery(postData));
                writer.close();
                // Opening the input stream is what sends the request and waits for the reply. The
                // reply body is not read.
                conn.getInputStream().close();
            } catch (Exception e) {
                // A failed post is only printed: the server may keep the session, but the local
                // logout below still happens.
                e.printStackTrace();
            } finally {
                if (conn != null) conn.disconnect();
            }
        });

        // commit writes synchronously, so the cleared values are stored before the login screen
        // starts and reads them.
        sp.edit().putString("token", "")
                .putBoolean("remembered", false)
                .putString("last_connection", "")
                .putString("is_active", "0")
                .putString("image", "")
                .commit();
        new DatabaseHandler(context).removeAllEntries();

        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK is required when context is not an Activity. CLEAR_TASK drops the old back
        // stack, so Back cannot return to a logged-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) ((Activity) context).finish();
        MAIN_ACTIVITY_INSTANCE = null;
    }

    public static int dpToPx(int dp) {
        // Uses the system display metrics, not a context's. At density 1.5, 3 dp is 4.5 and rounds
        // to 5 px; at 2.0, 16 dp gives 32 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** Today at the given "HH:mm". */
    public static Date dateFromHourMin(String hourMin) {
        // For example "08:30" or " 8:5 " gives today at 08:30:00.000 or 08:05:00.000. A third
        // part, such as seconds in "08:30:15", is ignored. Text without ':' throws
        // ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
        String[] parts = hourMin.trim().split(":");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** 1 while now is within [from, to], 2 once it is past, 3 before it starts. */
    public static int compareNowWithDateTime(Date from, Date to) {
        Date now = new Date();
        // Both ends are inclusive: at exactly from or to, the result is 1. For example, with from
        // 08:00 and to 09:30, 07:59 gives 3 and 10:00 gives 2. Because from is checked first, a
        // window whose from is after to returns 3 or 2 and never 1.
        if (now.before(from)) return 3;
        if (now.after(to)) return 2;
        return 1;
    }
}

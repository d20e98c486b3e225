/*
 * Shows a signed-in student's profile (names, college, averages, hours, warnings, staff,
 * collaborative work hours), the photo and an optional QR code sheet. onCreate reads the token,
 * language and menu keys from shared preferences and renders any cached profile and photo at once.
 * When online it starts background POST tasks whose onPostExecute handlers route the parsed reply
 * by its result field to a failed or a success handler; success handlers cache the reply and call
 * initData to refill the views. A second pair of tasks fills an editable contact bottom sheet and
 * posts the edited values back, with the chosen district kept in selected_distrtict. onResume
 * expires the session after seven days counted from last_connection, which the profile task
 * rewrites on each non-failed reply.
 */
package com.jallevan.aqu.Activities;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.jallevan.aqu.Fragments.UserFragment;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.AcademicInfo;
import com.jallevan.aqu.Utils.Constants;
import com.jallevan.aqu.Utils.ContactInfo;
import com.jallevan.aqu.Utils.DatabaseHandler;
import com.jallevan.aqu.Utils.EditContactInfo.ContactInfoMessage;
import com.jallevan.aqu.Utils.EditContactInfo.ContactInfoResponse;
import com.jallevan.aqu.Utils.EditContactInfo.District;
import com.jallevan.aqu.Utils.EditContactInfo.UpdateContactInfoResponse;
import com.jallevan.aqu.Utils.EditContactInfo.UpdateInfoMessage;
import com.jallevan.aqu.Utils.ImageResponse;
import com.jallevan.aqu.Utils.PersonalInfo;
import com.jallevan.aqu.Utils.StatusInfo;
import com.jallevan.aqu.Utils.Student;
import com.jallevan.aqu.Utils.StudentInfoResponse;
import com.marcoscg.dialogsheet.DialogSheet;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

public class UserProfileActivity extends AppCompatActivity implements
        View.OnClickListener {

    /**
     * Anchor for every Snackbar shown here: the email copy, the student ID copy and the generated
     * password copy.
     */
    private CoordinatorLayout coordinatorLayout;

    /**
     * The two collapsible sections, layout1 under academicSituationTv and layout2 under
     * collaborativeWorkTv; onClick keeps at most one of them open.
     */
    private ExpandableLayout expandableLayout1, expandableLayout2;
    /**
     * Loaded once in bindLayouts and reused by onClick to redraw the left icon and the right arrow
     * of both section headers.
     */
    private Drawable arrowUp, arrowDown, academicSituationIcon, collaborativeWorkIcon;

    private ImageView studentImage;
    /**
     * Id of the header whose section is open, or 0 when both are closed; onClick reads and updates
     * it on every header tap.
     */
    private int expandedViewId;
    /**
     * Base64 image of the QR code; it stays null until a profile is loaded and is empty when none
     * was given, and both cases make the QR menu item show a not-available toast.
     */
    private String studentQRCode;

    private final Boolean isExpanded = true;

    private TextView collaborativeWorkTv, academicSituationTv;
    TextView studentNameTV, studentNumberTV, collegeTV, specialityTV,
            studentEmailTV, cumulativeAvgTV, passedHrsTV, specializationAvgTV, detailsMajorHrsTV, detailsMinorHrsTV, detailsPassedHrsTV,
            detailsRemainingHrsTV, detailsSpecializationAvgTV, detailsCumulativeAvgTV, detailsStatusTV, detailsCumulativeWarningsTV,
            detailsLanguageLevelTV, detailsSpecializationWarningTV, detailsDeanTV, detailsDepartmentHeadTV, detailsAdvisorTV,
            detailsCollaborativeInsideTV, detailsCollaborativeOutsideTV;

    /**
     * Single store for the token, language, menu keys, cached profile_data, photo, QR code and
     * last_connection; read in onCreate and rewritten by the success and failure handlers.
     */
    private SharedPreferences mySharedPreferences;
    private Student student;
    ProgressBar pBar;

    private ImageButton changePassword, changeEmailPasswordIB;

    Context context;
    /**
     * Receives the four info objects of each non-failed std_info reply, written from the task's
     * background thread.
     */
    private DatabaseHandler db_handler;

    /**
     * Language code sent with every request and passed to logout; it defaults to "ar" when nothing
     * is stored.
     */
    private String lang;

    /**
     * Latest profile parts, taken from the cached profile_data JSON in onCreate or from a fresh
     * reply in performSuccessOperation; initData reads all four, so they must be set before it
     * runs.
     */
    private StatusInfo statusInfo;
    private ContactInfo contactInfo;
    private AcademicInfo academicInfo;
    private PersonalInfo personalInfo;

    /**
     * Session token sent in every request body and passed to logout; onResume clears the stored
     * copy, not this field, when the session expires.
     */
    private String token;
    private String version;
    private UserFragment myFragment;

    private SharedPreferences.Editor editor;

    /**
     * Bottom sheet built by showEditContactInfoDialog; performUpdateContactInfoSuccessOperation
     * dismisses it only when the server confirms the update.
     */
    DialogSheet updateContactInfoDialog;
    private AutoCompleteTextView editResidencePlace;
    /**
     * Form fields of that sheet; StudentUpdateContactInfoRetrieveTask reads their text while
     * building its request, so they must be bound before the update task starts.
     */
    private EditText editEmail, editPhone, editMobile, editAddress;
    private Button saveB, cancelB;
    /**
     * Blocking progress dialog shown by both contact-info tasks from onPreExecute until
     * onPostExecute.
     */
    ProgressDialog pd;

    /**
     * Base64 photo cached under "image", or empty when none is stored, in which case onCreate
     * requests it from the server.
     */
    private String userImage;

    /**
     * Service codes parsed from the "menu_key" JSON array; onCreateOptionsMenu uses them to pick
     * which menu to inflate.
     */
    ArrayList<String> menuKeys;
    /**
     * Menu item last used to open the contact editor, kept so a code "8" reply can hide it; it is
     * assigned before the contact task starts, which both contact failure handlers rely on.
     */
    MenuItem updateInfoItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mySharedPreferences = getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        token = mySharedPreferences.getString("token", "");
        // Language defaults to "ar" when no choice has been stored.
        lang = mySharedPreferences.getString("lang", "ar");

        // Starts with the first section counted as open, so the first tap on its header takes the
        // collapse branch in onClick.
        expandedViewId = R.id.academicSituationTv;
        context = this;

        // Runs before setContentView, so whatever it sets for the language is already in place
        // when the layout is inflated.
        Constants.setFragmentLanguage(this, lang);

        setContentView(R.layout.activity_user_profile);

        //Create Database
        db_handler = new DatabaseHandler(this);

        Gson gson = new Gson();
        // A missing key falls back to an empty JSON array, which parses to an empty list, so
        // onCreateOptionsMenu inflates user_info_edit_menu.
        String json = mySharedPreferences.getString("menu_key", "[]");
        menuKeys = gson.fromJson(json, new TypeToken<List<String>>() {
        }.getType());

        // Built once here and reused by both contact-info tasks, which show and dismiss it around
        // each request.
        pd = new ProgressDialog(this);
        pd.setTitle(getString(R.string.progress_dialog_title));
        pd.setMessage(getString(R.string.progress_dialog_message));

        // Must run before the listeners below and before initData, because both use the views it
        // looks up.
        bindLayouts();

        academicSituationTv.setOnClickListener(this);
        collaborativeWorkTv.setOnClickListener(this);
        studentEmailTV.setOnClickListener(this);
        changePassword.setOnClickListener(this);

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        // An empty title leaves the toolbar showing only the back icon and the options menu.
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_action_back);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        setSupportActionBar(toolbar);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Read before the network check so the branch below can decide between decoding the cached
        // photo and requesting it.
        userImage = mySharedPreferences.getString("image", "");


        // Offline, no task starts, so the spinner is hidden here and the cached data rendered
        // below is all the screen shows.
        if (Constants.isNetworkAvailable(this))
        {
            // The reply reaches onPostExecute on the main thread, which cannot run before onCreate
            // returns, so the cached profile rendered below always shows first and the fresh one
            // then replaces it.
            new StudentInfoRetrieveTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // A cached photo skips the std_pic request; the photo is only fetched when nothing is
            // stored under "image".
            if (!userImage.equals(""))
            {
                //decode image base64
                byte[] decodedString = Base64.decode(userImage, Base64.DEFAULT);
                // decodeByteArray returns null for bytes that do not form an image, and
                // setImageBitmap(null) then leaves the view empty.
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                studentImage.setImageBitmap(decodedByte);
            }
            else
            {
                // Runs alongside the profile task on the thread pool, so the two replies can
                // arrive in either order.
                new StudentImageRetrieveTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
        else {
            pBar.setVisibility(View.GONE);
        }

        // Cached copy of the last successful std_info message, written by performSuccessOperation
        // and cleared by a code "8" failure.
        String data = mySharedPreferences.getString("profile_data", "");

        if (!data.equals(""))
        {
            // Parses the cached JSON back into the same message type that performSuccessOperation
            // serialised.
            StudentInfoResponse.Message msg = gson.fromJson(data, StudentInfoResponse.Message.class);

            academicInfo = msg.getAcademic_info();
            statusInfo = msg.getStatus_info();
            contactInfo = msg.getContact_info();
            personalInfo = msg.getPersonal_info();
            // The QR code is cached under its own key, not inside profile_data, so it is read
            // separately.
            studentQRCode = mySharedPreferences.getString("student_qr_code", "");

            // Fills the views from the cache; a later fresh reply calls initData again and
            // overwrites them.
            initData();

            // Decoding the photo here as well means it also shows when offline, where the branch
            // above is skipped.
            String storedImage = mySharedPreferences.getString("image", "");

            if (!storedImage.equals(""))
            {
                //decode image base64
                byte[] decodedString = Base64.decode(storedImage, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                studentImage.setImageBitmap(decodedByte);
            }
        }
    }

    /**
     * Looks up every view and drawable once; the ids tie these fields to the activity_user_profile
     * layout.
     */
    private void bindLayouts() {
        pBar = findViewById(R.id.pbar);
        coordinatorLayout = findViewById(R.id.coordinator);

        studentImage = findViewById(R.id.user_profile_student_image);
        academicSituationTv = findViewById(R.id.academicSituationTv);
        collaborativeWorkTv = findViewById(R.id.collaborativeWorkTv);
        expandableLayout1 = findViewById(R.id.expandable_layout1);
        expandableLayout2 = findViewById(R.id.expandable_layout2);
        changePassword = findViewById(R.id.user_profile_change_email_password_ib);
        // Drawables use the application theme and are kept in fields so onClick can swap the
        // arrows without reloading them.
        arrowUp = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_up_backdrop, getApplicationContext().getTheme());
        arrowDown = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_down_backdrop, getApplicationContext().getTheme());
        academicSituationIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_profile_academic_status, getApplicationContext().getTheme());
        collaborativeWorkIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_profile_colaborative, getApplicationContext().getTheme());

        studentNameTV = findViewById(R.id.user_profile_student_name);
        studentNumberTV = findViewById(R.id.user_profile_student_number);
        collegeTV = findViewById(R.id.user_profile_college);
        specialityTV = findViewById(R.id.user_profile_speciality);
        studentEmailTV = findViewById(R.id.user_profile_student_email);
        cumulativeAvgTV = findViewById(R.id.user_profile_cummulative_avg);
        passedHrsTV = findViewById(R.id.user_profile_passed_hrs);
        specializationAvgTV = findViewById(R.id.user_profile_spec_avg);
        detailsMajorHrsTV = findViewById(R.id.user_profile_total_major_hrs);
        detailsMinorHrsTV = findViewById(R.id.user_profile_total_minor_hrs);
        detailsPassedHrsTV = findViewById(R.id.user_profile_passed_hrs_details);
        detailsRemainingHrsTV = findViewById(R.id.user_profile_remaining_hrs);
        detailsSpecializationAvgTV = findViewById(R.id.user_profile_spec_avg_details);
        detailsCumulativeAvgTV = findViewById(R.id.user_profile_cummulative_avg_details);
        detailsStatusTV = findViewById(R.id.user_profile_status);
        detailsCumulativeWarningsTV = findViewById(R.id.user_profile_cummulative_warning);
        detailsLanguageLevelTV = findViewById(R.id.user_profile_language_level);
        detailsSpecializationWarningTV = findViewById(R.id.user_profile_spec_warning);
        detailsDeanTV = findViewById(R.id.user_profile_dean);
        detailsDepartmentHeadTV = findViewById(R.id.user_profile_dep_head);
        detailsAdvisorTV = findViewById(R.id.user_profile_advisor);
        detailsCollaborativeInsideTV = findViewById(R.id.user_profile_completed_hrs_inside);
        detailsCollaborativeOutsideTV = findViewById(R.id.user_profile_completed_hrs_outside);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Matches the unpadded day-month-year text written by StudentInfoRetrieveTask; for example
        // day 5 of the first month is stored as "5-1-" followed by the four-digit year.
        SimpleDateFormat format = new SimpleDateFormat("d-M-yyyy");
        try {
            // An empty or unparsable value throws, and the catch below leaves the session
            // untouched, so a user with no recorded connection is never expired here.
            Date lastDate = format.parse(mySharedPreferences.getString("last_connection", ""));
            Date currentDate = new Date();
            // 1000 × 60 × 60 × 24 = 86,400,000 ms, which fits in an int.
            final long day = 1000 * 60 * 60 * 24;
            Long diff = currentDate.getTime() - lastDate.getTime();
            // Integer division truncates: 6.9 days of milliseconds gives 6 and the session
            // survives, while exactly 604,800,000 ms gives 7 and expires it.
            int diffInDays = (int) (diff / day);
            if (diffInDays >= 7) {
                // Clears the token, the connection date and the active flag, then closes the
                // screen; commit writes synchronously, so the cleared values are stored before
                // finish.
                editor = mySharedPreferences.edit();
                editor.putString("token", "");
                editor.putString("last_connection", "");
                editor.putString("is_active", "0");
                editor.commit();

                UserProfileActivity.this.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Records that this screen is no longer visible every time it leaves the foreground,
        // written synchronously with commit.
        editor = mySharedPreferences.edit();
        editor.putBoolean("is_visible", false);
        editor.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Key events are passed on to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // If menu_key did not parse to a list, menuKeys is null and nothing is inflated; returning
        // true still lets the empty menu be shown.
        if (menuKeys != null)
        {
            // The choice uses the keys read once in onCreate, so a later change to menu_key only
            // takes effect when the menu is created again.
            if (menuKeys.contains(Constants.MENU_CONTACT_INFO_CODE))
            {
                getMenuInflater().inflate(R.menu.contact_info_edit_menu, menu);
            }
            else
            {
                getMenuInflater().inflate(R.menu.user_info_edit_menu, menu);
            }
        }

        return true;
    }

    @Override
    public void onClick(View view) {

        // Accordion toggle: tapping the open header closes it and sets expandedViewId to 0, and
        // tapping a closed one opens it, closes the other and points only its own arrow up.
        // Example: at start expandedViewId equals academicSituationTv, so the first tap on that
        // header collapses it and the second reopens it.
        if (view.getId() == R.id.academicSituationTv) {
            if (expandedViewId == R.id.academicSituationTv) {
                //if the first object is clicked again and it is expanded
                expandableLayout1.collapse();
                // Both arrows are reset to down so neither header shows an open state after the
                // collapse.
                academicSituationTv.setCompoundDrawablesWithIntrinsicBounds(academicSituationIcon, null, arrowDown, null);
                collaborativeWorkTv.setCompoundDrawablesWithIntrinsicBounds(collaborativeWorkIcon, null, arrowDown, null);
                expandedViewId = 0;
            } else {
                //the first object is clicked and it is not expanded before
                expandableLayout1.expand();
                expandableLayout2.collapse();
                collaborativeWorkTv.setCompoundDrawablesWithIntrinsicBounds(collaborativeWorkIcon, null, arrowDown, null);
                academicSituationTv.setCompoundDrawablesWithIntrinsicBounds(academicSituationIcon, null, arrowUp, null);
                expandedViewId = R.id.academicSituationTv;
            }
        } else if (view.getId() == R.id.collaborativeWorkTv) {
            if (expandedViewId == R.id.collaborativeWorkTv) {
                //if the second object is clicked again and it is expanded
                expandableLayout2.collapse();
                collaborativeWorkTv.setCompoundDrawablesWithIntrinsicBounds(collaborativeWorkIcon, null, arrowDown, null);
                academicSituationTv.setCompoundDrawablesWithIntrinsicBounds(academicSituationIcon, null, arrowDown, null);
                expandedViewId = 0;
            } else {
                //the second object is clicked and it is not expanded before
                expandableLayout1.collapse();
                expandableLayout2.expand();
                collaborativeWorkTv.setCompoundDrawablesWithIntrinsicBounds(collaborativeWorkIcon, null, arrowUp, null);
                academicSituationTv.setCompoundDrawablesWithIntrinsicBounds(academicSituationIcon, null, arrowDown, null);
                expandedViewId = R.id.collaborativeWorkTv;
            }
        } else if (view.getId() == R.id.user_profile_student_email) {
            // Copies the email text currently shown, which initData fills from the academic info.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Student Email", studentEmailTV.getText());
            clipboard.setPrimaryClip(clip);

            // Indefinite, so the Snackbar stays until its dismiss action is tapped or another
            // Snackbar replaces it.
            final Snackbar copiedSnackbar = Snackbar.make(coordinatorLayout, R.string.email_copied_snackbar_msg, Snackbar.LENGTH_INDEFINITE);
            copiedSnackbar.setAction(R.string.email_copied_snackbar_dissmiss_btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    copiedSnackbar.dismiss();
                }
            })
                    .show();
        } else if (view.getId() == R.id.user_profile_change_email_password_ib) {
            // The content root is only the parent for layout parameters; with attachToRoot false
            // the view is added to the dialog by setView below.
            ViewGroup viewGroup = findViewById(android.R.id.content);

            //then we will inflate the custom alert dialog xml that we created
            View dialogView = LayoutInflater.from(this).inflate(R.layout.change_passwod_dialog, viewGroup, false);

            MaterialButton generatePW = dialogView.findViewById(R.id.generatePW);
            final TextInputEditText generatedPassword = dialogView.findViewById(R.id.generatedPassword);

            // Each tap replaces the field's text with a fresh password; nothing here stores or
            // sends it.
            generatePW.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Twelve characters drawn from letters and digits with a secure random source.
                    SecureRandom random = new SecureRandom();
                    String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < 12; i++) {
                        // nextInt(57) yields an index from 0 to 56, drawn anew for each of the 12
                        // positions, so every position is uniform over the set.
                        sb.append(chars.charAt(random.nextInt(chars.length())));
                    }
                    generatedPassword.setText(sb.toString());
                }
            });

            //Now we need an AlertDialog.Builder object
            AlertDialog.Builder builder = new MaterialAlertDialogBuilder(this);

            //setting the view of the builder to our custom view that we already inflated
            builder.setTitle(R.string.email_pass_gen_dialog_title)
                    .setMessage(R.string.email_pass_gen_dialog_msg)
                    .setView(dialogView)
                    .setPositiveButton(R.string.email_pass_gen_dialog_update_btn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Update only copies the field's text to the clipboard and shows a
                            // Snackbar; if Generate was never tapped, what gets copied is whatever
                            // the field holds, possibly nothing.
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("New Password", generatedPassword.getText());
                            clipboard.setPrimaryClip(clip);

                            Snackbar.make(coordinatorLayout, R.string.email_pass_gen_copied, Snackbar.LENGTH_LONG).show();
                        }
                    })
                    .setNegativeButton(R.string.email_pass_gen_dialog_cancel_btn, new DialogInterface.OnClickListener() {
                        // Cancel needs no work because the dialog closes itself when any of its
                        // buttons is pressed.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //do nothing
                        }
                    })
                    .create()
                    .show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar's back icon arrives as android.R.id.home and simply closes the screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.edit_student_info) {
            // Stored before the task starts so the failure handlers can hide this item if the
            // reply carries code "8".
            updateInfoItem = item;

            // Connectivity is checked first so the progress dialog never opens for a request that
            // cannot be sent.
            if (Constants.isNetworkAvailable(this)) {
                new StudentContactInfoRetrieveTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
            }

            return true;
        } else if (id == R.id.qr_code) {
            // Null and empty both mean no QR code came with the profile; studentQRCode is only
            // assigned together with academicInfo and personalInfo, which the sheet below reads.
            if (studentQRCode != null) {
                if (!studentQRCode.equals("")) {
                    // A new sheet is built on every tap, inflated from bottom_qr_code_sheet.
                    final DialogSheet dialogSheet = new DialogSheet(this, true);

                    dialogSheet.setView(R.layout.bottom_qr_code_sheet);

                    TextView studentName = dialogSheet.getInflatedView().findViewById(R.id.student_name);
                    TextView studentNo = dialogSheet.getInflatedView().findViewById(R.id.student_no);
                    ImageView qrCode = dialogSheet.getInflatedView().findViewById(R.id.qr_code);

                    // The stored QR code is Base64 text and is decoded into a bitmap for the image
                    // view.
                    byte[] decodedString = Base64.decode(studentQRCode, Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    qrCode.setImageBitmap(decodedByte);

                    studentNo.setText(academicInfo.getStudent_id());
                    studentName.setText(personalInfo.getStudent_name());

                    dialogSheet.show();
                } else {
                    Toast.makeText(this, R.string.feature_not_available, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, R.string.feature_not_available, Toast.LENGTH_SHORT).show();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Index into districts of the district to send; it starts at the server's selected index and
     * changes only when an item is picked from the dropdown.
     */
    int selected_distrtict;
    /**
     * Copy of the reply's district list that the dropdown adapter shows and the update task
     * indexes.
     */
    ArrayList<District> districts;

    /**
     * Builds the contact form from a contact_info reply: fields are pre-filled, the district
     * dropdown is bound to districts, and Save asks for confirmation before starting the update
     * task.
     */
    private void showEditContactInfoDialog(ContactInfoMessage data) {
        updateContactInfoDialog = new DialogSheet(this, true);
        updateContactInfoDialog.setTitle(R.string.update_contact_info_title);
        updateContactInfoDialog.setMessage(R.string.update_contact_info_note);
        updateContactInfoDialog.setView(R.layout.edit_contact_info_layout);
        // Not cancelable, so only the Cancel button or a confirmed update closes the form, and
        // typed values are not lost to a stray tap outside it.
        updateContactInfoDialog.setCancelable(false);

        View v = updateContactInfoDialog.getInflatedView();

        editEmail = v.findViewById(R.id.editEmail);
        editPhone = v.findViewById(R.id.editPhone);
        editMobile = v.findViewById(R.id.editMobile);
        editAddress = v.findViewById(R.id.editAddress);
        editResidencePlace = v.findViewById(R.id.editResidencePlace);

        saveB = v.findViewById(R.id.save_b);
        cancelB = v.findViewById(R.id.cancel_b);

        saveB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checked at tap time, so offline the confirmation is skipped, a toast appears and
                // the form keeps its values.
                if (Constants.isNetworkAvailable(UserProfileActivity.this)) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UserProfileActivity.this);
                    alertDialogBuilder.setMessage(R.string.confirm_update_contact_info);

                    alertDialogBuilder.setPositiveButton(R.string.yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // Starts the upload only after the user confirms; the task
                                    // then reads the form fields itself.
                                    new StudentUpdateContactInfoRetrieveTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                            });

                    // A null listener still closes the confirmation and leaves the form open with
                    // its values.
                    alertDialogBuilder.setNegativeButton(R.string.cancel_button, null);

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                } else {
                    Toast.makeText(UserProfileActivity.this, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
                }
            }
        });

        cancelB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateContactInfoDialog.dismiss();
            }
        });

        // A new list holding the reply's districts, so the adapter and the update task share one
        // list.
        districts = new ArrayList(data.getDistricts());

        // Pre-fills each field from the server's current contact values so unchanged fields are
        // sent back as they were.
        editEmail.setText(data.getContact_info().getStudent_email());
        editPhone.setText(data.getContact_info().getStudent_phone());
        editMobile.setText(data.getContact_info().getStudent_mobile());
        editAddress.setText(data.getContact_info().getStudent_address());

        ArrayAdapter districtsAdapter = new ArrayAdapter<District>(
                this,
                R.layout.contact_info_edit_dropdown_menu_popup_item,
                districts
        );

        editResidencePlace.setAdapter(districtsAdapter);
        // The server's selected index must lie inside its district list, since the get call below
        // uses it directly.
        editResidencePlace.setListSelection(data.getSelected_district_index());
        // Passing false sets the text without filtering the list, so the dropdown does not pop up
        // on open.
        editResidencePlace.setText(data.getDistricts().get(data.getSelected_district_index()).getDistrict_name(), false);
        editResidencePlace.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position counts rows of the adapter's possibly filtered list, so the picked item
                // is mapped back to its index in districts; for example after typing narrows the
                // list to two rows, picking the second gives position 1 but could be index 5.
                selected_distrtict = districts.indexOf(editResidencePlace.getAdapter().getItem(position));
            }
        });

        // Set after the listener so saving without picking anything sends the district the server
        // reported.
        selected_distrtict = data.getSelected_district_index();

        updateContactInfoDialog.show();
    }

    /**
     * Codes in blockCodes are passed to Constants.logout; code "8" hides the edit item for this
     * menu instance. The server's error message is toasted in every case, including after logout.
     */
    private void performEditContactInfoFailedOperation(ContactInfoResponse response) {

        if (Constants.blockCodes.contains(response.getCode())) {
            Constants.logout(this, lang, token, mySharedPreferences);
        } else if (response.getCode().equals("8")) {
            updateInfoItem.setVisible(false);
        }

        Toast.makeText(this, response.getError_message(), Toast.LENGTH_LONG).show();
    }

    /**
     * Code "11" closes the screen even though the result is not a failure; any other code opens
     * the form with the returned data.
     */
    private void performEditContactInfoSuccessOperation(ContactInfoResponse response) {

        if (response.getCode().equals("11")) {
            UserProfileActivity.this.finish();
        } else {
            showEditContactInfoDialog(response.getMessage());
        }
    }

    /**
     * Same handling as the contact fetch failure, applied to the update reply; nothing here
     * dismisses the form.
     */
    private void performUpdateContactInfoFailedOperation(UpdateContactInfoResponse response) {

        if (Constants.blockCodes.contains(response.getCode())) {
            Constants.logout(this, lang, token, mySharedPreferences);
        } else if (response.getCode().equals("8")) {
            updateInfoItem.setVisible(false);
        }

        Toast.makeText(this, response.getError_message(), Toast.LENGTH_LONG).show();
    }

    /**
     * Code "11" closes the screen; any other reply toasts its result message and then checks
     * result_code below.
     */
    private void performUpdateContactInfoSuccessOperation(UpdateContactInfoResponse response) {

        if (response.getCode().equals("11")) {
            UserProfileActivity.this.finish();
        } else {
            Toast.makeText(this, response.getMessage().getResult_message(), Toast.LENGTH_LONG).show();

            // The form closes only on CONTACT_INFO_UPDATE_SUCCEEDED; other result codes leave the
            // entered values in place for correction.
            if (response.getMessage().getResult_code().equals(UpdateInfoMessage.CONTACT_INFO_UPDATE_SUCCEEDED))
            {
                updateContactInfoDialog.dismiss();
            }
        }
    }

    /**
     * Codes in blockCodes go to Constants.logout. Code "8" records MENU_PROFILE_CODE under
     * REVOKED_SERVICE, empties profile_data so the next onCreate does not render it, and closes
     * the screen; the error is toasted in every case.
     */
    private void performFailedOperation(StudentInfoResponse response) {

        if (Constants.blockCodes.contains(response.getCode())) {
            Constants.logout(this, lang, token, mySharedPreferences);
        }
        else if (response.getCode().equals("8")) {
            editor = mySharedPreferences.edit();
            editor.putString("REVOKED_SERVICE", Constants.MENU_PROFILE_CODE);
            editor.putString("profile_data", "");
            editor.commit();

            UserProfileActivity.this.finish();
        }

        Toast.makeText(this, response.getError_message(), Toast.LENGTH_LONG).show();
    }

    /**
     * Code "11" only closes the screen; every other code refreshes the cache, the fields and the
     * views.
     */
    private void performSuccessOperation(StudentInfoResponse response) {

        if (response.getCode().equals("11")) {
            UserProfileActivity.this.finish();
        } else {
            // Stores the whole message as JSON in profile_data, which onCreate parses back into
            // StudentInfoResponse.Message on the next launch.
            editor = mySharedPreferences.edit();
            Gson gson = new Gson();
            editor.putString("profile_data", gson.toJson(response.getMessage()));
            editor.commit();

            academicInfo = response.getMessage().getAcademic_info();
            statusInfo = response.getMessage().getStatus_info();
            contactInfo = response.getMessage().getContact_info();
            personalInfo = response.getMessage().getPersonal_info();
            // May be null or empty when the server sends no QR code, which the qr_code menu
            // handler checks.
            studentQRCode = response.getMessage().getStudent_qrcode();

            // The QR code goes under its own key, which onCreate reads in its cached branch.
            editor = mySharedPreferences.edit();
            editor.putString("student_qr_code", studentQRCode);
            editor.commit();

            // The fields above are assigned first because initData reads them.
            initData();
        }
    }

    /**
     * Requires personalInfo, academicInfo, statusInfo and contactInfo to be set, either from cached
     * profile_data or from a fresh response.
     */
    private void initData() {

        studentNameTV.setText(personalInfo.getShort_name());
        studentNumberTV.setText(academicInfo.getStudent_id());

        // Replaces any listener set by an earlier call; the ID is read from academicInfo at tap
        // time, so it follows later refreshes.
        studentNumberTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Student ID", academicInfo.getStudent_id());
                clipboard.setPrimaryClip(clip);

                final Snackbar copiedSnackbar = Snackbar.make(coordinatorLayout, R.string.student_id_copied_snackbar_msg, Snackbar.LENGTH_INDEFINITE);
                copiedSnackbar.setAction(R.string.email_copied_snackbar_dissmiss_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        copiedSnackbar.dismiss();
                    }
                })
                        .show();
            }
        });

        collegeTV.setText(academicInfo.getCollage_name());
        specialityTV.setText(academicInfo.getStudent_major());
        studentEmailTV.setText(academicInfo.getStudent_email());
        cumulativeAvgTV.setText(statusInfo.getCum_avg());
        // Passed hours over required major hours, for example 90 and 132 show as "90/132".
        passedHrsTV.setText(statusInfo.getPass_hours() + "/" + statusInfo.getReq_major_hours());
        specializationAvgTV.setText(statusInfo.getMajor_avg());
        detailsMajorHrsTV.setText(statusInfo.getReq_major_hours());
        detailsMinorHrsTV.setText(statusInfo.getReg_minor_hours());
        detailsPassedHrsTV.setText(statusInfo.getPass_hours());
        detailsRemainingHrsTV.setText(statusInfo.getRemaining_hours());
        detailsSpecializationAvgTV.setText(statusInfo.getMajor_avg());
        detailsCumulativeAvgTV.setText(statusInfo.getCum_avg());
        detailsStatusTV.setText(academicInfo.getStudent_status());
        detailsCumulativeWarningsTV.setText(statusInfo.getCum_warnnigs());
        detailsLanguageLevelTV.setText(personalInfo.getStudent_lang_level());
        detailsSpecializationWarningTV.setText(statusInfo.getMajor_warnnigs());
        detailsDeanTV.setText(academicInfo.getDean());
        detailsDepartmentHeadTV.setText(academicInfo.getDepartment_manager());
        detailsAdvisorTV.setText(academicInfo.getStudent_supervisor());
        detailsCollaborativeInsideTV.setText(statusInfo.getWork_in());
        detailsCollaborativeOutsideTV.setText(statusInfo.getWork_out());
        // The user card (contact e-mail and mobile, academic and finance cards), made anew with each profile.
        getSupportFragmentManager().beginTransaction().replace(R.id.user_card, myFragment = UserFragment.newInstance(contactInfo.getPersonal_email(), contactInfo.getStudent_mobile_no())).commitAllowingStateLoss();
    }

    /**
     * Mirrors performFailedOperation for the photo: code "8" records the revoked profile service,
     * clears the cached image and closes the screen, and the error is always toasted.
     */
    private void performImageFailedOperation(ImageResponse response) {

        if (Constants.blockCodes.contains(response.getCode())) {
            Constants.logout(this, lang, token, mySharedPreferences);
        }
        else if (response.getCode().equals("8")) {
            editor = mySharedPreferences.edit();
            editor.putString("REVOKED_SERVICE", Constants.MENU_PROFILE_CODE);
            editor.putString("image", "");
            editor.commit();

            UserProfileActivity.this.finish();
        }

        Toast.makeText(this, response.getError_message(), Toast.LENGTH_LONG).show();
    }

    /**
     * Code "11" closes the screen; otherwise the photo is cached and shown.
     */
    private void performImageSuccessOperation(ImageResponse response) {

        if (response.getCode().equals("11")) {
            UserProfileActivity.this.finish();
        } else {
            // Stores the Base64 text so the next onCreate decodes it instead of requesting std_pic
            // again.
            editor = mySharedPreferences.edit();
            editor.putString("image", response.getMessage());
            editor.commit();

            //decode image base64
            byte[] decodedString = Base64.decode(response.getMessage(), Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            studentImage.setImageBitmap(decodedByte);
        }
    }

    /**
     * Fetches the full profile from std_info off the main thread; on a non-failed reply it also
     * stores the four info parts through db_handler and stamps last_connection before returning
     * the parsed reply to onPostExecute.
     */
    private class StudentInfoRetrieveTask extends AsyncTask<Void, Void, StudentInfoResponse> {

        @Override
        protected StudentInfoResponse doInBackground(Void... params) {

            String response = "";
            StudentInfoResponse myModel = null;

            try {
                // The endpoint is appended to Constants.MAIN_URL, the same base every task here
                // uses.
                URL url = new URL(Constants.MAIN_URL + "std_info");

                // Open a connection(?) on the URL(??) and cast the response(???)
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                // POST with a form-urlencoded body, written to the output stream before the
                // response is read.
                connection.setRequestMethod("POST");
                connection.setRequestProperty(
                        "Content-Type", "application/x-www-form-urlencoded");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                //######create data and put values#####//
                String token = UserProfileActivity.this.token;
                String device_id = Constants.getDeviceSerial(UserProfileActivity.this);
                String version = UserProfileActivity.this.version;

                // Body fields are token, device_id and lang, turned into the form body by
                // Constants.getQuery.
                HashMap<String, String> Parameters = new HashMap<>();
                Parameters.put("token", UserProfileActivity.this.token);
                Parameters.put("device_id", device_id);
                Parameters.put("lang", UserProfileActivity.this.lang);
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(Constants.getQuery(Parameters));
                writer.flush();
                writer.close();
                os.close();
                connection.connect();
                InputStream responseStream = null;
                // The finally closes the stream and disconnects even when reading fails; the
                // exception still reaches the catches below.
                try {
                    responseStream = connection.getInputStream();
                    InputStreamReader inps = new InputStreamReader(responseStream);

                    BufferedReader bReader = new BufferedReader(inps);
                    String line = "";

                    // readLine drops line breaks, so the body is joined into one line, which JSON
                    // parsing does not need.
                    while ((line = bReader.readLine()) != null) {
                        response += line;
                    }
                } finally {
                    if (responseStream != null) {
                        responseStream.close();
                    }
                    connection.disconnect();
                }
                Log.e("asd", response);

                Gson gson = new Gson();

                // Lenient mode lets Gson accept slightly non-standard JSON instead of throwing.
                JsonReader reader = new JsonReader(new StringReader(response));
                reader.setLenient(true);

                myModel = gson.fromJson(reader, StudentInfoResponse.class);
                // An empty body parses to null, which is passed on and ignored by onPostExecute.
                if (myModel == null) {
                    return null;
                }
                // ...If the server returned a success error message.
                if (!myModel.getResult().equals(Constants.RESPONSE_FAILED)) {
                    // Triggers onProgressUpdate on the main thread, which only defers to the base
                    // class.
                    publishProgress();
                    // MODEL now contains all the fresh data we just got from the server, put it to Database


                    AcademicInfo _academicInfo = myModel.getMessage().getAcademic_info();
                    ContactInfo _contactInfo = myModel.getMessage().getContact_info();
                    PersonalInfo _personalInfo = myModel.getMessage().getPersonal_info();
                    StatusInfo _statusInfo = myModel.getMessage().getStatus_info();

                    // These database writes run on the background thread, before the reply reaches
                    // the UI.
                    db_handler.addAcademicInfo(_academicInfo);
                    db_handler.addContactInfo(_contactInfo);
                    db_handler.addPersonalInfo(_personalInfo);
                    db_handler.addStatusInfo(_statusInfo);

                    Calendar calendar = Calendar.getInstance();
                    String day = calendar.get(Calendar.DAY_OF_MONTH) + "";
                    // Calendar.MONTH is zero-based, hence the +1; none of the parts is
                    // zero-padded, matching the d-M-yyyy pattern onResume parses.
                    String month = (calendar.get(Calendar.MONTH) + 1) + "";
                    String year = calendar.get(Calendar.YEAR) + "";

                    SharedPreferences.Editor editor = mySharedPreferences.edit();
                    // Resets the seven-day expiry clock that onResume checks.
                    editor.putString("last_connection", day + "-" + month + "-" + year);
                    editor.commit();
                }
                return myModel;
            } catch (MalformedURLException e) {

                e.printStackTrace();
            } catch (ProtocolException e) {

                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();
            } catch (Exception e) {

                e.printStackTrace();
            }
            return null;
        }

        protected void onProgressUpdate(Void... progress) {

            super.onProgressUpdate(progress);
        }

        protected void onPostExecute(StudentInfoResponse result) {

            // The spinner is hidden first, so it disappears even for a null result, which is
            // otherwise dropped silently.
            pBar.setVisibility(View.GONE);
            if (result == null) {
                return;
            }
            // Make sure the server did not send us an error message
            if (result != null) {
                //If the server sent an "error retreiving message" error code
                if (result.getResult().equals(Constants.RESPONSE_FAILED)) {
                    performFailedOperation(result);

                }
                //...If the server returned a success error message.
                else {
                    performSuccessOperation(result);
                }
            }
        }
    }

    /**
     * Fetches the Base64 photo from std_pic; it runs only when no photo is cached and shares pBar
     * with the profile task, so whichever finishes first hides the spinner.
     */
    private class StudentImageRetrieveTask extends AsyncTask<Void, Void, ImageResponse> {

        @Override
        protected ImageResponse doInBackground(Void... params) {

            String response = "";
            ImageResponse myModel = null;

            try {
                URL url = new URL(Constants.MAIN_URL + "std_pic");

                // Open a connection(?) on the URL(??) and cast the response(???)
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty(
                        "Content-Type", "application/x-www-form-urlencoded");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                //######create data and put values#####//
                String token = UserProfileActivity.this.token;
                String device_id = Constants.getDeviceSerial(UserProfileActivity.this);
                String version = UserProfileActivity.this.version;

                HashMap<String, String> Parameters = new HashMap<>();
                // Same three body fields as the profile request: token, device_id and lang.
                Parameters.put("token", UserProfileActivity.this.token);
                Parameters.put("device_id", device_id);
                Parameters.put("lang", UserProfileActivity.this.lang);
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(Constants.getQuery(Parameters));
                writer.flush();
                writer.close();
                os.close();
                connection.connect();
                InputStream responseStream = null;
                try {
                    responseStream = connection.getInputStream();
                    InputStreamReader inps = new InputStreamReader(responseStream);

                    BufferedReader bReader = new BufferedReader(inps);
                    String line = "";

                    while ((line = bReader.readLine()) != null) {
                        response += line;
                    }
                } finally {
                    if (responseStream != null) {
                        responseStream.close();
                    }
                    connection.disconnect();
                }
                Log.e("picture", response);

                Gson gson = new Gson();

                // Parsed from the string without the lenient reader the other tasks use, so
                // malformed JSON throws and the catch below turns it into a null result.
                myModel = gson.fromJson(response, ImageResponse.class);

                // ...If the server returned a success error message.
                if (myModel.getResult().equals(Constants.RESPONSE_SUCCESS)) {
                    // cache the fresh image in the shared preferences
                    SharedPreferences.Editor editor = mySharedPreferences.edit();
                    editor.putString("image", myModel.getMessage());
                    editor.commit();
                }
                return myModel;
            } catch (MalformedURLException e) {

                e.printStackTrace();
            } catch (ProtocolException e) {

                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();
            } catch (Exception e) {

                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(ImageResponse result) {

            // Hidden before the null check, so a failed photo request also clears the spinner.
            pBar.setVisibility(View.GONE);
            if (result == null) {
                return;
            }
            // Make sure the server did not send us an error message
            if (result != null) {
                //If the server sent an "error retreiving message" error code
                if (result.getResult().equals(Constants.RESPONSE_FAILED)) {
                    performImageFailedOperation(result);
                }
                //...If the server returned a success error message.
                else {
                    performImageSuccessOperation(result);
                }
            }
        }
    }

    /**
     * Loads the editable contact details and the district list from contact_info for the edit
     * form, with pd shown for the whole request.
     */
    private class StudentContactInfoRetrieveTask extends AsyncTask<Void, Void, ContactInfoResponse> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread before doInBackground, so the dialog is up
            // before the request starts.
            pd.show();
        }

        @Override
        protected ContactInfoResponse doInBackground(Void... params) {

            String response = "";
            ContactInfoResponse myModel = null;

            try {
                URL url = new URL(Constants.MAIN_URL + "contact_info");

                // Open a connection(?) on the URL(??) and cast the response(???)
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty(
                        "Content-Type", "application/x-www-form-urlencoded");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                //######create data and put values#####//
                String token = UserProfileActivity.this.token;
                String device_id = Constants.getDeviceSerial(UserProfileActivity.this);
                String version = UserProfileActivity.this.version;

                HashMap<String, String> Parameters = new HashMap<>();
                // Only the session fields are sent; the reply carries the current contact values
                // and the districts.
                Parameters.put("token", UserProfileActivity.this.token);
                Parameters.put("device_id", device_id);
                Parameters.put("lang", UserProfileActivity.this.lang);
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(Constants.getQuery(Parameters));
                writer.flush();
                writer.close();
                os.close();
                connection.connect();
                InputStream responseStream = connection.getInputStream();
                InputStreamReader inps = new InputStreamReader(responseStream);

                BufferedReader bReader = new BufferedReader(inps);
                String line = "";

                while ((line = bReader.readLine()) != null) {
                    response += line;
                }
                // Closing the BufferedReader also closes the reader and response stream it wraps.
                bReader.close();
                connection.disconnect();
                Log.e("asd", response);

                Gson gson = new Gson();

                JsonReader reader = new JsonReader(new StringReader(response));
                reader.setLenient(true);

                // Parsed leniently like the profile reply; an empty body yields null and a null
                // result.
                myModel = gson.fromJson(reader, ContactInfoResponse.class);
                if (myModel == null) {
                    return null;
                }
                return myModel;
            } catch (MalformedURLException e) {

                e.printStackTrace();
            } catch (ProtocolException e) {

                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();
            } catch (Exception e) {

                e.printStackTrace();
            }
            return null;
        }

        protected void onProgressUpdate(Void... progress) {

            super.onProgressUpdate(progress);

        }

        protected void onPostExecute(ContactInfoResponse result) {

            // Dismissed before the null check so a failed request never leaves the blocking dialog
            // up.
            if (pd != null) {
                pd.dismiss();
            }

            if (result == null) {
                return;
            }

            // Make sure the server did not send us an error message
            if (result != null) {

                //If the server sent an "error retreiving message" error code
                if (result.getResult().equals(Constants.RESPONSE_FAILED)) {
                    performEditContactInfoFailedOperation(result);
                }
                //...If the server returned a success error message.
                else {
                    performEditContactInfoSuccessOperation(result);
                }
            }
        }
    }

    /**
     * Posts the edited form to update_contact_info; it reads the dialog's fields and
     * selected_distrtict while building the body, so it must start only after
     * showEditContactInfoDialog has bound them.
     */
    private class StudentUpdateContactInfoRetrieveTask extends AsyncTask<Void, Void, UpdateContactInfoResponse> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected UpdateContactInfoResponse doInBackground(Void... params) {

            String response = "";
            UpdateContactInfoResponse myModel = null;

            try {
                URL url = new URL(Constants.MAIN_URL + "update_contact_info");

                // Open a connection(?) on the URL(??) and cast the response(???)
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty(
                        "Content-Type", "application/x-www-form-urlencoded");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                //######create data and put values#####//
                String token = UserProfileActivity.this.token;
                String device_id = Constants.getDeviceSerial(UserProfileActivity.this);
                String version = UserProfileActivity.this.version;

                HashMap<String, String> Parameters = new HashMap<>();
                Parameters.put("token", UserProfileActivity.this.token);
                Parameters.put("device_id", device_id);
                Parameters.put("lang", UserProfileActivity.this.lang);
                // The text is read when the task runs, so it is whatever the form held after the
                // confirmation tap.
                Parameters.put("telephone", editPhone.getText().toString());
                Parameters.put("address", editAddress.getText().toString());
                // Sends the district id, not the index: selected_distrtict 2 sends
                // districts.get(2).getDistrict_id(); an index outside the list throws and ends as
                // a null result.
                Parameters.put("district_id", districts.get(selected_distrtict).getDistrict_id());
                Parameters.put("mobile", editMobile.getText().toString());
                Parameters.put("email", editEmail.getText().toString());

                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(Constants.getQuery(Parameters));
                writer.flush();
                writer.close();
                os.close();
                connection.connect();
                InputStream responseStream = connection.getInputStream();
                InputStreamReader inps = new InputStreamReader(responseStream);

                BufferedReader bReader = new BufferedReader(inps);
                String line = "";

                while ((line = bReader.readLine()) != null) {
                    response += line;
                }
                bReader.close();
                connection.disconnect();
                Log.e("asd", response);

                Gson gson = new Gson();

                JsonReader reader = new JsonReader(new StringReader(response));
                reader.setLenient(true);

                // Parsed leniently; an empty body yields null, which onPostExecute ignores after
                // closing the dialog.
                myModel = gson.fromJson(reader, UpdateContactInfoResponse.class);
                if (myModel == null) {
                    return null;
                }
                return myModel;
            } catch (MalformedURLException e) {

                e.printStackTrace();
            } catch (ProtocolException e) {

                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();
            } catch (Exception e) {

                e.printStackTrace();
            }
            return null;
        }

        protected void onProgressUpdate(Void... progress) {

            super.onProgressUpdate(progress);

        }

        protected void onPostExecute(UpdateContactInfoResponse result) {

            // Dismissed first so the progress dialog closes even when the request failed and the
            // result is null.
            if (pd != null) {
                pd.dismiss();
            }

            if (result == null) {
                return;
            }

            // Make sure the server did not send us an error message
            if (result != null) {

                //If the server sent an "error retreiving message" error code
                if (result.getResult().equals(Constants.RESPONSE_FAILED)) {
                    performUpdateContactInfoFailedOperation(result);
                }
                //...If the server returned a success error message.
                else {
                    performUpdateContactInfoSuccessOperation(result);
                }
            }
        }
    }
}

/*
 * Loads a social survey from the server, shows its sections as swipeable tabs, collects the
 * answers and posts them back. In onCreate, GetSocialSurveyTask posts the token, device id and
 * language. A JSON reply fills the shared sections list that the pager adapter and tab titles
 * read. A reply that is not JSON is saved as a PDF and handed to a viewer. The next and previous
 * buttons move between pages; on the last page, next gathers every answer into finalAnswers.
 * SaveSocialSurveyTask then posts finalAnswers and closes the screen when the server reports
 * success.
 */
package com.jallevan.aqu.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Constants;
import com.jallevan.aqu.Utils.SocialSurvey.FieldVisit;
import com.jallevan.aqu.Utils.SocialSurvey.Group;
import com.jallevan.aqu.Utils.SocialSurvey.GroupAdapter;
import com.jallevan.aqu.Utils.SocialSurvey.Question;
import com.jallevan.aqu.Utils.SocialSurvey.SaveSocialSurveyResponse;
import com.jallevan.aqu.Utils.SocialSurvey.Section;
import com.jallevan.aqu.Utils.SocialSurvey.SocialSurveyResponse;
import com.jallevan.aqu.Utils.SocialSurvey.ViewPagerFragmentAdapter;
import com.marcoscg.dialogsheet.DialogSheet2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.commons.io.IOUtils;

public class SocialSurveyActivity extends AppCompatActivity {

    /**
     * Language code read from preferences, defaulting to "ar". It is sent with both requests and
     * applied before the layout is inflated.
     */
    private String lang;
    Context context;
    SharedPreferences mySharedPreferences;
    private String token;
    private ProgressDialog pd;
    private MaterialToolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private MaterialButton nextBtn;
    private MaterialButton previousBtn;
    /**
     * Page index captured by the previous and next click handlers just before they act on it. It
     * is not updated on swipes.
     */
    private int position;
    /**
     * The single list instance that the pager adapter was built with. performSuccessOperation
     * refills it in place rather than replacing it, so the adapter and the tab title callback keep
     * seeing the current survey.
     */
    ArrayList<Section> sections;
    ViewPagerFragmentAdapter adapter;
    private CheckBox requestFieldVisitCB;
    private SharedPreferences.Editor editor;
    /**
     * Parameter name to answer value map. It is rebuilt by the next button on the last page and
     * read by SaveSocialSurveyTask on its worker thread. Later puts with the same parameter name
     * overwrite earlier ones.
     */
    private HashMap<String, String> finalAnswers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mySharedPreferences = getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        token = mySharedPreferences.getString("token", "");
        lang = mySharedPreferences.getString("lang", "ar");
        context = this;
        // Called before setContentView so that the layout inflated on the next line is created
        // after the language setting runs.
        Constants.setFragmentLanguage(this, lang);
        setContentView(R.layout.activity_social_survey);
        pd = new ProgressDialog(context);
        pd.setTitle(getString(R.string.progress_dialog_title));
        pd.setMessage(getString(R.string.progress_dialog_message));
        finalAnswers = new HashMap<>();
        bindLayouts();

        // The adapter starts on an empty list; pages appear only after the survey response arrives
        // and notifyDataSetChanged is called.
        sections = new ArrayList<>();
        adapter = new ViewPagerFragmentAdapter(SocialSurveyActivity.this, sections);
        viewPager.setAdapter(adapter);

        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setTitle("");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        setSupportActionBar(toolbar);

        // Without a network the task is never started: a toast is shown and the screen closes at
        // once.
        if(Constants.isNetworkAvailable(context)) {
            GetSocialSurveyTask getSocialSurveyTask = new GetSocialSurveyTask();
            getSocialSurveyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Constants.showNoInternetToast(context);
            finish();
        }
    }

    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }

    /**
     * Must run after setContentView, since each findViewById searches the inflated activity
     * layout.
     */
    private void bindLayouts() {
        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        nextBtn = findViewById(R.id.nextBtn);
        previousBtn = findViewById(R.id.previousBtn);
        requestFieldVisitCB = findViewById(R.id.request_field_visit_cb);
    }

    /**
     * Fetches the survey on a pool thread. It yields a parsed SocialSurveyResponse, or null on any
     * failure. It also yields null when the reply was not JSON and was stored as a PDF, and
     * pdfOpened tells onPostExecute which of those cases happened.
     */
    private class GetSocialSurveyTask extends AsyncTask<Void, Void, SocialSurveyResponse> {

        /**
         * Set on the worker thread just before publishProgress; onPostExecute reads it later, on
         * the UI thread, to avoid showing an error after a PDF was opened.
         */
        private boolean pdfOpened;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
            // Navigation stays hidden until performSuccessOperation shows it, so the user cannot
            // page through an empty pager while loading.
            nextBtn.setVisibility(View.INVISIBLE);
            previousBtn.setVisibility(View.INVISIBLE);
        }

        @Override
        protected SocialSurveyResponse doInBackground(Void... params) {
            try {
                URL url = new URL(Constants.MAIN_URL + "social_survey");
                HttpURLConnection client = (HttpURLConnection) url.openConnection();
                client.setDoOutput(true);
                client.setRequestMethod("POST");
                client.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");

                client.setDoInput(true);
                client.setDoOutput(true);

                String key = token;

                String device_id = Constants.getDeviceSerial(context);
                // Form body with three fields. Constants.getQuery turns the map into the string
                // written as the POST body.
                HashMap<String, String> post_data = new HashMap<>();
                post_data.put("token", token);
                post_data.put("device_id", device_id);
                post_data.put("lang", lang);

                OutputStream os = client.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(Constants.getQuery(post_data));

                writer.flush();
                writer.close();
                os.close();

                client.connect();
                InputStream is = client.getInputStream();
                is = client.getInputStream();
                // The whole body is copied into a byte array because it may be needed twice: as
                // text for JSON parsing and, if that fails, as raw bytes for the PDF file.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                IOUtils.copy(is, baos);
                byte[] bytes = baos.toByteArray();
                is.close();
                client.disconnect();
                InputStream bytesStream = new ByteArrayInputStream(bytes);
                InputStreamReader isr = new InputStreamReader(bytesStream);
                BufferedReader br = new BufferedReader(isr);

                String line = "";
                String data = "";

                // readLine strips line breaks, so the lines are joined with nothing between them.
                // Multi-line JSON still parses, but the text is not a byte-exact copy of the body.
                while ((line = br.readLine()) != null) {
                    data = data + line;
                }

                br.close();
                Log.e("asd", data);
                Calendar calendar = Calendar.getInstance();
                // Builds an unpadded day-month-year string. Calendar.MONTH counts from zero, hence
                // the +1: the fifth day of the third month is stored as 5-3 followed by the year.
                String connectionDate = calendar.get(Calendar.DAY_OF_MONTH) + "";
                String connectionMonth = (calendar.get(Calendar.MONTH) + 1) + "";
                String connectionYear = calendar.get(Calendar.YEAR) + "";
                editor = mySharedPreferences.edit();
                editor.putString("last_connection", connectionDate + "-" + connectionMonth + "-" + connectionYear);
                editor.commit();

                try {
                    Gson gson = new Gson();
                    JsonReader reader = new JsonReader(new StringReader(data));
                    // Lenient mode lets Gson accept slightly malformed JSON, so only replies it
                    // still cannot read fall through to the PDF branch.
                    reader.setLenient(true);
                    return gson.fromJson(reader, SocialSurveyResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The response is not JSON: store it as a PDF and open it
                    File pdfFile = new File(context.getExternalCacheDir(), "social_survey.pdf");
                    // Removes the copy left by an earlier run before writing. The file is then
                    // reopened without append, so the write starts from an empty file.
                    if(pdfFile.exists()) {
                        Log.e("asd", "exists");
                        boolean deleted = pdfFile.delete();
                        if(deleted) {
                            Log.e("asd", "deleted");
                        }
                    }
                    pdfFile = new File(context.getExternalCacheDir(), "social_survey.pdf");
                    FileOutputStream fos = new FileOutputStream(pdfFile, false);
                    // Copies the saved bytes in 1024-byte chunks. A 2500-byte body, for example,
                    // is written as 1024, 1024 and then 452 bytes. read returns -1 at the end,
                    // which stops the loop.
                    byte[] buffer = new byte[1024];
                    int read;
                    if (is != null) {
                        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                        while ((read = bais.read(buffer)) > 0) {
                            Log.e("asd", "true");
                            fos.write(buffer, 0, read);
                        }
                        fos.close();
                        pdfOpened = true;
                        // publishProgress runs onProgressUpdate on the UI thread, where the viewer
                        // can be started. Returning null afterwards, together with pdfOpened,
                        // keeps onPostExecute from reporting an error.
                        publishProgress();
                        return null;
                    }
                }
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

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            if(pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            File pdfFile = new File(context.getExternalCacheDir(), "social_survey.pdf");
            // The authority is the package name plus ".fileprovider" and must match the provider
            // declared for the app. The file must lie in a path that provider exposes, here the
            // external cache directory.
            Uri fileURI = FileProvider.getUriForFile(
                    context,
                    context.getApplicationContext().getPackageName()+".fileprovider",
                    pdfFile);
            Log.e("asd", fileURI.toString());
            Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
            openFileIntent.setDataAndType(fileURI, "application/pdf");
            // Gives the chosen viewer temporary read access to the content URI. Without it, the
            // other app could not open the file.
            openFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(openFileIntent, context.getResources().getString(R.string.open_with_text)));
        }

        @Override
        protected void onPostExecute(SocialSurveyResponse myResponse) {
            super.onPostExecute(myResponse);
            if(pd != null && pd.isShowing()) {
                // The dialog is dismissed only while the activity is not finishing.
                if(!isFinishing()) {
                    pd.dismiss();
                }
            }

            // A null response means a network error or the PDF case; after a network error a
            // message is shown and the screen closes, in the PDF case the navigation buttons stay
            // hidden.
            if(myResponse != null) {
                // Any result other than RESPONSE_FAILED is treated as success.
                if (myResponse.getResult().equals(Constants.RESPONSE_FAILED)) {
                    if(pd != null && pd.isShowing()) {
                        if(!isFinishing()) {
                            pd.dismiss();
                        }
                    }
                    performFailedOperation(myResponse);
                } else {
                    performSuccessOperation(myResponse);
                }
            } else if(!pdfOpened) {
                Constants.showSomethingWentWrongToast(context);
                finish();
            }
        }
    }

    /**
     * Handles a server-reported failure of the load request. Codes in Constants.blockCodes log the
     * user out. Code "8" records this survey's menu code under REVOKED_SERVICE and closes the
     * screen. Every path, including any other code, ends by showing the server's error message.
     */
    private void performFailedOperation(SocialSurveyResponse myResponse) {
        if(Constants.blockCodes.contains(myResponse.getCode())) {
            Constants.logout(context, lang, token, mySharedPreferences);
        } else if (myResponse.getCode().equals("8")) {
            editor = mySharedPreferences.edit();
            editor.putString("REVOKED_SERVICE", Constants.MENU_SOCIAL_SURVEY_CODE);
            editor.commit();
            finish();
        }
        Toast.makeText(context, myResponse.getError_message(), Toast.LENGTH_LONG).show();
    }

    /**
     * Turns a successful response into the interactive survey. It shows the splash note, fills the
     * pager, wires the tab titles and button state, and installs the handlers. Those handlers
     * capture myResponse and the field visit object for use on the final page.
     */
    private void performSuccessOperation(SocialSurveyResponse myResponse) {
        nextBtn.setVisibility(View.VISIBLE);
        previousBtn.setVisibility(View.VISIBLE);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.important_note);
        builder.setMessage(myResponse.getMessage().getSplash_note());
        builder.setPositiveButton(R.string.ok, null);
        // The note dialog is shown only while the activity is not finishing.
        if (!isFinishing()) {
            builder.create().show();
        }

        nextBtn.setText(R.string.next);
        nextBtn.setVisibility(View.VISIBLE);
        // Clearing and refilling the same list, then notifying the adapter, is what makes the
        // pages appear; the adapter still holds this list.
        sections.clear();
        sections.addAll(myResponse.getMessage().getSurvey());
        adapter.notifyDataSetChanged();
        // The mediator calls this lambda for each tab and reads the title from the shared sections
        // list, so the list must already be filled before attach.
        new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> tab.setText(sections.get(position).getSection_name())
        ).attach();

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if(position == 0) {
                    nextBtn.setText(R.string.next);
                    previousBtn.setVisibility(View.GONE);
                } else if(position == sections.size()-1) {
                    nextBtn.setText(R.string.save);
                    previousBtn.setVisibility(View.VISIBLE);
                } else {
                    nextBtn.setText(R.string.next);
                    previousBtn.setVisibility(View.VISIBLE);
                }
            }
        });


        FieldVisit fieldVisit = myResponse.getMessage().getField_visit_data();
        // "2" is the unchecked state and "1" the checked state. The value starts as "2" so that an
        // untouched checkbox is sent as "2".
        fieldVisit.setValue("2");
        requestFieldVisitCB.setText(fieldVisit.getQuestion_text());
        requestFieldVisitCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking the box opens a bottom sheet with the field visit form as a single
                // group. The answers entered there stay in that Group's Question objects, and the
                // save handler on the last page reads them from there.
                if(b) {
                    fieldVisit.setValue("1");
                    DialogSheet2 dialogSheet = new DialogSheet2(context);
                    View view = LayoutInflater.from(context).inflate(R.layout.social_survey_field_visit_bottom_sheet_layout, null);
                    dialogSheet.setView(view);
                    RecyclerView recyclerView = view.findViewById(R.id.field_visit_group_rv);
                    Group group = fieldVisit.getField_visit_form();
                    ArrayList<Group> groups = new ArrayList<>();
                    groups.add(group);
                    GroupAdapter groupAdapter = new GroupAdapter(groups);
                    recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                    recyclerView.setAdapter(groupAdapter);
                    Button saveButton = view.findViewById(R.id.save_b);
                    Button cancelButton = view.findViewById(R.id.cancel_b);
                    saveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Save only closes the sheet; the box stays checked and the value
                            // stays "1".
                            dialogSheet.dismiss();
                        }
                    });
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unchecking fires this same listener with false, which resets the
                            // value to "2" before the sheet closes.
                            requestFieldVisitCB.setChecked(false);
                            dialogSheet.dismiss();
                        }
                    });
                    dialogSheet.show();
                } else {
                    fieldVisit.setValue("2");
                }
            }
        });
        requestFieldVisitCB.setVisibility(View.VISIBLE);

        previousBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back from page 1 lands on page 0, the only page where the field visit
                // checkbox is shown. Next hides the checkbox on every press.
                position = viewPager.getCurrentItem();
                if((position - 1) == 0) {
                    requestFieldVisitCB.setVisibility(View.VISIBLE);
                }
                if (position > 0) {
                    viewPager.setCurrentItem(position - 1);
                }
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once set, hasError stays true. Each break only ends the loop it is in, so the
                // outer loops keep running but nothing clears the flag.
                boolean hasError = false;
                position = viewPager.getCurrentItem();
                requestFieldVisitCB.setVisibility(View.GONE);
                // On the last page, next means submit: it validates every question and builds
                // finalAnswers instead of advancing.
                if(position == sections.size()-1) {
                    // Cleared first, so answers from an earlier submit attempt that failed
                    // validation do not linger.
                    finalAnswers.clear();
                    for (Section section : sections) {
                        for(Group group : section.getSubgroups()) {
                            for(Question question : group.getQuestions()) {
                                if(!question.isWrongInput()) {
                                    finalAnswers.put(question.getPost_parameter_name(), question.getAnswer_value());
                                    if(question.hasExtraQuestions()) {
                                        // Extra questions are keyed by the answer value that
                                        // triggers them, so only the set matching the current
                                        // answer is checked and sent. For example, an answer "1"
                                        // with extras under "1" and "2" includes only the "1" set.
                                        if(question.getExtra_questions_and_trigger().containsKey(question.getAnswer_value())) {
                                            for(Question extraQuestion : question.getExtra_questions_and_trigger().get(question.getAnswer_value())) {
                                                if(extraQuestion.isWrongInput()) {
                                                    hasError = true;
                                                    break;
                                                } else {
                                                    finalAnswers.put(extraQuestion.getPost_parameter_name(), extraQuestion.getAnswer_value());
                                                }
                                            }
                                        }
                                    }
                                    if(hasError) {
                                        break;
                                    }
                                } else {
                                    hasError = true;
                                    break;
                                }
                            }
                        }
                    }

                    if(!hasError) {
                        // The field visit flag is added only when every section question passed.
                        // Its form answers are collected only when the box is checked ("1").
                        finalAnswers.put(fieldVisit.getPost_parameter(), fieldVisit.getValue());
                        if(fieldVisit.getValue().equals("1")) {
                            for(Question question : fieldVisit.getField_visit_form().getQuestions()) {
                                if(!question.isWrongInput()) {
                                    finalAnswers.put(question.getPost_parameter_name(), question.getAnswer_value());
                                    if(question.hasExtraQuestions()) {
                                        if(question.getExtra_questions_and_trigger().containsKey(question.getAnswer_value())) {
                                            for(Question extraQuestion : question.getExtra_questions_and_trigger().get(question.getAnswer_value())) {
                                                if(extraQuestion.isWrongInput()) {
                                                    hasError = true;
                                                    break;
                                                } else {
                                                    finalAnswers.put(extraQuestion.getPost_parameter_name(), extraQuestion.getAnswer_value());
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    hasError = true;
                                    break;
                                }
                            }
                        }
                    }
                    // Any invalid answer blocks submission and shows a generic message; the user
                    // stays on the last page.
                    if (hasError) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(R.string.important_note);
                        builder.setMessage(R.string.some_fields_filled_wrong);
                        builder.setPositiveButton(R.string.ok, null);
                        builder.create().show();
                    } else {
                        View dialogView = LayoutInflater.from(context).inflate(R.layout.social_survey_submit_dialog, null);
                        ListView notesList = dialogView.findViewById(R.id.notes_list);
                        // Shows the server-supplied final notes, one per row, above the
                        // certification checkbox.
                        ArrayAdapter<String> notesAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, myResponse.getMessage().getFinal_notes());
                        notesList.setAdapter(notesAdapter);

                        CheckBox confirmCB = dialogView.findViewById(R.id.confirm_cb);
                        confirmCB.setText(myResponse.getMessage().getCertify_my_info_label());
                        confirmCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                // Restores normal text colour once the user checks the box after a
                                // refused save turned it red.
                                if(confirmCB.isChecked()) {
                                    confirmCB.setTextColor(Color.BLACK);
                                }
                            }
                        });

                        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(SocialSurveyActivity.this);
                        dialogBuilder.setTitle(R.string.important_note);
                        // The positive button is given a null listener at build time and then
                        // replaced after show(). A listener set on the shown button does not close
                        // the dialog by itself, so an unchecked box keeps the dialog open.
                        androidx.appcompat.app.AlertDialog saveDialog = dialogBuilder.setView(dialogView)
                                .setPositiveButton(R.string.save, null)
                                .show();
                        saveDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(confirmCB.isChecked()) {
                                            saveDialog.dismiss();
                                            // Network is checked only after the dialog closes.
                                            // With no connection a toast appears, and the user
                                            // must press next again to reopen the dialog.
                                            if(Constants.isNetworkAvailable(context)) {
                                                SaveSocialSurveyTask task = new SaveSocialSurveyTask();
                                                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            } else {
                                                Constants.showNoInternetToast(context);
                                            }
                                        } else {
                                            confirmCB.setTextColor(Color.RED);
                                        }
                                    }
                                });
                    }
                } else {
                    viewPager.setCurrentItem(position + 1);
                }
            }
        });
    }

    /**
     * Posts the collected answers on a pool thread. It yields the parsed SaveSocialSurveyResponse,
     * or null on any error.
     */
    private class SaveSocialSurveyTask extends AsyncTask<Void, Void, SaveSocialSurveyResponse> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected SaveSocialSurveyResponse doInBackground(Void... params) {
            try {
                URL url = new URL(Constants.MAIN_URL + "save_social_survey");
                HttpURLConnection client = (HttpURLConnection) url.openConnection();
                client.setDoOutput(true);
                client.setRequestMethod("POST");
                client.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");

                client.setDoInput(true);
                client.setDoOutput(true);

                String key = token;

                String device_id = Constants.getDeviceSerial(context);
                HashMap<String, String> post_data = new HashMap<>();
                post_data.put("token", token);
                post_data.put("device_id", device_id);
                post_data.put("lang", lang);
                // Added after the base fields, so an answer whose parameter name equals "token",
                // "device_id" or "lang" replaces that value in the request.
                post_data.putAll(finalAnswers);
                Log.e("asd-param", finalAnswers.toString());

                OutputStream os = client.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(Constants.getQuery(post_data));

                writer.flush();
                writer.close();
                os.close();

                client.connect();
                InputStream is = client.getInputStream();
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);

                String line = "";
                String data = "";

                // Joins the lines without separators before handing the text to Gson.
                while ((line = br.readLine()) != null) {
                    data = data + line;
                }

                br.close();
                client.disconnect();
                Log.e("asd", data);
                Calendar calendar = Calendar.getInstance();
                String connectionDate = calendar.get(Calendar.DAY_OF_MONTH) + "";
                String connectionMonth = (calendar.get(Calendar.MONTH) + 1) + "";
                String connectionYear = calendar.get(Calendar.YEAR) + "";
                // Stores the same unpadded day-month-year string as the load request, marking this
                // as the latest successful exchange with the server.
                editor = mySharedPreferences.edit();
                editor.putString("last_connection", connectionDate + "-" + connectionMonth + "-" + connectionYear);
                editor.commit();
                Gson gson = new Gson();
                JsonReader reader = new JsonReader(new StringReader(data));
                // Lenient parsing, as for the load request. A reply that still cannot be parsed
                // throws, is caught below and becomes null.
                reader.setLenient(true);
                return gson.fromJson(reader, SaveSocialSurveyResponse.class);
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

        @Override
        protected void onPostExecute(SaveSocialSurveyResponse myResponse) {
            super.onPostExecute(myResponse);
            if(pd != null && pd.isShowing()) {
                if(!isFinishing()) {
                    pd.dismiss();
                }
            }

            // A null result, such as after a network error, shows a message and leaves the screen
            // open.
            if(myResponse != null) {
                // Any result other than RESPONSE_FAILED is treated as a successful save.
                if (myResponse.getResult().equals(Constants.RESPONSE_FAILED)) {
                    performSaveFailedOperation(myResponse);
                } else {
                    performSaveSuccessOperation(myResponse);
                }
            } else {
                Constants.showSomethingWentWrongToast(context);
            }
        }
    }

    /**
     * Same handling as performFailedOperation, applied to the save reply: logout for block codes,
     * revocation and close for code "8", and the server's error message in every case.
     */
    private void performSaveFailedOperation(SaveSocialSurveyResponse myResponse) {
        if(Constants.blockCodes.contains(myResponse.getCode())) {
            Constants.logout(context, lang, token, mySharedPreferences);
        } else if (myResponse.getCode().equals("8")) {
            editor = mySharedPreferences.edit();
            editor.putString("REVOKED_SERVICE", Constants.MENU_SOCIAL_SURVEY_CODE);
            editor.commit();
            finish();
        }
        Toast.makeText(context, myResponse.getError_message(), Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the server's result message and closes the survey screen, so a saved survey cannot be
     * submitted again from this instance.
     */
    private void performSaveSuccessOperation(SaveSocialSurveyResponse myResponse) {
        // Unlike the other dismiss calls, this one does not first check isShowing.
        if(pd != null && !isFinishing()) {
            pd.dismiss();
        }

        Toast.makeText(context, myResponse.getMessage().getResult_message(), Toast.LENGTH_LONG).show();
        finish();
    }
}

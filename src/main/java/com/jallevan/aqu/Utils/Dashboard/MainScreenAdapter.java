/*
 * Shows dashboard tiles from a list of ActivityAndMenu entries, each with a string label and a
 * drawable icon. A tap opens the entry's own activity if it has one. Otherwise the entry's label
 * id picks the target: a browser link, one of several activities, or a background download of the
 * social survey PDF. The static locked flag is set on each accepted tap so that repeat taps are
 * ignored. It is cleared when a launch throws, when the device is offline, or when the download
 * task finishes. The download task posts the stored token and language, treats a JSON reply as a
 * status message, and treats any other body as a PDF that it caches and offers to open.
 */
package com.jallevan.aqu.Utils.Dashboard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jallevan.aqu.Activities.AboutUniversityActivity;
import com.jallevan.aqu.Activities.AdmissionSystems.AdmissionGate.ScientificDegreesActivity;
import com.jallevan.aqu.Activities.CoursesAttendanceReportActivity;
import com.jallevan.aqu.Activities.MapActivities.NewMapActivity;
import com.jallevan.aqu.Activities.NewsActivity;
import com.jallevan.aqu.Activities.OfferedCoursesActivity;
import com.jallevan.aqu.Activities.RequestOfficialDocumentActivity;
import com.jallevan.aqu.Activities.RoomSearchActivity;
import com.jallevan.aqu.Activities.TimeLineActivity;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Constants;
import com.jallevan.aqu.Utils.MenuClasses.ActivityAndMenu;
import com.jallevan.aqu.Utils.SocialSurvey.FailedPDFSurveyResponse;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.io.IOUtils;

public class MainScreenAdapter extends RecyclerView.Adapter implements AdapterView.OnItemClickListener {

    /**
     * Used for resources, for starting activities and, cast to Activity, for transitions and
     * finish(), so it must be an Activity instance.
     */
    Context context;
    /**
     * Entries in display order, indexed by adapter position. The list is read again at tap time
     * rather than copied at bind time.
     */
    ArrayList<ActivityAndMenu> dashboardList;

    public MainScreenAdapter(Context context, ArrayList<ActivityAndMenu> dashboardList) {
        this.context = context;
        this.dashboardList = dashboardList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; parent only supplies
        // the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dashboard, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * This is static, so it is shared by every instance of this adapter. While it is set every
     * tile tap is ignored; a tap that stays on this screen clears it again.
     */
    public static boolean locked = false;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder tileHolder = (MyViewHolder) holder;
        // The label id is a string resource id; when the entry has no activity class, the same id
        // is the key of the switch below.
        tileHolder.name.setText(context.getResources().getString(dashboardList.get(position).getLabel_id()));
        tileHolder.image.setImageDrawable(context.getResources().getDrawable(dashboardList.get(position).getIcon_id()));
        // The listener captures the bind-time position, so a tap reads whichever entry sits at
        // that index of dashboardList at that moment.
        holder.itemView.setOnClickListener(view -> {
            if (!locked) {
                Intent mIntent;
                // Set before any launch so a second tap during the transition or download is
                // dropped; after a successful startActivity nothing in this adapter clears it.
                locked = true;
                // An entry with its own activity class is started directly and never reaches the
                // switch.
                if (dashboardList.get(position).getActivity() != null) {
                    context.startActivity(new Intent(context, dashboardList.get(position).getActivity()));
                    ((Activity) context).overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
                } else {
                    // Default target: a label id with no matching case leaves this empty intent in
                    // place, and it is still passed to startActivity below.
                    mIntent = new Intent();
                    switch (dashboardList.get(position).getLabel_id()) {
                        case R.string.dashboard_eclass_label:
                            // ACTION_VIEW on an https Uri is resolved by whatever app handles web
                            // links; if none does, startActivity throws and the catch below shows
                            // an error and unlocks.
                            mIntent = new Intent(Intent.ACTION_VIEW);
                            mIntent.setData(Uri.parse("https://eclass.university.example"));
                            break;
                        case R.string.dashboard_iqrad_label:
                            mIntent = new Intent(Intent.ACTION_VIEW);
                            mIntent.setData(Uri.parse("https://eservices.college.example/"));
                            break;
                        case R.string.dashboard_admission_gate_label:
                            mIntent = new Intent(context, ScientificDegreesActivity.class);
                            break;
                        case R.string.dashboard_news_label:
                            mIntent = new Intent(context, NewsActivity.class);
                            break;
                        case R.string.dashboard_map_label:
                            mIntent = new Intent(context, NewMapActivity.class);
                            break;
                        case R.string.dashboard_academic_calendar_label:
                            mIntent = new Intent(context, TimeLineActivity.class);
                            break;
                        case R.string.dashboard_about_label:
                            mIntent = new Intent(context, AboutUniversityActivity.class);
                            break;
                        case R.string.dashboard_room_search_label:
                            mIntent = new Intent(context, RoomSearchActivity.class);
                            break;
                        case R.string.dashboard_offered_courses_label:
                            mIntent = new Intent(context, OfferedCoursesActivity.class);
                            break;
                        case R.string.dashboard_request_official_document:
                            mIntent = new Intent(context, RequestOfficialDocumentActivity.class);
                            break;
                        // This case starts no intent: the task opens the PDF or shows the server
                        // message itself, and its onPostExecute clears locked.
                        case R.string.dashboard_social_survey_pdf_label:
                            if (Constants.isNetworkAvailable(context))
                                new GetSocialSurveyPDFTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            else {
                                Constants.showNoInternetToast(context);
                                // Offline taps unlock at once, because no task will run to clear
                                // the flag.
                                locked = false;
                            }
                            // null makes the block below skip startActivity.
                            mIntent = null;
                            break;
                        case R.string.dashboard_courses_attendance_report:
                            mIntent = new Intent(context, CoursesAttendanceReportActivity.class);
                            break;
                    }
                    if (mIntent != null) {
                        // Catches failures from startActivity or from the Activity cast; the error
                        // is reported and the lock released so the tile can be tapped again.
                        try {
                            context.startActivity(mIntent);
                            ((Activity) context).overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
                        } catch (Exception e) {
                            Constants.showSomethingWentWrongToast(context);
                            locked = false;
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dashboardList.size();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Holds the label and icon views, looked up once per inflated item_dashboard view so binding
     * does no further lookups.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        ImageView image;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            image = itemView.findViewById(R.id.image);
        }
    }

    /**
     * Steps run in this order: the constructor reads preferences and builds the dialog on the UI
     * thread, then onPreExecute shows it, doInBackground posts and reads, onProgressUpdate opens a
     * saved PDF, and onPostExecute unlocks and reports a JSON status.
     */
    private class GetSocialSurveyPDFTask extends AsyncTask<Void, Void, FailedPDFSurveyResponse> {
        SharedPreferences mySharedPreferences;
        SharedPreferences.Editor editor;
        ProgressDialog pd;
        String token, lang;

        public GetSocialSurveyPDFTask() {
            mySharedPreferences = context.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
            // An empty token and "ar" are used when nothing is stored; both values go into the
            // request and are reused by logout.
            token = mySharedPreferences.getString("token", "");
            lang = mySharedPreferences.getString("lang", "ar");
            pd = new ProgressDialog(context);
            pd.setTitle(context.getResources().getString(R.string.progress_dialog_title));
            pd.setMessage(context.getResources().getString(R.string.progress_dialog_message));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }

        @Override
        protected FailedPDFSurveyResponse doInBackground(Void... voids) {
            FailedPDFSurveyResponse failedPDFSurveyResponse = null;
            InputStream inputStream;
            byte[] outputBytes;
            HttpURLConnection con = null;

            try {
                final String link = Constants.MAIN_URL + "social_survey_pdf";
                URL url = new URL(link);
                con = (HttpURLConnection) url.openConnection();
                con.setDoOutput(true);
                con.setRequestMethod("POST");
                // The body is form-encoded by Constants.getQuery from the three parameters put
                // below.
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                con.setDoInput(true);
                con.setDoOutput(true);
                String deviceUUID = Constants.getDeviceSerial(context);
                HashMap<String, String> parameters = new HashMap<>();
                parameters.put("token", token);
                parameters.put("device_id", deviceUUID);
                parameters.put("lang", lang);
                Log.e("params", parameters.keySet().toString());
                OutputStream os = con.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(Constants.getQuery(parameters));
                writer.flush();
                // Closing the writer completes the request body; the response is read only after
                // this.
                writer.close();
                os.close();
                con.connect();
                inputStream = con.getInputStream();

                // The whole body is buffered as bytes first, so it can be parsed as text and,
                // failing that, written out unchanged as the PDF.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                IOUtils.copy(inputStream, out);
                outputBytes = out.toByteArray();
                inputStream.close();

                ByteArrayInputStream copyOfInputStream = new ByteArrayInputStream(outputBytes);

                InputStreamReader isr = new InputStreamReader(copyOfInputStream);
                BufferedReader reader = new BufferedReader(isr);
                String str = "", line;
                // readLine strips line breaks, so str joins lines without them; this only affects
                // the JSON parse, because the PDF is written from outputBytes.
                while ((line = reader.readLine()) != null) {
                    str += line;
                }
                Log.e("asd", str);
                try {
                    // A JSON reply becomes the returned response; Gson throwing is taken as the
                    // sign that the body is the PDF.
                    failedPDFSurveyResponse = new Gson().fromJson(str, FailedPDFSurveyResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();

                    // A body that is not JSON is the PDF itself; save it to the cache and open it
                    File pdfFile = new File(context.getExternalCacheDir(), "social_survey.pdf");
                    if (pdfFile.exists()) {
                        Log.e("asd", "exists");
                        if (pdfFile.delete())
                            Log.e("asd", "deleted");
                    }
                    File file = new File(context.getExternalCacheDir(), "social_survey.pdf");
                    // Passing false opens the file for overwrite, so no bytes from an earlier
                    // download remain.
                    FileOutputStream fileOutput = new FileOutputStream(file, false);
                    byte[] buffer = new byte[1024];
                    int bufferLength = 0;
                    if (inputStream != null) {
                        InputStream copy = new ByteArrayInputStream(outputBytes);
                        try {
                            // Copies 1024 bytes at a time: a 2500-byte body is written as 1024,
                            // 1024 and 452, then read returns -1 and the loop ends.
                            while ((bufferLength = copy.read(buffer)) > 0) {
                                Log.e("asd", "true");
                                fileOutput.write(buffer, 0, bufferLength);
                            }
                        } finally {
                            fileOutput.close();
                        }
                        // Hands off to onProgressUpdate on the UI thread, which opens the file;
                        // this branch then returns null, so onPostExecute shows no toast.
                        publishProgress();
                    }
                    return null;
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                return null;
            } finally {
                // Runs on every return path, including the PDF branch's early return.
                if (con != null)
                    con.disconnect();
            }
            return failedPDFSurveyResponse;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            File file = new File(context.getExternalCacheDir(), "social_survey.pdf");
            // The authority is the package name plus ".fileprovider"; it must match the app's
            // declared FileProvider, and the cache file must lie in a path that provider exposes.
            Uri path = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
            Log.e("asd", path.toString());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(path, "application/pdf");
            // Grants the chosen viewer read access to the content Uri; the chooser lists apps that
            // handle application/pdf.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.open_with_text)));
        }

        @Override
        protected void onPostExecute(FailedPDFSurveyResponse failedPDFSurveyResponse) {
            super.onPostExecute(failedPDFSurveyResponse);
            // Unlocks for every outcome, including the PDF case and errors, since this runs after
            // each doInBackground.
            locked = false;
            if (pd != null)
                pd.dismiss();
            if (failedPDFSurveyResponse != null) {
                // On failure, block codes log the user out, and code "8" records the social survey
                // as revoked and closes the screen. Every failure, these two included, then shows
                // the error message.
                if (failedPDFSurveyResponse.getResult().equals(Constants.RESPONSE_FAILED)) {
                    if (Constants.blockCodes.contains(failedPDFSurveyResponse.getCode())) {
                        Constants.logout(context, lang, token, mySharedPreferences);
                    } else if (failedPDFSurveyResponse.getCode().equals("8")) {
                        editor = mySharedPreferences.edit();
                        editor.putString("REVOKED_SERVICE", Constants.MENU_SOCIAL_SURVEY_CODE);
                        editor.commit();
                        ((Activity) context).finish();
                    }
                    Toast.makeText(context, failedPDFSurveyResponse.getError_message(), Toast.LENGTH_LONG).show();
                } else {
                    // Replies that are not failures show the nested result message.
                    Toast.makeText(context, failedPDFSurveyResponse.getMessage().getResult_message(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}

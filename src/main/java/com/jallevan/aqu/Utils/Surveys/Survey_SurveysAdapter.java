/*
 * Lists the courses available for evaluation and fetches a course's survey when its card is
 * tapped. If the network is available, a tap starts SurveyTask. Behind a non-cancelable progress
 * dialog, the task posts the stored token, device id, language and the card's evaluation code to
 * the courses_survey endpoint on a background thread. The JSON reply becomes a SurveyResponse. A
 * failed result may log the user out or mark the service revoked, and then shows the server's
 * error message. A success either closes the list, for code "11", or opens SurveyDetailsActivity
 * for a result. The token and language are read once in the constructor, and the context must be a
 * SurveysActivity for the closing and launching steps.
 */
package com.jallevan.aqu.Utils.Surveys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.jallevan.aqu.Activities.SurveyDetailsActivity;
import com.jallevan.aqu.Activities.SurveysActivity;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Constants;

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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class Survey_SurveysAdapter extends RecyclerView.Adapter<Survey_SurveysAdapter.ViewHolder> {
    private final ArrayList<SurveysListItem> surveyList;
    /**
     * Used for preferences, the progress dialog, toasts and intents. It is cast to SurveysActivity
     * when finishing or starting the detail screen.
     */
    private Context context;
    SharedPreferences mySharedPreferences;
    /**
     * Read once when the adapter is built, with defaults "" and "en". Later preference changes are
     * not seen by this instance.
     */
    private String token, lang;
    /**
     * One dialog is shared by every task this adapter starts. It is shown in onPreExecute and
     * dismissed in onPostExecute.
     */
    ProgressDialog pd;
    private SharedPreferences.Editor editor;
    public Survey_SurveysAdapter(ArrayList<SurveysListItem> list, Context context) {
        this.surveyList = list;
        this.context = context;
        this.mySharedPreferences = context.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        this.token = mySharedPreferences.getString("token", "");
        this.lang = mySharedPreferences.getString("lang", "en");
        pd = new ProgressDialog(context);
        pd.setTitle(context.getResources().getString(R.string.progress_dialog_title));
        pd.setMessage(context.getResources().getString(R.string.progress_dialog_message));
        // The dialog cannot be dismissed by the user, so the screen stays blocked until the
        // request finishes.
        pd.setCancelable(false);
    }

    @Override
    public Survey_SurveysAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_servey_course, parent, false);
        return new Survey_SurveysAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Survey_SurveysAdapter.ViewHolder holder, final int position) {
        final SurveysListItem row = surveyList.get(position);
        holder.courseName.setText(surveyList.get(position).getCourse_name());
        holder.courseTeacher.setText(surveyList.get(position).getTeacher_name());
        holder.courseType.setText(surveyList.get(position).getClass_type());
        // Only flag "1" changes the card stroke, to gray. Other flags restore the stroke the
        // layout set.
        if (row.getEval_status_flag().equals("1"))
            holder.cardView.setStrokeColor(Color.GRAY);
        else
            holder.cardView.setStrokeColor(holder.defaultStrokeColor);
        // The position captured at bind time selects the evaluation code that is sent and the
        // position later passed to the detail screen.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.isNetworkAvailable(context)) {
                    SurveyTask task = new SurveyTask(surveyList.get(position).getEvaluation_code(), position);
                    // Runs on the thread pool, so quick repeated taps can start several requests
                    // at once, all sharing the same progress dialog.
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Constants.showNoInternetToast(context);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return surveyList.size();
    }

    private class SurveyTask extends AsyncTask<Void, Void, SurveyResponse> {
        private String evaluation_code;
        private int course_position;

        public SurveyTask(String evaluation_code, int course_position) {
            this.evaluation_code = evaluation_code;
            this.course_position = course_position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected SurveyResponse doInBackground(Void... voids) {
            String response = "";
            URL url = null;
            HttpURLConnection conn = null;
            try {
                url = new URL(Constants.MAIN_URL + "courses_survey");
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                String deviceID = Constants.getDeviceSerial(context);
                HashMap<String, String> formData = new HashMap<>();
                formData.put("token", token);
                formData.put("device_id", deviceID);
                formData.put("lang", lang);
                formData.put("evaluation_code", evaluation_code);
                // Writing the form body through the output stream sends the request, so the body
                // must be written before the response is read.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The four fields are serialized by Constants.getQuery and written as UTF-8,
                // matching the form-urlencoded content type set above.
                writer.write(Constants.getQuery(formData));
                writer.flush();
                writer.close();
                os.close();
                conn.connect();
                InputStream inputStream = conn.getInputStream();
                InputStreamReader inputStreamReader = new InputStreamReader(
                        inputStream);

                BufferedReader bufferedReader = new BufferedReader(
                        inputStreamReader);
                String line = "";
                // readLine drops line breaks, so the body is kept as the lines joined together,
                // which does not affect JSON parsing.
                while ((line = bufferedReader.readLine()) != null)
                    response += line;
                bufferedReader.close();
                Log.e("asd", response);
                // Reached only when the request and read succeeded, because an exception skips
                // straight to the catch blocks. Calendar.MONTH is zero-based, hence the + 1. Day
                // and month are written without zero padding, for example day 5 of month 3 gives
                // "5-3-" followed by the year.
                Calendar calendar = Calendar.getInstance();
                String strDay = calendar.get(Calendar.DAY_OF_MONTH) + "";
                String strMonth = (calendar.get(Calendar.MONTH) + 1) + "";
                String strYear = calendar.get(Calendar.YEAR) + "";
                editor = mySharedPreferences.edit();
                editor.putString("last_connection", strDay + "-" + strMonth + "-" + strYear);
                // commit writes synchronously, which is acceptable here because this runs off the
                // main thread.
                editor.commit();

            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            } catch (ProtocolException e2) {
                e2.printStackTrace();
            } catch (IOException e3) {
                e3.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The connection is released in the finally block whether the request succeeded or
                // threw.
                if (conn != null)
                    conn.disconnect();
            }
            Gson gson = new Gson();
            JsonReader reader = new JsonReader(new StringReader(response));
            // Lenient mode lets Gson accept slightly malformed JSON instead of failing on it.
            reader.setLenient(true);
            return gson.fromJson(reader, SurveyResponse.class);
        }

        @Override
        protected void onPostExecute(SurveyResponse result) {
            super.onPostExecute(result);
            if (pd != null)
                pd.dismiss();
            if (result != null) {
                if (result.getResult().equals(Constants.RESPONSE_FAILED)) {
                    performFailedOperation(result);
                } else {
                    // The server reply does not supply the evaluation code. It is copied from the
                    // task so the detail screen receives the code that was requested.
                    result.setEvaluation_code(evaluation_code);
                    performSuccessOperation(result, course_position);
                }
            }
        }


    }

    /**
     * Keeps the card's stroke color from the layout, so a recycled card can be restored after it
     * was grayed for flag "1".
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView courseName, courseType, courseTeacher;
        private final MaterialCardView cardView;
        private final int defaultStrokeColor;

        public ViewHolder(View itemView) {
            super(itemView);

            courseName = itemView.findViewById(R.id.course_name);
            courseType = itemView.findViewById(R.id.course_type);
            courseTeacher = itemView.findViewById(R.id.course_teacher);
            cardView = itemView.findViewById(R.id.card);
            defaultStrokeColor = cardView.getStrokeColor();
        }
    }

    /**
     * Codes listed in Constants.blockCodes log the user out. Code "8" records the
     * course-evaluation service as revoked and closes the list. In every case the server's error
     * message is then shown as a long toast.
     */
    private void performFailedOperation(SurveyResponse result) {
        if (Constants.blockCodes.contains(result.getCode()))
            Constants.logout(context, lang, token, mySharedPreferences);
        else if (result.getCode().equals("8")) {
            editor = mySharedPreferences
                    .edit();
            editor.putString("REVOKED_SERVICE", Constants.MENU_COURSE_EVALUATION_CODE);
            editor.commit();

            ((SurveysActivity) context).finish();

        }
        Toast.makeText(context, result.getError_message(), Toast.LENGTH_LONG)
                .show();
    }

    private void performSuccessOperation(SurveyResponse result, int course_position) {

        // Code "11" closes the list instead of opening the survey.
        if (result.getCode().equals("11")) {
            ((SurveysActivity) context).finish();
        } else {
            // Passes the survey message, the evaluation code and the tapped position to
            // SurveyDetailsActivity. It is started with request code 1, so the result comes back
            // to SurveysActivity.
            Intent i = new Intent(context, SurveyDetailsActivity.class);
            i.putExtra("survey_message", result.getMessage());
            i.putExtra("evaluation_code", result.getEvaluation_code());
            i.putExtra("course_position_surveys", course_position);
            ((SurveysActivity) context).startActivityForResult(i, 1);

        }
    }
}

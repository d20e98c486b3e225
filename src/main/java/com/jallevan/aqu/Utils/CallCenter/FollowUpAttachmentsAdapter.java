/*
 * Lists a follow-up's attachment names and, when a row is tapped while the network is available,
 * downloads that attachment on a background task and opens it through a viewer chooser. The
 * download posts a form with the session token, device id, language, ticket number and both
 * sequence numbers. It buffers the whole reply and first tries to read it as a JSON failure
 * response. If that parse throws, the bytes are written to the external cache and publishProgress
 * hands control to the UI thread, which opens the file. The shared ProgressDialog is shown before
 * each download and dismissed afterwards.
 */
package com.jallevan.aqu.Utils.CallCenter;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Constants;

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
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.io.IOUtils;

public class FollowUpAttachmentsAdapter extends RecyclerView.Adapter<FollowUpAttachmentsAdapter.AttachmentViewHolder> {
    Context context;
    ArrayList<FollowUpAttachmentItem> attachmentItems;
    /**
     * One dialog is passed in from outside, so every download started from this list shows and
     * dismisses the same instance.
     */
    ProgressDialog pd;
    String token;
    String lang;
    SharedPreferences mySharedPreferences;
    SharedPreferences.Editor editor;

    /**
     * The context must be an Activity: a failure response with code "8" casts it to Activity and
     * finishes it.
     */
    public FollowUpAttachmentsAdapter(Context context, ArrayList<FollowUpAttachmentItem> attachmentItems, ProgressDialog pd, String token, String lang, SharedPreferences mySharedPreferences) {
        this.context = context;
        this.attachmentItems = attachmentItems;
        this.pd = pd;
        this.token = token;
        this.lang = lang;
        this.mySharedPreferences = mySharedPreferences;
    }

    @NonNull
    @Override
    public AttachmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.call_center_attachments_list_item,parent,false);
        return new AttachmentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AttachmentViewHolder holder, int position) {
        FollowUpAttachmentItem item = attachmentItems.get(position);
        holder.attachmentNameTV.setText(item.getATT_NAME());

        // The listener captures this row's item, so each tap downloads the attachment bound at
        // that moment. Taps while offline only show a toast.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Constants.isNetworkAvailable(context)) {
                    DownloadAttachmentTask task = new DownloadAttachmentTask(item);
                    // The thread-pool executor lets several downloads run at once. They share the
                    // one progress dialog, so the first to finish dismisses it for all.
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Constants.showNoInternetToast(context);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return attachmentItems.size();
    }

    class AttachmentViewHolder extends RecyclerView.ViewHolder{
        TextView attachmentNameTV;

        public AttachmentViewHolder(@NonNull View itemView) {
            super(itemView);
            attachmentNameTV = itemView.findViewById(R.id.attachment_name_tv);
        }
    }

    /**
     * Yields a failure response only when the server answers with JSON. A successful file
     * download, or any exception, yields null.
     */
    private class DownloadAttachmentTask extends AsyncTask<Void, Void, DownloadAttachmentFailedResponse> {
        FollowUpAttachmentItem item;

        public DownloadAttachmentTask(FollowUpAttachmentItem item) {
            this.item = item;
        }

        /**
         * Resolves the attachment name inside the external cache directory and rejects it if its
         * canonical path is not under that directory. For example, a name such as "../x"
         * canonicalises to the cache's parent and throws an IOException. The outer catch turns
         * that into a null result.
         */
        private File attachmentFile(String name) throws IOException {
            File base = context.getExternalCacheDir();
            // When no external cache directory is available, the check runs against the canonical
            // form of an empty relative path instead.
            File baseDir = (base != null ? base : new File("")).getCanonicalFile();
            File file = new File(base, name);
            String filePath = file.getCanonicalPath();
            // The appended separator stops a sibling directory whose name merely starts with the
            // cache path from passing the prefix test.
            if (!filePath.startsWith(baseDir.getPath() + File.separator)) {
                throw new IOException("Attachment name resolves outside the cache directory");
            }
            return file;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected DownloadAttachmentFailedResponse doInBackground(Void... voids) {
            InputStream inputStream = null;
            HttpURLConnection urlConnection = null;
            try {
                // The request is a form-encoded POST. setDoOutput must be set before
                // getOutputStream is called.
                URL url = new URL(Constants.MAIN_URL + "call_center/download_attachment");
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                String deviceId = Constants.getDeviceSerial(context);
                HashMap<String, String> postDataParams = new HashMap<>();
                postDataParams.put("token",token);
                postDataParams.put("device_id",deviceId);
                postDataParams.put("lang",lang);
                postDataParams.put("ticket_id",item.getTICKET_NO());
                postDataParams.put("ATT_SEQ",item.getATT_SEQ());
                postDataParams.put("FOLLOW_UP_SEQ",item.getFOLLOW_UP_SEQ());

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // Constants.getQuery turns the map into the form body. Parameter order follows
                // HashMap iteration, not insertion order.
                writer.write(Constants.getQuery(postDataParams));
                writer.flush();
                writer.close();
                os.close();

                urlConnection.connect();

                inputStream = urlConnection.getInputStream();
                // The reply is copied into memory because a connection stream can be read only
                // once. The same bytes are then parsed as text and, if that fails, written to the
                // file.
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                IOUtils.copy(inputStream, outputStream);
                byte[] bytes = outputStream.toByteArray();
                // Read from the input stream from this connection.

                InputStream bodyStream = new ByteArrayInputStream(bytes);
                InputStreamReader bodyStreamReader = new InputStreamReader(bodyStream);
                BufferedReader bodyReader = new BufferedReader(bodyStreamReader);
                String bodyLine = "";
                String bodyText = "";

                // readLine strips line breaks, so bodyText is used only for the JSON check, never
                // as the file contents.
                while ((bodyLine = bodyReader.readLine()) != null) {
                    bodyText += bodyLine;
                }
                Log.e("asd", bodyText);
                // A JSON body means the server reported an error; anything else is the file itself
                try {
                    // Any body Gson accepts as this type is returned as the server's result, and
                    // nothing is written to disk. A non-JSON body makes Gson throw and falls
                    // through to saving the file.
                    return new Gson().fromJson(bodyText, DownloadAttachmentFailedResponse.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                byte[] buffer = new byte[1024];

                // An existing file of the same name is removed first. The stream below also opens
                // with append set to false, so the new download replaces any earlier copy.
                File file = attachmentFile(item.getATT_NAME());
                if (file.exists()){
                    Log.e("asd","exists");
                    if (file.delete()){
                        Log.e("asd","deleted");
                    }
                }
                File file1 = attachmentFile(item.getATT_NAME());
                FileOutputStream outputStream2 = new FileOutputStream(file1, false);
                try {
                    if (inputStream != null) {
                        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
                        int bytesRead = 0;
                        // Copies the buffered bytes into the file in chunks of up to 1024 bytes.
                        // The loop ends when read returns -1.
                        while ((bytesRead = byteArrayInputStream.read(buffer)) > 0) {
                            Log.e("asd","true");
                            outputStream2.write(buffer, 0, bytesRead);
                        }
                        outputStream2.close();
                        // publishProgress is called only after the file has been fully written and
                        // closed. onProgressUpdate therefore never opens a partial file.
                        publishProgress();
                    }
                } finally {
                    outputStream2.close();
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            // Rebuilds the same cache path the download wrote. Running on the UI thread here lets
            // it start an activity.
            File file = new File(context.getExternalCacheDir(), item.getATT_NAME());
            // The authority is the package name plus ".fileprovider", which must match a provider
            // declared for the app. The read-URI grant lets the chosen viewer open the file.
            Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
            Log.e("asd", uri.toString());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The MIME type is looked up from the attachment's extension in
            // Constants.extensionMIME.
            intent.setDataAndType(uri, Constants.extensionMIME.get(item.getATT_EXT()));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.open_with_text)));
        }

        @Override
        protected void onPostExecute(DownloadAttachmentFailedResponse downloadAttachmentFailedResponse) {
            super.onPostExecute(downloadAttachmentFailedResponse);
            if (pd != null){
                pd.dismiss();
            }
            // Only a response whose result equals Constants.RESPONSE_FAILED is acted on. A null
            // result, as after a saved file, does nothing more.
            if (downloadAttachmentFailedResponse != null && downloadAttachmentFailedResponse.getResult().equals(Constants.RESPONSE_FAILED)){
                // Codes in Constants.blockCodes log the user out. Code "8" records the call-center
                // service as revoked in preferences and closes the current Activity. Every failure
                // then shows the server's error message as a toast.
                if (Constants.blockCodes.contains(downloadAttachmentFailedResponse.getCode())){
                    Constants.logout(context, lang, token, mySharedPreferences);
                } else if (downloadAttachmentFailedResponse.getCode().equals("8")){
                    editor = mySharedPreferences.edit();
                    editor.putString("REVOKED_SERVICE", Constants.MENU_CALL_CENTER_CODE);
                    editor.commit();
                    ((Activity)context).finish();
                }
                Toast.makeText(context, downloadAttachmentFailedResponse.getError_message(), Toast.LENGTH_LONG).show();
            }
        }
    }
}

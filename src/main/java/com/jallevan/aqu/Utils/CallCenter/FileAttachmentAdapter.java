/*
 * Binds each AttachmentItem to a list row and carries out its network work: UploadFileTask sends
 * the file as a multipart POST, and DeleteFileTask asks the server to remove an uploaded file with
 * a form POST. Both tasks use the token and lang cached at construction, store the date as
 * last_connection in shared preferences, and parse the reply with Gson. The upload task writes the
 * server's status onto the shared AttachmentItem and rebinds, so the status branches in
 * onBindViewHolder are where results appear. A failed reply can log the user out or finish the
 * activity, and the end of every upload task calls activateSubmitButton on the MyTicketsActivity
 * context.
 */
package com.jallevan.aqu.Utils.CallCenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.jallevan.aqu.Activities.CallCenter.MyTicketsActivity;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.BackgroundTask;
import com.jallevan.aqu.Utils.Constants;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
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

/**
 * Shows the attachment rows and runs each file's upload and delete calls. A bind of a row whose
 * status is still "2" starts an UploadFileTask unless one is already running for it.
 */
public class FileAttachmentAdapter extends RecyclerView.Adapter<FileAttachmentAdapter.AttachmentViewHolder> {

    /**
     * The caller's own list, not a copy: the row removals below change it for the caller too.
     */
    ArrayList<AttachmentItem> attachments;
    /**
     * Cast to Activity and to MyTicketsActivity by the tasks, so it has to be that activity, not
     * just any Context.
     */
    Context context;

    private final SharedPreferences mySharedPreferences;
    /**
     * Reassigned from mySharedPreferences.edit() before each write, by the tasks and the failure
     * handler alike.
     */
    private SharedPreferences.Editor editor;
    /**
     * Read once in the constructor, so a token or language saved later is not seen by tasks
     * started from this adapter; lang falls back to "ar".
     */
    private final String token;
    private final String lang;

    public FileAttachmentAdapter(ArrayList<AttachmentItem> attachments, Context context) {
        this.attachments = attachments;
        this.context = context;
        mySharedPreferences = context.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        token = mySharedPreferences.getString("token", "");
        lang = mySharedPreferences.getString("lang", "ar");
    }

    @NonNull
    @Override
    public AttachmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Applies the language read fresh from preferences, not the cached lang field, before each
        // row layout is inflated.
        Constants.setFragmentLanguage(context,context.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME,Context.MODE_PRIVATE).getString("lang","ar"));

        View view = LayoutInflater.from(context).inflate(R.layout.call_center_file_attatchment_list_item, parent, false);
        AttachmentViewHolder viewHolder = new AttachmentViewHolder(view);

        return viewHolder;

    }

    @Override
    public void onBindViewHolder(AttachmentViewHolder holder, int position) {

        // Status "0" is failed, "1" done and "2" pending; the empty start value matches none, is
        // treated like pending in the icon branch, but gets no upload.
        AttachmentItem attachment = attachments.get(position);

        Log.e("asd", attachment.toString());
        holder.attachmentNameTV.setText(attachment.getName());
        // Default delete removes the row locally with no server call; done rows replace this
        // listener below with a server delete and failed rows hide the button, so this applies to
        // rows in other states.
        holder.deleteIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is read at click time, as the one passed to onBindViewHolder goes stale
                // once earlier rows are removed.
                attachments.remove(holder.getAdapterPosition());
                notifyItemRemoved(holder.getAdapterPosition());
            }
        });

        // Failed rows swap delete for retry, which binds the row as pending again so that it is
        // uploaded anew. Tapping the status icon toasts the server's message.
        if (attachment.getUpload_status().equals(AttachmentItem.STATUS_FAILED)) {

            holder.deleteIV.setVisibility(View.GONE);
            holder.retryIV.setVisibility(View.VISIBLE);
            holder.statusIV.setVisibility(View.VISIBLE);

            holder.statusIV.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_cross_red));

            holder.retryIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    attachment.setUpload_status(AttachmentItem.STATUS_PENDING);
                    notifyItemChanged(holder.getAdapterPosition());
                }
            });

            holder.statusIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Holds the server's message, or, after an error or a failed reply, the
                    // something_went_wrong text that UploadFileTask.onPostExecute sets.
                    Toast.makeText(context, attachment.getUpload_status_msg(), Toast.LENGTH_SHORT).show();
                }
            });

        } else if (attachment.getUpload_status().equals(AttachmentItem.STATUS_DONE)) {

            holder.deleteIV.setVisibility(View.VISIBLE);
            holder.retryIV.setVisibility(View.GONE);
            holder.statusIV.setVisibility(View.VISIBLE);

            holder.statusIV.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_tick));

            holder.deleteIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Constants.isNetworkAvailable(context)) {
                        // The row stays until the reply arrives; DeleteFileTask.onPostExecute
                        // removes it only when delete_status is "1".
                        new DeleteFileTask(attachment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        Constants.showNoInternetToast(context);
                    }
                }
            });

        } else {
            // Pending rows and any other status, such as the empty start value, hide the status
            // and retry icons here; the check below then decides the progress bar.
            holder.statusIV.setVisibility(View.GONE);
            holder.retryIV.setVisibility(View.GONE);
        }

        if (attachment.getUpload_status().equals(AttachmentItem.STATUS_PENDING)) {

            holder.progressBar.setVisibility(View.VISIBLE);
            if (Constants.isNetworkAvailable(context)) {
                // The uploading flag keeps a rebind from starting a second task for the same item
                // while one runs, for example after another item's upload calls
                // notifyDataSetChanged.
                if (!attachment.isUploading())
                    new UploadFileTask(attachment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {

                Constants.showNoInternetToast(context);
                holder.progressBar.setVisibility(View.GONE);
                holder.retryIV.setVisibility(View.VISIBLE);

                // This retry starts an upload directly instead of rebinding; the item's status
                // stays pending throughout.
                holder.retryIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.statusIV.setVisibility(View.GONE);
                        holder.retryIV.setVisibility(View.GONE);

                        if (Constants.isNetworkAvailable(context)) {
                            new UploadFileTask(attachment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            Constants.showNoInternetToast(context);
                            // Still offline: back to the retry state, and since the item is still
                            // pending, the next bind with a network will start its upload.
                            holder.retryIV.setVisibility(View.VISIBLE);
                            holder.progressBar.setVisibility(View.GONE);
                        }

                    }
                });

            }

        } else {
            holder.progressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    /**
     * Looks the row views up once per holder; RecyclerView reuses holders for other items, so each
     * view keeps whatever visibility the previous bind left unless this bind sets it.
     */
    class AttachmentViewHolder extends RecyclerView.ViewHolder {

        TextView attachmentNameTV;
        ProgressBar progressBar;
        ImageView statusIV;
        ImageView deleteIV;
        ImageView retryIV;

        public AttachmentViewHolder(View itemView) {

            super(itemView);

            attachmentNameTV = itemView.findViewById(R.id.attachment_name_tv);
            deleteIV = itemView.findViewById(R.id.delete_iv);
            statusIV = itemView.findViewById(R.id.status_iv);
            retryIV = itemView.findViewById(R.id.retry_iv);
            progressBar = itemView.findViewById(R.id.loading_pb);
        }
    }

    /**
     * Reads the whole stream into memory in 1024-byte chunks until read returns -1, writing only
     * the len bytes each read filled. For a 2500-byte file the reads give 1024, 1024 and 452, then
     * -1, and the result is 2500 bytes held at once.
     */
    public byte[] getBytes(InputStream inputStream) throws IOException {

        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }

        return byteBuffer.toByteArray();

    }

    /**
     * Runs on the UI thread for a reply whose result is the failed value: a code in blockCodes
     * logs out, code "8" stores the call-center menu code as REVOKED_SERVICE and finishes the
     * activity, and in every case error_message is toasted.
     */
    private void performUploadFileFailedOperation(AttachmentUploadResponse response) {

        if (Constants.blockCodes.contains(response.getCode())) {
            Constants.logout(context, lang, token, mySharedPreferences);
        } else if (response.getCode().equals("8")) {
            editor = mySharedPreferences.edit();
            editor.putString("REVOKED_SERVICE", Constants.MENU_CALL_CENTER_CODE);
            // commit writes synchronously, so the flag is stored before the activity finishes.
            editor.commit();
            ((Activity)context).finish();
        }

        Toast.makeText(context, response.getError_message(), Toast.LENGTH_LONG).show();
    }

    /**
     * Reports only through progress, never through its result: onProgressUpdate handles the parsed
     * reply, and onPostExecute marks the item failed if no status replaced pending.
     */
    private class UploadFileTask extends BackgroundTask<Void, AttachmentUploadResponse, Void> {

        AttachmentItem attachmentItem;
        ProgressDialog uploadPD;
        int i = 1;

        public UploadFileTask(AttachmentItem attachmentItem) {
            this.attachmentItem = attachmentItem;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set before the background work so a rebind during the upload skips this item;
            // onPostExecute clears it.
            attachmentItem.setUploading(true);
        }

        @Override
        protected Void doInBackground() {
            try {

                String device_id = Constants.getDeviceSerial(context);

                // Sent as plain-text parts after the file part, in HashMap iteration order.
                HashMap<String, String> parameters = new HashMap<String, String>();
                parameters.put("token", token);
                parameters.put("device_id", device_id);
                parameters.put("lang", lang);

                // onProgressUpdate ignores a null value, so this call makes no change on screen.
                publishProgress(null);

                String name = attachmentItem.getName();
                String fileName = name;

                String urlString = Constants.MAIN_URL + "call_center/upload_attachment";
                HttpURLConnection conn;
                DataOutputStream dos;
                String lineEnd = "\r\n";
                String twoHyphens = "--";
                // Each part opens with "--*****" plus CRLF and the body closes with "--*****--";
                // the Content-Type header below must name the same boundary.
                String boundary = "*****";

                URL url = new URL(urlString);
                conn = (HttpURLConnection) url.openConnection();
                conn.setUseCaches(false);
                conn.setDoOutput(true); // Allow Outputs
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Cache-Control", "no-cache");
                conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                conn.setDoInput(true);
                // Opening the output stream connects, so every request property has to be set
                // before this line.
                dos = new DataOutputStream(conn.getOutputStream());
                dos.writeBytes(twoHyphens + boundary + lineEnd);
                // The file name is sent as UTF-8, so a name such as an Arabic one arrives whole.
                dos.write(("Content-Disposition: form-data; name=\"att_file\";filename=\"" + fileName + "\"" + lineEnd).getBytes("UTF-8"));
                dos.writeBytes("Content-Transfer-Encoding: binary" + lineEnd);
                // The empty line ends the file part's headers; the raw bytes follow with no
                // Content-Type of their own.
                dos.writeBytes(lineEnd);

                // The ContentResolver opens content Uris such as those from a file picker; a read
                // failure lands in the catch blocks and the item ends failed.
                InputStream inputStream = context.getContentResolver().openInputStream(attachmentItem.getUri());

                byte[] bytesBuffer = getBytes(inputStream);

                dos.write(bytesBuffer);

                dos.writeBytes(lineEnd); // end of file

                //Iterate through all your post parameters
                for (String key : parameters.keySet()) {

                    String value = parameters.get(key);

                    // For lang "ar" this part is --*****, then Content-Disposition: form-data;
                    // name="lang", then Content-Type: text/plain, a blank line and ar, each ending
                    // in CRLF.
                    dos.writeBytes(twoHyphens + boundary + lineEnd);
                    String content = "form-data; name=\"" + key + "\"";
                    dos.writeBytes("Content-Disposition: " + content + lineEnd);
                    dos.writeBytes("Content-Type: text/plain" + lineEnd);
                    dos.writeBytes(lineEnd);
                    dos.writeBytes(value);
                    dos.writeBytes(lineEnd);

                }

                // Two trailing hyphens after the boundary end the multipart body.
                dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

                dos.flush();
                dos.close();

                // Reading the response sends the request. HTTP error statuses throw an IOException
                // here, so nothing is published and onPostExecute marks the row failed.
                InputStream is = new BufferedInputStream(conn.getInputStream());

                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        is));

                StringBuilder sb = new StringBuilder();
                String line = null;

                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                reader.close();
                conn.disconnect();

                final String result = sb.toString();

                Log.e("asd", result);

                Calendar calendar = Calendar.getInstance();
                // Months count from 0 in Calendar, hence the +1; day and month are not
                // zero-padded, so day 5 of month index 2 is stored as 5-3- followed by the year.
                String last_conn_d = calendar.get(Calendar.DAY_OF_MONTH) + "";
                String last_conn_M = (calendar.get(Calendar.MONTH) + 1) + "";
                String last_conn_y = calendar.get(Calendar.YEAR) + "";

                editor = mySharedPreferences.edit();
                editor.putString("last_connection", last_conn_d + "-" + last_conn_M + "-" + last_conn_y);
                editor.commit();

                // return revised values to onProgressUpdate
                Gson gson = new Gson();
                JsonReader jsonReader = new JsonReader(new StringReader(result));
                // Lenient mode lets Gson accept replies that are not strict JSON, such as unquoted
                // names or single-quoted strings.
                jsonReader.setLenient(true);
                // An empty reply parses to null; the getResult call below then throws, the catch
                // only prints it, and onPostExecute marks the item failed.
                AttachmentUploadResponse response = gson.fromJson(jsonReader, AttachmentUploadResponse.class);

                // A failed reply carries no message. It is published as it is, for
                // performUploadFileFailedOperation, and the item stays "2".
                if (!response.getResult().equals(Constants.RESPONSE_FAILED)) {
                    // A success reply without a message object throws here and ends failed the
                    // same way.
                    attachmentItem.setUpload_status(response.getMessage().getUpload_status());
                    attachmentItem.setUpload_status_msg(response.getMessage().getUpload_status_msg());
                }

                response.setItem(attachmentItem);

                publishProgress(response);

            } catch (MalformedURLException e) {
                // Every error is only printed; nothing is published, and the still-pending status
                // lets onPostExecute mark the item failed.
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

        /**
         * Runs on the UI thread. On success, the rebind shows the new status.
         */
        @Override
        protected void onProgressUpdate(AttachmentUploadResponse _response) {

            if (_response == null)
                return;

            if (_response == null)
                return;

            if (_response.getResult().equals(Constants.RESPONSE_FAILED)) {
                performUploadFileFailedOperation(_response);
            } else {
                // Rebinds every row, not just this one, so other pending rows are bound again and
                // rely on their uploading flag.
                notifyDataSetChanged();
            }

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Cleared first so that a later pending bind of this item, after retry, can start a
            // new task.
            attachmentItem.setUploading(false);
            // No status came back (an error, or a failed reply): the row shows failed, with retry.
            if (attachmentItem.getUpload_status().equals(AttachmentItem.STATUS_PENDING)) {
                attachmentItem.setUpload_status(AttachmentItem.STATUS_FAILED);
                attachmentItem.setUpload_status_msg(context.getString(R.string.something_went_wrong));
                notifyDataSetChanged();
            }
            ((MyTicketsActivity)context).activateSubmitButton();
        }
    }

    /**
     * Deletes one uploaded file on the server and, when the reply's delete_status is "1", removes
     * the item from the list.
     */
    private class DeleteFileTask extends AsyncTask<Void, Void, DeleteFileResponse> {

        AttachmentItem attachmentItem;

        public DeleteFileTask(AttachmentItem attachmentItem) {
            this.attachmentItem = attachmentItem;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected DeleteFileResponse doInBackground(Void... params) {

            try {

                URL url = new URL(Constants.MAIN_URL + "call_center/delete_file");

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                final String token = FileAttachmentAdapter.this.token;
                final String device_id = Constants.getDeviceSerial(context);
                HashMap<String, String> parameters = new HashMap<String, String>();
                parameters.put("token", token);
                parameters.put("device_id", device_id);
                parameters.put("lang", lang);
                // The file is named only by the item's display name; no other id of the uploaded
                // file is sent.
                parameters.put("file_name", attachmentItem.getName());

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // Constants.getQuery turns the map into the form body, written as UTF-8.
                writer.write(Constants.getQuery(parameters));
                writer.flush();
                writer.close();
                os.close();
                conn.connect();

                InputStream responseStream = conn.getInputStream();
                InputStreamReader isr = new InputStreamReader(responseStream);
                BufferedReader reader = new BufferedReader(isr);
                String result = "";
                String line = "";

                while ((line = reader.readLine()) != null) {
                    // Lines are joined with no separator, which the JSON parse does not need.
                    result += line;
                }
                reader.close();
                conn.disconnect();

                Log.e("asd", result);

                Calendar calendar = Calendar.getInstance();
                String last_conn_d = calendar.get(Calendar.DAY_OF_MONTH) + "";
                String last_conn_M = (calendar.get(Calendar.MONTH) + 1) + "";
                String last_conn_y = calendar.get(Calendar.YEAR) + "";

                editor = mySharedPreferences.edit();
                editor.putString("last_connection", last_conn_d + "-" + last_conn_M + "-" + last_conn_y);
                editor.commit();

                Gson gson = new Gson();
                JsonReader jsonReader = new JsonReader(new StringReader(result));
                jsonReader.setLenient(true);
                // Null for an empty reply, which onPostExecute ignores.
                DeleteFileResponse response = gson.fromJson(jsonReader, DeleteFileResponse.class);

                return response;

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // On any error the row stays and no message is shown, since onPostExecute returns
            // early on null.
            return null;
        }

        @Override
        protected void onPostExecute(DeleteFileResponse response) {
            super.onPostExecute(response);

            if (response == null)
                return;

            // Same steps as performUploadFileFailedOperation, which takes an
            // AttachmentUploadResponse and so can't be handed this reply.
            if (response.getResult().equals(Constants.RESPONSE_FAILED)) {

                if (Constants.blockCodes.contains(response.getCode())) {
                    Constants.logout(context, lang, token, mySharedPreferences);
                } else if (response.getCode().equals("8")) {
                    editor = mySharedPreferences.edit();
                    editor.putString("REVOKED_SERVICE", Constants.MENU_CALL_CENTER_CODE);
                    editor.commit();
                    ((Activity)context).finish();
                }

                Toast.makeText(context, response.getError_message(), Toast.LENGTH_LONG).show();
            } else {

                // Any other delete_status leaves the row in place with no message.
                if (response.getMessage().getDelete_status().equals("1")) {
                    // AttachmentItem does not override equals, so this removes by identity and
                    // finds the item even if rows before it were removed meanwhile.
                    attachments.remove(attachmentItem);
                    notifyDataSetChanged();
                }

            }

        }
    }

}

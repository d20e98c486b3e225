/*
 * Shows an installment plan from a reply the host already fetched and passed in, and can cancel
 * the plan. onViewCreated fills the labels, the total, the message and the list from
 * installments_data, and shows the delete button only when the flag allows it. A confirmed delete
 * starts CancelInstallmentsTask, which posts the session fields on a pool thread. On the main
 * thread it handles failure codes or reports the result. The context is cast to AppCompatActivity,
 * Activity and CalculateFeesAndInstallmentsActivity, so the host must be the last of these.
 */
package com.jallevan.aqu.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.jallevan.aqu.Activities.CalculateFeesAndInstallmentsActivity;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.CalculateFeesAndInstallments.CalculateFeesAndInstallmentsResponse;
import com.jallevan.aqu.Utils.CalculateFeesAndInstallments.InstallmentsData;
import com.jallevan.aqu.Utils.Constants;
import com.jallevan.aqu.Utils.Installments.CancelInstallmentsMessage;
import com.jallevan.aqu.Utils.Installments.CancelInstallmentsResponse;
import com.jallevan.aqu.Utils.Installments.InstallmentAdapter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * The student's installment plan from a financial_fees_inst reply: the numbered installments with
 * due date, amount and status icon, the total still due and the server's message. When the reply
 * allows it (delete_installment_flag "1") a button cancels the plan (cancel_installments) after a
 * confirmation; the host then asks the server again which screen applies.
 */
public class InstallmentsFragment extends Fragment {

    /**
     * Any other value of delete_installment_flag, including null, hides the button, since equals
     * is called on the constant.
     */
    public static final String DELETE_ALLOWED = "1";

    private CalculateFeesAndInstallmentsResponse response;
    private Context context;
    private SharedPreferences mySharedPreferences;
    private String token, lang;
    private ProgressDialog pd;

    /**
     * Needed because the system rebuilds fragments through a no-argument constructor; a fragment
     * built that way has no reply.
     */
    public InstallmentsFragment() {
    }

    /**
     * The reply is kept in a field rather than the arguments, so it is not restored when the
     * fragment is rebuilt.
     */
    public InstallmentsFragment(CalculateFeesAndInstallmentsResponse response) {
        this.response = response;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.installments_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The later casts rely on this being the host activity's context.
        context = view.getContext();
        mySharedPreferences = context.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Read here because the cancel request carries the token and language, with the same
        // defaults as elsewhere.
        token = mySharedPreferences.getString("token", "");
        lang = mySharedPreferences.getString("lang", "ar");

        MaterialToolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setTitle("");
        ((AppCompatActivity) context).setSupportActionBar(toolbar);

        // Made again by the system (no reply held): the host's new routing call replaces it.
        if (response == null || response.getMessage().getInstallments_data() == null) return;
        InstallmentsData data = response.getMessage().getInstallments_data();

        ((TextView) view.findViewById(R.id.installmentsTitle)).setText(data.getLabels().getTitle());
        ((TextView) view.findViewById(R.id.totalDueLabel)).setText(data.getLabels().getL_total_due_amount());
        ((TextView) view.findViewById(R.id.totalDueAmount)).setText(data.getTotal_due_amount());
        ((TextView) view.findViewById(R.id.installmentsMessage)).setText(data.getInstallment_details_msg());

        InstallmentAdapter adapter = new InstallmentAdapter(data.getInstallment_details(), context, (LinearLayout) view.findViewById(R.id.installmentsRoot));
        // The adapter receives the reply's labels before it is attached to the list.
        adapter.setLabels(data.getLabels());
        RecyclerView installmentsRv = view.findViewById(R.id.installmentsRv);
        installmentsRv.setLayoutManager(new LinearLayoutManager(context));
        installmentsRv.setAdapter(adapter);

        MaterialButton deleteBtn = view.findViewById(R.id.deleteInstallmentsBtn);
        if (DELETE_ALLOWED.equals(data.getDelete_installment_flag())) {
            deleteBtn.setVisibility(View.VISIBLE);
            deleteBtn.setText(data.getLabels().getDelete_button());
            // Deleting takes two steps: the button only opens the confirmation, and only its
            // positive button starts the request. The negative button just closes the dialog.
            deleteBtn.setOnClickListener(v -> new AlertDialog.Builder(context)
                    .setTitle(data.getLabels().getDelete_confirm())
                    .setMessage(data.getLabels().getDelete_confirm_note())
                    .setPositiveButton(data.getLabels().getDelete_button(), (dialog, which) -> {
                        // Connectivity is checked when the user confirms, not when the button is
                        // shown.
                        if (Constants.isNetworkAvailable(context)) {
                            new CancelInstallmentsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            Constants.showNoInternetToast(context);
                        }
                    })
                    .setNegativeButton(R.string.cancel_button, null)
                    .show());
        } else {
            deleteBtn.setVisibility(View.GONE);
        }

        // Created last: after the early return above no button is wired, so no task can run
        // without the dialog. Because it is not cancelable, the back button cannot hide it while
        // the request runs.
        pd = new ProgressDialog(context);
        pd.setTitle(getString(R.string.progress_dialog_title));
        pd.setMessage(getString(R.string.progress_dialog_message));
        pd.setCancelable(false);
    }

    /** POSTs token, device_id and lang to MAIN_URL + "cancel_installments"; null on any error. */
    private class CancelInstallmentsTask extends AsyncTask<Void, Void, CancelInstallmentsResponse> {

        @Override
        protected void onPreExecute() {
            pd.show();
        }

        @Override
        protected CancelInstallmentsResponse doInBackground(Void... voids) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(Constants.MAIN_URL + "cancel_installments").openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // No plan identifier is sent; the request carries only the session fields.
                HashMap<String, String> params = new HashMap<>();
                params.put("token", token);
                params.put("device_id", Constants.getDeviceSerial(context));
                params.put("lang", lang);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(Constants.getQuery(params));
                writer.flush();
                writer.close();
                os.close();

                // For HTTP error statuses getInputStream throws, so such replies end in the catch
                // and return null.
                InputStream in = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder res = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    res.append(line);
                }
                reader.close();
                JsonReader jReader = new JsonReader(new StringReader(res.toString()));
                // Lenient mode accepts JSON that strict parsing rejects, such as unquoted names.
                jReader.setLenient(true);
                return new Gson().fromJson(jReader, CancelInstallmentsResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) conn.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(CancelInstallmentsResponse res) {
            // Dismissing after the host window is gone can throw, so the dialog is hidden only
            // while the activity is not finishing.
            if (pd.isShowing() && !((Activity) context).isFinishing()) {
                pd.dismiss();
            }
            // Null means the request or parsing failed; the confirmation is already closed and
            // nothing more is shown.
            if (res == null) return;
            if (res.getResult().equals(Constants.RESPONSE_FAILED)) {
                // A block code logs out; "8" marks the fees service revoked and closes the screen.
                if (Constants.blockCodes.contains(res.getCode())) {
                    Constants.logout(context, lang, token, mySharedPreferences);
                } else if (res.getCode().equals("8")) {
                    mySharedPreferences.edit().putString("REVOKED_SERVICE", Constants.MENU_FINANCIAL_FEES_CODE).commit();
                    ((Activity) context).finish();
                }
                Toast.makeText(context, res.getError_message(), Toast.LENGTH_LONG).show();
                return;
            }
            // The server's delete message is shown whatever the status. Only DELETED_SUCCESSFULLY
            // hands control back to the host; any other status leaves this screen as it is.
            Toast.makeText(context, res.getMessage().getDelete_message(), Toast.LENGTH_LONG).show();
            if (CancelInstallmentsMessage.DELETED_SUCCESSFULLY.equals(res.getMessage().getDelete_status())) {
                ((CalculateFeesAndInstallmentsActivity) context).askAgain();
            }
        }
    }
}

/*
 * Shows the user's financial card in two tabs: a list of term entries with balance, debit and
 * credit totals, and an expandable list of only the terms that carry assists. On creation it reads
 * the saved token and language, binds the views and wires the tab switcher. Online, it posts to
 * the financial_card endpoint through FinancialCardRetreiveTask; offline, it falls back to the
 * copy kept by DatabaseHandler. A successful reply fills both lists and the totals and is saved
 * through addFinancialData, while a failed one may log the user out or mark the service revoked.
 * Views must be bound before any reply or stored data is shown.
 */
package com.jallevan.aqu.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textview.MaterialTextView;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.AssistsExpandableListAdapter;
import com.jallevan.aqu.Utils.Constants;
import com.jallevan.aqu.Utils.DatabaseHandler;
import com.jallevan.aqu.Utils.FinancialCard.FinancialCardAdapter;
import com.jallevan.aqu.Utils.FinancialCardResponse;
import com.jallevan.aqu.Utils.FinancialStatus;
import com.jallevan.aqu.Utils.FinancialStatusItemDetail;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The parsed lists and totals are held as fields, so the tab listener, the offline path and the
 * background task's completion all update the same views.
 */
public class FinancialCardListActivity extends AppCompatActivity {

    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor editor;
    private String token, lang, version;
    private DatabaseHandler db_handler;
    private ProgressDialog pd;

    /**
     * data backs the card list and holds every term; termsWithAssists is a separate copy trimmed
     * to terms whose assists value is not "0", and it backs the expandable list.
     */
    private ArrayList<FinancialStatusItemDetail> data, termsWithAssists;

    private AssistsExpandableListAdapter listAdapter;
    private FinancialCardAdapter adapter;

    private MaterialToolbar toolbar;
    private ExpandableListView expandableListView;
    private RecyclerView newList;
    private MaterialTextView title;
    private MaterialTextView totalAssists,totalBalance,totalDebit,totalCredit;
    /**
     * The assists total as text with the currency name appended. It is null until a successful
     * reply arrives, and it is written into totalAssists only when the assists tab is selected.
     */
    private String total_assists;
    private TabLayout tabLayout;
    private LinearLayout assists_header, financial_header;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The token and version default to empty strings and the language defaults to "ar", so a
        // missing login yields empty strings rather than null.
        mySharedPreferences = getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        token = mySharedPreferences.getString("token", "");
        lang = mySharedPreferences.getString("lang", "ar");
        version = mySharedPreferences.getString("version", "");


        context = this;
        // This is called before setContentView, so any locale it applies is in place when the
        // layout and its strings are inflated.
        Constants.setFragmentLanguage(this, lang);

        setContentView(R.layout.activity_financial_card_activity);
        bindLayouts();

        toolbar.setNavigationIcon(R.drawable.ic_action_back);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        title.setText(getString(R.string.financial_status_activity_title));
        toolbar.setTitle("");
        // The toolbar title is blanked because the layout's own title view shows the screen name,
        // and the tab listener swaps that text.
        setSupportActionBar(toolbar);

        //adding the title to the tab bar
        final String financial_label[] = {"<b>"+ getString(R.string.financial_tab_label) +"</b>"};
        // Both labels sit in one-element arrays because the anonymous listener below must reassign
        // them, and captured locals must be effectively final.
        final String assists_label[] = {"" + getString(R.string.assists_tab_label)};

        // Each tab's text is rendered from HTML so that the selected label, wrapped in <b>,
        // appears bold; tab 0 starts as the bold one.
        tabLayout.getTabAt(0).setText(Html.fromHtml(financial_label[0]));
        tabLayout.getTabAt(1).setText(Html.fromHtml(assists_label[0]));

        tabLayout.addOnTabSelectedListener(
                new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // Position 0 is the financial tab: it shows the balance header and the
                        // card list and hides the assists views. Any other position shows the
                        // assists header, the expandable list and total_assists, and the bold
                        // markup moves to the assists label.
                        if (tab.getPosition() == 0) {
                            assists_header.setVisibility(View.GONE);
                            financial_header.setVisibility(View.VISIBLE);
                            title.setText(getString(R.string.financial_status_activity_title));
                            expandableListView.setVisibility(View.GONE);
                            financial_label[0] = "<b>"+ getString(R.string.financial_tab_label) +"</b>";
                            assists_label[0] = "" + getString(R.string.assists_tab_label);
                            tabLayout.getTabAt(0).setText(Html.fromHtml(financial_label[0]));
                            tabLayout.getTabAt(1).setText(Html.fromHtml(assists_label[0]));
                            newList.setVisibility(View.VISIBLE);
                        } else {
                            assists_header.setVisibility(View.VISIBLE);
                            totalAssists.setText(total_assists);
                            financial_header.setVisibility(View.GONE);
                            title.setText(getString(R.string.assists_tab_label));
                            expandableListView.setVisibility(View.VISIBLE);
                            financial_label[0] = "" + getString(R.string.financial_tab_label);
                            assists_label[0] = "<b>"+ getString(R.string.assists_tab_label) +"</b>";
                            tabLayout.getTabAt(0).setText(Html.fromHtml(financial_label[0]));
                            tabLayout.getTabAt(1).setText(Html.fromHtml(assists_label[0]));
                            newList.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                }

        );

        db_handler = new DatabaseHandler(this);

        pd = new ProgressDialog(this);
        pd.setTitle(getString(R.string.progress_dialog_title));
        pd.setMessage(getString(R.string.progress_dialog_message));
        // The dialog is not cancelable, so the user cannot dismiss it while the request runs;
        // onPostExecute dismisses it.
        pd.setCancelable(false);

        // Online, the server is always asked first. Offline, a stored card is shown if one exists;
        // otherwise a dialog reports no connection and its OK button finishes the activity.
        if (Constants.isNetworkAvailable(this)) {
            FinancialCardRetreiveTask task = new FinancialCardRetreiveTask();
            task.execute();
        } else {
            if (!db_handler.isFinancialTableEmpty()) {
                showStoredFinancialCard();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.no_internet_connection);
                builder.setPositiveButton(R.string.final_exams_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }

    private void bindLayouts() {
        toolbar = findViewById(R.id.toolbar);
        title = findViewById(R.id.title);
        expandableListView = findViewById(R.id.assists_expandable_lv);
        newList = findViewById(R.id.new_financial_list);
        totalAssists = findViewById(R.id.total_assists);
        tabLayout = findViewById(R.id.tablayout);
        assists_header = findViewById(R.id.assists_header);
        financial_header = findViewById(R.id.financial_header);
        totalBalance = findViewById(R.id.total_balance);
        totalDebit = findViewById(R.id.total_debit);
        totalCredit = findViewById(R.id.total_credit);
    }


    /** Shows the card stored by the last reply. */
    private void showStoredFinancialCard() {
        // Reads the whole stored FinancialStatus but fills only the card list and the three
        // totals. The assists list and total_assists are left as they were, so offline the assists
        // tab has no rows unless an earlier reply in this activity filled them.
        FinancialStatus fs = db_handler.getFinancialData();
        data = fs.getData();

        adapter = new FinancialCardAdapter(data, this);
        newList.setAdapter(adapter);

        totalBalance.setText(fs.getTotal_balance());
        totalDebit.setText(fs.getTotal_debit());
        totalCredit.setText(fs.getTotal_credit());
        // A JOD or NIS code is swapped for its localized name, and any other code is appended as
        // it is. For example, a balance of 120 with USD reads "120 USD".
        String currency = fs.getCurrency();
        if (currency.equals("JOD"))
            currency = getString(R.string.jordanian_dinar);
        else if (currency.equals("NIS"))
            currency = getString(R.string.sheckle);

        totalBalance.setText(fs.getTotal_balance() + " " + currency);
        totalDebit.setText(fs.getTotal_debit() + " " + currency);
        totalCredit.setText(fs.getTotal_credit() + " " + currency);
    }

    /**
     * Back finishes the activity and is consumed; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        super.onKeyDown(keyCode, event);
        finish();
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow is routed through the normal back path; returning true marks the
        // event as handled.
        onBackPressed();
        return true;
    }

    /**
     * The request runs off the main thread. onPreExecute and onPostExecute run on the main thread,
     * so only they touch the progress dialog and the views.
     */
    private class FinancialCardRetreiveTask extends AsyncTask<Void, Void, FinancialCardResponse> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected FinancialCardResponse doInBackground(Void... voids) {
            HttpURLConnection conn = null;
            try {
                // Sends token, device_id and lang as a form-encoded POST body built by
                // Constants.getQuery.
                URL url = new URL(Constants.MAIN_URL + "financial_card");
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                String token = FinancialCardListActivity.this.token;
                String device_id = Constants.getDeviceSerial(FinancialCardListActivity.this);
                HashMap<String, String> data = new HashMap<>();
                data.put("token", FinancialCardListActivity.this.token);
                data.put("device_id", device_id);
                data.put("lang", FinancialCardListActivity.this.lang);

                // The body must be written and the stream closed before getInputStream, which
                // sends the request and waits for the reply.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(Constants.getQuery(data));
                writer.flush();
                writer.close();
                os.close();

                conn.connect();
                InputStream inputStream = conn.getInputStream();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                String output = "";
                String s = "";
                // readLine strips line ends, so a reply split over several lines is joined without
                // them. For example, the lines {"result": and "ok"} become {"result":"ok"}.
                while ((s = bufferedReader.readLine()) != null) {
                    output += s;
                }
                bufferedReader.close();
                Log.e("asd", output);

                Gson gsonObj = new Gson();
                Object obj = null;
                JsonReader jsonReader = new JsonReader(new StringReader(output));
                // Lenient mode lets Gson accept slightly malformed JSON instead of throwing.
                jsonReader.setLenient(true);
                obj = gsonObj.fromJson(jsonReader, FinancialCardResponse.class);
                return (FinancialCardResponse) obj;

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null)
                    conn.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(FinancialCardResponse r) {
            // The isFinishing check avoids dismissing the dialog once the activity has begun
            // closing.
            if (pd != null && pd.isShowing() && !isFinishing())
                pd.dismiss();

            if (r != null) {
                if (r.getResult().equals(Constants.RESPONSE_FAILED)) {
                    // Codes in Constants.blockCodes force a logout. Code 8 records the financial
                    // status menu code under REVOKED_SERVICE, deletes the stored card and closes
                    // the screen. Every failed reply, including these two cases, still shows the
                    // server's error message as a toast.
                    if (Constants.blockCodes.contains(r.getCode())) {
                        Constants.logout(FinancialCardListActivity.this, lang, token, mySharedPreferences);
                    } else if (r.getCode().equals("8")) {
                        editor = mySharedPreferences.edit();
                        editor.putString("REVOKED_SERVICE", Constants.MENU_FINANCIAL_STATUS_CODE);
                        db_handler.removeFinancialData();
                        editor.commit();
                        finish();
                    }
                    Toast.makeText(FinancialCardListActivity.this, r.getError_message(), Toast.LENGTH_LONG).show();
                } else {
                    try {
                        data = r.getMessage().getData();
                        // termsWithAssists is a separate list, so filtering it leaves the card list's data
                        // untouched.
                        termsWithAssists = new ArrayList<>(r.getMessage().getData());

                        adapter = new FinancialCardAdapter(data, FinancialCardListActivity.this);
                        newList.setAdapter(adapter);

                        // Removing an item shifts the next term into index i, so i is stepped back
                        // to check that term too. For example, assists values 0, 2, 0, 0, 5 leave
                        // only 2 and 5.
                        for (int i = 0; i < termsWithAssists.size(); i++)
                            if (termsWithAssists.get(i).getAssists().equals("0")) {
                                termsWithAssists.remove(i);
                                i--;
                            }
                        listAdapter = new AssistsExpandableListAdapter(FinancialCardListActivity.this, termsWithAssists);
                        expandableListView.setAdapter(listAdapter);

                        String currency = r.getMessage().getCurrency();
                        if (currency.equals("JOD"))
                            currency = getString(R.string.jordanian_dinar);
                        else if (currency.equals("NIS"))
                            currency = getString(R.string.sheckle);

                        totalBalance.setText(r.getMessage().getTotal_balance() + " " + currency);
                        totalDebit.setText(r.getMessage().getTotal_debit() + " " + currency);
                        totalCredit.setText(r.getMessage().getTotal_credit() + " " + currency);

                        // Kept only as text; the assists header reads it the next time its tab is
                        // selected.
                        total_assists = r.getMessage().getTotal_assists() + " " + currency;

                        // The reply is saved last, after the views are filled, so the offline path
                        // and a later failed fetch can show it. An exception before this point
                        // skips the save.
                        db_handler.addFinancialData(r.getMessage());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // A null result from a network or parse failure falls back to the stored card when
                // there is one, and the generic error toast is shown either way.
                if (!db_handler.isFinancialTableEmpty()) {
                    showStoredFinancialCard();
                }
                Constants.showSomethingWentWrongToast(FinancialCardListActivity.this);
            }
        }
    }

}

/*
 * Shows the user's call-center tickets and lets them file a new ticket from a bottom sheet. On
 * start the list is fetched from the server, or read from the JSON cached in shared preferences
 * when there is no network, and pull-to-refresh restarts the fetch. Filing a ticket is a chain of
 * requests driven by dropdown picks: problem types, then participants for the chosen type, then
 * cases for the chosen participant, after which the description and submit button unlock. Picked
 * files sit in one attachment list that the upload, submit and delete tasks all read, and each
 * result-handling task routes server failures to the same logout-or-revoke handling.
 */
package com.jallevan.aqu.Activities.CallCenter;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.BackgroundTask;
import com.jallevan.aqu.Utils.CallCenter.AttachmentItem;
import com.jallevan.aqu.Utils.CallCenter.AttachmentUploadResponse;
import com.jallevan.aqu.Utils.CallCenter.DeleteFileResponse;
import com.jallevan.aqu.Utils.CallCenter.FileAttachmentAdapter;
import com.jallevan.aqu.Utils.CallCenter.NewTicketResponse;
import com.jallevan.aqu.Utils.CallCenter.ProblemParticipant;
import com.jallevan.aqu.Utils.CallCenter.ProblemParticipantCase;
import com.jallevan.aqu.Utils.CallCenter.ProblemParticipantCasesResponse;
import com.jallevan.aqu.Utils.CallCenter.ProblemParticipantsResponse;
import com.jallevan.aqu.Utils.CallCenter.ProblemType;
import com.jallevan.aqu.Utils.CallCenter.ProblemTypesMessage;
import com.jallevan.aqu.Utils.CallCenter.ProblemTypesResponse;
import com.jallevan.aqu.Utils.CallCenter.Ticket;
import com.jallevan.aqu.Utils.CallCenter.TicketsListAdapter;
import com.jallevan.aqu.Utils.CallCenter.TicketsListResponse;
import com.jallevan.aqu.Utils.Constants;
import com.marcoscg.dialogsheet.DialogSheet;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 * Holds the widgets, the lists behind the dropdowns and the attachment list, and the selection
 * indexes that the submit request reads. All network work runs in the inner task classes, whose
 * onPostExecute callbacks pass parsed responses to the matching perform*Success or perform*Failed
 * handler.
 */
public class MyTicketsActivity extends AppCompatActivity
{
    private SharedPreferences.Editor editor;
    private MaterialToolbar toolbar;
    Button submitB, cancelB;
    EditText descriptionET;
    ProblemTypesMessage.AllowedFileTypes allowedFileTypes;
    AutoCompleteTextView problemTypeET, participantsET, participantsCasesET;
    /**
     * Last parsed tickets response, either from the server or from the cached "tickets_list" JSON
     * when offline.
     */
    TicketsListResponse myTicketsResponse;
    TicketsListAdapter ticketsAdapter;
    FileAttachmentAdapter fileAttachmentAdapter;
    /**
     * Backing list of ticketsAdapter; it is cleared and refilled in place so the adapter keeps
     * pointing at the same list object.
     */
    ArrayList<Ticket> myTickets;
    /**
     * Filled once from the server; while it is empty, the add-ticket menu item fetches types
     * instead of opening the sheet.
     */
    ArrayList<ProblemType> problemTypes;
    /**
     * Replaced by each participants response. The participant item listener looks up the selected
     * index in whatever list this field holds at click time.
     */
    ArrayList<ProblemParticipant> participants;
    ArrayList<ProblemParticipantCase> cases;
    /**
     * Files picked in the current sheet, at most three, as checked in showAttachmentPicker. The
     * submit check, upload task and delete task all read this list, and it is cleared when the
     * sheet is set up again or closed.
     */
    ArrayList<AttachmentItem> attachments;
    RecyclerView ticketsRV, attachmentsRV;

    SwipeRefreshLayout refreshLayout;

    SharedPreferences mySharedPreferences;
    private String token, lang;
    /**
     * Single progress dialog shared by all fetch and submit tasks: shown in each onPreExecute and
     * dismissed in each onPostExecute.
     */
    private ProgressDialog pd;

    /**
     * Kept so that a pull-to-refresh can cancel the fetch in flight before starting a new one.
     */
    GetMyTicketsTask ticketsRetriever;
    Context context;

    /**
     * -1 means nothing has been picked yet. These index into problemTypes, participants and cases.
     * AddNewTicketTask calls get() with the participant and case indexes, so both must point at
     * real entries by the time submit runs.
     */
    int selected_problem = -1, selected_participant = -1, selected_case = -1;

    DialogSheet addTicketDialogSheet;
    ImageView addAttachmentB;

    /**
     * Request code matched in onRequestPermissionsResult to recognise the storage permission
     * prompt.
     */
    private static final int READ_STORAGE_PERMISSION_ID = 1;
    /**
     * Request code matched in onActivityResult to recognise the file picker's result.
     */
    private static final int PICK_ATTACHMENT_REQUEST_CODE = 2;

    boolean fileOneUploading = false, fileTwoUploading = false, fileThreeUploading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Inner classes use this field as their Context and cast it back to Activity to check
        // isFinishing or call finish.
        this.context = this;

        // Mode 0 is Context.MODE_PRIVATE. The token defaults to an empty string when none is
        // stored, and the language defaults to "ar".
        mySharedPreferences = context.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, 0);
        token = mySharedPreferences.getString("token", "");
        lang = mySharedPreferences.getString("lang", "ar");

        // Runs before setContentView, so whatever it configures is already in place when the
        // layout inflates and the string resources are read.
        Constants.setFragmentLanguage(context, lang);

        setContentView(R.layout.activity_my_tickets);
        initActivity();
    }

    private void initActivity()
    {
        // Built once here and reused by every task, so its title and message are set only once.
        pd = new ProgressDialog(context);
        pd.setTitle(getString(R.string.progress_dialog_title));
        pd.setMessage(getString(R.string.progress_dialog_message));

        // Must run before the toolbar and list setup below, because those lines use the views that
        // bindLayouts looks up.
        bindLayouts();

        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // The adapter is given the same list that the success handler and the offline path fill,
        // so notifyDataSetChanged is enough to redraw it.
        myTickets = new ArrayList<>();
        ticketsAdapter = new TicketsListAdapter(context, myTickets, mySharedPreferences);
        LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        ticketsRV.setLayoutManager(llm);
        ticketsRV.setAdapter(ticketsAdapter);

        ticketsRetriever = new GetMyTicketsTask();

        // With a network the list comes from the server. Without one it is rebuilt from the last
        // successful response, which performSuccessOperation saved.
        if(Constants.isNetworkAvailable(context))
        {
            ticketsRetriever.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else
        {
            if(myTickets.size() == 0)
            {
                // Offline: show the cached tickets list
                Gson gson = new Gson();
                // When nothing has been cached, the default "{}" parses to a response whose
                // message is null, so the block below is skipped and the list stays empty.
                myTicketsResponse = gson.fromJson(mySharedPreferences.getString("tickets_list", "{}"), TicketsListResponse.class);

                if(myTicketsResponse.getMessage() != null)
                {
                    // Cached already in the shown (newest first) order.
                    myTickets.addAll(myTicketsResponse.getMessage());
                    ticketsAdapter.notifyDataSetChanged();

                    int histCount = myTicketsResponse.getMessage().size();
                }
            }
        }

        // Each pull starts a fresh fetch. The spinner is stopped either by that task's
        // onPostExecute or, when offline, directly here.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                refreshLayout.setRefreshing(true);

                if(Constants.isNetworkAvailable(context))
                {
                    // Cancels the earlier fetch first, so two tasks cannot both clear and refill
                    // myTickets; the field then tracks the new task for the next refresh.
                    ticketsRetriever.cancel(true);
                    ticketsRetriever = new GetMyTicketsTask();
                    ticketsRetriever.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else
                {
                    Constants.showNoInternetToast(context);
                    // No task runs in this branch, so nothing else would turn the spinner off.
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        // These start empty and are filled only once the add-ticket flow runs; the attachment list
        // must exist before any sheet is built.
        problemTypes = new ArrayList<>();
        participants = new ArrayList<>();
        cases = new ArrayList<>();
        attachments = new ArrayList<>();
    }

    private void bindLayouts()
    {
        toolbar = findViewById(R.id.toolbar);
        ticketsRV = findViewById(R.id.tickets_list_rv);
        refreshLayout = findViewById(R.id.refresh_layout);
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.my_tickets_activity_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Adds a ticket. The first tap needs the problem types from the server, and the sheet then
        // opens from performProblemTypesSuccessOperation. Later taps reuse the loaded list.
        if (item.getItemId() == R.id.add_ticket_b)
        {
            if(problemTypes.size() == 0)
            {
                if(Constants.isNetworkAvailable(context))
                {
                    new GetProblemTypesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else
                {
                    Constants.showNoInternetToast(context);
                }
            }
            else
            {
                setUpAddTicketDialog(problemTypes);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles a failed tickets reply. A code in Constants.blockCodes logs the user out. Code "8"
     * records the call center as a revoked service, clears the ticket cache and closes the screen.
     * The server's error message is toasted in every case, including after logout or finish.
     */
    private void performFailedOperation(TicketsListResponse ticketsResponse)
    {
        if(Constants.blockCodes.contains(ticketsResponse.getCode()))
        {
            Constants.logout(context, lang, token, mySharedPreferences);
        }
        else if(ticketsResponse.getCode().equals("8"))
        {
            editor = mySharedPreferences.edit();
            editor.putString("REVOKED_SERVICE", Constants.MENU_CALL_CENTER_CODE);

            // Resets the cache to "{}" so that an offline start afterwards shows an empty list
            // instead of the tickets of a service that is no longer available.
            mySharedPreferences.edit().putString("tickets_list", "{}").apply();
            editor.commit();
            finish();
        }

        Toast.makeText(context, ticketsResponse.getError_message(), Toast.LENGTH_LONG).show();
    }

    /**
     * Reverses the server list in place before showing and caching it, so the shown list and the
     * saved JSON share one order. For example, server order [A, B, C] is shown and cached as [C,
     * B, A], which is why the offline path in initActivity adds the cached list without reversing
     * it.
     */
    private void performSuccessOperation(TicketsListResponse ticketsResponse)
    {
        myTicketsResponse = ticketsResponse;
        myTickets.clear();
        Collections.reverse(myTicketsResponse.getMessage());
        myTickets.addAll(ticketsResponse.getMessage());
        ticketsAdapter.notifyDataSetChanged();
        mySharedPreferences.edit().putString("tickets_list", new Gson().toJson(ticketsResponse)).apply();
    }

    /**
     * Same failure rules as for the tickets list (logout on a block code, revoke and finish on
     * "8", toast always), but without touching the ticket cache.
     */
    private void performProblemTypesFailedOperation(ProblemTypesResponse myTicketsResponse)
    {
        if(Constants.blockCodes.contains(myTicketsResponse.getCode()))
        {
            Constants.logout(context, lang, token, mySharedPreferences);
        }
        else if(myTicketsResponse.getCode().equals("8"))
        {
            editor = mySharedPreferences.edit();
            editor.putString("REVOKED_SERVICE", Constants.MENU_CALL_CENTER_CODE);
            editor.commit();
            finish();
        }

        Toast.makeText(context, myTicketsResponse.getError_message(), Toast.LENGTH_LONG).show();
    }

    /**
     * Appends the types and stores the allowed file types, then opens the sheet. The sheet can
     * only be opened once problemTypes is non-empty, which only happens here, so allowedFileTypes
     * is set whenever showAttachmentPicker runs.
     */
    private void performProblemTypesSuccessOperation(ProblemTypesResponse myTicketsResponse)
    {
        problemTypes.addAll(myTicketsResponse.getMessage().getProblem_types());
        allowedFileTypes = myTicketsResponse.getMessage().getAllowed_file_types();
        setUpAddTicketDialog(problemTypes);
    }

    /**
     * Builds a new sheet on every call, with fresh view references, adapters and listeners. It is
     * not cancelable, so it closes only through the cancel flow, a successful submit or the upload
     * task.
     */
    private void setUpAddTicketDialog(ArrayList<ProblemType> problemTypes)
    {
        addTicketDialogSheet = new DialogSheet(context, true);
        addTicketDialogSheet.setView(R.layout.call_center_add_ticket_sheet);

        addTicketDialogSheet.setCancelable(false);

        View contentView = addTicketDialogSheet.getInflatedView();

        problemTypeET = contentView.findViewById(R.id.problem_type);
        participantsET = contentView.findViewById(R.id.target);
        participantsCasesET = contentView.findViewById(R.id.related_to);
        descriptionET = contentView.findViewById(R.id.description_et);
        attachmentsRV = contentView.findViewById(R.id.attachments_rv);
        addAttachmentB = contentView.findViewById(R.id.add_attachment_b);

        attachmentsRV.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        // Drops files left over from a previous sheet. The list is created in initActivity, so the
        // null check never fails after startup.
        if(attachments != null)
        {
            attachments.clear();
        }

        // The adapter wraps the shared attachment list, so later additions in onActivityResult and
        // status changes from uploads appear after notifyDataSetChanged.
        fileAttachmentAdapter = new FileAttachmentAdapter(attachments, context);
        attachmentsRV.setAdapter(fileAttachmentAdapter);

        submitB = contentView.findViewById(R.id.submit_b);
        cancelB = contentView.findViewById(R.id.cancel_b);

        // ArrayAdapter shows each item through its toString, so that method decides the text of
        // each dropdown entry.
        ArrayAdapter<ProblemType> arrayAdapter = new ArrayAdapter<ProblemType>(this, R.layout.contact_info_edit_dropdown_menu_popup_item, problemTypes);
        problemTypeET.setAdapter(arrayAdapter);

        // Picking a type invalidates everything below it. Participants, cases and the description
        // are cleared and disabled, and then the participants for the new type are requested.
        problemTypeET.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // An empty adapter removes the old type's options, and the field stays disabled
                // until performProblemParticipantsSuccessOperation enables it.
                ArrayAdapter<ProblemParticipant> emptyParticipantsAdapter = new ArrayAdapter<ProblemParticipant>(context, R.layout.contact_info_edit_dropdown_menu_popup_item, new ArrayList<ProblemParticipant>());
                participantsET.setAdapter(emptyParticipantsAdapter);
                participantsET.setEnabled(false);
                participantsET.setText("");

                ArrayAdapter<ProblemParticipantCase> emptyCasesAdapter = new ArrayAdapter<ProblemParticipantCase>(context, R.layout.contact_info_edit_dropdown_menu_popup_item, new ArrayList<ProblemParticipantCase>());
                participantsCasesET.setAdapter(emptyCasesAdapter);
                participantsCasesET.setEnabled(false);
                participantsCasesET.setText("");

                // Clearing the text fires the watcher below, which disables submit until a
                // description is typed again.
                descriptionET.setText("");
                descriptionET.setEnabled(false);

                // The adapter holds the same objects as problemTypes, so indexOf finds the picked
                // item.
                selected_problem = problemTypes.indexOf(arrayAdapter.getItem(position));

                if(Constants.isNetworkAvailable(context))
                {
                    new GetProblemParticipantsTask(arrayAdapter.getItem(position)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else
                {
                    Constants.showNoInternetToast(context);
                }
            }
        });

        descriptionET.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Submit is enabled only when the text is not empty once spaces are removed. For
                // example, "   " leaves it disabled and " x " enables it. Only the space character
                // is stripped, so a text made only of newlines or tabs still enables the button.
                submitB.setEnabled(!(descriptionET.getText().toString().equals("") || descriptionET.getText().toString().replace(" ", "").equals("")));
            }
        });

        addAttachmentB.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Runtime permissions exist from API 23. Below that level the manifest grant
                // applies, so the picker opens directly.
                if(Build.VERSION.SDK_INT >= 23)
                {
                    if(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    {
                        // Explains why the permission is needed before asking. Choosing cancel
                        // closes the dialog without requesting anything.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(R.string.call_center_storage_permission_msg);

                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // The answer arrives in onRequestPermissionsResult with
                                // READ_STORAGE_PERMISSION_ID, which opens the picker if the
                                // permission was granted.
                                requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, READ_STORAGE_PERMISSION_ID);
                            }
                        });

                        builder.setNegativeButton(R.string.cancel_button, null);
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                    else
                    {
                        showAttachmentPicker();
                    }
                }
                else
                {
                    showAttachmentPicker();
                }
            }
        });

        // Cancel asks for confirmation, closes the sheet and asks the server to delete the files
        // named in the attachment list. When offline it only forgets them locally.
        cancelB.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(R.string.confirm_cancel_msg);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        addTicketDialogSheet.dismiss();

                        if(Constants.isNetworkAvailable(context))
                        {
                            // DeleteFilesTask reads the attachment names in the background and
                            // clears the list only in onPostExecute, so the names still exist when
                            // the request is built.
                            new DeleteFilesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                        else
                        {
                            attachments.clear();
                        }
                    }
                });

                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

        // Submit asks for confirmation and then sends the ticket only if every attachment reports
        // the done status and a network is available.
        submitB.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(R.string.submit_ticket_msg);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The loop leaves allUploaded true only if every item is STATUS_DONE. With
                        // statuses DONE, PENDING and DONE it turns false on the second item and
                        // stays false. An empty list leaves it true, so a ticket without files can
                        // be sent.
                        boolean allUploaded = true;

                        for(AttachmentItem att : attachments)
                        {
                            if(allUploaded && att.getUpload_status().equals(AttachmentItem.STATUS_DONE))
                            {
                                allUploaded = true;
                            }
                            else
                            {
                                allUploaded = false;
                            }
                        }

                        if(allUploaded)
                        {
                            if(Constants.isNetworkAvailable(context))
                            {
                                new AddNewTicketTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                            else
                            {
                                Constants.showNoInternetToast(context);
                            }
                        }
                        else
                        {
                            Toast.makeText(context, R.string.not_all_files_uploaded, Toast.LENGTH_LONG).show();
                        }
                    }
                });

                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

        addTicketDialogSheet.show();
    }

    /**
     * Uses the same all-done test as the submit confirmation and sets the submit button from it
     * alone. An empty list enables the button, and any item that is not STATUS_DONE disables it.
     */
    public void activateSubmitButton()
    {
        boolean allUploaded = true;

        for(AttachmentItem att : attachments)
        {
            if(allUploaded && att.getUpload_status().equals(AttachmentItem.STATUS_DONE))
            {
                allUploaded = true;
            }
            else
            {
                allUploaded = false;
            }
        }

        submitB.setEnabled(allUploaded);
    }

    /**
     * Failure rules for the participants request: logout on a block code, revoke and finish on
     * "8", and the server's message toasted in every case.
     */
    private void performProblemParticipantsFailedOperation(ProblemParticipantsResponse myResponse)
    {
        if(Constants.blockCodes.contains(myResponse.getCode()))
        {
            Constants.logout(context, lang, token, mySharedPreferences);
        }
        else if(myResponse.getCode().equals("8"))
        {
            editor = mySharedPreferences.edit();
            editor.putString("REVOKED_SERVICE", Constants.MENU_CALL_CENTER_CODE);
            editor.commit();
            finish();
        }

        Toast.makeText(context, myResponse.getError_message(), Toast.LENGTH_LONG).show();
    }

    /**
     * Replaces the participants list with the server's one and wires the dropdown. The field is
     * enabled only after its options have arrived.
     */
    private void performProblemParticipantsSuccessOperation(ProblemParticipantsResponse myResponse)
    {
        participants = myResponse.getMessage();
        ArrayAdapter<ProblemParticipant> adapter = new ArrayAdapter<ProblemParticipant>(this, R.layout.contact_info_edit_dropdown_menu_popup_item, participants);
        participantsET.setAdapter(adapter);
        participantsET.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Picking a participant invalidates the case and description. Clearing the
                // description also disables submit through the text watcher.
                selected_participant = participants.indexOf(adapter.getItem(position));
                selected_case = -1;
                participantsCasesET.setText("");
                descriptionET.setText("");
                descriptionET.setEnabled(false);

                if(Constants.isNetworkAvailable(context))
                {
                    // The cases request is keyed by the picked participant object, not by the
                    // stored index.
                    new GetProblemParticipantCasesTask(adapter.getItem(position)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else
                {
                    Constants.showNoInternetToast(context);
                }
            }
        });

        participantsET.setEnabled(true);
    }

    /**
     * Failure rules for the cases request, identical to those of the other lookups.
     */
    private void performProblemParticipantCasesFailedOperation(ProblemParticipantCasesResponse myResponse)
    {
        if(Constants.blockCodes.contains(myResponse.getCode()))
        {
            Constants.logout(context, lang, token, mySharedPreferences);
        }
        else if(myResponse.getCode().equals("8"))
        {
            editor = mySharedPreferences.edit();
            editor.putString("REVOKED_SERVICE", Constants.MENU_CALL_CENTER_CODE);
            editor.commit();
            finish();
        }

        Toast.makeText(context, myResponse.getError_message(), Toast.LENGTH_LONG).show();
    }

    /**
     * Refills cases in place, so the list object that selected_case indexes into stays the same.
     */
    private void performProblemParticipantCasesSuccessOperation(ProblemParticipantCasesResponse myResponse)
    {
        cases.clear();
        cases.addAll(myResponse.getMessage());
        ArrayAdapter<ProblemParticipantCase> adapter = new ArrayAdapter<ProblemParticipantCase>(this, R.layout.contact_info_edit_dropdown_menu_popup_item, cases);
        participantsCasesET.setAdapter(adapter);
        participantsCasesET.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Picking a case is the last gate: only now can a description be typed, and its
                // text then decides whether submit is enabled.
                selected_case = cases.indexOf(adapter.getItem(position));
                descriptionET.setEnabled(true);
            }
        });

        participantsCasesET.setEnabled(true);
    }

    /**
     * Failure rules for ticket submission: logout on a block code, revoke and finish on "8", and
     * the message toasted in every case. The sheet stays open so the user can retry.
     */
    private void performNewTicketFailedOperation(NewTicketResponse newTicketResponse)
    {
        if(Constants.blockCodes.contains(newTicketResponse.getCode()))
        {
            Constants.logout(context, lang, token, mySharedPreferences);
        }
        else if(newTicketResponse.getCode().equals("8"))
        {
            editor = mySharedPreferences.edit();
            editor.putString("REVOKED_SERVICE", Constants.MENU_CALL_CENTER_CODE);
            editor.commit();
            finish();
        }

        Toast.makeText(context, newTicketResponse.getError_message(), Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the server's confirmation text, reloads the ticket list and closes the sheet. The new
     * fetch is not stored in ticketsRetriever, so a later refresh cannot cancel it.
     */
    private void performNewTicketSuccessOperation(NewTicketResponse newTicketResponse)
    {
        Toast.makeText(context, newTicketResponse.getMessage().getDESCR(), Toast.LENGTH_LONG).show();
        new GetMyTicketsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        addTicketDialogSheet.dismiss();
    }

    /**
     * Reads the stream to its end in 1024-byte chunks and returns everything as one array, so a
     * file of 3000 bytes takes three reads: 1024, 1024 and 952. The whole file is held in memory.
     * The stream is not closed here, so the caller must close it.
     */
    public byte[] getBytes(InputStream inputStream) throws IOException
    {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        while ((len = inputStream.read(buffer)) != -1)
        {
            byteBuffer.write(buffer, 0, len);
        }

        return byteBuffer.toByteArray();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode == READ_STORAGE_PERMISSION_ID)
        {
            // An empty result array counts as a denial, just like an explicit refusal.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                showAttachmentPicker();
            }
            else
            {
                Toast.makeText(context, R.string.permission_required, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the system picker only while fewer than three files are attached. A fourth attempt
     * shows the limit message instead.
     */
    private void showAttachmentPicker()
    {
        Log.e("asd-attsize", "" + attachments.size());
        if(attachments.size() < 3)
        {
            // Collections.replaceAll swaps whole list entries that equal a single backslash for an
            // empty string. It does not edit characters inside the other MIME strings.
            Collections.replaceAll(allowedFileTypes.getMimes(), "\\","");

            String[] mimetypes = new String[allowedFileTypes.getMimes().size()];
            mimetypes = allowedFileTypes.getMimes().toArray(mimetypes);

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);

            startActivityForResult(intent, PICK_ATTACHMENT_REQUEST_CODE);
        }
        else
        {
            Toast.makeText(context, R.string.max_attachments, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns a picked file into a pending attachment. Any failure, such as missing result data or a
     * null from getFileMetaData, is caught and reported as an unsupported file type.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == PICK_ATTACHMENT_REQUEST_CODE && resultCode == RESULT_OK)
        {
            try
            {
                Uri fileUri = data.getData();
                String src = fileUri.getPath();

                Log.e("uri", fileUri.toString());
                Log.e("src", src.toString());

                // For content URIs this returns null when the provider has no row. The display
                // name read below then throws, and the catch shows the unsupported-type toast.
                FileMetaData metaData = getFileMetaData(context, fileUri);
                Log.e("fileasd", "" + metaData.mimeType);

                AttachmentItem attachment = new AttachmentItem();
                // The stored name is a 12-digit timestamp (year, month, day, hour and minute)
                // followed directly by the original display name, with no separator. That name is
                // what the submit and delete requests send to the server.
                String newFileName = new SimpleDateFormat("yyyyMMddHHmm", Locale.ENGLISH).format(new Date()) + metaData.displayName;
                attachment.setName(newFileName);
                attachment.setSrc(src);
                attachment.setUri(fileUri);
                attachment.setUpload_status(AttachmentItem.STATUS_PENDING);

                attachments.add(attachment);
                // A new file is pending, so submit stays off until activateSubmitButton sees every
                // item done.
                submitB.setEnabled(false);
                fileAttachmentAdapter.notifyDataSetChanged();
            }
            catch(Exception e)
            {
                Toast.makeText(context, R.string.file_type_not_supported, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Resolves a URI to a file-system path through the DATA column. It falls back to the URI's own
     * path when the provider returns no cursor or an empty value.
     */
    public String getPath(Uri uri)
    {
        String realPath;

        String[] proj = { MediaStore.MediaColumns.DATA };
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);

        if (cursor == null)
        {
            realPath = uri.getPath();
        }
        else
        {
            // Assumes the cursor has at least one row. The column lookup throws if the provider
            // has no DATA column.
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndexOrThrow(proj[0]);
            realPath = cursor.getString(column_index);
            cursor.close();
        }

        if(realPath == null || realPath.isEmpty())
        {
            realPath = uri.getPath();
        }

        return realPath;
    }

    /**
     * Failure rules for one upload reply, run from onProgressUpdate, so each failed file gets its
     * own toast while the loop keeps going with the next file.
     */
    private void performUploadFileFailedOperation(AttachmentUploadResponse response)
    {
        if(Constants.blockCodes.contains(response.getCode()))
        {
            Constants.logout(context, lang, token, mySharedPreferences);
        }
        else if(response.getCode().equals("8"))
        {
            editor = mySharedPreferences.edit();
            editor.putString("REVOKED_SERVICE", Constants.MENU_CALL_CENTER_CODE);
            editor.commit();
            finish();
        }

        Toast.makeText(context, response.getError_message(), Toast.LENGTH_LONG).show();
    }

    /**
     * Collects name, size, path and MIME type for a URI. File URIs are read straight from disk and
     * carry no MIME type. Content URIs are queried through the resolver. The method returns null
     * when the query gives no row or reading it throws.
     */
    public static FileMetaData getFileMetaData(Context context, Uri uri)
    {
        FileMetaData fileMetaData = new FileMetaData();

        String scheme = uri.getScheme();

        if(ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme))
        {
            File file = new File(uri.getPath());

            fileMetaData.displayName = file.getName();
            // File.length returns 0 for a missing file, so a dangling file URI still yields
            // metadata, with a size of zero.
            fileMetaData.size = file.length();
            fileMetaData.path = file.getPath();
            fileMetaData.uri = uri;
            return fileMetaData;
        }

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, null, null, null, null);

        fileMetaData.mimeType = resolver.getType(uri);

        try
        {
            if (cursor != null && cursor.moveToFirst())
            {
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                fileMetaData.displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                // Providers may leave the size unknown. -1 marks that case, and the real size is
                // never negative.
                if (!cursor.isNull(sizeIndex))
                {
                    fileMetaData.size = cursor.getLong(sizeIndex);
                }
                else
                {
                    fileMetaData.size = -1;
                }

                try
                {
                    // Many providers have no DATA column, so a missing path is ignored and path
                    // stays null.
                    fileMetaData.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                }
                catch(Exception ignored)
                {

                }

                fileMetaData.uri = uri;
                return fileMetaData;
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            // Runs on every exit, including the early return, so the cursor is always closed.
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Plain holder filled by getFileMetaData. Any field can be null, and size is -1 when the
     * provider did not report it.
     */
    public static class FileMetaData
    {
        public String displayName;
        public String mimeType;
        public long size;
        public String path;
        public Uri uri;

        @Override
        public String toString()
        {
            return "name : " + displayName + " ; size : " + size + " ; path : " + path + " ; mime : " + mimeType;
        }
    }

    /**
     * Loads the user's tickets. It posts the token, device id and language as a form, parses the
     * JSON reply and returns null on any exception. onPostExecute then stops the spinners and
     * passes the reply to the success or failure handler.
     */
    private class GetMyTicketsTask extends BackgroundTask<Void, Void, TicketsListResponse>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected TicketsListResponse doInBackground()
        {
            try
            {
                // The other form-posting tasks below follow the same steps: POST a URL-encoded
                // body, read the whole reply, stamp "last_connection" and parse leniently.
                URL url = new URL(Constants.MAIN_URL + "call_center/my_tickets");
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                String token = MyTicketsActivity.this.token;
                String device_id = Constants.getDeviceSerial(context);
                HashMap<String, String> postDataParams = new HashMap<>();

                postDataParams.put("token", MyTicketsActivity.this.token);
                postDataParams.put("device_id", device_id);
                postDataParams.put("lang", lang);

                // Writing the body through getOutputStream sends the request, so the later connect
                // call has no further effect.
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(Constants.getQuery(postDataParams));
                writer.flush();
                writer.close();
                os.close();

                urlConnection.connect();

                InputStream input = urlConnection.getInputStream();
                InputStreamReader isr = new InputStreamReader(input);
                BufferedReader reader = new BufferedReader(isr);
                String inputLine = "";
                String json = "";
                String finalJson;

                // readLine drops line breaks, so the reply is joined into one line. This is
                // harmless for JSON, whose line breaks are only whitespace.
                while((inputLine = reader.readLine()) != null)
                {
                    json += inputLine;
                }

                finalJson = json;
                Log.e("asd", finalJson);

                // Calendar.MONTH counts from zero, hence the +1. Fields are not zero-padded, so
                // the fifth day of the third month is stored as "5-3-" followed by the year.
                Calendar c = Calendar.getInstance();

                String day = "" + c.get(Calendar.DAY_OF_MONTH);
                String month = "" + (c.get(Calendar.MONTH) + 1);
                String year = "" + c.get(Calendar.YEAR);

                editor = mySharedPreferences.edit();
                editor.putString("last_connection", day + "-" + month + "-" + year);
                editor.commit();

                Gson gson = new Gson();
                reader.close();
                urlConnection.disconnect();
                // Lenient parsing lets Gson accept slightly malformed JSON instead of throwing. A
                // reply that still fails to parse lands in the catch and yields null.
                JsonReader jsonReader = new JsonReader(new StringReader(finalJson));
                jsonReader.setLenient(true);
                return gson.fromJson(jsonReader, TicketsListResponse.class);
            }
            catch(MalformedURLException me)
            {
                me.printStackTrace();
            }
            catch(ProtocolException pe)
            {
                pe.printStackTrace();
            }
            catch(IOException ie)
            {
                ie.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // Reached after any caught exception. A null result makes onPostExecute skip both
            // handlers, so the user gets no toast.
            return null;
        }

        /**
         * Runs even when the request failed, so the spinner and progress dialog are always
         * cleared.
         */
        @Override
        protected void onPostExecute(TicketsListResponse ticketsListResponse)
        {
            super.onPostExecute(ticketsListResponse);

            if(refreshLayout.isRefreshing())
            {
                refreshLayout.setRefreshing(false);
            }

            if(pd != null)
            {
                // Dismissing a dialog whose activity is finishing can throw, so the dialog is
                // dismissed only while the screen is still alive.
                if(pd.isShowing() && !(((Activity) context).isFinishing()))
                {
                    pd.dismiss();
                }
            }

            if(ticketsListResponse != null)
            {

                // Any result other than the failed constant counts as success, including an
                // unexpected value.
                if (ticketsListResponse.getResult().equals(Constants.RESPONSE_FAILED))
                {
                    performFailedOperation(ticketsListResponse);
                }
                else
                {
                    performSuccessOperation(ticketsListResponse);
                }
            }
        }
    }

    /**
     * Fetches the problem types and the allowed attachment MIME types with the same request
     * pattern as the ticket fetch. Its success handler opens the add-ticket sheet.
     */
    private class GetProblemTypesTask extends AsyncTask<Void, Void, ProblemTypesResponse>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected ProblemTypesResponse doInBackground(Void... params)
        {
            try
            {
                URL url = new URL(Constants.MAIN_URL + "call_center/problem_types");
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                String token = MyTicketsActivity.this.token;
                String device_id = Constants.getDeviceSerial(context);
                HashMap<String, String> postDataParams = new HashMap<>();

                postDataParams.put("token", MyTicketsActivity.this.token);
                postDataParams.put("device_id", device_id);
                postDataParams.put("lang", lang);

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(Constants.getQuery(postDataParams));
                writer.flush();
                writer.close();
                os.close();

                urlConnection.connect();

                InputStream input = urlConnection.getInputStream();
                InputStreamReader isr = new InputStreamReader(input);
                BufferedReader reader = new BufferedReader(isr);
                String inputLine = "";
                String json = "";
                String finalJson;

                while((inputLine = reader.readLine()) != null)
                {
                    json += inputLine;
                }

                finalJson = json;
                Log.e("asd", finalJson);

                Calendar c = Calendar.getInstance();

                String day = "" + c.get(Calendar.DAY_OF_MONTH);
                String month = "" + (c.get(Calendar.MONTH) + 1);
                String year = "" + c.get(Calendar.YEAR);

                editor = mySharedPreferences.edit();
                editor.putString("last_connection", day + "-" + month + "-" + year);
                editor.commit();

                Gson gson = new Gson();
                reader.close();
                urlConnection.disconnect();
                JsonReader jsonReader = new JsonReader(new StringReader(finalJson));
                jsonReader.setLenient(true);
                return gson.fromJson(jsonReader, ProblemTypesResponse.class);
            }
            catch(MalformedURLException me)
            {
                me.printStackTrace();
            }
            catch(ProtocolException pe)
            {
                pe.printStackTrace();
            }
            catch(IOException ie)
            {
                ie.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(ProblemTypesResponse problemTypesResponse)
        {
            super.onPostExecute(problemTypesResponse);

            if(refreshLayout.isRefreshing())
            {
                refreshLayout.setRefreshing(false);
            }

            if(pd != null)
            {
                if(pd.isShowing() && !(((Activity) context).isFinishing()))
                {
                    pd.dismiss();
                }
            }

            if(problemTypesResponse != null)
            {

                if (problemTypesResponse.getResult().equals(Constants.RESPONSE_FAILED))
                {
                    performProblemTypesFailedOperation(problemTypesResponse);
                }
                else
                {
                    performProblemTypesSuccessOperation(problemTypesResponse);
                }
            }
        }
    }

    /**
     * Fetches the participants for one problem type. The type is given through the constructor
     * because the dropdown's picked item is known only at click time.
     */
    private class GetProblemParticipantsTask extends AsyncTask<Void, Void, ProblemParticipantsResponse>
    {
        ProblemType problemType;

        public GetProblemParticipantsTask(ProblemType problemType)
        {
            this.problemType = problemType;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected ProblemParticipantsResponse doInBackground(Void... params)
        {
            try
            {
                URL url = new URL(Constants.MAIN_URL + "call_center/problem_participants");
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                String token = MyTicketsActivity.this.token;
                String device_id = Constants.getDeviceSerial(context);
                HashMap<String, String> postDataParams = new HashMap<>();

                postDataParams.put("token", token);
                postDataParams.put("device_id", device_id);
                postDataParams.put("lang", lang);
                // The server filters participants by this type code.
                postDataParams.put("problem_type", problemType.getPROBLEM_TYPE());

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(Constants.getQuery(postDataParams));
                writer.flush();
                writer.close();
                os.close();

                urlConnection.connect();

                InputStream input = urlConnection.getInputStream();
                InputStreamReader isr = new InputStreamReader(input);
                BufferedReader reader = new BufferedReader(isr);
                String inputLine = "";
                String json = "";
                String finalJson;

                while((inputLine = reader.readLine()) != null)
                {
                    json += inputLine;
                }

                finalJson = json;
                Log.e("asd", finalJson);

                Calendar c = Calendar.getInstance();

                String day = "" + c.get(Calendar.DAY_OF_MONTH);
                String month = "" + (c.get(Calendar.MONTH) + 1);
                String year = "" + c.get(Calendar.YEAR);

                editor = mySharedPreferences.edit();
                editor.putString("last_connection", day + "-" + month + "-" + year);
                editor.commit();

                Gson gson = new Gson();
                reader.close();
                urlConnection.disconnect();
                JsonReader jsonReader = new JsonReader(new StringReader(finalJson));
                jsonReader.setLenient(true);
                return gson.fromJson(jsonReader, ProblemParticipantsResponse.class);
            }
            catch(MalformedURLException me)
            {
                me.printStackTrace();
            }
            catch(ProtocolException pe)
            {
                pe.printStackTrace();
            }
            catch(IOException ie)
            {
                ie.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(ProblemParticipantsResponse problemParticipantsResponse)
        {
            super.onPostExecute(problemParticipantsResponse);

            if(refreshLayout.isRefreshing())
            {
                refreshLayout.setRefreshing(false);
            }

            if(pd != null)
            {
                if(pd.isShowing() && !(((Activity) context).isFinishing()))
                {
                    pd.dismiss();
                }
            }

            if(problemParticipantsResponse != null)
            {

                if (problemParticipantsResponse.getResult().equals(Constants.RESPONSE_FAILED))
                {
                    performProblemParticipantsFailedOperation(problemParticipantsResponse);
                }
                else
                {
                    performProblemParticipantsSuccessOperation(problemParticipantsResponse);
                }
            }
        }
    }

    /**
     * Fetches the cases for one participant, which is given through the constructor for the same
     * reason.
     */
    private class GetProblemParticipantCasesTask extends AsyncTask<Void, Void, ProblemParticipantCasesResponse>
    {
        ProblemParticipant problemParticipant;

        public GetProblemParticipantCasesTask(ProblemParticipant problemParticipant)
        {
            this.problemParticipant = problemParticipant;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected ProblemParticipantCasesResponse doInBackground(Void... params)
        {
            try
            {
                URL url = new URL(Constants.MAIN_URL + "call_center/problem_participant_cases");
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                String token = MyTicketsActivity.this.token;
                String device_id = Constants.getDeviceSerial(context);
                HashMap<String, String> postDataParams = new HashMap<>();

                postDataParams.put("token", token);
                postDataParams.put("device_id", device_id);
                postDataParams.put("lang", lang);
                // The server filters cases by the participant's type code.
                postDataParams.put("participant_type", problemParticipant.getPARTICIPANT_TYPE());

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(Constants.getQuery(postDataParams));
                writer.flush();
                writer.close();
                os.close();

                urlConnection.connect();

                InputStream input = urlConnection.getInputStream();
                InputStreamReader isr = new InputStreamReader(input);
                BufferedReader reader = new BufferedReader(isr);
                String inputLine = "";
                String json = "";
                String finalJson;

                while((inputLine = reader.readLine()) != null)
                {
                    json += inputLine;
                }

                finalJson = json;
                Log.e("asd", finalJson);

                Calendar c = Calendar.getInstance();

                String day = "" + c.get(Calendar.DAY_OF_MONTH);
                String month = "" + (c.get(Calendar.MONTH) + 1);
                String year = "" + c.get(Calendar.YEAR);

                editor = mySharedPreferences.edit();
                editor.putString("last_connection", day + "-" + month + "-" + year);
                editor.commit();

                Gson gson = new Gson();
                reader.close();
                urlConnection.disconnect();
                JsonReader jsonReader = new JsonReader(new StringReader(finalJson));
                jsonReader.setLenient(true);
                return gson.fromJson(jsonReader, ProblemParticipantCasesResponse.class);
            }
            catch(MalformedURLException me)
            {
                me.printStackTrace();
            }
            catch(ProtocolException pe)
            {
                pe.printStackTrace();
            }
            catch(IOException ie)
            {
                ie.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(ProblemParticipantCasesResponse problemParticipantCasesResponse)
        {
            super.onPostExecute(problemParticipantCasesResponse);

            if(refreshLayout.isRefreshing())
            {
                refreshLayout.setRefreshing(false);
            }

            if(pd != null)
            {
                if(pd.isShowing() && !(((Activity) context).isFinishing()))
                {
                    pd.dismiss();
                }
            }

            if(problemParticipantCasesResponse != null)
            {

                if (problemParticipantCasesResponse.getResult().equals(Constants.RESPONSE_FAILED))
                {
                    performProblemParticipantCasesFailedOperation(problemParticipantCasesResponse);
                }
                else
                {
                    performProblemParticipantCasesSuccessOperation(problemParticipantCasesResponse);
                }
            }
        }
    }

    /**
     * Sends the new ticket with the picked participant, case, description and attachment names,
     * then passes the reply to the new-ticket handlers.
     */
    private class AddNewTicketTask extends BackgroundTask<Void, Void, NewTicketResponse>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected NewTicketResponse doInBackground()
        {
            try
            {
                URL url = new URL(Constants.MAIN_URL + "call_center/new_ticket");
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                String token = MyTicketsActivity.this.token;
                String device_id = Constants.getDeviceSerial(context);
                Gson gson = new Gson();
                HashMap<String, String> postDataParams = new HashMap<>();

                postDataParams.put("token", MyTicketsActivity.this.token);
                postDataParams.put("device_id", device_id);
                postDataParams.put("lang", lang);
                // Depends on the selection indexes set by the dropdown listeners. Submit can only
                // be reached after a case was picked, since the description stays disabled until
                // then.
                postDataParams.put("participant_type", participants.get(selected_participant).getPARTICIPANT_TYPE());
                postDataParams.put("description", descriptionET.getText().toString());
                postDataParams.put("participant_case", cases.get(selected_case).getCASE_NO());

                ArrayList<String> attachmentsNames = new ArrayList<>();

                for(AttachmentItem att : attachments)
                {
                    attachmentsNames.add(att.getName());
                }

                // The names go as one JSON array string, for example ["<timestamp>report.pdf"].
                // With no files the value is "[]".
                postDataParams.put("attachments", gson.toJson(attachmentsNames));

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(Constants.getQuery(postDataParams));
                writer.flush();
                writer.close();
                os.close();

                urlConnection.connect();

                InputStream input = urlConnection.getInputStream();
                InputStreamReader isr = new InputStreamReader(input);
                BufferedReader reader = new BufferedReader(isr);
                String inputLine = "";
                String json = "";
                String finalJson;

                while((inputLine = reader.readLine()) != null)
                {
                    json += inputLine;
                }

                finalJson = json;
                Log.e("asd", finalJson);

                Calendar c = Calendar.getInstance();

                String day = "" + c.get(Calendar.DAY_OF_MONTH);
                String month = "" + (c.get(Calendar.MONTH) + 1);
                String year = "" + c.get(Calendar.YEAR);

                editor = mySharedPreferences.edit();
                editor.putString("last_connection", day + "-" + month + "-" + year);
                editor.commit();

                reader.close();
                urlConnection.disconnect();
                JsonReader jsonReader = new JsonReader(new StringReader(finalJson));
                jsonReader.setLenient(true);
                return gson.fromJson(jsonReader, NewTicketResponse.class);
            }
            catch(MalformedURLException me)
            {
                me.printStackTrace();
            }
            catch(ProtocolException pe)
            {
                pe.printStackTrace();
            }
            catch(IOException ie)
            {
                ie.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(NewTicketResponse newTicketResponse)
        {
            super.onPostExecute(newTicketResponse);

            if(refreshLayout.isRefreshing())
            {
                refreshLayout.setRefreshing(false);
            }

            if(pd != null)
            {
                if(pd.isShowing() && !(((Activity) context).isFinishing()))
                {
                    pd.dismiss();
                }
            }

            if(newTicketResponse != null)
            {

                if (newTicketResponse.getResult().equals(Constants.RESPONSE_FAILED))
                {
                    performNewTicketFailedOperation(newTicketResponse);
                }
                else
                {
                    performNewTicketSuccessOperation(newTicketResponse);
                }
            }
        }
    }

    /**
     * Uploads each attachment as its own multipart POST tied to a ticket id, reporting each result
     * through publishProgress and updating the counter in a non-cancelable dialog. When the loop
     * ends it reloads the tickets, closes the sheet and clears the attachment list.
     */
    private class UploadFilesTask extends BackgroundTask<Void, AttachmentUploadResponse, Void>
    {
        ProgressDialog uploadPD;
        /**
         * 1-based number of the file being uploaded, shown as for example "2/3". It advances only
         * after a file's reply has been parsed.
         */
        int uploadIndex = 1;
        String ticket_id;

        public UploadFilesTask(String ticket_id)
        {
            this.ticket_id = ticket_id;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            uploadPD = new ProgressDialog(context);
            uploadPD.setCancelable(false);
            uploadPD.setTitle(getString(R.string.uploading_attachments));

            // The total comes from the attachment list size at start. The list must not change
            // while the task runs, because the loop iterates over it.
            uploadPD.setMessage(getString(R.string.uploading_attachment_no) + " " + uploadIndex + "/" + attachments.size());
            uploadPD.show();
        }

        @Override
        protected Void doInBackground()
        {
            for(AttachmentItem attachmentItem : attachments)
            {
                try
                {
                    String device_id = Constants.getDeviceSerial(context);
                    HashMap<String, String> params = new HashMap<>();

                    params.put("token", MyTicketsActivity.this.token);
                    params.put("device_id", device_id);
                    params.put("lang", lang);
                    params.put("ticket_id", ticket_id);
                    // Each file is marked pending before its request, so a failure that lands in
                    // the catch leaves it pending rather than keeping an older status.
                    attachmentItem.setUpload_status(AttachmentItem.STATUS_PENDING);

                    // A null progress value only refreshes the dialog message, since
                    // onProgressUpdate skips result handling for null.
                    publishProgress(null);

                    attachmentItem.getName();
                    String fileName = attachmentItem.getName();

                    String uploadUrl = Constants.MAIN_URL + "call_center/upload_attachment";
                    URL url = new URL(uploadUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setUseCaches(false);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    // The same fixed boundary opens every part and, with a trailing "--", closes
                    // the body. It must not occur inside the file bytes.
                    String boundary = "*****";
                    connection.setRequestProperty("Connection", "Keep-Alive");
                    connection.setRequestProperty("Cache-Control", "no-cache");
                    connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                    connection.setDoInput(true);

                    // Multipart body: file part first, then the text fields
                    DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                    // writeBytes keeps only the low byte of each char, so every text field must be
                    // plain ASCII to reach the server unchanged. The file name is sent as UTF-8.
                    dos.writeBytes("--" + boundary + "\r\n");
                    dos.write(("Content-Disposition: form-data; name=\"att_file\";filename=\""
                            + fileName + "\"" + "\r\n").getBytes("UTF-8"));
                    dos.writeBytes("Content-Transfer-Encoding: binary" + "\r\n");
                    dos.writeBytes("\r\n");

                    // The whole file is read into memory before writing, and its stream is closed
                    // before the bytes are sent.
                    InputStream is = getContentResolver().openInputStream(attachmentItem.getUri());
                    byte[] data = getBytes(is);
                    is.close();
                    dos.write(data);
                    dos.writeBytes("\r\n");

                    // HashMap iteration order is unspecified, so the text fields may reach the
                    // server in any order.
                    Set<String> keys = params.keySet();
                    Iterator<String> keysIterator = keys.iterator();

                    while(keysIterator.hasNext())
                    {
                        String key = keysIterator.next();
                        String value = params.get(key);
                        // Posting text attributes
                        dos.writeBytes("--" + boundary + "\r\n");
                        dos.writeBytes("Content-Disposition: form-data; name=\"" + key
                                + "\"" + "\r\n");
                        dos.writeBytes("Content-Type: text/plain" + "\r\n");
                        dos.writeBytes("\r\n");
                        dos.writeBytes(value);
                        dos.writeBytes("\r\n");
                    }

                    // The closing boundary ends the multipart body. Without it the server cannot
                    // tell where the last part stops.
                    dos.writeBytes("--" + boundary + "--" + "\r\n");
                    dos.flush();
                    dos.close();

                    InputStream in = new BufferedInputStream(connection.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line = null;

                    // Unlike the form tasks, this keeps a newline after each line, which the
                    // lenient JSON parse ignores.
                    while ((line = reader.readLine()) != null)
                    {
                        response.append(line);
                        response.append("\n");
                    }

                    reader.close();
                    connection.disconnect();

                    String finalJson = response.toString();
                    Log.e("asd", finalJson);

                    Calendar c = Calendar.getInstance();
                    String day = "" + c.get(Calendar.DAY_OF_MONTH);
                    String month = "" + (c.get(Calendar.MONTH) + 1);
                    String year = "" + c.get(Calendar.YEAR);

                    editor = mySharedPreferences.edit();
                    editor.putString("last_connection", day + "-" + month + "-" + year);
                    editor.commit();

                    Gson gson = new Gson();
                    JsonReader jsonReader = new JsonReader(new StringReader(finalJson));
                    jsonReader.setLenient(true);
                    AttachmentUploadResponse att = gson.fromJson(jsonReader, AttachmentUploadResponse.class);

                    // The item takes the server's status and message. Only status "1" counts as
                    // uploaded for the submit checks. A failed reply carries no message.
                    if (!att.getResult().equals(Constants.RESPONSE_FAILED))
                    {
                        attachmentItem.setUpload_status(att.getMessage().getUpload_status());
                        attachmentItem.setUpload_status_msg(att.getMessage().getUpload_status_msg());
                    }
                    // The response carries its attachment item, whether the upload succeeded or
                    // failed.
                    att.setItem(attachmentItem);

                    publishProgress(att);

                    // An exception skips this increment, so after a failed file the counter can
                    // lag behind the loop.
                    uploadIndex++;
                }
                catch(MalformedURLException me)
                {
                    me.printStackTrace();
                }
                catch(ProtocolException pe)
                {
                    pe.printStackTrace();
                }
                catch(IOException ie)
                {
                    ie.printStackTrace();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            return null;
        }

        /**
         * Runs on the main thread for each publishProgress call. It refreshes the counter and, for
         * a real response, either applies the failure rules or redraws the attachment list with
         * the new status.
         */
        @Override
        protected void onProgressUpdate(AttachmentUploadResponse myResponse)
        {
            // Keeps the dialog from showing a number past the total. For example, with three files
            // it never shows "4/3" after the last increment.
            if(uploadIndex <= attachments.size())
            {
                uploadPD.setMessage(getString(R.string.uploading_attachment_no) + " " + uploadIndex + "/" + attachments.size());
            }

            if(myResponse != null)
            {
                if (myResponse.getResult().equals(Constants.RESPONSE_FAILED))
                {
                    performUploadFileFailedOperation(myResponse);
                }
                else
                {
                    fileAttachmentAdapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * Closes the upload dialog if the screen is still alive, reloads the tickets, closes the
         * sheet and forgets the attachments, whatever each individual upload returned.
         */
        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            if(uploadPD != null && uploadPD.isShowing() && !((Activity) context).isFinishing())
            {
                uploadPD.dismiss();
            }

            new GetMyTicketsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            addTicketDialogSheet.dismiss();
            attachments.clear();
        }
    }

    /**
     * Asks the server to delete the files named in the attachment list, after the user confirms
     * cancelling the sheet. It shows no progress dialog.
     */
    private class DeleteFilesTask extends AsyncTask<Void, Void, DeleteFileResponse>
    {
        public DeleteFilesTask()
        {

        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected DeleteFileResponse doInBackground(Void... params)
        {
            try
            {
                URL url = new URL(Constants.MAIN_URL + "call_center/delete_all_files");
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                String token = MyTicketsActivity.this.token;
                String device_id = Constants.getDeviceSerial(context);

                Gson gson = new Gson();
                HashMap<String, String> postDataParams = new HashMap<>();
                postDataParams.put("token", token);
                postDataParams.put("device_id", device_id);
                postDataParams.put("lang", lang);

                ArrayList<String> fileNames = new ArrayList<>();

                for(AttachmentItem item : attachments)
                {
                    fileNames.add(item.getName());
                }

                // Sent as a JSON array of the timestamped names, matching the names used when the
                // files were picked.
                postDataParams.put("files_names", gson.toJson(fileNames));

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(Constants.getQuery(postDataParams));
                writer.flush();
                writer.close();
                os.close();

                urlConnection.connect();

                InputStream input = urlConnection.getInputStream();
                InputStreamReader isr = new InputStreamReader(input);
                BufferedReader reader = new BufferedReader(isr);
                String inputLine = "";
                String json = "";
                String finalJson;

                while((inputLine = reader.readLine()) != null)
                {
                    json += inputLine;
                }

                finalJson = json;
                Log.e("asd", finalJson);

                Calendar c = Calendar.getInstance();

                String day = "" + c.get(Calendar.DAY_OF_MONTH);
                String month = "" + (c.get(Calendar.MONTH) + 1);
                String year = "" + c.get(Calendar.YEAR);

                editor = mySharedPreferences.edit();
                editor.putString("last_connection", day + "-" + month + "-" + year);
                editor.commit();

                reader.close();
                urlConnection.disconnect();
                JsonReader jsonReader = new JsonReader(new StringReader(finalJson));
                jsonReader.setLenient(true);
                return gson.fromJson(jsonReader, DeleteFileResponse.class);
            }
            catch(MalformedURLException me)
            {
                me.printStackTrace();
            }
            catch(ProtocolException pe)
            {
                pe.printStackTrace();
            }
            catch(IOException ie)
            {
                ie.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(DeleteFileResponse myResponse)
        {
            super.onPostExecute(myResponse);

            // The local list is cleared whatever the server answers, including a null result after
            // an exception, so the next sheet starts empty.
            attachments.clear();

            if(myResponse != null)
            {
                // Same failure rules as the other tasks. The screen is closed through the Activity
                // cast because this runs inside the task class.
                if (myResponse.getResult().equals(Constants.RESPONSE_FAILED))
                {
                    if(Constants.blockCodes.contains(myResponse.getCode()))
                    {
                        Constants.logout(context, lang, token, mySharedPreferences);
                    }
                    else if(myResponse.getCode().equals("8"))
                    {
                        editor = mySharedPreferences.edit();
                        editor.putString("REVOKED_SERVICE", Constants.MENU_CALL_CENTER_CODE);
                        editor.commit();
                        ((Activity) context).finish();
                    }

                    Toast.makeText(context, myResponse.getError_message(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}

/*
 * Lists the student's official-document requests and lets them file a new one. Setup runs through
 * BaseActivityTemplate hooks: views are found in bindLayouts and wired in initActivity. Requests
 * go through PostTask subclasses whose onSuccess updates the UI. refreshRequests refills the
 * shared requests list. The menu fetches the document list and builds the sheet. Picking a
 * document runs GetPriceTask, which enables submit. A successful submit closes the sheet and
 * reloads. selectedDocument, priceTV and submitB are shared between the sheet setup and
 * GetPriceTask.
 */
package com.jallevan.aqu.Activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.BaseActivityTemplate;
import com.jallevan.aqu.Utils.Constants;
import com.jallevan.aqu.Utils.RequestOfficialDocument.Document;
import com.jallevan.aqu.Utils.RequestOfficialDocument.DocumentPriceResponse;
import com.jallevan.aqu.Utils.RequestOfficialDocument.DocumentsListResponse;
import com.jallevan.aqu.Utils.RequestOfficialDocument.Request;
import com.jallevan.aqu.Utils.RequestOfficialDocument.RequestsAdapter;
import com.jallevan.aqu.Utils.RequestOfficialDocument.RequestsListResponse;
import com.jallevan.aqu.Utils.RequestOfficialDocument.SubmitRequestMessage;
import com.jallevan.aqu.Utils.RequestOfficialDocument.SubmitRequestResponse;
import com.marcoscg.dialogsheet.DialogSheet;

import java.util.ArrayList;

/**
 * The student's official-document requests with their status, refreshed by pulling down. The menu
 * opens a sheet for a new request: pick a document, see its price, add notes, submit. Tapping a
 * request (RequestsAdapter) shows its notes and may cancel it, then calls refreshRequests().
 */
public class RequestOfficialDocumentActivity extends BaseActivityTemplate {
    RecyclerView requestsRV;
    SwipeRefreshLayout refreshLayout;
    RequestsAdapter adapter;
    ArrayList<Request> requests;

    DialogSheet newRequestSheet;
    TextView priceTV;
    Button submitB;
    /** The document picked in the new-request sheet, null until one is picked. */
    Document selectedDocument;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so it is already set when the base class's onCreate runs.
        mainViewID = R.layout.activity_request_official_document;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void bindLayouts() {
        requestsRV = findViewById(R.id.requests_rv);
        refreshLayout = findViewById(R.id.refresh_layout);
    }

    @Override
    protected void initActivity() {
        CURRENT_MENU_SERVICE_KEY = Constants.MENU_REQUEST_OFFICIAL_DOCUMENT_CODE;
        // The adapter casts its context to this activity to call refreshRequests().
        requests = new ArrayList<>();
        adapter = new RequestsAdapter(this, requests);
        requestsRV.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        requestsRV.setAdapter(adapter);

        // Pull-to-refresh and the first load both go through refreshRequests.
        refreshLayout.setOnRefreshListener(this::refreshRequests);
        refreshRequests();
    }

    @Override
    protected void onLoaded() {
        // Base-class hook; here it only stops the pull-to-refresh spinner.
        refreshLayout.setRefreshing(false);
    }

    /** Reloads the student's requests from official_document/requests_list. */
    public void refreshRequests() {
        new PostTask<RequestsListResponse>("official_document/requests_list", RequestsListResponse.class) {
            @Override
            protected void onSuccess(RequestsListResponse response) {
                // The list the adapter holds is replaced in place, so repeated loads do not
                // duplicate rows.
                requests.clear();
                requests.addAll(response.getMessage());
                adapter.notifyDataSetChanged();
            }
        }.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.official_document_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.official_document_new_request_b) {
            // The documents are fetched again each time the item is picked, and each reply builds
            // a new sheet.
            new PostTask<DocumentsListResponse>("official_document/documents_list", DocumentsListResponse.class) {
                @Override
                protected void onSuccess(DocumentsListResponse response) {
                    setUpNewRequestSheet(response.getMessage());
                }
            }.start();
        }
        // Other items, such as the toolbar's home item, still reach the base handling.
        return super.onOptionsItemSelected(item);
    }

    /** The new-request sheet: submit stays disabled until a document is picked and priced. */
    private void setUpNewRequestSheet(final ArrayList<Document> documents) {
        newRequestSheet = new DialogSheet(context, true);
        newRequestSheet.setView(R.layout.official_document_new_request_sheet);
        View view = newRequestSheet.getInflatedView();
        AutoCompleteTextView documentAC = view.findViewById(R.id.document_ac);
        priceTV = view.findViewById(R.id.price_tv);
        final EditText notesET = view.findViewById(R.id.notes_et);
        submitB = view.findViewById(R.id.submit_b);
        Button cancelB = view.findViewById(R.id.cancel_b);

        // A document picked in an earlier sheet is cleared, so submit cannot send a stale code.
        selectedDocument = null;
        submitB.setEnabled(false);
        documentAC.setAdapter(new ArrayAdapter<>(context, R.layout.contact_info_edit_dropdown_menu_popup_item, documents));
        documentAC.setOnItemClickListener((parent, v, position, id) -> {
            // The adapter holds the Document objects themselves, so the item at the tapped
            // position is the picked document. ArrayAdapter shows each one through its toString.
            selectedDocument = (Document) documentAC.getAdapter().getItem(position);
            // Each pick clears the price and disables submit until this document's price arrives.
            // For example, if A is picked and then B, A's late reply is dropped by GetPriceTask
            // and only B's reply enables submit.
            submitB.setEnabled(false);
            priceTV.setText("");
            new GetPriceTask(selectedDocument).start();
        });

        submitB.setOnClickListener(v -> {
            PostTask<SubmitRequestResponse> task = new PostTask<SubmitRequestResponse>("official_document/submit_request", SubmitRequestResponse.class) {
                @Override
                protected void onSuccess(SubmitRequestResponse response) {
                    new AlertDialog.Builder(context).setMessage(response.getMessage().getMSG())
                            .setPositiveButton(R.string.ok, null).show();
                    // The server's message is shown in every case. Only the success code closes
                    // the sheet and reloads; any other code keeps the sheet open to change and
                    // resend.
                    if (SubmitRequestMessage.SUCCESS.equals(response.getMessage().getCODE())) {
                        newRequestSheet.dismiss();
                        refreshRequests();
                    }
                }
            };
            // Submit is enabled only after a price reply for the current pick, so selectedDocument
            // is set here.
            task.params.put("doc_code", selectedDocument.getCODE());
            task.params.put("notes", notesET.getText().toString());
            task.start();
        });
        cancelB.setOnClickListener(v -> newRequestSheet.dismiss());
        newRequestSheet.show();
    }

    /** Shows the picked document's cost; a reply for a document no longer picked is dropped. */
    private class GetPriceTask extends PostTask<DocumentPriceResponse> {
        final Document document;

        GetPriceTask(Document document) {
            super("official_document/document_price", DocumentPriceResponse.class);
            this.document = document;
            params.put("doc_code", document.getCODE());
        }

        @Override
        protected void onSuccess(DocumentPriceResponse response) {
            // An identity check: selectedDocument changes on each pick in the sheet, so only the
            // latest pick's reply updates the price.
            if (document != selectedDocument) return;
            priceTV.setText(response.getMessage().getFORM_COST());
            submitB.setEnabled(true);
        }
    }
}

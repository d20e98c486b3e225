/*
 * Lists campus rooms from a local database and lets the user filter them by room number, showing a
 * chosen room's number, building, campus and type in a bottom sheet. On creation the stored rooms
 * fill the list at once, then RoomLookupTask posts the language to the room_location endpoint,
 * saves the returned rooms through DatabaseHandler and copies them into the list the adapter
 * wraps. Typing replaces both the list and the adapter with database matches. Item clicks read
 * from roomsList, so roomsList and the adapter's list must always be the same object.
 */
package com.jallevan.aqu.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Constants;
import com.jallevan.aqu.Utils.DatabaseHandler;
import com.jallevan.aqu.Utils.MapUtils.MapDBHelper;
import com.jallevan.aqu.Utils.MapUtils.Room;
import com.jallevan.aqu.Utils.RoomLookupResponse;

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
import java.util.HashMap;

public class RoomSearchActivity extends AppCompatActivity {
    SearchView searchView;
    ImageView imageView, noroomImg;
    ListView rooms_lv;
    ArrayAdapter<Room> roomAdapter;
    ProgressBar pb;

    TextView room_no, building_name, campus_name, room_type, noroomText;
    LinearLayout cardLayout, NoRoomLayout;
    FloatingActionButton clearSearch;
    private MapDBHelper map_db;

    DatabaseHandler db_helper;
    /**
     * The list the current adapter wraps; the item click handler indexes into it, so any code that
     * installs a new adapter must also point this field at that adapter's list.
     */
    ArrayList<Room> roomsList;
    private LinearLayout takeMeThereLayout;
    private SharedPreferences mySharedPreferences;
    Context context;
    private String lang;
    /**
     * A second copy of the latest search matches, used only for the log line and the empty check.
     */
    private ArrayList<Room> list;
    String room_id;

    /**
     * Covers the room download; it cannot be cancelled, so the user waits until onPostExecute or
     * onDestroy dismisses it.
     */
    ProgressDialog pd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mySharedPreferences = getSharedPreferences(Constants.SHARED_PREFERENCES_NAME,
                MODE_PRIVATE);
        // The language defaults to "ar" and is applied before setContentView, so the inflated
        // layout uses that locale; the same value is later sent to the server.
        lang = mySharedPreferences.getString("lang", "ar");
        context = this;
        Constants.setFragmentLanguage(this, lang);
        setContentView(R.layout.activity_room_search);

        pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.progress_dialog_message));
        pd.setCancelable(false);
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setSupportActionBar(toolbar);
        //room info stuff
        room_no = findViewById(R.id.room_no);
        building_name = findViewById(R.id.building_name);
        campus_name = findViewById(R.id.campus_name);
        room_type = findViewById(R.id.room_type);
        imageView = findViewById(R.id.imageMap);
        noroomImg = findViewById(R.id.noroomImg);
        NoRoomLayout = findViewById(R.id.NoRoomLayout);
        noroomText = findViewById(R.id.noroomText);

        rooms_lv = findViewById(R.id.list_of_rooms);

        roomsList = new ArrayList<>();
        map_db = new MapDBHelper(this, MapDBHelper.DB_NAME, null, MapDBHelper.DB_VERSION);
        db_helper = new DatabaseHandler(this);

        // Stored rooms show immediately, so the list has content even if the download fails.
        roomsList = db_helper.getRooms();

        roomAdapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, roomsList);
        rooms_lv.setAdapter(roomAdapter);
        // Started after the cached rooms are read: the task's addRooms closes the shared database.
        new RoomLookupTask().execute();
        searchView = findViewById(R.id.search_view);

        pb = findViewById(R.id.search_pb);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only records the query; returning false leaves the SearchView's
                // default handling in place, and all filtering happens in onQueryTextChange.
                room_id = query;

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                room_id = newText;
                // An empty query changes nothing, so clearing the box leaves the last matches on
                // screen.
                if (!newText.equals("")) {
                    list = db_helper.getRoomsByRoomNo(room_id);
                    // roomsList gets its own result list to back the new adapter, which keeps the
                    // click handler's get(i) aligned with what is shown.
                    roomsList = db_helper.getRoomsByRoomNo(room_id);
                    roomAdapter = new ArrayAdapter<>(RoomSearchActivity.this, R.layout.support_simple_spinner_dropdown_item, roomsList);

                    rooms_lv.setAdapter(roomAdapter);

                    Log.e("asddsa", list.toString());

                    // For example, typing a number with no stored room gives zero matches, so the
                    // no-room layout replaces the list.
                    if (list.size() == 0) {
                        imageView.setVisibility(View.GONE);
                        NoRoomLayout.setVisibility(View.VISIBLE);
                        rooms_lv.setVisibility(View.GONE);
                    } else {
                        imageView.setVisibility(View.GONE);
                        NoRoomLayout.setVisibility(View.GONE);
                        rooms_lv.setVisibility(View.VISIBLE);
                    }


                }
                return false;
            }
        });

        rooms_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // i is the adapter position, and the adapter wraps roomsList, so this is the
                // clicked room.
                Room Selected_room = roomsList.get(i);
                LayoutInflater inflater = (LayoutInflater) getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                View sheetView = inflater.inflate(R.layout.room_details_bottom_sheet_frag, null);
                // These fields are re-pointed to the sheet's views, so after the first click they
                // no longer refer to the activity's own room info views.
                room_no = sheetView.findViewById(R.id.room_no);
                building_name = sheetView.findViewById(R.id.building_name);
                campus_name = sheetView.findViewById(R.id.campus_name);
                room_type = sheetView.findViewById(R.id.room_type);
                takeMeThereLayout = sheetView.findViewById(R.id.take_me_to_room_lo);

                room_no.setText(Selected_room.getRoom_no());
                building_name.setText(Selected_room.getBuilding_name());
                campus_name.setText(Selected_room.getCampus_name());
                room_type.setText(Selected_room.getRoom_type());

                takeMeThereLayout.setVisibility(View.GONE);

                BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(RoomSearchActivity.this);
                mBottomSheetDialog.setContentView(sheetView);
                mBottomSheetDialog.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The dialog may still be up if the activity is destroyed during the download; dismissing
        // it here avoids leaking its window.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * When nothing has focus, a fresh View stands in so getWindowToken still has a receiver.
     */
    public static void hideKeyboard(Activity activ) {
        InputMethodManager imm = (InputMethodManager) activ.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        View view = activ.getCurrentFocus();

        if (view == null) {
            view = new View(activ);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private class RoomLookupTask extends AsyncTask<Void, Void, ArrayList<Room>> {
        protected void onPreExecute() {
            super.onPreExecute();
            // All three content views are hidden while loading; onPostExecute decides which one
            // comes back.
            pd.show();
            imageView.setVisibility(View.GONE);
            NoRoomLayout.setVisibility(View.GONE);
            rooms_lv.setVisibility(View.GONE);
        }

        @Override
        protected ArrayList<Room> doInBackground(Void... params) {
            URL url = null;
            try {
                url = new URL(Constants.MAIN_URL + "room_location");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                HashMap<String, String> postDataParams = new HashMap<>();
                // The language is the only parameter sent.
                postDataParams.put("lang", lang);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));

                writer.write(Constants.getQuery(postDataParams));

                writer.flush();
                writer.close();
                os.close();
                // The connection is already open once getOutputStream has been called, so this
                // connect call has no further effect.
                conn.connect();

                InputStream is = conn.getInputStream();
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader rd = new BufferedReader(isr);
                String line;
                String response = "";
                try {
                    // Lines are joined without separators, which is harmless for JSON.
                    while ((line = rd.readLine()) != null) {
                        response += line;
                    }
                } finally {
                    rd.close();
                    conn.disconnect();
                }

                Gson gson = new Gson();
                JsonReader reader = new JsonReader(new StringReader(response));
                // Lenient mode lets Gson accept JSON that strict parsing would reject.
                reader.setLenient(true);

                RoomLookupResponse casted_res = gson.fromJson(reader, RoomLookupResponse.class);
                if (casted_res == null) {
                    return null;
                } else {
                    // A "failed" result falls through to return null, and a response with no
                    // result field throws, which is caught below and also ends in null. On success
                    // the rooms are saved on this worker thread before the UI receives them.
                    if (!casted_res.getResult().equals("failed")) {
                        db_helper.addRooms(casted_res.getMessage());

                        return casted_res.getMessage();
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                // Every failure ends in null, which the UI shows as the stored rooms, or "no room".
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(final ArrayList<Room> rooms) {
            super.onPostExecute(rooms);
            // An empty result shows the no-room layout, and so does a failed request when no
            // rooms were stored before.
            if (rooms != null) {
                if (rooms.size() != 0) {
                    // The list is refilled in place because the adapter holds this same object;
                    // notifyDataSetChanged then redraws it, so three returned rooms show as three
                    // rows.
                    roomsList.clear();
                    roomsList.addAll(rooms);
                    roomAdapter.notifyDataSetChanged();
                    imageView.setVisibility(View.GONE);
                    NoRoomLayout.setVisibility(View.GONE);
                    rooms_lv.setVisibility(View.VISIBLE);
                } else {
                    NoRoomLayout.setVisibility(View.VISIBLE);
                    rooms_lv.setVisibility(View.GONE);
                }

            } else {
                NoRoomLayout.setVisibility(roomsList.isEmpty() ? View.VISIBLE : View.GONE);
                rooms_lv.setVisibility(roomsList.isEmpty() ? View.GONE : View.VISIBLE);
            }
            pd.dismiss();
        }
    }

}

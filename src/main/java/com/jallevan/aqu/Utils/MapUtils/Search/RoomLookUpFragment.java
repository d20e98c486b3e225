/*
 * Lets the user search rooms by number from the local map database and view a room's details in a
 * bottom sheet. onViewCreated binds the views and lists every room. onCreateOptionsMenu installs a
 * styled SearchView whose text changes query the database and switch between three panels: the map
 * image, the no-room layout and the room list. Tapping a row opens a DialogSheet. For a
 * main-campus room whose building is in the database, its "take me there" action returns the
 * building number to the calling activity. RoomLookupTask fetches a room list from the server and
 * puts it into roomsList. Both the query handler and the task swap roomAdapter, and the row
 * listener reads that field each time it runs.
 */
package com.jallevan.aqu.Utils.MapUtils.Search;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Constants;
import com.jallevan.aqu.Utils.MapUtils.Dialogsheet.DialogSheet;
import com.jallevan.aqu.Utils.MapUtils.MapConstants;
import com.jallevan.aqu.Utils.MapUtils.MapDBHelper;
import com.jallevan.aqu.Utils.MapUtils.Room;
import com.jallevan.aqu.Utils.MapUtils.Search.roomLookUp.Util.RoomLookupResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;

public class RoomLookUpFragment extends Fragment {

    private SearchView searchView;
    /**
     * The data behind the current roomAdapter; each non-empty query replaces it, and
     * RoomLookupTask refills it in place.
     */
    private ArrayList<Room> roomsList;
    /**
     * Bound first to the fragment's own views, then rebound to the bottom-sheet views on every row
     * tap.
     */
    private android.widget.TextView room_no, building_name, campus_name, room_type;
    private ListView rooms_lv;
    private ArrayAdapter<Room> roomAdapter;
    private CoordinatorLayout layout;
    private AutoCompleteTextView searchTextView;
    private ImageView imageView, noroomImg;
    private TextView noroomText;
    private LinearLayout NoRoomLayout, takeMeThereLayout;
    private String room_id;
    private ProgressBar pb;
    /**
     * Holds the latest query result, used only to choose which panel to show.
     */
    private ArrayList<Room> list;
    private MapDBHelper map_db;
    /**
     * Hides the soft keyboard; any exception is dropped silently.
     */
    private static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            //Find the currently focused view, so we can grab the correct window token from it.
            View view = activity.getCurrentFocus();
            //If no view currently has focus, create a new one, just so we can grab a window token from it
            if (view == null) {
                view = new View(activity);
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Needed so the host calls onCreateOptionsMenu, which creates the search view.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_room_lookup,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        room_no = view.findViewById(R.id.room_no);
        building_name = view.findViewById(R.id.building_name);
        campus_name = view.findViewById(R.id.campus_name);
        room_type = view.findViewById(R.id.room_type);
        imageView = view.findViewById(R.id.imageMap);
        noroomImg = view.findViewById(R.id.noroomImg);
        NoRoomLayout = view.findViewById(R.id.NoRoomLayout);
        noroomText = view.findViewById(R.id.noroomText);
        rooms_lv = view.findViewById(R.id.list_of_rooms);
        pb = view.findViewById(R.id.search_pb);
        layout = view.findViewById(R.id.coordinatorLayout);
        map_db = new MapDBHelper(getContext(), MapDBHelper.DB_NAME, null, MapDBHelper.DB_VERSION);
        // Before any search, the list holds every room in the local database.
        roomsList = map_db.getRooms();
        roomAdapter = new ArrayAdapter<Room>(
                getActivity(),
                R.layout.support_simple_spinner_dropdown_item,
                roomsList
        );
        rooms_lv.setAdapter(roomAdapter);
        // The listener reads the roomAdapter field on each tap, so it always uses the adapter
        // installed by the latest query.
        rooms_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View rowView, int pos, long id) {
                // The room is the adapter's own row, so a tap before any search (when the list
                // holds every room) finds it too.
                final Room room = roomAdapter.getItem(pos);
                LayoutInflater inflater = (LayoutInflater) getActivity()
                        .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent because the DialogSheet hosts this view, not the
                // fragment's layout.
                View roomDetailsView = inflater.inflate(R.layout.room_details_bottom_sheet_frag, null);
                room_no = roomDetailsView.findViewById(R.id.room_no);
                building_name = roomDetailsView.findViewById(R.id.building_name);
                campus_name = roomDetailsView.findViewById(R.id.campus_name);
                room_type = roomDetailsView.findViewById(R.id.room_type);
                takeMeThereLayout = roomDetailsView.findViewById(R.id.take_me_to_room_lo);
                room_no.setText(room.getRoom_no());
                building_name.setText(room.getBuilding_name());
                campus_name.setText(room.getCampus_name());
                room_type.setText(room.getRoom_type());
                // "Take me there" stays active only for a room on the main campus whose building
                // exists in the map database; for any other room the action is hidden.
                if(room.getCampus_no().equals(MapConstants.MAIN_CAMPUS_NO) && map_db.buildingExists(room.getBuilding_no()))
                {
                    takeMeThereLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The caller gets RESULT_OK with target_type "room_target" and the
                            // room's building_no, and this activity then finishes.
                            Intent i = new Intent();
                            i.putExtra("target_type", "room_target");
                            i.putExtra("building_no", room.getBuilding_no());
                            getActivity().setResult(Activity.RESULT_OK, i);
                            getActivity().finish();
                        }
                    });
                }else {
                    takeMeThereLayout.setVisibility(View.GONE);
                }
                DialogSheet dialogSheet = new DialogSheet(getContext());
                dialogSheet.setView(roomDetailsView).setRoundedCorners(true).show();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        // The menu may lack the search item, so the action view is fetched only when the item
        // exists.
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getActivity()
                .getSystemService(Context.SEARCH_SERVICE);
        // Reset so that a search view from an earlier menu creation is never reused.
        searchView = null;
        if (searchMenuItem != null) {
            searchView = (SearchView) searchMenuItem.getActionView();
        }
        if (searchView != null) {
            // The searchable configuration comes from the hosting activity's component.
            searchView.setSearchableInfo(searchManager
                    .getSearchableInfo(getActivity().getComponentName()));
        }
        // Keeps the query field expanded instead of collapsing it to an icon.
        searchView.setIconifiedByDefault(false);
        searchTextView = (AutoCompleteTextView) searchView
                .findViewById(R.id.search_src_text);
        //Change cursor Drawable in SearchTextView.
        try {
            // Sets TextView's private mCursorDrawableRes field by reflection so the search field
            // uses R.drawable.cursor. If the field is missing or not accessible, the error is
            // logged and the default cursor stays.
            Field mCursorDrawableRes = TextView.class
                    .getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchTextView,
                    R.drawable.cursor);
        } catch (Exception e) {
            Log.e("dsdsd", e.getMessage().toString());
        }
        // Focus goes to the search field so the user can type at once.
        searchTextView.requestFocus();
        // Make the query text and hint white
        LinearLayout linearLayout1 = (LinearLayout) searchView.getChildAt(0);
        // Walks SearchView's internal child layout by fixed indices (child 0, then its child 2,
        // then child 1, then child 0) to reach the SearchAutoComplete. This depends on appcompat's
        // layout: a different structure makes a cast fail.
        LinearLayout linearLayout2 = (LinearLayout) linearLayout1.getChildAt(2);
        LinearLayout linearLayout3 = (LinearLayout) linearLayout2.getChildAt(1);
        SearchView.SearchAutoComplete autoComplete = (SearchView.SearchAutoComplete) linearLayout3.getChildAt(0);
        autoComplete.setHintTextColor(Color.WHITE);
        autoComplete.setTextColor(Color.WHITE);
        // Change search close button image
        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        closeButton.setImageResource(R.drawable.ic_clear);
        searchView.setQueryHint(getString(R.string.room_search_hint));
        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets SearchView run its default submit action, since typing
                // already drives the results.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String text) {
                // The query is lower-cased before it is passed to getRoomsByRoomNo.
                room_id = text.toLowerCase();
                if(!text.equals(""))
                {
                        // The same query fills both list and roomsList: list decides visibility,
                        // and roomsList backs the new adapter.
                        list = map_db.getRoomsByRoomNo(room_id);
                        roomsList = map_db.getRoomsByRoomNo(room_id);
                        roomAdapter = new ArrayAdapter<Room>(
                                getContext(),
                                R.layout.support_simple_spinner_dropdown_item,
                                roomsList
                        );
                        rooms_lv.setAdapter(roomAdapter);
                        // With no match, the no-room layout replaces both the image and the list.
                        // With matches, only the list shows.
                        if (list.size() == 0) {
                            imageView.setVisibility(View.GONE);
                            NoRoomLayout.setVisibility(View.VISIBLE);
                            rooms_lv.setVisibility(View.GONE);
                        }else {
                            imageView.setVisibility(View.GONE);
                            NoRoomLayout.setVisibility(View.GONE);
                            rooms_lv.setVisibility(View.VISIBLE);
                        }
                }else {
                    // Cleared text brings back the map image and hides both the list and the
                    // no-room layout.
                    imageView.setVisibility(View.VISIBLE);
                    NoRoomLayout.setVisibility(View.GONE);
                    rooms_lv.setVisibility(View.GONE);
                }
                // Returning true tells SearchView the text change was handled here.
                return true;
            }
        });
        // Focus is requested again once the listener and styling are in place.
        searchTextView.requestFocus();
    }

    /**
     * True only when an active network exists and reports itself connected; a null network counts
     * as unavailable.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Fetches the room list from the server off the main thread, then updates the list on the main
     * thread.
     */
    private class RoomLookupTask extends AsyncTask<Void, Void, ArrayList<Room>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // While loading, the progress bar and map image show and both result panels hide.
            pb.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            NoRoomLayout.setVisibility(View.GONE);
            rooms_lv.setVisibility(View.GONE);
        }

        @Override
        protected ArrayList<Room> doInBackground(Void... voids) {
            // Each line is appended with no separator, so the whole body becomes one string for
            // Gson.
            String result = "";
            URL url = null;
            InputStream inputStream;
            try {
                // A GET request to the room_location path under Constants.MAIN_URL.
                url = new URL(Constants.MAIN_URL + "ar/room_location");
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
              /* optional request header */
                httpURLConnection.setDoOutput(true);

                httpURLConnection.setRequestMethod("GET");

                httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                inputStream = httpURLConnection.getInputStream();
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    result += line;
                }
                bufferedReader.close();
                httpURLConnection.disconnect();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Gson gson = new Gson();
            JsonReader jsonReader = new JsonReader(new StringReader(result));
            // Lenient parsing accepts JSON that strict mode would reject.
            jsonReader.setLenient(true);
            final RoomLookupResponse response = gson.fromJson(jsonReader, RoomLookupResponse.class);
            // A null response means nothing usable was parsed, and onPostExecute treats null as no
            // data.
            if (response == null) return null;
            // Any result value other than "failed" counts as success, and the message field
            // supplies the rooms.
            if (!response.getResult().equals("failed"))
            {
                return response.getMessage();
            }
            return null;
        }
        @Override
        protected void onPostExecute(final ArrayList<Room> rooms) {
            super.onPostExecute(rooms);
            // The progress bar is hidden whatever the outcome.
            pb.setVisibility(View.GONE);
            if(rooms != null) {
                if(rooms.size() != 0)
                {
                    // roomsList is refilled in place, so the list it references now holds the
                    // server rooms, and a fresh adapter is set on it.
                    roomsList.clear();
                    roomsList.addAll(rooms);
                    roomAdapter = new ArrayAdapter<Room>(
                            getActivity(),
                            R.layout.support_simple_spinner_dropdown_item,
                            roomsList
                    );
                    rooms_lv.setAdapter(roomAdapter);
                    // Every branch ends with the map image shown and the list hidden, so fetched
                    // rooms become the adapter's data without being displayed here.
                    imageView.setVisibility(View.VISIBLE);
                    NoRoomLayout.setVisibility(View.GONE);
                    rooms_lv.setVisibility(View.GONE);
                }else {
                    imageView.setVisibility(View.VISIBLE);
                    NoRoomLayout.setVisibility(View.GONE);
                    rooms_lv.setVisibility(View.GONE);
                }
            }else
            {
                imageView.setVisibility(View.VISIBLE);
                NoRoomLayout.setVisibility(View.GONE);
                rooms_lv.setVisibility(View.GONE);
            }
        }
    }
}

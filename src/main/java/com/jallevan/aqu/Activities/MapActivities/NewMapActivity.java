/*
 * Shows the campus map with one category of markers at a time and a list of cards for the same
 * places. The style load is the entry point. It registers the marker icons and creates the
 * annotation manager with its click handler. If the local database is empty and the network is up,
 * it downloads map_data in the background; otherwise it draws the current mode straight away.
 * showMode rebuilds the markers and cards together, so each index names the same place in both
 * lists. A card tap moves the camera, and a marker tap calls focus, which also scrolls the card
 * list and opens a detail sheet. Search results return through onActivityResult, which switches
 * the mode and focuses the card whose point matches.
 */
package com.jallevan.aqu.Activities.MapActivities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Constants;
import com.jallevan.aqu.Utils.Dialogsheet.DialogSheet;
import com.jallevan.aqu.Utils.MapUtils.Building;
import com.jallevan.aqu.Utils.MapUtils.Entrance;
import com.jallevan.aqu.Utils.MapUtils.Facility;
import com.jallevan.aqu.Utils.MapUtils.IndividualLocation;
import com.jallevan.aqu.Utils.MapUtils.LinearLayoutManagerWithSmoothScroller;
import com.jallevan.aqu.Utils.MapUtils.LocationRecyclerViewAdapter;
import com.jallevan.aqu.Utils.MapUtils.MapConstants;
import com.jallevan.aqu.Utils.MapUtils.MapDBHelper;
import com.jallevan.aqu.Utils.MapUtils.MapDataResponse;
import com.jallevan.aqu.Utils.MapUtils.Shortcut;
import com.mapbox.geojson.Point;
import com.mapbox.maps.CameraOptions;
import com.mapbox.maps.MapView;
import com.mapbox.maps.Style;
import com.mapbox.maps.plugin.annotation.AnnotationPluginImplKt;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotation;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManagerKt;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationOptions;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The campus map: markers of one mode at a time (buildings of the main campus with the entrances,
 * important places, cafeterias, beverages, shops) with a card per marker below. A card tap moves
 * the camera to it; a marker tap also shows its details. The search (MapSearchActivity) hands back
 * a building or an important place, and the map moves there. The data is MapDBHelper's, downloaded
 * from map_data first when the database is empty.
 */
public class NewMapActivity extends AppCompatActivity {

    /**
     * onActivityResult matches this request code, so it handles only results that openSearch
     * started.
     */
    static final int SEARCH_REQUEST = 1;
    /**
     * The zoom level used for every camera move.
     */
    static final double ZOOM = 17.0;

    private MapDBHelper map_db;
    private String lang;
    private MapView mapView;
    private PointAnnotationManager markerManager;
    private RecyclerView cardsRV;
    private ProgressBar progressBar;
    /**
     * The mode to draw. It is stored even before the marker manager exists, so the later showMode
     * call from the style callback draws it.
     */
    private int mode = MapConstants.BUILDINGS_MODE;

    // Index i of both lists is the same place: its marker and its card.
    private final ArrayList<PointAnnotation> markers = new ArrayList<>();
    private final ArrayList<IndividualLocation> cards = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        lang = sp.getString("lang", "ar");
        Constants.setFragmentLanguage(this, lang);
        setContentView(R.layout.activity_new_map);

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.map_title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(v -> finish());

        progressBar = findViewById(R.id.map_progress);
        cardsRV = findViewById(R.id.map_cards_rv);
        cardsRV.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(this));
        mapView = findViewById(R.id.mapView);
        map_db = new MapDBHelper(this, MapDBHelper.DB_NAME, null, MapDBHelper.DB_VERSION);

        // Everything that needs the map waits for the style. The icons must be registered under
        // their names before any marker uses them, and the annotation manager is created here.
        mapView.getMapboxMap().loadStyleUri(Style.MAPBOX_STREETS, style -> {
            style.addImage(MapConstants.BUILDING_ICON_NAME, BitmapFactory.decodeResource(getResources(), R.drawable.map_marker_building));
            style.addImage(MapConstants.ENTRANCE_ICON_NAME, BitmapFactory.decodeResource(getResources(), R.drawable.map_marker_entrance));
            style.addImage(MapConstants.SHORTCUT_ICON_NAME, BitmapFactory.decodeResource(getResources(), R.drawable.map_marker_shortcut));
            style.addImage(MapConstants.CAFETERIA_ICON_NAME, BitmapFactory.decodeResource(getResources(), R.drawable.map_marker_cafeteria));
            style.addImage(MapConstants.BEVERAGE_ICON_NAME, BitmapFactory.decodeResource(getResources(), R.drawable.map_marker_beverage));
            style.addImage(MapConstants.SHOP_ICON_NAME, BitmapFactory.decodeResource(getResources(), R.drawable.map_marker_shop));
            style.addImage(MapConstants.BOOK_SHOP_ICON_NAME, BitmapFactory.decodeResource(getResources(), R.drawable.map_marker_book_shop));
            markerManager = PointAnnotationManagerKt.createPointAnnotationManager(AnnotationPluginImplKt.getAnnotations(mapView));
            // indexOf finds the tapped marker's position. A marker not in the list gives -1, so it
            // is ignored and the click is reported as not handled.
            markerManager.addClickListener(marker -> {
                int index = markers.indexOf(marker);
                if (index >= 0) focus(index);
                return index >= 0;
            });
            // The download runs only when the database is empty and the device is online.
            // Otherwise showMode draws whatever the database holds at once.
            if (map_db.isDBEmpty() && Constants.isNetworkAvailable(this))
                new GetMapDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                showMode(mode);
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_new_map, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The two search items open MapSearchActivity on page 0 (places) or page 1 (rooms). The
        // other listed items switch the mode, and any unknown item goes to the superclass.
        if (id == R.id.map_search) openSearch(0);
        else if (id == R.id.map_mode_room_lookup) openSearch(1);
        else if (id == R.id.map_mode_buildings) showMode(MapConstants.BUILDINGS_MODE);
        else if (id == R.id.map_mode_shortcuts) showMode(MapConstants.SHORTCUTS_MODE);
        else if (id == R.id.map_mode_cafeterias) showMode(MapConstants.CAFETERIAS_MODE);
        else if (id == R.id.map_mode_beverages) showMode(MapConstants.BEVERAGES_MODE);
        else if (id == R.id.map_mode_shops) showMode(MapConstants.SHOPS_MODE);
        else return super.onOptionsItemSelected(item);
        // Returning true marks the item as handled.
        return true;
    }

    /** Opens the search on its places (0) or rooms (1) page. */
    private void openSearch(int page) {
        Intent intent = new Intent(this, MapSearchActivity.class);
        intent.putExtra(MapSearchActivity.EXTRA_PAGE, page);
        startActivityForResult(intent, SEARCH_REQUEST);
    }

    /** A building (room, college or department) or an important place chosen in the search. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, cancelled searches and results that carry no data.
        if (requestCode != SEARCH_REQUEST || resultCode != RESULT_OK || data == null) return;
        Point target = null;
        // The target type chooses the lookup. A shortcut target reads shortcut_no, and any other
        // type, including a missing one, reads building_no.
        if (MapConstants.SEARCH_ACTIVITY_SHORTCUT_TARGET.equals(data.getStringExtra(MapConstants.SEARCH_ACTIVITY_RESULT_TARGET_TYPE))) {
            Shortcut shortcut = map_db.getShortcut(data.getStringExtra(MapConstants.SEARCH_ACTIVITY_SHORTCUT_NO_KEY));
            if (shortcut != null) {
                // The mode switches before the match below, so the cards list already holds the
                // shortcuts when it is searched.
                showMode(MapConstants.SHORTCUTS_MODE);
                target = point(shortcut.getShortcut_longtitude(), shortcut.getShortcut_latitude());
            }
        } else {
            Building building = map_db.getBuilding(data.getStringExtra(MapConstants.SEARCH_ACTIVITY_BUILDING_NO_KEY));
            if (building != null) {
                showMode(MapConstants.BUILDINGS_MODE);
                target = point(building.getBuilding_longtitude(), building.getBuilding_latitude());
            }
        }
        // Cards are matched by equality of the parsed Point, and the first match wins. If the
        // lookup found nothing, target stays null, nothing matches, and the map is left as it was.
        for (int i = 0; i < cards.size(); i++)
            if (cards.get(i).getLocation().equals(target)) {
                focus(i);
                return;
            }
    }

    /** Replaces the markers and the cards with those of the mode; the camera goes to the first. */
    private void showMode(int newMode) {
        mode = newMode;
        // Before the style loads there is no manager, so the mode is only remembered and the style
        // callback draws it later.
        if (markerManager == null) return;
        // The markers and both lists are cleared together, which keeps index i pointing to the
        // same place in each.
        markerManager.deleteAll();
        markers.clear();
        cards.clear();
        if (mode == MapConstants.BUILDINGS_MODE) {
            // Only buildings of the main campus are drawn. Every entrance is appended after them,
            // so the entrance cards follow the building cards.
            for (Building b : map_db.getBuildings())
                if (MapConstants.MAIN_CAMPUS_NO.equals(b.getCampus_no()))
                    b.setPointAnnotation(add(b.getBuilding_name(), b.getBuilding_description(),
                            b.getBuilding_longtitude(), b.getBuilding_latitude(), MapConstants.BUILDING_ICON_NAME));
            for (Entrance e : map_db.getEntrances())
                e.setPointAnnotation(add(e.getEntrance_name(), getString(R.string.map_entrance),
                        e.getEntrance_longtitude(), e.getEntrance_latitude(), MapConstants.ENTRANCE_ICON_NAME));
        } else if (mode == MapConstants.SHORTCUTS_MODE) {
            for (Shortcut s : map_db.getShortcuts())
                s.setPointAnnotation(add(s.getShortcut_name(), getString(R.string.map_floor, s.getFloor_no()),
                        s.getShortcut_longtitude(), s.getShortcut_latitude(), MapConstants.SHORTCUT_ICON_NAME));
        } else {
            for (Facility f : map_db.getFacilities()) {
                // facility_type is parsed as an int, and a non-numeric value throws
                // NumberFormatException. Types that do not belong to this mode get a null icon and
                // are skipped.
                String icon = facilityIcon(Integer.parseInt(f.getFacility_type()));
                if (icon != null)
                    f.setPointAnnotation(add(f.getFacility_name(), getString(R.string.map_floor, f.getFloor_no())
                                    + (f.getFacility_description() == null ? "" : "\n" + f.getFacility_description()),
                            f.getFacility_longtitude(), f.getFacility_latitude(), icon));
            }
        }
        // A new adapter is built over the same cards list each time. A card tap passes its index
        // to moveCamera.
        cardsRV.setAdapter(new LocationRecyclerViewAdapter(cards, this, this::moveCamera));
        // With no cards, the camera stays where it was.
        if (!cards.isEmpty()) moveCamera(0);
    }

    /** The icon of a facility type in the current mode, or null when the mode does not show it. */
    private String facilityIcon(int type) {
        if (mode == MapConstants.CAFETERIAS_MODE && type == Facility.CAFETERIA) return MapConstants.CAFETERIA_ICON_NAME;
        if (mode == MapConstants.BEVERAGES_MODE && type == Facility.BEVERAGE) return MapConstants.BEVERAGE_ICON_NAME;
        if (mode == MapConstants.SHOPS_MODE && type == Facility.SHOP) return MapConstants.SHOP_ICON_NAME;
        // Shop mode shows both shops and stationery with different icons. For example, STATIONARY
        // gives the book-shop icon in SHOPS_MODE but null in CAFETERIAS_MODE.
        if (mode == MapConstants.SHOPS_MODE && type == Facility.STATIONARY) return MapConstants.BOOK_SHOP_ICON_NAME;
        return null;
    }

    /**
     * Creates a marker and its card in one step and appends both at the same index. A null detail
     * becomes an empty string.
     */
    private PointAnnotation add(String name, String detail, String lng, String lat, String icon) {
        Point point = point(lng, lat);
        PointAnnotation marker = markerManager.create(new PointAnnotationOptions().withPoint(point).withIconImage(icon));
        markers.add(marker);
        cards.add(new IndividualLocation(name, detail == null ? "" : detail, point));
        return marker;
    }

    private static Point point(String lng, String lat) {
        // Longitude comes first, as in GeoJSON. A non-numeric string throws NumberFormatException.
        return Point.fromLngLat(Double.parseDouble(lng), Double.parseDouble(lat));
    }

    private void moveCamera(int index) {
        // Sets the camera directly, with no animation, centred on the card's point at ZOOM.
        mapView.getMapboxMap().setCamera(new CameraOptions.Builder().center(cards.get(index).getLocation()).zoom(ZOOM).build());
    }

    /** Moves to the place, brings its card into view and shows its details in a sheet. */
    private void focus(int index) {
        moveCamera(index);
        cardsRV.smoothScrollToPosition(index);
        // Each focus inflates a new sheet view and opens a new DialogSheet.
        View sheet = LayoutInflater.from(this).inflate(R.layout.map_place_details_sheet, null);
        ((TextView) sheet.findViewById(R.id.place_name_tv)).setText(cards.get(index).getName());
        ((TextView) sheet.findViewById(R.id.place_details_tv)).setText(cards.get(index).getDetails());
        new DialogSheet(this).setView(sheet).setRoundedCorners(true).show();
    }

    /** Downloads map_data into the empty database, then shows the current mode. */
    private class GetMapDataTask extends AsyncTask<Void, Void, MapDataResponse> {
        @Override
        protected void onPreExecute() {
            // The progress bar stays visible until onPostExecute hides it.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected MapDataResponse doInBackground(Void... voids) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(Constants.MAIN_URL + "map_data").openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // Only the language is posted. The reply carries every table that is added to the
                // database below.
                conn.setDoOutput(true);
                HashMap<String, String> postData = new HashMap<>();
                postData.put("lang", lang);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(Constants.getQuery(postData));
                writer.close();
                StringBuilder response = new StringBuilder();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                    String line;
                    while ((line = reader.readLine()) != null) response.append(line);
                }
                JsonReader jsonReader = new JsonReader(new StringReader(response.toString()));
                // Lenient mode accepts JSON that strict parsing would reject.
                jsonReader.setLenient(true);
                MapDataResponse res = new Gson().fromJson(jsonReader, MapDataResponse.class);
                // Data is stored only when the result is a success. Any other non-null reply is
                // still returned, so no error toast appears and showMode draws what the database
                // holds.
                if (res != null && Constants.RESPONSE_SUCCESS.equals(res.getResult())) {
                    // Locks on the helper so these inserts do not interleave with other code
                    // synchronised on the same object.
                    synchronized (map_db) {
                        map_db.addBuildings(res.getMessage().getBuildings());
                        map_db.addColleges(res.getMessage().getColleges());
                        map_db.addDepartments(res.getMessage().getDepartments());
                        map_db.addFacilities(res.getMessage().getFacilities());
                        map_db.addRooms(res.getMessage().getRooms());
                        map_db.addShortcuts(res.getMessage().getShortcuts());
                        map_db.addEntrances(res.getMessage().getMain_enterances());
                    }
                }
                return res;
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure here, whether network, HTTP status or parsing, returns null, which
                // onPostExecute turns into the error toast.
                return null;
            } finally {
                if (conn != null) conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(MapDataResponse res) {
            progressBar.setVisibility(View.GONE);
            if (res == null) Constants.showSomethingWentWrongToast(NewMapActivity.this);
            // The current mode is drawn whether or not the download succeeded.
            showMode(mode);
        }
    }
}

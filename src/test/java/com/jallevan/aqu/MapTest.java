/*
 * Tests the campus map feature against the server's map data. The data is stored during guest
 * start-up and waited for, then the map screen's markers, cards, camera and modes are checked.
 * Search results are carried back to the map by capturing the search's result intent and feeding
 * it to the map with `receiveResult`. The room search and the zoomable static map get separate
 * checks. Touch gestures on the static map are built from raw pointer events.
 */
package com.jallevan.aqu;

import static com.jallevan.aqu.PublicTest.count;
import static com.jallevan.aqu.PublicTest.guestTile;
import static com.jallevan.aqu.PublicTest.row;
import static com.jallevan.aqu.PublicTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.jallevan.aqu.Activities.MapActivities.MapSearchActivity;
import com.jallevan.aqu.Activities.MapActivities.NewMapActivity;
import com.jallevan.aqu.Activities.MapActivity;
import com.jallevan.aqu.Utils.MapUtils.Building;
import com.jallevan.aqu.Utils.MapUtils.College;
import com.jallevan.aqu.Utils.MapUtils.MapConstants;
import com.jallevan.aqu.Utils.MapUtils.MapDBHelper;
import com.jallevan.aqu.Utils.ZoomableImageView;
import com.mapbox.geojson.Point;
import com.mapbox.maps.MapView;
import com.mapbox.maps.plugin.annotation.AnnotationPluginImplKt;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotation;
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The campus map from the guest dashboard's map tile, its search (places and rooms) and the static
 * campus map, on the campus that map_data serves (stubs/server/data/map.json, rooms from
 * reports.json). The app's default language is Arabic, so the names are the Arabic ones.
 */
public class MapTest extends AppTestBase {

    /** Waits until the start-up sync (GuestActivity) has stored every table, entrances last. */
    private static void waitForMapData() {
        // Requires exactly one entrance as well as a non-empty database, so the wait also covers
        // the last table written.
        waitUntil(() -> !mapDb().isDBEmpty() && mapDb().getEntrances().size() == 1);
    }

    /**
     * Takes the tile's intent before waiting for the data, so the data is stored before the map
     * screen is built from that intent.
     */
    private static NewMapActivity openMap() {
        Intent tile = guestTile(R.string.dashboard_map_label);
        waitForMapData();
        return start(tile, NewMapActivity.class);
    }

    /**
     * The first annotation manager of the map view holds the place markers.
     */
    private static PointAnnotationManager markers(Activity map) {
        MapView view = map.findViewById(R.id.mapView);
        return (PointAnnotationManager) AnnotationPluginImplKt.getAnnotations(view).getManagers().get(0);
    }

    private static Point camera(Activity map) {
        return ((MapView) map.findViewById(R.id.mapView)).getMapboxMap().getCameraState().getCenter();
    }

    /**
     * Icon names in marker order, so each mode's check also fixes the order of its places.
     */
    private static List<String> icons(Activity map) {
        List<String> icons = new ArrayList<>();
        for (PointAnnotation marker : markers(map).getAnnotations()) icons.add(marker.getIconImage());
        return icons;
    }

    @Test
    public void theCampusIsStoredAtStartAndEveryMainCampusCollegeHasItsBuilding() {
        guestTile(R.string.dashboard_map_label);
        waitForMapData();
        MapDBHelper db = mapDb();
        // Five buildings and five rooms in total; the loop below checks only colleges on the main
        // campus.
        assertEquals(5, db.getBuildings().size());
        assertEquals(5, db.getRooms().size());
        for (College college : db.getColleges()) {
            if (!college.getCampus_no().equals(MapConstants.MAIN_CAMPUS_NO)) continue;
            Building building = db.getCollegeBuilding(college.getCollege_no());
            assertEquals(college.getBuilding_no(), building.getBuilding_no());
        }
        // College "20" resolves to the science building by its building number.
        assertEquals("مبنى العلوم", db.getCollegeBuilding("20").getBuilding_name());
    }

    @Test
    public void mapTileShowsTheMainCampusAndMovesToTappedPlaces() {
        NewMapActivity map = openMap();
        // the four buildings of campus "1" and the main gate; the medical campus's building is left out
        assertEquals(5, markers(map).getAnnotations().size());
        RecyclerView cards = map.findViewById(R.id.map_cards_rv);
        // One card per marker, in the same order as the markers.
        assertEquals(5, count(cards));
        assertEquals("مبنى الهندسة", text(row(cards, 0), R.id.location_title_tv));
        assertEquals("البوابة الرئيسية", text(row(cards, 4), R.id.location_title_tv));
        // The camera starts centred on the engineering building, the first card.
        assertEquals(Point.fromLngLat(35.2401, 31.7602), camera(map));

        // Tapping the fourth card's card view moves the camera to that place's point.
        row(cards, 3).itemView.findViewById(R.id.single_location_cardview).performClick();
        assertEquals(Point.fromLngLat(35.2420, 31.7596), camera(map));

        PointAnnotation science = markers(map).getAnnotations().get(1);
        // The click listener is called directly; it returns true and centres on the marker and
        // opens the place's bottom sheet.
        assertTrue(markers(map).getClickListeners().get(0).onAnnotationClick(science));
        assertEquals(science.getPoint(), camera(map));
        assertEquals("مبنى العلوم", sheetText(R.id.place_name_tv));
        assertEquals("كلية العلوم ومختبراتها", sheetText(R.id.place_details_tv));
    }

    @Test
    public void eachModeShowsItsOwnPlaces() {
        NewMapActivity map = openMap();
        // Each mode menu item replaces the markers with that mode's places.
        shadowOf(map).clickMenuItem(R.id.map_mode_cafeterias);
        assertEquals(List.of(MapConstants.CAFETERIA_ICON_NAME, MapConstants.CAFETERIA_ICON_NAME), icons(map));
        shadowOf(map).clickMenuItem(R.id.map_mode_beverages);
        assertEquals(List.of(MapConstants.BEVERAGE_ICON_NAME), icons(map));
        shadowOf(map).clickMenuItem(R.id.map_mode_shops);
        assertEquals(List.of(MapConstants.SHOP_ICON_NAME, MapConstants.BOOK_SHOP_ICON_NAME), icons(map));
        shadowOf(map).clickMenuItem(R.id.map_mode_shortcuts);
        assertEquals(List.of(MapConstants.SHORTCUT_ICON_NAME, MapConstants.SHORTCUT_ICON_NAME), icons(map));
        RecyclerView cards = map.findViewById(R.id.map_cards_rv);
        // In shortcuts mode the cards change too; the first names the admissions office.
        assertEquals("دائرة القبول والتسجيل", text(row(cards, 0), R.id.location_title_tv));
        shadowOf(map).clickMenuItem(R.id.map_mode_buildings);
        // Switching back restores the five building markers.
        assertEquals(5, icons(map).size());
    }

    /** Opens the search from the map, as the map's search item does. */
    private static ShadowActivity.IntentForResult openSearch(NewMapActivity map, int item) {
        // The map opens search for a result, so the request is captured here and answered later
        // with `receiveResult`.
        shadowOf(map).clickMenuItem(item);
        return shadowOf(map).getNextStartedActivityForResult();
    }

    @Test
    public void aPlaceChosenInTheSearchMovesTheMapThere() {
        NewMapActivity map = openMap();
        ShadowActivity.IntentForResult forResult = openSearch(map, R.id.map_search);
        MapSearchActivity search = start(forResult.intent, MapSearchActivity.class);
        RecyclerView tiles = search.findViewById(R.id.recycler);
        RecyclerView places = search.findViewById(R.id.list);
        // Tapping the second tile below switches the list to five places, with the chemistry
        // department in the third row.
        assertEquals(4, count(places)); // the colleges first
        row(tiles, 1).itemView.performClick();
        assertEquals(5, count(places));
        assertEquals("قسم الكيمياء", text(row(places, 2), R.id.main_place_name));
        row(places, 2).itemView.performClick();

        // Choosing a place finishes the search with `RESULT_OK` and the place's building number in
        // the result.
        assertTrue(search.isFinishing());
        Intent result = shadowOf(search).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("2", result.getStringExtra(MapConstants.SEARCH_ACTIVITY_BUILDING_NO_KEY));
        // Delivering the result to the map moves the camera to building "2" and opens its sheet.
        shadowOf(map).receiveResult(forResult.intent, Activity.RESULT_OK, result);
        assertEquals(Point.fromLngLat(35.2412, 31.7608), camera(map));
        assertEquals("مبنى العلوم", sheetText(R.id.place_name_tv));

        // an important place comes back by its shortcut number
        forResult = openSearch(map, R.id.map_search);
        search = start(forResult.intent, MapSearchActivity.class);
        places = search.findViewById(R.id.list);
        // The third tile lists the important places; the first one comes back as a shortcut target
        // and switches the map to shortcut markers.
        row(search.findViewById(R.id.recycler), 2).itemView.performClick();
        row(places, 0).itemView.performClick();
        result = shadowOf(search).getResultIntent();
        assertEquals(MapConstants.SEARCH_ACTIVITY_SHORTCUT_TARGET, result.getStringExtra(MapConstants.SEARCH_ACTIVITY_RESULT_TARGET_TYPE));
        shadowOf(map).receiveResult(forResult.intent, Activity.RESULT_OK, result);
        assertEquals(MapConstants.SHORTCUT_ICON_NAME, icons(map).get(0));
        assertEquals(Point.fromLngLat(35.2422, 31.7598), camera(map));
    }

    @Test
    public void aCollegeOffTheMainCampusStaysInTheSearch() {
        waitForMapDataFromGuest();
        // Built without an intent, the search opens on its places list.
        MapSearchActivity search = Robolectric.buildActivity(MapSearchActivity.class).setup().get();
        RecyclerView places = search.findViewById(R.id.list);
        assertEquals("كلية الطب", text(row(places, 3), R.id.main_place_name));
        row(places, 3).itemView.performClick();
        // A college whose building is off the main campus is not sent back to the map, so the
        // search stays open.
        assertTrue(!search.isFinishing());
    }

    private static void waitForMapDataFromGuest() {
        guestTile(R.string.dashboard_map_label);
        waitForMapData();
    }

    /**
     * The room query box is the toolbar's search action view.
     */
    private static SearchView roomSearch(MapSearchActivity search) {
        Toolbar toolbar = search.findViewById(R.id.toolbar);
        return (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
    }

    /**
     * The row view comes from the adapter with no recycled view, and the position is also passed
     * as the id.
     */
    private static void tapRoom(ListView rooms, int position) {
        rooms.performItemClick(rooms.getAdapter().getView(position, null, rooms), position, position);
    }

    @Test
    public void roomSearchTakesTheMapToTheRoomsBuilding() {
        NewMapActivity map = openMap();
        ShadowActivity.IntentForResult forResult = openSearch(map, R.id.map_mode_room_lookup);
        MapSearchActivity search = start(forResult.intent, MapSearchActivity.class);
        ListView rooms = search.findViewById(R.id.list_of_rooms);
        // Matching ignores case: "b10" finds both B101 and B102.
        roomSearch(search).setQuery("b10", false);
        assertEquals(2, rooms.getAdapter().getCount());
        // Each room item reads as room number, then its building in parentheses, then a newline.
        assertEquals("B102 ( مبنى الهندسة )\n", rooms.getAdapter().getItem(1).toString());

        tapRoom(rooms, 1);
        assertEquals("B102", sheetText(R.id.room_no));
        assertEquals("قاعة محاضرات", sheetText(R.id.room_type));
        // "Take me there" in the room dialog finishes the search with a room target.
        ShadowDialog.getLatestDialog().findViewById(R.id.take_me_to_room_lo).performClick();
        assertTrue(search.isFinishing());
        Intent result = shadowOf(search).getResultIntent();
        assertEquals(MapConstants.SEARCH_ACTIVITY_ROOM_TARGET, result.getStringExtra(MapConstants.SEARCH_ACTIVITY_RESULT_TARGET_TYPE));
        shadowOf(map).receiveResult(forResult.intent, Activity.RESULT_OK, result);
        // The camera lands on the room's building, the engineering building.
        assertEquals(Point.fromLngLat(35.2401, 31.7602), camera(map));
    }

    @Test
    public void roomSearchRules() {
        waitForMapDataFromGuest();
        // `EXTRA_PAGE` 1 opens the search directly on the room page.
        MapSearchActivity search = Robolectric.buildActivity(MapSearchActivity.class,
                new Intent(app, MapSearchActivity.class).putExtra(MapSearchActivity.EXTRA_PAGE, 1)).setup().get();
        ListView rooms = search.findViewById(R.id.list_of_rooms);
        // before any typing the list holds every room, and a tap opens that room
        assertEquals(5, rooms.getAdapter().getCount());
        tapRoom(rooms, 0);
        assertEquals("B101", sheetText(R.id.room_no));

        // a room of the medical campus is not on the map: no "take me there"
        roomSearch(search).setQuery("H1", false);
        assertEquals(1, rooms.getAdapter().getCount());
        tapRoom(rooms, 0);
        // The room's dialog hides "take me there" for this room.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.take_me_to_room_lo).getVisibility());

        // no match: the note instead of the list
        roomSearch(search).setQuery("zz", false);
        assertEquals(View.VISIBLE, search.findViewById(R.id.NoRoomLayout).getVisibility());
        assertEquals(View.GONE, rooms.getVisibility());
    }

    // ---- static campus map ----

    private static void touch(View view, int action, float[][] points) {
        // Builds one `MotionEvent` with a finger pointer per point, numbered by array index, and
        // dispatches it straight to the view.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        long now = SystemClock.uptimeMillis();
        // Uses the same time for down and event; meta state, buttons, device, edge flags, source
        // and flags are 0, and precision is 1.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, points.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static float[] matrix(ZoomableImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values;
    }

    @Test
    public void staticMapStoresTheDownloadedCampusAndZoomsAndPans() {
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        View spinner = map.findViewById(R.id.progress_bar);
        // The spinner hides once the download has been stored, so the building count can be read.
        waitUntil(() -> spinner.getVisibility() == View.GONE);
        assertEquals(5, mapDb().getBuildings().size());

        ZoomableImageView picture = map.findViewById(R.id.map);
        assertNotNull(picture.getDrawable());
        // A one-finger drag from (100,100) to (150,130) should translate the image by (50,30).
        touch(picture, MotionEvent.ACTION_DOWN, new float[][]{{100, 100}});
        touch(picture, MotionEvent.ACTION_MOVE, new float[][]{{150, 130}});
        touch(picture, MotionEvent.ACTION_UP, new float[][]{{150, 130}});
        assertEquals(50f, matrix(picture)[Matrix.MTRANS_X], 0.01f);
        assertEquals(30f, matrix(picture)[Matrix.MTRANS_Y], 0.01f);

        touch(picture, MotionEvent.ACTION_DOWN, new float[][]{{100, 200}});
        // The second pointer's index (1) is shifted into the action, as a real second touch would
        // be reported.
        touch(picture, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new float[][]{{100, 200}, {200, 200}});
        // Each step moves both fingers 20 px outward. After step 5 they are 300 px apart against
        // 100 px at the start, so the scale must exceed 1.5.
        for (int step = 1; step <= 5; step++)
            touch(picture, MotionEvent.ACTION_MOVE, new float[][]{{100 - 20 * step, 200}, {200 + 20 * step, 200}});
        assertTrue(matrix(picture)[Matrix.MSCALE_X] > 1.5f);
    }
}

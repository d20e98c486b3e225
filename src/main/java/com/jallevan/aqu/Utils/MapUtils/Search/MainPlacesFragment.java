/*
 * Shows a screen with a horizontal strip of three category tiles above a vertical list, and fills
 * that list with colleges from the local map database when it first appears. onViewCreated does
 * all the setup in order. It fills the icon and label arrays, reads the college, department and
 * shortcut lists from MapDBHelper, and builds the tile models with setData. It then gives the tile
 * adapter both the tiles and the lower list view. The fragment also adds a stars menu to the
 * options menu.
 */
package com.jallevan.aqu.Utils.MapUtils.Search;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.MapUtils.MapDBHelper;
import com.jallevan.aqu.Utils.MapUtils.Search.mainPlaces.Util.mainPlacesAdapter;
import com.jallevan.aqu.Utils.MapUtils.Search.mainPlaces.Util.mainPlacesList;
import com.jallevan.aqu.Utils.MapUtils.Search.mainPlaces.Util.mainPlacesListAdapter;
import com.jallevan.aqu.Utils.MapUtils.Search.mainPlaces.Util.mainPlacesModel;

import java.util.ArrayList;

public class MainPlacesFragment  extends Fragment {
    private ArrayList<mainPlacesModel> imageModelArrayList;
    /**
     * Parallel arrays: the icon at index i belongs to the label at index i, and setData reads both
     * by the same index.
     */
    private int[] myImageList;
    private String[] myImageNameList ;
    private RecyclerView recyclerView;
    RecyclerView listView;
    private mainPlacesAdapter adapter;
    private ArrayList<mainPlacesList> list;
    MapDBHelper map_db;
    /**
     * All three are read once in onViewCreated, but only collegesList is given to an adapter here.
     */
    private ArrayList<mainPlacesList> collegesList, departmentsList, shortcutsList;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without this flag the host never calls onCreateOptionsMenu, so the stars menu would not
        // be added.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_main_places,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        myImageList = new int[]{R.drawable.ic_college3, R.drawable.ic_department,R.drawable.ic_fav};
        myImageNameList = new String[]{getContext().getString(R.string.search_activity_colleges_label),
                getContext().getString(R.string.search_activity_departments_label),
                getContext().getString(R.string.search_activity_important_places_label)};
        map_db = new MapDBHelper(getContext(), MapDBHelper.DB_NAME, null, MapDBHelper.DB_VERSION);
        collegesList = map_db.getCollegesForSearchActivity();
        departmentsList = map_db.getDepartmentsForSearchActivity();
        shortcutsList = map_db.getShortcutsForSearchActivity();
        recyclerView = view.findViewById(R.id.recycler);
        listView = view.findViewById(R.id.list);
        imageModelArrayList = setData();
        // The tile adapter receives the lower list view along with the three tile models.
        adapter = new mainPlacesAdapter(view.getContext(), imageModelArrayList,listView);
        recyclerView.setAdapter(adapter);
        // A horizontal layout manager lays the tiles out side by side.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        // Colleges fill the lower list until something replaces its adapter.
        mainPlacesListAdapter listAdapter = new mainPlacesListAdapter(collegesList);
        listView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        listView.setAdapter(listAdapter);
    }


    /**
     * Hides the soft keyboard for the activity's window; any exception is printed and swallowed,
     * so a failure never reaches the caller.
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
            e.printStackTrace();
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_stars, menu);
    }
    private ArrayList<mainPlacesList> setList() {
        return new ArrayList<>();
    }
    /**
     * Builds one model per tile by pairing the label and icon at the same index. Both arrays must
     * already be filled, and onViewCreated does that before it calls this. The bound of 3 matches
     * both array lengths, so a shorter array would throw ArrayIndexOutOfBoundsException.
     */
    private ArrayList<mainPlacesModel> setData() {
        ArrayList<mainPlacesModel> imageModelArrayList = new ArrayList<>();
        for(int i = 0; i < 3; i++){
            mainPlacesModel imageModel = new mainPlacesModel();
            imageModel.setName(myImageNameList[i]);
            imageModel.setImage_drawable(myImageList[i]);
            imageModelArrayList.add(imageModel);
        }
        return imageModelArrayList;
    }
}

/*
 * Shows one category's places and, when one is tapped, sends the chosen map target back to the
 * calling activity as its result and finishes it. A shortcut row goes back straight by its id. A
 * college or department row first goes through the map database: a department becomes its college
 * number and the college becomes its building. Only a building whose campus is MAIN_CAMPUS_NO is
 * sent back; otherwise a toast shows and the activity stays open.
 */
package com.jallevan.aqu.Utils.MapUtils.Search.mainPlaces.Util;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.MapUtils.Building;
import com.jallevan.aqu.Utils.MapUtils.Department;
import com.jallevan.aqu.Utils.MapUtils.MapConstants;
import com.jallevan.aqu.Utils.MapUtils.MapDBHelper;

import java.util.ArrayList;

/**
 * The places of one category in the map search. Tapping one hands the map its target and closes
 * the search: an important place by its shortcut_no, a college or department by the building_no
 * of its college (a place with no building on the main campus's map only shows a toast).
 */
public class mainPlacesListAdapter extends RecyclerView.Adapter<mainPlacesListAdapter.PlaceHolder> {

    private final ArrayList<mainPlacesList> places;

    public mainPlacesListAdapter(ArrayList<mainPlacesList> places) {
        this.places = places;
    }

    @NonNull
    @Override
    public PlaceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PlaceHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_places_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PlaceHolder holder, int position) {
        mainPlacesList place = places.get(position);
        holder.name.setText(place.getDescription());
        holder.icon.setImageResource(place.getImgId());
        holder.itemView.setOnClickListener(v -> {
            // The cast needs the row's context to be the hosting Activity, since setResult and
            // finish below act on it.
            Activity activity = (Activity) v.getContext();
            Intent result = new Intent();
            if (MapConstants.SEARCH_ACTIVITY_MAIN_PLACE_TYPE_SHORTCUT.equals(place.getMainPlaceType())) {
                result.putExtra(MapConstants.SEARCH_ACTIVITY_RESULT_TARGET_TYPE, MapConstants.SEARCH_ACTIVITY_SHORTCUT_TARGET);
                result.putExtra(MapConstants.SEARCH_ACTIVITY_SHORTCUT_NO_KEY, place.getId());
            } else {
                MapDBHelper map_db = new MapDBHelper(activity, MapDBHelper.DB_NAME, null, MapDBHelper.DB_VERSION);
                // For a college row the id already is the college number; a department row
                // replaces it just below.
                String collegeNo = place.getId();
                if (MapConstants.SEARCH_ACTIVITY_MAIN_PLACE_TYPE_DEPARTMENT.equals(place.getMainPlaceType())) {
                    Department department = map_db.getDepartment(place.getId());
                    // A department missing from the database leaves collegeNo null, which skips
                    // the building query and ends in the toast.
                    collegeNo = department == null ? null : department.getCollege_no();
                }
                Building building = collegeNo == null ? null : map_db.getCollegeBuilding(collegeNo);
                // For example a college with no building, or whose building's campus_no differs
                // from MAIN_CAMPUS_NO, is not on this map: the toast shows and returning here sets
                // no result and keeps the search open.
                if (building == null || !MapConstants.MAIN_CAMPUS_NO.equals(building.getCampus_no())) {
                    Toast.makeText(activity, R.string.map_place_not_on_map, Toast.LENGTH_LONG).show();
                    return;
                }
                // The row's own type (college or department) goes back as the target type, paired
                // with the building number of its college.
                result.putExtra(MapConstants.SEARCH_ACTIVITY_RESULT_TARGET_TYPE, place.getMainPlaceType());
                result.putExtra(MapConstants.SEARCH_ACTIVITY_BUILDING_NO_KEY, building.getBuilding_no());
            }
            // Reached only by a shortcut row or by a college or department on the main campus;
            // RESULT_OK with the intent ends the search.
            activity.setResult(Activity.RESULT_OK, result);
            activity.finish();
        });
    }

    @Override
    public int getItemCount() {
        return places.size();
    }

    /** A place's icon and name: a row here, a category tile in mainPlacesAdapter. */
    static class PlaceHolder extends RecyclerView.ViewHolder {
        /**
         * Found through main_place_icon and main_place_name, which both the row layout and the
         * tile layout must provide.
         */
        final ImageView icon;
        final TextView name;

        PlaceHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.main_place_icon);
            name = view.findViewById(R.id.main_place_name);
        }
    }
}

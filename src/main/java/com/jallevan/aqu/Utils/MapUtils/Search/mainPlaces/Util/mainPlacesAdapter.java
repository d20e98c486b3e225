/*
 * Shows the map search's category tiles and, on a tap, loads one category's places from the map
 * database into a second RecyclerView. Each tap opens a fresh MapDBHelper, picks a query by the
 * tile's adapter position and gives the places list a new mainPlacesListAdapter, so the tiles'
 * order decides the query: position 0 colleges, 1 departments, anything else shortcuts.
 */
package com.jallevan.aqu.Utils.MapUtils.Search.mainPlaces.Util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.MapUtils.MapDBHelper;

import java.util.ArrayList;

/**
 * The three category tiles of the map search. Tapping tile 0, 1 or 2 fills the places list below
 * with the colleges, departments or important places of the map database.
 */
public class mainPlacesAdapter extends RecyclerView.Adapter<mainPlacesListAdapter.PlaceHolder> {

    private final Context context;
    private final ArrayList<mainPlacesModel> tiles;
    /**
     * The places list this adapter fills; each tap replaces its adapter rather than updating the
     * old one.
     */
    private final RecyclerView listView;

    public mainPlacesAdapter(Context context, ArrayList<mainPlacesModel> tiles, RecyclerView listView) {
        this.context = context;
        this.tiles = tiles;
        this.listView = listView;
    }

    @NonNull
    @Override
    public mainPlacesListAdapter.PlaceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses mainPlacesListAdapter's PlaceHolder, so main_places_tile must hold views with the
        // same icon and name ids as a places row.
        return new mainPlacesListAdapter.PlaceHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_places_tile, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull mainPlacesListAdapter.PlaceHolder holder, int position) {
        holder.name.setText(tiles.get(position).getName());
        holder.icon.setImageResource(tiles.get(position).getImage_drawable());
        holder.itemView.setOnClickListener(v -> {
            MapDBHelper map_db = new MapDBHelper(context, MapDBHelper.DB_NAME, null, MapDBHelper.DB_VERSION);
            // Read when the tap happens, not at bind time, so moved tiles still map right; while
            // the holder is being rebound it is NO_POSITION (-1), which reaches the shortcut
            // query.
            int tile = holder.getAdapterPosition();
            ArrayList<mainPlacesList> places = tile == 0 ? map_db.getCollegesForSearchActivity()
                    : tile == 1 ? map_db.getDepartmentsForSearchActivity()
                    : map_db.getShortcutsForSearchActivity();
            listView.setAdapter(new mainPlacesListAdapter(places));
        });
    }

    @Override
    public int getItemCount() {
        return tiles.size();
    }
}

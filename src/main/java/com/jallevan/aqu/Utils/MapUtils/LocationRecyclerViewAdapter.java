/*
 * Binds a list of IndividualLocation values into cards that show each location's name and details.
 * Every holder this adapter creates is given the adapter's ClickListener. A tap on a card passes
 * the card's current layout position to that listener, which can look up the item in the same
 * list.
 */
package com.jallevan.aqu.Utils.MapUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.jallevan.aqu.R;

import java.util.List;

public class LocationRecyclerViewAdapter extends RecyclerView.Adapter<LocationRecyclerViewAdapter.MyViewHolder> {

    /**
     * Read on every bind and count; a null list makes getItemCount throw.
     */
    private List<IndividualLocation> locationList=null;
    private Context context;
    /**
     * Handed to each MyViewHolder this adapter creates, so the holders of this instance report to it.
     */
    private ClickListener clickListener;

    public LocationRecyclerViewAdapter(List<IndividualLocation> locationList, Context context, ClickListener clickListener) {
        this.locationList = locationList;
        this.context = context;
        this.clickListener=clickListener;
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.rv_item,
                parent,
                false
        );
        // The listener is assigned after construction; this is enough because the card's click
        // handler reads the field only when a tap happens.
        MyViewHolder holder = new MyViewHolder(view);
        holder.clickListener = clickListener;
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The same list that getItemCount measures, so position is always within range.
        final IndividualLocation location = locationList.get(position);

        holder.name.setText(location.getName());

        holder.detailsTV.setText(location.getDetails());

        // Marks the holder as recyclable again, undoing any earlier setIsRecyclable(false) made on
        // it.
        holder.setIsRecyclable(true);
    }


    @Override
    public int getItemCount() {
        return locationList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView name;
        TextView detailsTV;
        CardView singleCard;
        ClickListener clickListener;
        MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.location_title_tv);
            detailsTV = view.findViewById(R.id.location_num_of_beds_tv);
            singleCard = view.findViewById(R.id.single_location_cardview);
            // The position is read at tap time, so the index reflects where the card is laid out
            // now, even after the list has moved.
            singleCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(getLayoutPosition());
                }
            });
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Gets the layout position of the tapped card, an index into the adapter's list.
     */
    public interface ClickListener {
        void onItemClick(int position);
    }
}

/*
 * Lists plan sections, one row each showing requirement type, track, required hours, passed hours
 * and fulfilment status. A tap on a row passes that section to
 * PrivateStudyPlanActivity.getRequirements, so the adapter must be built with that activity as its
 * context. Like RequirementsAdapter, it keeps the caller's list by reference.
 */
package com.jallevan.aqu.Utils.PrivateStudyPlan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallevan.aqu.Activities.PrivateStudyPlanActivity;
import com.jallevan.aqu.R;

import java.util.ArrayList;

public class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.ViewHolder> {
    private final ArrayList<PrivatePlanSection> list;
    /**
     * Must be a PrivateStudyPlanActivity: it is cast on every tap, so any other context throws
     * ClassCastException at that moment rather than at construction.
     */
    private final Context context;

    static class ViewHolder extends RecyclerView.ViewHolder {
        /*
           Views
    */
        TextView requiermentSection;
        TextView trackSection;
        TextView requiredHoursSection;
        TextView passedHoursSection;
        TextView statusSection;


        public ViewHolder(View itemView) {
            super(itemView);
            requiermentSection = itemView.findViewById(R.id.requiermentSection);
            trackSection = itemView.findViewById(R.id.trackSection);
            requiredHoursSection = itemView.findViewById(R.id.requiredHoursSection);
            passedHoursSection = itemView.findViewById(R.id.passedHoursSection);
            statusSection = itemView.findViewById(R.id.statusSection);


        }
    }

    public SectionAdapter(ArrayList<PrivatePlanSection> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context, not the stored one, so the stored context matters
        // only for the tap.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.private_study_plan_section_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each getter's String goes straight to setText, with no formatting or null handling.
        holder.requiermentSection.setText(list.get(position).getMAJOR_TYPE());
        holder.trackSection.setText(list.get(position).getCOURSE_MAJ_TYPE());
        holder.requiredHoursSection.setText(list.get(position).getSHDG_CR_HOURS());
        holder.passedHoursSection.setText(list.get(position).getSHDG_CR_HOURS_CUM());
        holder.statusSection.setText(list.get(position).getSHDG_FULLFILLED());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((PrivateStudyPlanActivity) context).getRequirements(list.get(position));


            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}

/*
 * Shows study plan requirement rows in a RecyclerView, each with its name, specialization type and
 * required credit hours. A tapped row is handed back to the hosting screen. onCreateViewHolder
 * inflates the row layout and the ViewHolder caches the text views. onBindViewHolder fills them
 * from the GeneralPlanPlanRequirement at that position and sets a click listener. On click, the
 * constructor's context is cast to GeneralStudyPlanActivity and startRequiredCoursesTask gets that
 * row, so the adapter must be built with that activity as its context.
 */
package com.jallevan.aqu.Utils.GeneralStudyPlan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallevan.aqu.Activities.GeneralStudyPlanActivity;
import com.jallevan.aqu.R;

import java.util.ArrayList;

public class RequirementsAdapter extends RecyclerView.Adapter<RequirementsAdapter.ViewHolder> {
    private final ArrayList<GeneralPlanPlanRequirement> list;

    private final Context context;

    public RequirementsAdapter(ArrayList<GeneralPlanPlanRequirement> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.general_study_plan_requirement_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Name, type and hours all come from the same row; the hours stay the raw SHD_CR_HOURS
        // text, with no parsing.
        holder.requirementsNameTv.setText(list.get(position).getCOURSE_MAJ_TYPE1());
        holder.typeOfSpecializationTv.setText(list.get(position).getSPEC_TYPE());
        holder.numberOfRequiredHoursTv.setText(list.get(position).getSHD_CR_HOURS());
        // Setting the listener on every bind replaces the one left on a recycled row by its
        // previous entry.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item clicked
                ((GeneralStudyPlanActivity) context).startRequiredCoursesTask(list.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView requirementsNameTv;
        TextView typeOfSpecializationTv;
        TextView numberOfRequiredHoursTv;

        RecyclerView coursesRv;

        public ViewHolder(View view) {
            super(view);
            requirementsNameTv = view.findViewById(R.id.requirementsNameTv);
            typeOfSpecializationTv = view.findViewById(R.id.typeOfSpecializationTv);
            numberOfRequiredHoursTv = view.findViewById(R.id.numberOfRequiredHoursTv);
        }
    }
}

/*
 * Lists courses in a RecyclerView, one row per GeneralPlanRequirement, showing its course number
 * and name. onCreateViewHolder inflates the row layout, and the ViewHolder caches its two text
 * views. onBindViewHolder fills those views from the entry at that position. getItemCount reports
 * the list size, which bounds the positions that get bound.
 */
package com.jallevan.aqu.Utils.GeneralStudyPlan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallevan.aqu.R;

import java.util.ArrayList;

public class CoursesAdapter extends RecyclerView.Adapter<CoursesAdapter.ViewHolder> {
    private final ArrayList<GeneralPlanRequirement> list;
    private final Context context;

    public CoursesAdapter(ArrayList<GeneralPlanRequirement> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.general_plan_requirement_sheet_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each bind overwrites both texts, so a recycled row never keeps the previous course.
        holder.courseNumberBottomSheet.setText(list.get(position).getCRS_NO());
        holder.courseNameBottomSheet.setText(list.get(position).getCRS_NAME());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView courseNumberBottomSheet, courseNameBottomSheet;

        public ViewHolder(View view) {
            super(view);
            courseNumberBottomSheet = view.findViewById(R.id.courseNumberBottomSheet);
            courseNameBottomSheet = view.findViewById(R.id.courseNameBottomSheet);
        }
    }
}

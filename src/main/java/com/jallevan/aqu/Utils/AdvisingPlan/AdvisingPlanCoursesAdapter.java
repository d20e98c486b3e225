/*
 * Displays a list of PlanCourse rows, filling each row's course number, type, name, credit hours
 * and mark straight from that course's getters. Views are inflated from the parent's context. Each
 * ViewHolder looks up its text views once, so binding only sets text. Row count follows the list's
 * size at the moment RecyclerView asks, and nothing here notifies the adapter when the list
 * changes.
 */
package com.jallevan.aqu.Utils.AdvisingPlan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.jallevan.aqu.R;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

public class AdvisingPlanCoursesAdapter extends RecyclerView.Adapter<AdvisingPlanCoursesAdapter.ViewHolder> {

    final ArrayList<PlanCourse> list;
    Context context;

    public AdvisingPlanCoursesAdapter(ArrayList<PlanCourse> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.advising_plan_course_item, parent, false);
        // The holder caches its view lookups so recycled rows skip findViewById on every bind.
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each getter is called per field on every bind, and its value goes to setText unchanged.
        holder.courseNo.setText(list.get(position).getCourse_no());
        holder.courseType.setText(list.get(position).getCourse_type());
        holder.courseName.setText(list.get(position).getCourse_name());
        holder.credits.setText(list.get(position).getCourse_credit_hours());
        holder.mark.setText(list.get(position).getMark());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        MaterialTextView firstTermTv, secondTermTv, courseNo, courseType, courseName, credits, mark;
        ExpandableLayout expandable_layout;

        /**
         * firstTermTv and secondTermTv are looked up here but not set in onBindViewHolder, so they
         * show whatever the layout provides.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            firstTermTv = itemView.findViewById(R.id.first_term_tv);
            secondTermTv = itemView.findViewById(R.id.second_term_tv);
            courseNo = itemView.findViewById(R.id.course_no_tv);
            courseType = itemView.findViewById(R.id.course_type_tv);
            courseName = itemView.findViewById(R.id.course_name_tv);
            credits = itemView.findViewById(R.id.credits_plan);
            mark = itemView.findViewById(R.id.mark_plan);
        }


    }
}

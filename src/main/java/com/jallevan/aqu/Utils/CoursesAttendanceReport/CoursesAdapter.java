/*
 * Shows one row per CourseItem with the course name, section and a colored bar, and opens
 * CourseAttendanceDetailsActivity for the tapped course. Bar colors come from the bar_color string
 * array, read once in the constructor and cycled by row position. The tapped CourseItem is passed
 * as a Serializable extra named "course", so the details screen must read it under that same key.
 */
package com.jallevan.aqu.Utils.CoursesAttendanceReport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallevan.aqu.Activities.CourseAttendanceDetailsActivity;
import com.jallevan.aqu.R;

import java.util.ArrayList;
import java.util.Arrays;

public class CoursesAdapter extends RecyclerView.Adapter<CoursesAdapter.CourseViewHolder> {

    /**
     * Must be an Activity, because the click handler casts it to start the details screen. Any
     * other Context would throw ClassCastException on tap.
     */
    Context context;
    ArrayList<CourseItem> coursesList;
    /**
     * Must be non-empty, since binding takes position modulo its size and a size of zero would
     * throw ArithmeticException.
     */
    ArrayList<String> colors;

    public CoursesAdapter(Context context, ArrayList<CourseItem> coursesList) {
        this.context = context;
        this.coursesList = coursesList;
        // The bar_color array is read once and indexed by row position, wrapping around.
        colors=new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.bar_color)));

    }

    @NonNull
    @Override
    public CourseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.attendance_report_course_item, parent, false);
        return new CourseViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CourseViewHolder holder, int position) {
        CourseItem course = coursesList.get(position);
        holder.courseNameTV.setText(course.getCRS_NAME());
        holder.sectionTV.setText(course.getSECTION());
        // The bar_color entries are cycled when there are more courses than colors. Each entry
        // must be a string that Color.parseColor accepts,
        // for example "#27AF1D".
        holder.barView.setBackgroundColor(Color.parseColor(colors.get(position % colors.size())));

        // SET course attendance details ACTIVITY
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, CourseAttendanceDetailsActivity.class);
                // Works because CourseItem implements Serializable.
                intent.putExtra("course",course);
                ((Activity)context).startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return coursesList.size();
    }

    class CourseViewHolder extends RecyclerView.ViewHolder {
        TextView courseNameTV;
        TextView sectionTV;
        View barView;

        public CourseViewHolder(@NonNull View itemView) {
            super(itemView);
            courseNameTV = itemView.findViewById(R.id.courseName);
            sectionTV = itemView.findViewById(R.id.courseSection);
            barView = itemView.findViewById(R.id.bar_color);
        }
    }
}

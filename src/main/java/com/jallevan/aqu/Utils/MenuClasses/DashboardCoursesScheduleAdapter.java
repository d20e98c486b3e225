/*
 * Fills dashboard rows of a RecyclerView from a list of course schedule entries, each row showing
 * its time range, room, name and a status badge with a label. The status comes from Constants
 * comparing the current time with the entry's from and to times, which Constants.dateFromHourMin
 * turns into dates. Binding an ongoing entry also asks the host's dashboard fragment to scroll to
 * that row, and tapping any row opens MyCoursesActivity. The context is cast to MainActivity when
 * an ongoing row binds and to Activity when a row is clicked.
 */
package com.jallevan.aqu.Utils.MenuClasses;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallevan.aqu.Activities.MainActivity;
import com.jallevan.aqu.Activities.MyCoursesActivity;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Constants;
import com.jallevan.aqu.Utils.Course;

import java.util.ArrayList;

public class DashboardCoursesScheduleAdapter extends RecyclerView.Adapter implements AdapterView.OnItemClickListener {
    Context context;
    /**
     * Every bind reads this list by position and getItemCount returns its size, so it must not
     * change unless the adapter is notified.
     */
    ArrayList<Course> courseSchedules;

    public DashboardCoursesScheduleAdapter(Context context, ArrayList<Course> schedules){
        this.context=context;
        this.courseSchedules=schedules;
    }


    @Override
    public DashboardCoursesScheduleAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_schedule_item,parent,false);
        return new DashboardCoursesScheduleAdapter.MyViewHolder(view);
    };


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myHolder = (MyViewHolder) holder;

        // Joins the two times with a dash, so a from of "08:00" and a to of "09:30" show as
        // "08:00-09:30".
        myHolder.time.setText(courseSchedules.get(position).getFrom()+"-"+courseSchedules.get(position).getTo());
        myHolder.room.setText(courseSchedules.get(position).getRoom_no());
        myHolder.name.setText(courseSchedules.get(position).getCourse_name());

        // 1 = ongoing, 2 = finished, 3 = upcoming
        int classStatus=Constants.compareNowWithDateTime(Constants.dateFromHourMin(courseSchedules.get(position).getFrom()),Constants.dateFromHourMin(courseSchedules.get(position).getTo()));
        // This runs on every bind of the ongoing row, so each time that row is bound again the
        // fragment is asked to scroll to it again.
        if (classStatus == 1){
            myHolder.statusColor.setBackground(context.getResources().getDrawable(R.drawable.opened_circle));
            myHolder.status.setText(R.string.class_ongoing_label);
            ((MainActivity)context).getDashboardFragment().scrollToCourse(position);
        }else if(classStatus == 3){
            myHolder.statusColor.setBackground(context.getResources().getDrawable(R.drawable.closed_circle));
            myHolder.status.setText(R.string.class_upcoming_label);
        }
        else if(classStatus == 2){
            myHolder.statusColor.setBackground(context.getResources().getDrawable(R.drawable.finished_course));
            myHolder.status.setText(R.string.class_finished_label);
        }

        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent carries no course data, so every row opens the same screen.
                Intent intent = new Intent(context, MyCoursesActivity.class);
                ((Activity)context).startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return courseSchedules.size();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    /**
     * Looks up the five child views once for each inflated row, so a bind only sets their
     * contents.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{
        View statusColor;
        TextView time,room,name,status;
        public MyViewHolder(View itemView) {
            super(itemView);

            time=itemView.findViewById(R.id.courseTime);
            room=itemView.findViewById(R.id.courseRoom);
            name=itemView.findViewById(R.id.courseName);
            status=itemView.findViewById(R.id.courseStatus);
            statusColor=itemView.findViewById(R.id.statusColor);


        }

    }
}

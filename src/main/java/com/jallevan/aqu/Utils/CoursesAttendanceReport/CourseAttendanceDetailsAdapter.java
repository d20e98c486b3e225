/*
 * Fills one list row per CourseAttendance with a time range, status text, weekday name and
 * formatted date, and colors the status by ATT_FLAG. Each view holder looks up its views once and
 * records the layout's default status colors when it is created. onBindViewHolder restores those
 * defaults before applying any flag color, so a recycled row never keeps the color of the entry it
 * showed before. The adapter reads the list it was given directly, so the row count follows that
 * list's current size.
 */
package com.jallevan.aqu.Utils.CoursesAttendanceReport;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CourseAttendanceDetailsAdapter extends RecyclerView.Adapter<CourseAttendanceDetailsAdapter.DetailViewHolder> {

    Context context;
    /**
     * Kept as the caller's reference, not copied. Rows are read from it by position on every bind.
     */
    ArrayList<CourseAttendance> attendancesList;

    public CourseAttendanceDetailsAdapter(Context context, ArrayList<CourseAttendance> attendancesList) {
        this.context = context;
        this.attendancesList = attendancesList;
    }

    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself. The parent is
        // passed only for layout parameters.
        View v = LayoutInflater.from(context).inflate(R.layout.attendance_report_course_details_item, parent, false);
        return new DetailViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder holder, int position) {
        CourseAttendance course = attendancesList.get(position);
        String time=course.getSTART_FROM()+" - "+course.getEND_TO();
        holder.timeTV.setText(time);
        holder.statusTV.setText(course.getATT_STATUS());
        // Both start empty, so a date that cannot be parsed yields blank day and date views
        // instead of text left over from a recycled row.
        String day = "";
        String date="";
        try {
            // Parsed in the device's default locale. A null or malformed DAY_DATE throws, and the
            // catch below handles it.
            Date mDate=new java.text.SimpleDateFormat("yyyy-M-dd").parse(course.getDAY_DATE());
            // The month abbreviation is always English, whatever the device locale.
            date = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH).format(mDate);
            Log.e("date",mDate.toString());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mDate);
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so modulo 7 maps Saturday to 0 and
            // Sunday to 1 through Friday to 6. The digit, as a String, is the key into
            // Constants.daysNames.
            day=""+String.valueOf(calendar.get(Calendar.DAY_OF_WEEK) % 7);
            day=context.getResources().getString(Constants.daysNames.get(day));
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.dayTV.setText(day);
        holder.dateTV.setText(date);
        // The row first gets the layout's own status colors back. A null or unmatched ATT_FLAG keeps
        // them.
        holder.statusTV.setTextColor(holder.defaultStatusColors);
        // newDrawable gives this row its own copy of the layout's background rather than sharing
        // one instance. It stays null if the layout had none.
        holder.statusBarV.setBackground(holder.defaultStatusBarBackground != null ? holder.defaultStatusBarBackground.newDrawable() : null);
        // The null check is needed because a switch on a null String throws NullPointerException.
        if (course.getATT_FLAG() != null) switch (course.getATT_FLAG()) {
            case CourseAttendance.ATTEND:
                holder.statusTV.setTextColor(Color.parseColor("#27AF1D"));
                holder.statusBarV.setBackgroundColor(Color.parseColor("#27AF1D"));
                break;
            case CourseAttendance.ABSENT:
                holder.statusTV.setTextColor(Color.parseColor("#EB4236"));
                holder.statusBarV.setBackgroundColor(Color.parseColor("#EB4236"));
                break;
            case CourseAttendance.EXCUSED:
                holder.statusTV.setTextColor(Color.parseColor("#02EEE4"));
                holder.statusBarV.setBackgroundColor(Color.parseColor("#02EEE4"));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return attendancesList.size();
    }

    class DetailViewHolder extends RecyclerView.ViewHolder {
        TextView dayTV;
        TextView dateTV;
        TextView timeTV;
        TextView statusTV;
        View statusBarV;
        ColorStateList defaultStatusColors;
        Drawable.ConstantState defaultStatusBarBackground;

        public DetailViewHolder(@NonNull View itemView) {
            super(itemView);
            dayTV = itemView.findViewById(R.id.day_tv);
            dateTV = itemView.findViewById(R.id.date_tv);
            timeTV = itemView.findViewById(R.id.time_tv);
            statusTV = itemView.findViewById(R.id.status_tv);
            statusBarV = itemView.findViewById(R.id.status_bar);
            // Read at creation, before any bind has changed them, so these are the layout's own
            // values that later binds restore.
            defaultStatusColors = statusTV.getTextColors();
            defaultStatusBarBackground = statusBarV.getBackground() != null ? statusBarV.getBackground().getConstantState() : null;
        }
    }
}

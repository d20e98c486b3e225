/*
 * Lists a user's courses as rows whose height grows with each course's length. Tapping a row opens
 * a bottom sheet with the course details. The sheet offers an outline button only when the menu
 * keys saved in shared preferences include the syllabus code. The same tap then reports the course
 * to the optional fragment listener.
 */
package com.jallevan.aqu.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jallevan.aqu.Activities.MyCoursesActivity;
import com.jallevan.aqu.Fragments.MyCoursesFragment;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Constants;
import com.jallevan.aqu.Utils.Course;
import com.marcoscg.dialogsheet.DialogSheet2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyCourseRecyclerViewAdapter extends RecyclerView.Adapter<MyCourseRecyclerViewAdapter.ViewHolder> {
    private final ArrayList<Course> courseArrayList;
    private final MyCoursesFragment.OnListFragmentInteractionListener mListener;
    /**
     * Starts as the list given to the constructor, but each tap replaces it with the list parsed
     * from shared preferences.
     */
    ArrayList<String> menuKeys ;

    public MyCourseRecyclerViewAdapter(ArrayList<Course> items, MyCoursesFragment.OnListFragmentInteractionListener listener, ArrayList<String> menuKeys) {
        // A shallow copy: later changes to the caller's list do not reach the adapter, but the
        // Course objects are shared.
        courseArrayList = new ArrayList<>(items);
        mListener = listener;
        this.menuKeys = menuKeys;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_my_courses, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The holder keeps the bound course so the click listener below reads whichever course was
        // last bound to this recycled holder.
        holder.course = courseArrayList.get(position);
        holder.startTime.setText(holder.course.getFrom());
        holder.endTime.setText(holder.course.getTo());
        holder.name.setText(holder.course.getCourse_name() + " (" + holder.course.getCourse_no() + ")");
        holder.place.setText(holder.course.getRoom_no() + "\n" + holder.course.getBuilding_name());


        // The cast applies to getLength() before the division, so the integer division truncates:
        // a length of 5,400,000 gives 90 px, one pixel per 60000 units.
        holder.cView.getLayoutParams().height = (int)holder.course.getLength()/60000;


        // Replaces any listener from an earlier bind of this recycled view.
        holder.mView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                final Context context = view.getContext();

                // The sheet is built anew on every tap, with its layout and title set before its
                // views are looked up.
                final DialogSheet2 dialogSheet2 = new DialogSheet2(context);
                dialogSheet2.setView(R.layout.my_courses_course_details_sheet)
                .setTitle(R.string.course_info_title_sheet);

                View view1  = dialogSheet2.getInflatedView();
                Button cancelBtn = view1.findViewById(R.id.sheet_cancel_btn);
                Button outlineBtn = view1.findViewById(R.id.sheet_outline_btn);

                Gson gson = new Gson();
                SharedPreferences languagePreferences = context.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, android.content.Context.MODE_PRIVATE);
                // A missing "menu_key" entry falls back to "[]", which parses to an empty list and
                // so hides the outline button.
                String menuKeySharedPreferences = languagePreferences.getString("menu_key", "[]");
                Type menuKeyType = new TypeToken<List<String>>(){}.getType();
                menuKeys = gson.fromJson(menuKeySharedPreferences,menuKeyType);
                // Visibility is set both ways because each tap builds a fresh sheet from the
                // layout's default state.
                if(!menuKeys.contains(Constants.MENU_COURSE_SYLLABUS_PDF_CODE)) {
                    outlineBtn.setVisibility(View.GONE);
                }
                else {
                    outlineBtn.setVisibility(View.VISIBLE);
                }

                TextView sheet_course_name_tv = view1.findViewById(R.id.sheet_course_name_tv);
                TextView sheet_course_no_tv = view1.findViewById(R.id.sheet_course_no_tv);
                TextView sheet_teacher_name_tv = view1.findViewById(R.id.sheet_teacher_name_tv);
                TextView sheet_hrs_tv = view1.findViewById(R.id.sheet_hrs_tv);
                TextView sheet_section_tv = view1.findViewById(R.id.sheet_section_tv);
                TextView sheet_type_tv = view1.findViewById(R.id.sheet_type_tv);
                TextView sheet_room_no_tv = view1.findViewById(R.id.sheet_room_no_tv);
                TextView sheet_days_tv = view1.findViewById(R.id.sheet_days_tv);
                TextView sheet_from_to_tv = view1.findViewById(R.id.sheet_from_to_tv);


                sheet_course_name_tv.setText(holder.course.getCourse_name());
                sheet_course_no_tv.setText(holder.course.getCourse_no());
                sheet_teacher_name_tv.setText(holder.course.getTeacher_name());
                sheet_hrs_tv.setText(holder.course.getCourse_hour());
                sheet_section_tv.setText(holder.course.getSection_no());
                sheet_type_tv.setText(holder.course.getCourse_type());
                sheet_room_no_tv.setText(holder.course.getRoom_no());
                sheet_days_tv.setText(holder.course.getDay_time());
                // The time range is shown as from and to joined by " - ", for example "08:00 -
                // 09:30" if those are the stored strings.
                sheet_from_to_tv.setText(holder.course.getFrom() + " - " + holder.course.getTo());

                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogSheet2.dismiss();
                    }
                });

                // The outline action needs the context to be a MyCoursesActivity. The sheet is
                // passed along with the course so the activity can act on it.
                outlineBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((MyCoursesActivity)context).getCourseSyllabusPDF(holder.course,dialogSheet2);
                    }
                });

                // Shown only after all fields and both buttons are set up.
                dialogSheet2.show();

                // The listener is optional. When present, it hears about the course on every tap,
                // after the sheet is already showing.
                if (null != mListener) {
                    mListener.onListFragmentInteraction(holder.course);
                }
            }
        });
        // Runs on every bind and logs the text just set on the name view.
        Log.e("asd", holder.name.getText().toString());
    }

    @Override
    public int getItemCount() {
        return courseArrayList.size();
    }

    /**
     * Looks up the row's views once, when the holder is created, so binding only sets their
     * contents.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public final View mView;
        public final TextView startTime;
        public final TextView endTime;
        public final TextView name;
        public final TextView place;
        /**
         * Its layout height is overwritten on each bind from the course length.
         */
        public final View cView;

        public Course course;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            startTime = view.findViewById(R.id.startTime);
            endTime = view.findViewById(R.id.endTime);
            name = view.findViewById(R.id.name);
            place = view.findViewById(R.id.place);
            cView = view.findViewById(R.id.courseView);
        }
    }
}

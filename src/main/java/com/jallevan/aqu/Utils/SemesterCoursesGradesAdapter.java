/*
 * Supplies one row per GradesObject to a list view, showing the course mark, credit hours and
 * name, and tinting the row when the course's status flag equals GradesObject.FAILED.
 * SemesterGradesAdapter creates it for the course list inside a semester's detail sheet.
 */
package com.jallevan.aqu.Utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Transcript.GradesObject;

import java.util.ArrayList;

public class SemesterCoursesGradesAdapter extends BaseAdapter {
    ArrayList<GradesObject> grades;
    Context context;
    private boolean HAS_EVAL = false;

    public SemesterCoursesGradesAdapter(Context context, ArrayList<GradesObject> grades) {
        this.context = context;
        this.grades = grades;
    }

    @Override
    public int getCount() {
        return grades.size();
    }

    @Override
    public Object getItem(int position) {
        return grades.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers cannot tell rows apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused, so no earlier row's
        // background colour can carry over.
        final GradesObject grade = grades.get(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.semester_grade_course_item, null);
        TextView gradeCourseName = view.findViewById(R.id.course_grade_name);
        TextView gradeCourse = view.findViewById(R.id.course_grade);
        LinearLayout course_grade_container = view.findViewById(R.id.course_grade_container);

        gradeCourse.setText(grade.getCourse_mark());
        // The name line is the credits, the localized hours word, a bar, then the course name; for
        // example, credit "3" gives "3 <hours word> | <course name>".
        gradeCourseName.setText(grade.getCourse_credit() + " " + context.getString(R.string.hrs_transcript_child_word) + " | " + grade.getCourse_name());

        // Only a real mark gets the failure check; an empty mark or "*" skips it. The try catches
        // any exception from the flag comparison, such as a null status flag, and leaves the row
        // uncoloured.
        if (!grade.getCourse_mark().equals("") && !grade.getCourse_mark().equals("*")) {
            try {
                if (grade.getCourse_status_flag().equals(GradesObject.FAILED))
                    course_grade_container.setBackgroundColor(context.getResources().getColor(R.color.fail));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    public boolean HasEval() {
        return HAS_EVAL;
    }
}

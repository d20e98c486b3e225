/*
 * Builds one card per semester for a list view, showing the semester name, cumulative average,
 * registered hours and specialty cumulative average under a randomly coloured title bar. Tapping a
 * card opens a bottom sheet with that semester's averages and its course grades, which a
 * SemesterCoursesGradesAdapter lists. Card views are recycled through convertView, but the click
 * listener and bar colour are set again on every getView call.
 */
package com.jallevan.aqu.Utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Transcript.GradesObject;
import com.jallevan.aqu.Utils.Transcript.SemesterObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class SemesterGradesAdapter extends BaseAdapter {
    ArrayList<SemesterObject> semesterObjectArrayList;
    Context context;
    LayoutInflater inflater;
    /**
     * Each colour pick appends a dash and the chosen colour string. The record is cleared when the
     * last position is bound, and only this class writes it.
     */
    String used_colors = "";

    public SemesterGradesAdapter(Context context, ArrayList<SemesterObject> semesterObjectArrayList) {
        this.context = context;
        this.semesterObjectArrayList = semesterObjectArrayList;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return semesterObjectArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return semesterObjectArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final SemesterObject sem = semesterObjectArrayList.get(position);
        // Binding the last position clears the record before this call appends its own pick, so
        // afterward the record holds only that row's colour.
        if (position == (semesterObjectArrayList.size() - 1))
            used_colors = "";

        // Inflates only when the list offers no recycled view. A recycled card keeps its old text
        // until the setters below overwrite it.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.new_marks_card_general, null);

        // The listener is replaced on every bind, so a recycled card opens the sheet for the
        // semester it now shows, which the final sem captures.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View bottomSheetMarksDetails = inflater.inflate(R.layout.new_grades_details_view, null);
                ListView grades_currentsem_list = bottomSheetMarksDetails.findViewById(R.id.grades_courses_details_list);

                TextView course_evaluation_tv = bottomSheetMarksDetails.findViewById(R.id.course_evaluation_tv);
                TextView semseter_details_title_tv = bottomSheetMarksDetails.findViewById(R.id.semseter_details_title_tv);
                TextView semester_avg_tv = bottomSheetMarksDetails.findViewById(R.id.semester_avg_tv);
                TextView semester_spec_avg_tv = bottomSheetMarksDetails.findViewById(R.id.semester_spec_avg_tv);
                semseter_details_title_tv.setText(sem.getSemester_name());
                semester_avg_tv.setText(sem.getSemester_avg());
                semester_spec_avg_tv.setText(sem.getSemester_spec_avg());

                // The inner list is backed by the semester's own grades list.
                grades_currentsem_list.setAdapter(new SemesterCoursesGradesAdapter(context, (sem.getCourses_grades())));
                // The evaluation notice is shown if any course's mark is "*". Each tap inflates a
                // fresh sheet, so the notice starts from the layout's default visibility every
                // time.
                for (GradesObject g : sem.getCourses_grades()) {
                    if (g.getCourse_mark().equals("*")) {
                        course_evaluation_tv.setVisibility(View.VISIBLE);
                    }
                }
                // A new dialog is built on each tap, and setCancelable(true) lets the user dismiss
                // it.
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
                bottomSheetDialog.setContentView(bottomSheetMarksDetails);
                bottomSheetDialog.setCancelable(true);
                bottomSheetDialog.show();
            }
        });
        TextView semseter_title_tv = convertView.findViewById(R.id.semseter_title_tv);
        TextView cumm_avg_tv = convertView.findViewById(R.id.cumm_avg_tv);
        TextView reg_hrs_tv = convertView.findViewById(R.id.reg_hrs_tv);
        TextView spec_cumm_avg_tv = convertView.findViewById(R.id.spec_cumm_avg_tv);
        View semseter_title_color_bar_ll = convertView.findViewById(R.id.semseter_title_color_bar_ll);
        // The palette comes from the exam_color string array. Each entry must be a colour string
        // that Color.parseColor accepts, or parsing throws IllegalArgumentException. An empty
        // array makes nextInt throw.
        final ArrayList<String> colorsList = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.exam_color)));

        Random rand = new Random();
        // nextInt(n) returns an index from 0 to n-1; for example, 5 colours gives 0 to 4. Colours
        // can therefore repeat between cards, and a card gets a new colour each time it is
        // rebound.
        int number = rand.nextInt(colorsList.size());
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor(colorsList.get(number)));
        used_colors += "-" + colorsList.get(number);
        semseter_title_color_bar_ll.setBackground(gradientDrawable);
        semseter_title_color_bar_ll.setBackgroundColor(Color.parseColor(colorsList.get(number)));

        String res_avg = context.getResources().getString(R.string.grades_avg_text);
        String res_spec_avg = context.getResources().getString(R.string.grades_spec_text);
        String res_reg = context.getResources().getString(R.string.grades_credits_text);


        // The four text fields show the semester's getter values as returned, with no formatting.
        semseter_title_tv.setText(sem.getSemester_name());
        cumm_avg_tv.setText(sem.getCumm_avg());
        reg_hrs_tv.setText(sem.getSemester_reg());
        spec_cumm_avg_tv.setText(sem.getSpec_cumm_avg());

        return convertView;
    }
}

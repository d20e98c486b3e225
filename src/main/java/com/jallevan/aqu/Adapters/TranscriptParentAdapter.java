/*
 * Shows each SemesterObject as a card with its name, its semester and cumulative averages, its
 * specialisation averages and its registered hours, plus a nested list of course grades that gets
 * a new TranscriptChildAdapter on every bind. Each ViewHolder, when created, expands its
 * ExpandableLayout, gives the nested list a vertical LinearLayoutManager and paints the card icon
 * a random palette colour. That colour is kept out of the adapter-wide used_colors string until
 * every palette colour has been used. Tapping a card toggles selectedItem between that card's
 * bound position and UNSELECTED, so bind must run from onBindViewHolder before clicks compare
 * positions.
 */
package com.jallevan.aqu.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Transcript.SemesterObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Parent Adapter: one item per semester, each holding a child list of its course grades.
 */
public class TranscriptParentAdapter extends RecyclerView.Adapter<TranscriptParentAdapter.ViewHolder> {
    /**
     * Sentinel for selectedItem meaning no card is selected; -1 never equals a real adapter
     * position.
     */
    private static final int UNSELECTED = -1;
    /**
     * childRecyclerView is overwritten by every ViewHolder constructor, so it points at the nested
     * list of the most recently created holder; recyclerView is the parent list, used to look
     * holders up by adapter position.
     */
    private RecyclerView childRecyclerView, recyclerView;
    private Context context;
    /**
     * Replaced on every bind; a ViewHolder constructor attaches whatever instance was stored last,
     * which is null before the first bind.
     */
    private TranscriptChildAdapter transcriptChildAdapter;
    private ArrayList<SemesterObject> semesterArrayList;
    private int selectedItem = UNSELECTED;
    /**
     * Colours already given to icons, each appended as "-" followed by the palette string and
     * tested with String.contains; shared by all holders of this adapter.
     */
    String used_colors = "";

    public TranscriptParentAdapter(ArrayList<SemesterObject> arrayList, Context context, RecyclerView recyclerView) {
        this.semesterArrayList = arrayList;
        this.context = context;
        this.recyclerView = recyclerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.semster_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        SemesterObject semsterObject = semesterArrayList.get(position);
        String semesterAvg_title = context.getResources().getString(R.string.grades_avg_text);
        String spec_title = context.getResources().getString(R.string.grades_spec_text);
        String semesterReg_title = context.getResources().getString(R.string.grades_credits_text);
        holder.semesterNameTV.setText(semsterObject.getSemester_name());
        // Builds three lines: the title, the semester average, then the cumulative average in
        // parentheses, e.g. "title\n85.2\n(83.1)".
        holder.semesterAvgTV.setText(semesterAvg_title + "\n" + semsterObject.getSemester_avg() + "\n(" +
                semsterObject.getCumm_avg() + ")");
        holder.semesterSpecTV.setText(spec_title + "\n" + semsterObject.getSemester_spec_avg() + "\n(" +
                semsterObject.getSpec_cumm_avg() + ")");
        holder.semesterRegTV.setText(semesterReg_title + "\n" + semsterObject.getSemester_reg());

        // Attaches a child adapter over this semester's course grades to the card's nested list;
        // bind then attaches another one built from the same list.
        transcriptChildAdapter = new TranscriptChildAdapter(semsterObject.getCourses_grades());
        RecyclerView holderChildList = holder.itemView.findViewById(R.id.childRecyclerView);
        holderChildList.setAdapter(transcriptChildAdapter);

        // Stores the position that onClick later compares with selectedItem.
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return semesterArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ExpandableLayout.OnExpansionUpdateListener {

        private TextView semesterNameTV, semesterAvgTV, semesterRegTV, semesterSpecTV;
        private ExpandableLayout expandableLayout;
        private int position;

        ViewHolder(View itemView) {
            super(itemView);
            semesterNameTV = itemView.findViewById(R.id.semesterName);
            semesterAvgTV = itemView.findViewById(R.id.semesterAvg);
            semesterRegTV = itemView.findViewById(R.id.semesterReg);
            semesterSpecTV = itemView.findViewById(R.id.specAvg);
            expandableLayout = itemView.findViewById(R.id.expandableLayout);
            childRecyclerView = itemView.findViewById(R.id.childRecyclerView);
            expandableLayout.setOnExpansionUpdateListener(this);
            // Cards start expanded.
            expandableLayout.expand();
            childRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            // For holders created before any bind this sets a null adapter; bind replaces it with
            // one for the bound semester.
            childRecyclerView.setAdapter(transcriptChildAdapter);
            itemView.setOnClickListener(this);

            // Pick a random color that has not been used by another semester yet, starting over
            // once every palette colour has been used
            ImageView icon = itemView.findViewById(R.id.grade_image);
            ArrayList<String> colors = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.exam_color)));
            Random random = new Random();
            // An index is drawn first and redrawn below while its colour is already used; an empty
            // palette array makes nextInt throw IllegalArgumentException.
            int index = random.nextInt(colors.size());
            boolean allUsed = true;
            for (String color : colors) {
                if (!used_colors.contains(color)) {
                    allUsed = false;
                }
            }
            // Example: palette A, B, C with used_colors "-A-B-C" gives allUsed true, the record is
            // cleared and any draw is accepted; with "-A" the loop redraws until B or C comes up.
            if (allUsed) {
                used_colors = "";
            }
            while (used_colors.contains(colors.get(index)))
                index = random.nextInt(colors.size());

            GradientDrawable shape = new GradientDrawable();
            shape.setColor(Color.parseColor(colors.get(index)));
            // Recording the pick keeps later holders from reusing it until the palette is
            // exhausted and the record is cleared.
            used_colors += "-" + colors.get(index);
            icon.setBackground(shape);
        }

        @Override
        public void onClick(View v) {
            final ViewHolder holder = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedItem);

            // Tapping the selected card clears the selection and tapping any other card selects
            // it; nothing here expands, collapses or redraws a card.
            if (position == selectedItem) {
                selectedItem = UNSELECTED;
            } else {
                selectedItem = position;
            }
        }

        void bind(int position) {
            this.position = position;
            transcriptChildAdapter = new TranscriptChildAdapter(semesterArrayList.get(position).getCourses_grades());
            RecyclerView holderChildList = itemView.findViewById(R.id.childRecyclerView);
            holderChildList.setAdapter(transcriptChildAdapter);
            transcriptChildAdapter.notifyDataSetChanged();
        }

        /**
         * Expansion progress updates arrive here but change nothing.
         */
        @Override
        public void onExpansionUpdate(float expansionFraction, int state) {
        }
    }
}

/*
 * Lists the graded courses of one transcript entry. Each row shows the mark and the course name
 * with its credit hours, and the row turns the fail colour when a mark is below 60. Each holder
 * remembers the row's background from the layout, and every bind restores it before deciding on
 * the fail colour.
 */
package com.jallevan.aqu.Adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Transcript.GradesObject;

import java.util.ArrayList;

public class TranscriptChildAdapter extends RecyclerView.Adapter<TranscriptChildAdapter.ViewHolder> {
    /**
     * Holds the list it is given, not a copy, so outside changes to the list show up on the next
     * bind.
     */
    private final ArrayList<GradesObject> childArrayList;
    private Context context;


    /**
     * Package-private, so only code in this package can create it.
     */
    TranscriptChildAdapter(ArrayList<GradesObject> items) {
        childArrayList = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grade_item, parent, false);
        // Kept for binding, which needs it for the localized "hrs" word; it is set before any bind
        // can happen.
        this.context = parent.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.courseGrade.setText(childArrayList.get(position).getCourse_mark());
        holder.courseName.setText (childArrayList.get(position).getCourse_name()+ " (" + childArrayList.get(position).getCourse_credit()+ " "
                +context.getString(R.string.hrs_transcript_child_word)+")");

        // Recycled holders may still have the fail colour from an earlier row, so the default
        // background is restored first.
        holder.constraintLayout.setBackground(holder.defaultBackground);
        // An empty mark is left uncoloured without parsing. A non-empty mark must be numeric, or
        // parseDouble throws.
        if(!childArrayList.get(position).getCourse_mark().equals("")) {
            // For example "59.5" turns the row red, while "60" keeps the default background.
            if (Double.parseDouble(childArrayList.get(position).getCourse_mark()) < 60.00) {
                holder.constraintLayout.setBackground(new ColorDrawable(holder.itemView.getResources().getColor(R.color.fail)));
            }
        }
    }

    @Override
    public int getItemCount() {
        return childArrayList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView courseName, courseGrade;
        ConstraintLayout constraintLayout;
        Drawable defaultBackground;

        ViewHolder(View view) {
            super(view);
            courseName = view.findViewById(R.id.courseName);
            courseGrade = view.findViewById(R.id.courseGrade);
            constraintLayout = view.findViewById(R.id.markMainLayout);
            // Taken once from the freshly inflated layout, so it is the layout's own background
            // before any bind changes it.
            defaultBackground = constraintLayout.getBackground();
        }
    }
}

/*
 * Shows a list of plan requirements, one row per entry, with the course name, number and hours,
 * and tints each row from its COLOR string. Tapping a row inflates a small status view, fills it
 * with that entry's CRS_STATUS and shows it in a DialogSheet whose single button closes it. The
 * list is kept by reference, so a caller that changes it must notify the adapter itself.
 */
package com.jallevan.aqu.Utils.PrivateStudyPlan;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallevan.aqu.R;
import com.marcoscg.dialogsheet.DialogSheet;

import java.util.ArrayList;

public class RequirementsAdapter extends RecyclerView.Adapter<RequirementsAdapter.ViewHolder>{
    /**
     * Stored as given and not copied; getItemCount and binding read it live, so each adapter
     * position indexes straight into it.
     */
    private final ArrayList<PrivatePlanRequirement> list;
    /**
     * Used on tap to inflate the status view and to construct the DialogSheet.
     */
    private final Context context;

    public RequirementsAdapter(ArrayList<PrivatePlanRequirement> list, Context context) {
        this.list = list;
        this.context = context;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /*
           Views
    */
        TextView courseName_privateTv;
        TextView courseNumber_privateTv;
        TextView numberHours_privateTv;


        public ViewHolder(View itemView) {
            super(itemView);
            courseName_privateTv = itemView.findViewById(R.id.courseName_privateTv);
            courseNumber_privateTv = itemView.findViewById(R.id.courseNumber_privateTv);
            numberHours_privateTv = itemView.findViewById(R.id.numberHours_privateTv);


        }
    }

    @NonNull
    @Override
    public RequirementsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the row gets the RecyclerView's
        // layout params while RecyclerView does the attaching itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.private_study_plan_requirement_item, parent, false);
        return new RequirementsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RequirementsAdapter.ViewHolder holder, int position) {
        holder.courseName_privateTv.setText(list.get(position).getCRS_NAME());
        holder.courseNumber_privateTv.setText(list.get(position).getCRS_NO());
        holder.numberHours_privateTv.setText(list.get(position).getCRS_CR_HOURS());
        // A new listener is set on every bind, replacing the one left by the row's previous entry
        // when the holder is recycled.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inflated without a parent because DialogSheet receives it through setView, so
                // the layout attributes on the status layout's root are not applied.
                View statusView = LayoutInflater.from(context).inflate(R.layout.private_study_plan_requirement_status_view, null, false);

                TextView statusTv = statusView.findViewById(R.id.status_tv);
                statusTv.setText(list.get(position).getCRS_STATUS());
                DialogSheet dialogSheet = new DialogSheet(context, true);
                dialogSheet
                        .setTitle(R.string.status_private_plan)
                        .setView(statusView)
                        .setBackgroundColor(Color.WHITE)
                        .setPositiveButtonColorRes(R.color.colorPrimary)
                        .setPositiveButton(R.string.cancel_button, new DialogSheet.OnPositiveClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The positive button only dismisses the sheet and leaves the
                                // entry unchanged.
                                dialogSheet.dismiss();
                            }
                        })
                        .show();

            }
        });
        // parseColor throws on a null or unrecognised COLOR. The catch keeps binding from failing,
        // and the row is cleared to a transparent background.
        try{
        holder.itemView.setBackgroundColor(Color.parseColor(list.get(position).getCOLOR()));
        }catch(Exception e){
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}

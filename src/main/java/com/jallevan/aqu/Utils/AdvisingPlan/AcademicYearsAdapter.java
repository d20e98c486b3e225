/*
 * Shows one row per academic year in a RecyclerView and tracks which row is highlighted. Binding
 * sets the year name and picks the selected or plain background by comparing the row position with
 * selected_item. Tapping a row records its position, redraws every row and passes that year's
 * Terms to the hosting AdvisingPlanActivity. The Context must be that activity, because the click
 * handler casts it.
 */
package com.jallevan.aqu.Utils.AdvisingPlan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallevan.aqu.Activities.AdvisingPlanActivity;
import com.jallevan.aqu.R;

import java.util.ArrayList;

public class AcademicYearsAdapter extends RecyclerView.Adapter<AcademicYearsAdapter.AcadYearViewHolder> {

    final ArrayList<AdvisingPlanMessage> list;
    Context context;
    /**
     * -1 matches no row, so nothing is highlighted until a tap or a call to setSelected.
     */
    int selected_item = -1;

    public AcademicYearsAdapter(ArrayList<AdvisingPlanMessage> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public AcadYearViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.advising_plan_academic_year, parent, false);
        return new AcadYearViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AcadYearViewHolder holder, int position) {
        AdvisingPlanMessage item = list.get(position);

        holder.acadYearTV.setText(item.getYear_name());

        if (selected_item == position) {
            holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.advising_plan_academic_year_background_selected));
        } else {
            holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.advising_plan_academic_year_background));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the holder's current position at click time instead of the position
                // captured at bind, which may be stale after the row has moved.
                selected_item = holder.getAdapterPosition();
                // Rebinds every row, so the previously selected row returns to the plain
                // background.
                notifyDataSetChanged();
                ((AdvisingPlanActivity) context).setTerms(item.getTerms());
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Only stores the index, with no notify call and no setTerms call. The highlight appears only
     * when rows are next bound, and the shown terms do not change.
     */
    public void setSelected(int selected) {
        this.selected_item = selected;
    }

    public static class AcadYearViewHolder extends RecyclerView.ViewHolder {
        TextView acadYearTV;

        public AcadYearViewHolder(@NonNull View itemView) {
            super(itemView);
            acadYearTV = itemView.findViewById(R.id.acad_year);
        }
    }

}

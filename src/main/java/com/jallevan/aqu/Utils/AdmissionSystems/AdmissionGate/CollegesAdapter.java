/*
 * Shows a list of College items in a RecyclerView, with each row showing only the college name. A
 * tap first checks that the network is available. If it is, the tap stamps the college with the
 * degree id from the hosting CollegesActivity and opens SpecializationsActivity with the college
 * as the "college" extra. If not, it shows a no-internet toast. The list is kept by reference, so
 * the caller owns it and must notify the adapter after changing it.
 */
package com.jallevan.aqu.Utils.AdmissionSystems.AdmissionGate;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallevan.aqu.Activities.AdmissionSystems.AdmissionGate.CollegesActivity;
import com.jallevan.aqu.Activities.AdmissionSystems.AdmissionGate.SpecializationsActivity;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Constants;

import java.util.ArrayList;

public class CollegesAdapter extends RecyclerView.Adapter<CollegesAdapter.CollegeViewHolder> {
    ArrayList<College> colleges;
    Context context;

    /**
     * context must be a CollegesActivity, because the click handler casts it to read the degree
     * id.
     */
    public CollegesAdapter(Context context, ArrayList<College> colleges) {
        this.context = context;
        this.colleges = colleges;
    }

    @NonNull
    @Override
    public CollegeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params resolve against it.
        View view = inflater.inflate(R.layout.admission_gate_college_item, parent, false);
        return new CollegeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CollegeViewHolder holder, int position) {
        College college = colleges.get(position);
        holder.collegeNameTV.setText(college.getCOLG_NAME());
        // A new listener is set on every bind and captures this position's college, so a recycled
        // row opens the college it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Constants.isNetworkAvailable(context)) {
                    // The degree id is read at click time, not bind time, so the activity's value
                    // at the moment of the tap is used.
                    String degree_id = ((CollegesActivity) context).getDegreeId();
                    // This changes the College object inside the adapter's list, and that object
                    // is then serialized into the Intent.
                    college.setDegree_id(degree_id);
                    Intent intent = new Intent(context, SpecializationsActivity.class);
                    intent.putExtra("college", college);
                    context.startActivity(intent);
                } else
                    Constants.showNoInternetToast(context);
            }
        });
    }

    @Override
    public int getItemCount() {
        return colleges.size();
    }


    class CollegeViewHolder extends RecyclerView.ViewHolder {
        TextView collegeNameTV;

        public CollegeViewHolder(@NonNull View itemView) {
            super(itemView);
            collegeNameTV = itemView.findViewById(R.id.college_name);
        }
    }
}

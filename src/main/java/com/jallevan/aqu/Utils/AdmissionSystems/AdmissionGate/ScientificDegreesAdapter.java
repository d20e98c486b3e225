/*
 * Lists ScientificDegree entries in a RecyclerView, with each row showing the degree description.
 * A tap first checks that the network is available. If it is, the tap opens CollegesActivity with
 * the tapped degree as the "degree" extra. If not, it shows a no-internet toast. Unlike the
 * colleges and specializations adapters, it reads nothing from its context beyond inflating rows
 * and starting the next screen.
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
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Constants;

import java.util.ArrayList;

public class ScientificDegreesAdapter extends RecyclerView.Adapter<ScientificDegreesAdapter.DegreeViewHolder> {
    ArrayList<ScientificDegree> degrees;
    Context context;
    public ScientificDegreesAdapter(Context context, ArrayList<ScientificDegree> degrees) {
        this.context = context;
        this.degrees = degrees;
    }

    @NonNull
    @Override
    public DegreeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches the row itself; the parent gives the
        // row its layout params.
        View view = inflater.inflate(R.layout.admission_gate_programs_degrees_item, parent, false);
        return new DegreeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DegreeViewHolder holder, int position) {
        ScientificDegree degree = degrees.get(position);
        String degreeStr = degree.getDEGREE_DESC();
        holder.degreeTV.setText(degreeStr);
        // A new listener is set on each bind and captures this row's degree, so a recycled row
        // never opens a degree it showed earlier.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Constants.isNetworkAvailable(context)) {
                    Intent intent = new Intent(context, CollegesActivity.class);
                    // The key "degree" must match the key that the receiving screen uses to read
                    // the extra.
                    intent.putExtra("degree", degree);
                    context.startActivity(intent);
                }else
                    Constants.showNoInternetToast(context);
            }
        });
    }

    @Override
    public int getItemCount() {
        return degrees.size();
    }

    class DegreeViewHolder extends RecyclerView.ViewHolder {
        TextView degreeTV;

        public DegreeViewHolder(@NonNull View itemView) {
            super(itemView);
            degreeTV = itemView.findViewById(R.id.degree_tv);
        }
    }
}

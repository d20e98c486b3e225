/*
 * Lists Specialization entries in a RecyclerView, with each row showing the specialization name. A
 * tap first checks that the network is available. If it is, the tap copies the college name from
 * the hosting SpecializationsActivity into the tapped item and starts
 * SpecializationDetailsActivity with it as the "specialization" extra. If not, it shows a
 * no-internet toast. Together the three adapters form a chain of degrees, then colleges, then
 * specializations, with each screen handing its selection forward as a Serializable extra.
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

import com.jallevan.aqu.Activities.AdmissionSystems.AdmissionGate.SpecializationDetailsActivity;
import com.jallevan.aqu.Activities.AdmissionSystems.AdmissionGate.SpecializationsActivity;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Constants;

import java.util.ArrayList;

public class SpecializationAdapter extends RecyclerView.Adapter<SpecializationAdapter.SpecializationViewHolder> {
    ArrayList<Specialization> specs_list;
    Context context;
    /**
     * context must be a SpecializationsActivity whose getCollege() returns a non-null college,
     * because the click handler casts the context and reads that college's name.
     */
    public SpecializationAdapter(Context context, ArrayList<Specialization> specs_list) {
        this.context = context;
        this.specs_list = specs_list;
    }

    @NonNull
    @Override
    public SpecializationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed for layout params.
        View view = inflater.inflate(R.layout.admission_gate_specialization_item, parent, false);
        return new SpecializationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SpecializationViewHolder holder, int position) {
        Specialization specialization = specs_list.get(position);
        holder.specializationTV.setText(specialization.getSPEC_NAME());
        // A new listener is set per bind and captures this position's specialization, so recycled
        // rows open the item they currently display.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Constants.isNetworkAvailable(context)) {
                    // The name is read when the row is tapped, so it reflects the activity's
                    // college at that moment.
                    String college_name = ((SpecializationsActivity)context).getCollege().getCOLG_NAME();
                    // The name is set on the list's own object just before it is serialized, so
                    // the details screen receives the college name along with the specialization
                    // fields.
                    specialization.setCollege_name(college_name);
                    Intent intent = new Intent(context, SpecializationDetailsActivity.class);
                    intent.putExtra("specialization",specialization);
                    context.startActivity(intent);
                }else
                    Constants.showNoInternetToast(context);
            }
        });
    }

    @Override
    public int getItemCount() {
        return specs_list.size();
    }

    class SpecializationViewHolder extends RecyclerView.ViewHolder {
        TextView specializationTV;

        public SpecializationViewHolder(@NonNull View itemView) {
            super(itemView);
            specializationTV = itemView.findViewById(R.id.specialization_name);
        }
    }
}

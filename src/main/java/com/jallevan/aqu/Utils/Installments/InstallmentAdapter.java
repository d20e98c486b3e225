/*
 * Binds a list of InstallmentsItem rows into a RecyclerView, one card per installment. Each card
 * shows a numbered title and a due date prefixed by text from the shared Labels object. It also
 * shows the amount and a status icon chosen from the confirm flag. Tapping the icon shows the
 * item's status message in a Snackbar on the given root layout. setLabels must be called before
 * the first bind, because onBindViewHolder reads labels for every row.
 */
package com.jallevan.aqu.Utils.Installments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.CalculateFeesAndInstallments.InstallmentsData;

import java.util.ArrayList;

public class InstallmentAdapter extends RecyclerView.Adapter<InstallmentAdapter.MyViewHolder> {

    /**
     * Held by reference, so changes to the caller's list show up once the adapter is notified.
     */
    private ArrayList<InstallmentsData.InstallmentsItem> installmentArrayList;
    private Context context;
    /**
     * Null until setLabels is called; binding a row before that throws a NullPointerException at
     * labels.getCounter().
     */
    private InstallmentsData.Labels labels;
    /**
     * View the Snackbar is attached to when a status icon is tapped.
     */
    private LinearLayout root;

    public InstallmentAdapter(ArrayList<InstallmentsData.InstallmentsItem> installmentArrayList, Context context, LinearLayout root) {
        this.installmentArrayList = new ArrayList<>();
        this.installmentArrayList = installmentArrayList;
        this.context = context;
        this.root = root;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself; true would add
        // it twice.
        View installmentView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.installment_item,
                parent,
                false
        );
        return new MyViewHolder(installmentView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The title counts from one: with a counter label of "Pay", position 0 shows "Pay: 1" and
        // position 2 shows "Pay: 3".
        InstallmentsData.InstallmentsItem installment = installmentArrayList.get(position);

        /*
         * Set the pay's value (title, due date, amount, status)
         * Respectively
         * */
        holder.title.setText(labels.getCounter() + ": " + (position + 1));
        // The label and date are joined by a single space; a null pay_date prints as "null".
        holder.dueDate.setText(labels.getPayment_date() + " " + installment.getPay_date());
        holder.amount.setText(installment.getAmount());


        /*
         * Change the source of the image depending on the state of the pay
         * */
        int isPaidStatus = installment.getConfirm_pay_flag().equals(Installment.STATUS_PENDING)
                ? Installment.STATUS_PENDING_ICON
                : installment.getConfirm_pay_flag().equals(Installment.STATUS_REJECTED)
                ? Installment.STATUS_REJECTED_ICON
                : Installment.STATUS_APPROVED_ICON;

        // Any flag other than STATUS_PENDING and STATUS_REJECTED gets the approved icon, and a
        // null flag throws in equals above.
        holder.status.setImageDrawable(context.getResources().getDrawable(isPaidStatus));


        // Set on every bind so that a recycled holder shows the message for the row it now
        // displays, not for an earlier one.
        holder.status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Snackbar.make(root, installment.getStatus_pay(), Snackbar.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public int getItemCount() {
        return installmentArrayList.size();
    }

    /**
     * Only stores the labels; rows already on screen keep their old text until they are bound
     * again.
     */
    public void setLabels(InstallmentsData.Labels labels) {
        this.labels = labels;
    }

    /**
     * Looks up the four child views once, so that binding a row does not search the view tree
     * again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView title; // The pay's indexing
        TextView dueDate; // The due date for the pay
        TextView amount; // The amount required to be paid
        ImageView status; // The pay's state (approved, rejected)

        public MyViewHolder(@NonNull View installmentItem) {
            super(installmentItem);

            title = installmentItem.findViewById(R.id.installmentTitle);
            dueDate = installmentItem.findViewById(R.id.installmentDueDate);
            amount = installmentItem.findViewById(R.id.installmentAmount);
            status = installmentItem.findViewById(R.id.installmentStatus);

        }
    }
}

/*
 * Feeds a RecyclerView with one card per financial status entry. Each card shows a term title,
 * registered hours, balance, credit, assists and debit, plus a progress bar comparing credit to
 * debit. onCreateViewHolder inflates the card layout, and the ViewHolder looks up its child views
 * once. onBindViewHolder then copies the entry at the given position into those views. The
 * constructor's list is kept by reference and read by index and size, so changes to it must be
 * reported to the adapter.
 */
package com.jallevan.aqu.Utils.FinancialCard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.FinancialStatusItemDetail;
import com.sasank.roundedhorizontalprogress.RoundedHorizontalProgressBar;

import java.util.ArrayList;

public class FinancialCardAdapter extends RecyclerView.Adapter<FinancialCardAdapter.ViewHolder> {

    /**
     * Backing data for getItemCount and onBindViewHolder; the constructor stores the caller's list
     * itself, not a copy.
     */
    ArrayList<FinancialStatusItemDetail> list;
    Context context;

    public FinancialCardAdapter(ArrayList<FinancialStatusItemDetail> list,
                                Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.new_financial_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        FinancialStatusItemDetail dataitem = list.get(position);

        // The term description is preferred as the title; when it is null or empty, the raw term
        // value is shown instead.
        if (dataitem.getTerm_desc() != null) {
            if (dataitem.getTerm_desc().equals("")) {
                holder.semester_title.setText(dataitem.getTerm());

            } else {
                holder.semester_title.setText(dataitem.getTerm_desc());
            }
        } else {
            holder.semester_title.setText(dataitem.getTerm());
        }

        holder.reg_hrs.setText(dataitem.getHours());

        holder.balance.setText(dataitem.getBalance());

        holder.credit.setText(dataitem.getCredit());


        holder.assists.setText(dataitem.getAssists());
        holder.debit.setText(dataitem.getDebit());

        // The assists info icon is hidden on every bind, so no card ever leaves binding with it
        // visible.
        holder.assists_info.setVisibility(View.GONE);

        // Credit and debit strings are parsed and rounded to whole numbers before comparing, so
        // "299.6" becomes 300. A null or non-numeric string makes parseFloat throw.
        int credits = Math.round(Float.parseFloat(dataitem.getCredit()));
        int debits = Math.round(Float.parseFloat(dataitem.getDebit()));

        // Secondary progress shows the paid share, primary progress the remaining share
        if (credits >= debits) {
            // When credit covers debit, including both being 0, the bar shows the full paid share
            // and no remaining share. This branch also keeps the division below from running with
            // a zero debit.
            holder.mProgressbar.setSecondaryProgress(100);
            holder.mProgressbar.setProgress(0);
        } else if (debits > credits) {
            // For credits 1 and debits 3, the ratio is 0.333 and times 100 is 33.3, truncated to
            // 33 secondary and 67 primary. Both shares use the same truncated value, so they add
            // to 100.
            holder.mProgressbar.setSecondaryProgress((int) (((float) credits / (float) debits) * 100));
            holder.mProgressbar
                    .setProgress(100 - (int) (((float) credits / (float) debits) * 100));
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Caches the card's child views once per inflated card, so later binds reuse them without
     * searching the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        MaterialTextView semester_title, reg_hrs, balance, credit, assists, debit;
        RoundedHorizontalProgressBar mProgressbar;
        ImageView assists_info;


        public ViewHolder(View itemView) {
            super(itemView);

            semester_title = itemView.findViewById(R.id.new_financial_semester_tv);
            reg_hrs = itemView.findViewById(R.id.new_financial_reg_hrs_tv);
            balance = itemView.findViewById(R.id.new_financial_balance_tv);
            credit = itemView.findViewById(R.id.new_financial_credit_tv);
            assists = itemView.findViewById(R.id.new_financial_assists_tv);
            debit = itemView.findViewById(R.id.new_financial_debit_tv);
            mProgressbar = itemView.findViewById(R.id.new_financial_progress_bar);
            assists_info = itemView.findViewById(R.id.assists_info_icon);

        }
    }
}

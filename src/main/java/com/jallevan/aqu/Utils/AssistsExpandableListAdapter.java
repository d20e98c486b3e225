/*
 * Shows financial items as an expandable list. Each FinancialStatusItemDetail in data is one
 * group, with its term description or its term as the header, and its assists_details entries are
 * the children. getGroupView and getChildView reuse convertView when one is given, then fill the
 * header TextView, or the description and amount TextViews. Group ids and child ids both come from
 * parsing the term as an integer.
 */
package com.jallevan.aqu.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jallevan.aqu.R;

import java.util.ArrayList;

public class AssistsExpandableListAdapter extends BaseExpandableListAdapter {

    ArrayList<FinancialStatusItemDetail> data;

    Context context;

    public AssistsExpandableListAdapter(Context context,ArrayList<FinancialStatusItemDetail> data){
        this.context = context;
        this.data = data;
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // getAssists_details() must be non-null for every item, because its size is read directly.
        return data.get(groupPosition).getAssists_details().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Uses term_desc as the header and falls back to term when term_desc is null or empty. For
        // example, term "101" with term_desc "" shows "101".
        if (data.get(groupPosition).getTerm_desc() != null){
            if(data.get(groupPosition).getTerm_desc().equals(""))
                return data.get(groupPosition).getTerm();
            return data.get(groupPosition).getTerm_desc();
        }
        return data.get(groupPosition).getTerm();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Log.e("" + groupPosition,  groupPosition + " " + childPosition);
        return data.get(groupPosition).getAssists_details().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The term must be an integer string, or Integer.parseInt throws NumberFormatException.
        // Groups with the same term get the same id.
        return Integer.parseInt(data.get(groupPosition).getTerm());
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Each child reuses its group's id, so ids do not tell children apart; hasStableIds
        // returns false.
        return Integer.parseInt(data.get(groupPosition).getTerm());
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(AppCompatActivity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.assists_group_header, null);
        }

        TextView tv = convertView.findViewById(R.id.assist_term_header);
        // getGroup returns a String in every branch, so this cast holds.
        tv.setText((String) getGroup(groupPosition));

        return convertView;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        if (convertView == null){
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(AppCompatActivity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.assists_list_item, null);

        }

        // getChild returns the entry from assists_details, and this cast expects it to be an
        // AssistDetails.
        AssistDetails assistDetails = (AssistDetails) getChild(groupPosition, childPosition);
        String amount = assistDetails.getAssist_amount();
        String description = assistDetails.getAssist_description();
        TextView assist_description_tv = convertView.findViewById(R.id.assist_description_tv);
        TextView assist_amount_tv = convertView.findViewById(R.id.assist_amount_tv);
        assist_description_tv.setText(description);
        assist_amount_tv.setText(amount);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}

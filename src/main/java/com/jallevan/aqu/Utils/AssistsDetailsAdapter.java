/*
 * Feeds a list of AssistDetails to an adapter view, one row per entry, showing the description and
 * amount in two TextViews of assist_detail_item. The count and the items come straight from the
 * list passed in, which the adapter holds by reference.
 */
package com.jallevan.aqu.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jallevan.aqu.R;

import java.util.ArrayList;

public class AssistsDetailsAdapter extends BaseAdapter {

    ArrayList<AssistDetails> assistDetails;
    Context context;

    public AssistsDetailsAdapter(ArrayList<AssistDetails> assistDetails, Context context) {
        this.assistDetails = assistDetails;
        this.context = context;
    }

    @Override
    public int getCount() {
        return assistDetails.size();
    }

    @Override
    public Object getItem(int position) {
        return assistDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row instead of reusing convertView. Inflating with a null root
        // is why the InflateParams lint warning is suppressed above.
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(AppCompatActivity.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.assist_detail_item, null);
        TextView tv_assist_detail = v.findViewById(R.id.assist_details_description_tv);
        TextView tv_assist_amount = v.findViewById(R.id.assist_details_amount_tv);
        tv_assist_detail.setText(assistDetails.get(position).getAssist_description());
        tv_assist_amount.setText(assistDetails.get(position).getAssist_amount());

        return v;
    }
}

/*
 * Shows assist amounts in an expandable list. It reads a FinancialStatusItemDetail list and a
 * total string from intent extras, drops entries whose assists value is exactly "0", and hands the
 * rest to the adapter.
 */
package com.jallevan.aqu.Activities;

import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.AssistsExpandableListAdapter;
import com.jallevan.aqu.Utils.FinancialStatusItemDetail;

import java.util.ArrayList;

public class AssistsDetailsActivity extends AppCompatActivity {
    ExpandableListView expandableListView;
    AssistsExpandableListAdapter listAdapter;
    ArrayList<FinancialStatusItemDetail> data;
    TextView totalAssists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assists_details);
        expandableListView = findViewById(R.id.assists_expandable_lv);
        totalAssists = findViewById(R.id.total_assists);
        Bundle b = getIntent().getExtras();

        // The "financial_details" extra must be present; with it missing, data is null and
        // data.size() below throws.
        data = (ArrayList<FinancialStatusItemDetail>) getIntent().getSerializableExtra("financial_details");
        String tAssists = getIntent().getStringExtra("total_assists");
        totalAssists.setText(tAssists);
        for (int i = 0; i< data.size(); i++){

            // After removing at i, i-- makes the element that shifted into slot i be checked next.
            // For example, with assists ["0","0","5"], both zeros are removed and "5" stays.
            if(data.get(i).getAssists().equals("0")){
                data.remove(i);
                i--;
            }
        }
        listAdapter = new AssistsExpandableListAdapter(this, data);
        expandableListView.setAdapter(listAdapter);
    }

}

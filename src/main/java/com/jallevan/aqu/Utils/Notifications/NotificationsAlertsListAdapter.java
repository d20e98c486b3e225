/*
 * Binds a list of Alert objects to alert_item rows, one row per alert in list order. Title,
 * message and type are shown as given, and the colour strip's background is parsed from the
 * alert's colour text, falling back to colorPrimary.
 */
package com.jallevan.aqu.Utils.Notifications;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Alerts.Alert;

import java.util.ArrayList;

/**
 * Rows of the alerts chip in the notifications tab: each alert's title, message and type, with a
 * strip in the alert's own colour (alert_color, e.g. "#D32F2F").
 */
public class NotificationsAlertsListAdapter extends RecyclerView.Adapter<NotificationsAlertsListAdapter.ViewHolder> {

    private final ArrayList<Alert> alerts;
    private final Context context;

    public NotificationsAlertsListAdapter(ArrayList<Alert> alerts, Context context) {
        this.alerts = alerts;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated through the context passed to the constructor rather than the parent's, so that
        // context's theme styles the rows.
        View view = LayoutInflater.from(context).inflate(R.layout.alert_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Alert alert = alerts.get(position);
        holder.alertTitle.setText(alert.getAlert_title());
        holder.alertBody.setText(alert.getAlert_msg());
        holder.alertType.setText(alert.getAlert_type());
        try {
            // parseColor accepts "#RRGGBB", "#AARRGGBB" and some colour names; text such as
            // "#12345" throws IllegalArgumentException and a null colour throws
            // NullPointerException, and catching Exception covers both.
            holder.alertColor.setBackgroundColor(Color.parseColor(alert.getAlert_color()));
        } catch (Exception e) {
            // no colour or one Color cannot read: the strip keeps the app's colour
            holder.alertColor.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        }
    }

    @Override
    public int getItemCount() {
        return alerts.size();
    }

    /**
     * Holds the four views found once per inflated row, so binding does not search the layout
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView alertTitle, alertBody, alertType;
        View alertColor;

        ViewHolder(View itemView) {
            super(itemView);
            alertTitle = itemView.findViewById(R.id.alertTitle);
            alertBody = itemView.findViewById(R.id.alertBody);
            alertType = itemView.findViewById(R.id.alertType);
            alertColor = itemView.findViewById(R.id.alertColor);
        }
    }
}

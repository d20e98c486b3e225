/*
 * Binds locally stored push messages to list rows, picks Arabic or English text by the stored
 * language, and moves each message through its status changes. Binding a message that is neither
 * received nor read sets it to received and saves it through the database handler. It then syncs
 * that status by an async task, or queues it on MainActivity when offline, and posts a system
 * notification. Tapping a row calls showNotiDetailsDialog, which sets the status to read, syncs or
 * queues again, opens a bottom sheet and lowers the badge. Items are changed in place in the list,
 * so later rebinds see the new status.
 */
package com.jallevan.aqu.Utils.PushMessaging;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.card.MaterialCardView;
import com.jallevan.aqu.Activities.MainActivity;
import com.jallevan.aqu.R;
import com.jallevan.aqu.Utils.Constants;
import com.jallevan.aqu.Utils.DatabaseHandler;
import com.jallevan.aqu.Utils.Dialogsheet.DialogSheet;

import java.util.List;

public class NotificationsPushMessagesListAdapter extends RecyclerView.Adapter<NotificationsPushMessagesListAdapter.ViewHolder> {

    /**
     * The caller's list itself is held, so status changes made here are seen by the caller and by
     * later binds.
     */
    private List<PushMessage> myDataLists;
    private Context context;
    private SharedPreferences mSharedPreferences;
    /**
     * lang and token are read once at construction; the cached lang picks notification text, while
     * row and sheet text re-read the preference on every call.
     */
    String lang ;
    String token ;
    static String timeAgo = "" ;
    DatabaseHandler db_handler;

    public NotificationsPushMessagesListAdapter(List<PushMessage> myDataLists, Context context, SharedPreferences mSharedPreferences, DatabaseHandler db_handler) {
        this.myDataLists = myDataLists;
        this.context = context;
        this.mSharedPreferences = mSharedPreferences;
        this.db_handler = db_handler;
        // The language defaults to "ar" when unset, so only the exact value "en" switches anything
        // to English.
        lang = mSharedPreferences.getString("lang" , "ar");
        token = mSharedPreferences.getString("token" , "");
    }

    @Override
    public NotificationsPushMessagesListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.push_message_item,parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final PushMessage pushItem = myDataLists.get(position);
        Log.e("test" , pushItem.toString());
        // Row text is Arabic unless the preference is "en", and an empty choice then falls back to
        // the NVL field; equals is called on these values, so they must be non-null.
        String title = pushItem.getNOTI_TITLE_AR();
        String body = pushItem.getNOTI_MSG_AR();
        if (mSharedPreferences.getString("lang" , "ar").equals("en")){
            title = pushItem.getNOTI_TITLE_EN();
            body = pushItem.getNOTI_MSG_EN();
        }
        if (title.equals("") ){
            title = pushItem.getNOTI_TITLE_NVL();
        }
        if (body.equals("")){
            body = pushItem.getNOTI_MSG_NVL();
        }

        holder.notificationTitle.setText(title);
        holder.notificationBody.setText(body);
        // Only the text before the first space of SEND_DATETIME is shown, so "A B" shows "A"; a
        // value without a space is shown whole.
        holder.notificationTime.setText(pushItem.getSEND_DATETIME().split(" ")[0]);

        // Both branches set background and typeface because recycled holders keep whatever the
        // previous item set.
        if (pushItem.getPUSH_STATUS_ID().equals(PushMessage.STATUS_READ)){
            holder.itemView.setBackgroundColor(Color.parseColor("#e7e7e7"));
            holder.notificationTitle.setTypeface(null,Typeface.NORMAL);
        }else {
            holder.itemView.setBackgroundColor(Color.WHITE);
            holder.notificationTitle.setTypeface(null,Typeface.BOLD);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNotiDetailsDialog(pushItem);
                // The row is greyed at once without a rebind; showNotiDetailsDialog has already
                // set the item to read, so the next bind keeps it grey.
                holder.itemView.setBackgroundColor(Color.parseColor("#e7e7e7"));
                holder.notificationTitle.setTypeface(null,Typeface.NORMAL);

            }
        });

        // A message shown for the first time is marked as received and announced as a system notification
        if (!pushItem.getPUSH_STATUS_ID().equals(PushMessage.STATUS_READ) && !pushItem.getPUSH_STATUS_ID().equals(PushMessage.STATUS_RECEIVED)) {
            // Setting the status first makes this block run once per message: a later rebind of
            // the same item finds it received and posts no second notification.
            pushItem.setPUSH_STATUS_ID(PushMessage.STATUS_RECEIVED);
            db_handler.updatePushMessageStatus(pushItem);
            // When offline the item goes to MainActivity's pending queue; the cast requires the
            // adapter's context to be a MainActivity.
            if (Constants.isNetworkAvailable(context)) {
                new UpdatePushMessageStatusTask(pushItem, context,mSharedPreferences, lang, token, true)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                ((MainActivity) context).addToPushUpdateStatusPendingQueue(pushItem);
            }
            // Notification text uses the cached lang and falls back between languages, not to NVL:
            // with "en", an empty English title keeps the Arabic one; otherwise an Arabic title ""
            // with English "Exam" gives "Exam".
            String title_show = pushItem.getNOTI_TITLE_AR();
            String body_show = pushItem.getNOTI_MSG_AR();
            boolean en_title = pushItem.getNOTI_TITLE_EN().equals("");
            boolean en_msg = pushItem.getNOTI_MSG_EN().equals("");
            if (lang.equals("en")) {
                if (!en_title){
                    title_show = pushItem.getNOTI_TITLE_EN();
                }

                if (!en_msg){
                    body_show = pushItem.getNOTI_MSG_EN();
                }
            } else {

                if (title_show.equals("") ){
                    if (!en_title){
                        title_show = pushItem.getNOTI_TITLE_EN();
                    }
                }

                if (body_show.equals("")){
                    if (!en_msg){
                        body_show = pushItem.getNOTI_MSG_EN();
                    }
                }

            }
            Intent pendingIntent = new Intent(context, MainActivity.class);
            // A distinct action per call keeps this intent from matching an earlier one, so the
            // pending intent below, with request code 0, is not shared between notifications.
            pendingIntent.setAction("actionstring" + System.currentTimeMillis());
            // The whole message travels as a Serializable extra for MainActivity to read when the
            // notification is opened.
            pendingIntent.putExtra("push_message_from_noti", pushItem);
            pendingIntent.putExtra("noti_clicked", false);
            pendingIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent mainIntent = PendingIntent.getActivity(context, 0, pendingIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);


            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // On Android 8 and later the notification appears only if a channel with this id has
            // been created.
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(context, "AQU_STUDENT_NOTIFICATION_CHANNEL_ID")
                            .setSmallIcon(R.drawable.ic_logo2)
                            .setContentTitle(title_show)
                            .setContentText(body_show)
                            .setSound(defaultSoundUri)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.aqu))
                            .setContentIntent(mainIntent);

            // NOTI_ID is parsed as the int notification id, so it must be a decimal integer
            // string; a second message with the same id replaces the earlier notification.
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


            // Build the notification with all of the parameters.
            Notification notification = notificationBuilder.build();
            // Auto-cancel removes the notification when the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // Deliver the notification
            notificationManager.notify(Integer.parseInt(pushItem.getNOTI_ID()), notification);

        }

    }



    /**
     * Always stores read status locally, then syncs it or queues it, and shows the detail sheet.
     * Only a message not yet read deducts one from the badge.
     */
    public void showNotiDetailsDialog(PushMessage pushItem){
        // The prior status is kept because the next line overwrites it with read, and the sync and
        // badge decisions below depend on it.
        final String pre_push_status = pushItem.getPUSH_STATUS_ID() ;

        pushItem.setPUSH_STATUS_ID(PushMessage.STATUS_READ);
        db_handler.updatePushMessageStatus(pushItem);
        // The task runs only when online and the message was not read before; in every other case,
        // including reopening a read message, the item is queued on MainActivity.
        if(Constants.isNetworkAvailable(context) && !pre_push_status.equals(PushMessage.STATUS_READ)){
            new UpdatePushMessageStatusTask(pushItem, context,mSharedPreferences,lang,token,true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);}
        else {
            ((MainActivity)this.context).addToPushUpdateStatusPendingQueue(pushItem);
        }
        String title_show = pushItem.getNOTI_TITLE_AR();
        String body_show = pushItem.getNOTI_MSG_AR();
        String sender_show = pushItem.getSENDER_AR();

        // Sheet title and body follow the row rules; the sender has no NVL fallback, so an empty
        // sender in the chosen language shows empty.
        if (mSharedPreferences.getString("lang" , "ar").equals("en")){
            title_show = pushItem.getNOTI_TITLE_EN();
            body_show = pushItem.getNOTI_MSG_EN();
            sender_show = pushItem.getSENDER_EN();
        }


        if (title_show.equals("") ){
            title_show = pushItem.getNOTI_TITLE_NVL();
        }
        if (body_show.equals("")){
            body_show = pushItem.getNOTI_MSG_NVL();
        }


        DialogSheet dialogSheet = new DialogSheet(context)
                .setView(R.layout.notification_item_bottom_sheet)
                .setRoundedCorners(true);

        // The inflated view exists only after setView, so the lookups below must follow it.
        View inflatedView = dialogSheet.getInflatedView();

        TextView dialogTitle = inflatedView.findViewById(R.id.dialogTitle);
        TextView dialogBody = inflatedView.findViewById(R.id.dialogBody);
        TextView dialogTime = inflatedView.findViewById(R.id.dialogTime);
        dialogTime.setVisibility(View.VISIBLE);
        TextView sender_tv = inflatedView.findViewById(R.id.sender_tv);
        sender_tv.setVisibility(View.VISIBLE);
        dialogTitle.setText(title_show);
        dialogBody.setText(body_show);
        dialogTime.setText(pushItem.getSEND_DATETIME().split(" ")[0]);
        sender_tv.setText(sender_show);
        dialogSheet.show();
        if (!pre_push_status.equals(PushMessage.STATUS_READ)) {
            ((MainActivity)this.context).deductOneFromBadge();
        }

    }

    @Override
    public int getItemCount() {
        return myDataLists.size();
    }
    /**
     * Looks up the row's views once per inflated layout, so binds only set text and styling.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        MaterialCardView notificationCard ;

        TextView notificationTitle, notificationBody, notificationTime;
        View notificationColor;

        BottomSheetBehavior sheetBehavior;
        LinearLayout bottom_sheet;

        ViewHolder(View itemView) {
            super(itemView);
            notificationCard = itemView.findViewById(R.id.notificationCard);

            notificationTitle = itemView.findViewById(R.id.notificationTitle);
            notificationBody = itemView.findViewById(R.id.notificationBody);
            notificationTime = itemView.findViewById(R.id.notificationTime);
            notificationColor = itemView.findViewById(R.id.notificationColor);
            bottom_sheet = itemView.findViewById(R.id.bottom_sheet);
        }
    }
}

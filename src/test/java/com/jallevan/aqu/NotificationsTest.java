/*
 * Exercises the main screen's notifications tab, its alerts chip, incoming push messages and
 * push-token registration under Robolectric. Each test signs in through openDashboard as student
 * 20190001, whose data starts with three messages. It then drives the views or PushMessageService
 * directly and checks both the screen and the per-message statuses read back from the
 * "push_messages" server data. The helpers at the end chain together: newMessageOnTheServer adds
 * message 5004 and reads its fields back through the "user_push_notifications" endpoint,
 * deliverPush hands those fields to the service as a data message, and notificationIntent recovers
 * the tap intent of the system notification that results.
 */
package com.jallevan.aqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.chip.Chip;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jallevan.aqu.Activities.LoginActivity;
import com.jallevan.aqu.Activities.MainActivity;
import com.jallevan.aqu.Activities.SplashScreen;
import com.jallevan.aqu.Utils.DatabaseHandler;
import com.jallevan.aqu.Utils.PushMessaging.PushMessage;
import com.jallevan.aqu.Utils.PushMessaging.PushMessageService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The notifications tab, alerts, push messages and the push token. */
public class NotificationsTest extends AppTestBase {

    @Test
    public void theTabListsTheMessagesAndATapShowsOneAndMarksItRead() {
        MainActivity main = openDashboard("20190001", "pass1234");
        RecyclerView list = openNotificationsTab(main);

        List<RecyclerView.ViewHolder> rows = rows(list);
        // The list holds all three of the student's messages, and their row order is the order the
        // assertions below rely on.
        assertEquals(3, rows.size());
        assertEquals("التسجيل للفصل الصيفي", text(rows.get(0), R.id.notificationTitle));
        // no Arabic title: the one the server gives for any language
        assertEquals("Library hours", text(rows.get(1), R.id.notificationTitle));
        // The time column shows only the date part, 2025-03-01.
        assertEquals("2025-03-01", text(rows.get(2), R.id.notificationTime));
        // shown on the device: the sent message is now received
        waitUntil(() -> "3".equals(serverStatus("20190001", "5003")));
        assertEquals(2, badge(main));

        // Tapping a row opens a dialog with the message's title and sender, and it lowers the
        // badge from 2 to 1.
        rows.get(0).itemView.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("التسجيل للفصل الصيفي", text(sheet, R.id.dialogTitle));
        assertEquals("دائرة القبول والتسجيل", text(sheet, R.id.sender_tv));
        assertEquals(1, badge(main));
        // Opening the message moves its status from "3" to "4".
        waitUntil(() -> "4".equals(serverStatus("20190001", "5003")));
        // opened again, now read: the badge stays
        sheet.dismiss();
        // A second tap on the same, already read, message must not lower the badge again.
        rows.get(0).itemView.performClick();
        assertEquals(1, badge(main));
    }

    @Test
    public void leavingTheTabBeforeAnEmptyListArrivesKeepsTheAppRunning() {
        // "{}" holds no array for any student, so the list reply comes back empty.
        setServerData("push_messages", "{}");
        MainActivity main = openDashboard("20190001", "pass1234");
        BottomNavigationView tabs = main.findViewById(R.id.bottom_navigation);
        // The tab is opened and left again while the empty reply is still held back. The late
        // reply must then arrive with no list view attached.
        whileServerIsSlow(() -> {
            tabs.setSelectedItemId(R.id.nav_notifications);
            waitUntil(() -> main.findViewById(R.id.list) != null);
            tabs.setSelectedItemId(R.id.nav_dashboard);
            waitUntil(() -> main.findViewById(R.id.list) == null);
        });
        // The held-back reply lands here, after the dashboard is showing again.
        settle();
        // The dashboard's own list being present shows the activity survived the late reply.
        assertNotNull(main.findViewById(R.id.recyclerView));
    }

    @Test
    public void theAlertsChipShowsTheAlertsOfTheStudentsStanding() {
        MainActivity main = openDashboard("20190001", "pass1234");
        RecyclerView list = openNotificationsTab(main);
        ((Chip) main.findViewById(R.id.alertChip)).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.getVisibility() == View.VISIBLE);

        RecyclerView.ViewHolder alert = rows(list).get(0);
        assertEquals("رصيد مستحق", text(alert, R.id.alertTitle));
        // The body embeds the amount inside a sentence, so only the figure is matched.
        assertTrue(text(alert, R.id.alertBody).contains("350.00"));
        assertEquals("مالي", text(alert, R.id.alertType));
    }

    @Test
    public void aPushWhileTheAppRunsIsStoredReportedAndItsNotificationOpensIt() {
        MainActivity main = openDashboard("20190001", "pass1234");
        // The wait for all three stored messages ensures the list's reply has filled the local
        // database before the push arrives. Otherwise the check that the new message sits at index
        // 0 could race with that fill.
        waitUntil(() -> new DatabaseHandler(main).getAllPushMessages().size() == 3);

        deliverPush(newMessageOnTheServer());
        waitUntil(() -> "3".equals(serverStatus("20190001", "5004")));
        // Index 0 holds the newest message, 5004.
        PushMessage stored = new DatabaseHandler(main).getAllPushMessages().get(0);
        assertEquals("5004", stored.getNOTI_ID());
        // The Arabic title of 5004 is empty, so the stored title is the English one.
        assertEquals("Lab closed", stored.getNOTI_TITLE_NVL());
        // The new unread message raises the badge from 2 to 3.
        assertEquals(3, badge(main));

        // While the main screen is alive, the notification targets MainActivity itself, and
        // newIntent delivers the tap to the running instance.
        Intent tap = notificationIntent("Lab closed");
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        mainScreen.newIntent(tap);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Lab closed", text(sheet, R.id.dialogTitle));
        assertEquals("مختبر B010 مغلق اليوم", text(sheet, R.id.dialogBody));
        // Opening the message from the notification marks it "4", the same as a tap in the list.
        waitUntil(() -> "4".equals(serverStatus("20190001", "5004")));
    }

    @Test
    public void aPushAfterTheMainScreenClosedOpensThroughTheSplashAndSignIn() {
        MainActivity main = openDashboard("20190001", "pass1234");
        waitUntil(() -> new DatabaseHandler(main).getAllPushMessages().size() == 3);
        // With the main screen destroyed, the notification posted next targets SplashScreen
        // instead of MainActivity.
        mainScreen.pause().stop().destroy();

        deliverPush(newMessageOnTheServer());
        Intent tap = notificationIntent("Lab closed");
        assertEquals(SplashScreen.class.getName(), tap.getComponent().getClassName());
        // Each screen is built from the intent the previous one started: splash, then sign-in,
        // then main. The message has to survive every hop for the reopened main screen to show its
        // dialog.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, tap).setup().get();
        Intent toLogin = shadowOf(splash).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        Intent toMain = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        ActivityController<MainActivity> reopened = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Lab closed", text(sheet, R.id.dialogTitle));
        // read and closed, it does not open again when the student comes back to the screen
        sheet.dismiss();
        // Pausing and resuming would show the dialog again if the intent still carried the
        // message. The latest dialog staying closed proves it was consumed.
        reopened.pause().resume();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aNewPushTokenIsRegisteredAndKeptApartFromRevokedServices() {
        MainActivity main = openDashboard("20190001", "pass1234");
        // The tile labels are captured before the token change so the resume below can compare
        // them.
        List<String> tiles = tileLabels(main);

        // onNewToken is called directly on a freshly set-up service instance.
        Robolectric.setupService(PushMessageService.class).onNewToken("fcm-token-ahmad-1");
        // The token is saved in preferences under "push_token".
        waitUntil(() -> "fcm-token-ahmad-1".equals(prefs().getString("push_token", "")));
        // The server's "push_tokens" data gains an object keyed by the student ID that contains
        // the token.
        assertTrue(serverData("push_tokens").contains("\"20190001\":{"));
        assertTrue(serverData("push_tokens").contains("\"fcm-token-ahmad-1\""));
        // Registering a token must not leave a REVOKED_SERVICE mark, which would drop tiles on
        // resume.
        assertEquals("", prefs().getString("REVOKED_SERVICE", ""));

        mainScreen.pause().resume();
        assertEquals(tiles, tileLabels(main));
    }

    // ---- helpers ----

    static RecyclerView openNotificationsTab(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_notifications);
        // The list view exists only once the notifications tab's layout is attached.
        waitUntil(() -> main.findViewById(R.id.list) != null);
        SwipeRefreshLayout swipe = main.findViewById(R.id.swiperefresh);
        RecyclerView list = main.findViewById(R.id.list);
        // Both conditions are needed, because the spinner can stop before any item is in the
        // adapter.
        waitUntil(() -> !swipe.isRefreshing() && list.getAdapter().getItemCount() > 0);
        // the alerts' reply may stop the spinner first: the list's own reply, which stores the
        // server's statuses, comes back before the test opens a message
        settle();
        return list;
    }

    /**
     * getBadge returns null when the item has no badge, so this throws if the badge was never
     * created.
     */
    static int badge(MainActivity main) {
        return ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getBadge(R.id.nav_notifications).getNumber();
    }

    /** PUSH_STATUS_ID of the student's message as the stand-in holds it. */
    static String serverStatus(String studentId, String id) {
        // Walks the student's array and returns the "status" of the entry whose "id" matches. It
        // returns null when no entry matches, and it throws if the student has no array at all.
        for (JsonElement m : JsonParser.parseString(serverData("push_messages")).getAsJsonObject().getAsJsonArray(studentId)) {
            if (m.getAsJsonObject().get("id").getAsString().equals(id)) return m.getAsJsonObject().get("status").getAsString();
        }
        return null;
    }

    /**
     * The university sends Ahmad a new message (no Arabic title): stored on its server, then
     * pushed with the fields its message list gives. Returns those fields.
     */
    static Map<String, String> newMessageOnTheServer() {
        JsonObject all = JsonParser.parseString(serverData("push_messages")).getAsJsonObject();
        // The new message 5004 has status "2" and an empty Arabic title, which is why the tests
        // later expect the English title.
        all.getAsJsonArray("20190001").add(JsonParser.parseString("{\"id\":\"5004\",\"sent\":\"2025-03-11 07:30:00\","
                + "\"type\":\"2\",\"status\":\"2\",\"service\":\"2\",\"title\":{\"ar\":\"\",\"en\":\"Lab closed\"},"
                + "\"body\":{\"ar\":\"مختبر B010 مغلق اليوم\",\"en\":\"Lab B010 is closed today\"},"
                + "\"sender\":{\"ar\":\"دائرة تكنولوجيا المعلومات\",\"en\":\"IT Department\"},"
                + "\"position\":{\"ar\":\"مشرف المختبر\",\"en\":\"Lab supervisor\"}}"));
        // The server data must be written back before the request, or the reply would not include
        // 5004.
        setServerData("push_messages", all.toString());
        // The request uses the signed-in token, Arabic language and offset 0. The first entry of
        // the reply's "message" array is taken as the new message, so the reply must list the
        // newest message first.
        String reply = post("user_push_notifications",
                "token=" + prefs().getString("token", "") + "&lang=ar&offset=0");
        JsonObject message = JsonParser.parseString(reply).getAsJsonObject().getAsJsonArray("message").get(0).getAsJsonObject();
        Map<String, String> data = new HashMap<>();
        // Every value is read with getAsString, so the reply's entries must be flat. A nested
        // object would throw UnsupportedOperationException.
        for (String key : message.keySet()) data.put(key, message.get(key).getAsString());
        return data;
    }

    static void deliverPush(Map<String, String> data) {
        // Each call sets up a new service instance, so no state is carried between deliveries.
        Robolectric.setupService(PushMessageService.class)
                .onMessageReceived(new RemoteMessage.Builder("000000000000@fcm.googleapis.com").setData(data).build());
    }

    /** The content intent of the system notification with this title. */
    static Intent notificationIntent(String title) {
        // Searches every posted notification for one whose EXTRA_TITLE matches, and returns the
        // intent saved in its content PendingIntent. It fails with an AssertionError when none
        // matches.
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) return shadowOf(n.contentIntent).getSavedIntent();
        }
        throw new AssertionError("no notification " + title);
    }
}

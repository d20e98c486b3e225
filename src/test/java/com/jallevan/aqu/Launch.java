/*
 * Drives the app from its launcher entry through each screen it opens by itself, for a person to
 * look at rather than as an assertion-based test. `run` loops over activities, building each from
 * the intent the previous one started. `settle` lets a screen's main-looper work and background
 * results arrive. `show` prints the screen's visible texts through `collect` and saves a PNG of
 * it. `nextStarted` waits for and consumes the next started intent. The loop ends when a screen
 * starts nothing or after ten screens, with one sign-in attempt allowed at the login screen.
 */
package com.jallevan.aqu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jallevan.aqu.Activities.LoginActivity;
import com.jallevan.aqu.Activities.SplashScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of a run (README): starts the stand-in, launches SplashScreen as the launcher
 * does and lets the app go on, printing each screen it reaches with its visible texts and saving
 * a PNG of it under target/screens. At the login screen it signs in with -Daqu.user and
 * -Daqu.password when they are given, else the run ends there. Not part of the test suite.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch extends AppTestBase {

    /**
     * Counts the screens shown so far; it caps the loop at ten and numbers each printed heading
     * and PNG file.
     */
    private int screens = 0;

    @Test
    public void run() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // `setup()` runs the activity through create, start, post-create, resume and visible, so
        // its views exist before the first `settle`.
        Activity activity = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        String user = System.getProperty("aqu.user");
        while (activity != null && screens < 10) {
            settle(2000);
            show(activity);
            Intent next = nextStarted(activity, 3000);
            // Sign-in is tried only when the login screen started nothing on its own and a user
            // was given; clearing `user` below makes a second stop at the login screen end the
            // run.
            if (next == null && activity instanceof LoginActivity && user != null) {
                ((EditText) activity.findViewById(R.id.Student_ID)).setText(user);
                ((EditText) activity.findViewById(R.id.Student_PW)).setText(System.getProperty("aqu.password", ""));
                activity.findViewById(R.id.sign_in_button).performClick();
                user = null;
                // Uses a longer wait than the usual 3 seconds because the next screen starts only
                // after the sign-in request answers.
                next = nextStarted(activity, 10000);
            }
            // A null `next` ends the loop; otherwise the class named by the intent's component is
            // built with that same intent, so its extras reach the new screen.
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("== the app waits for the user here: end of the run");
    }

    /**
     * Runs for wall-clock time, not looper time: each pass advances the main looper 50 ms and
     * sleeps 20 ms so background threads can post their results, giving at most 100 passes for
     * 2000 ms.
     */
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /**
     * Peeks without consuming until an intent appears or time runs out, then takes it with
     * `getNextStartedActivity`, which returns null on timeout.
     */
    private static Intent nextStarted(Activity activity, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    private void show(Activity activity) throws Exception {
        screens++;
        List<String> texts = new ArrayList<>();
        View root = activity.getWindow().getDecorView();
        collect(root, texts);
        System.out.println("== screen " + screens + ": " + activity.getClass().getSimpleName());
        for (String text : texts) System.out.println("   " + text);
        // A decor view that was never laid out has width 0; it is laid out at 720 by 1280 px,
        // which is the configured 360dp by 640dp at xhdpi's density of 2.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, `01-SplashScreen.png`; `Locale.ROOT` keeps the zero-padded number in ASCII
        // digits whatever the default locale.
        File file = new File("target/screens", String.format(java.util.Locale.ROOT, "%02d-%s.png", screens, activity.getClass().getSimpleName()));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (picture: " + file + ")");
    }

    /**
     * Walks the tree depth first in child order and skips any subtree that is not shown. An empty
     * field prints its hint in brackets, so an empty input with a hint still appears. Newlines are
     * flattened so each text prints on one line.
     */
    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = textView.getText().toString().trim();
            if (text.isEmpty() && textView.getHint() != null) text = "[" + textView.getHint() + "]";
            if (!text.isEmpty()) texts.add(text.replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}

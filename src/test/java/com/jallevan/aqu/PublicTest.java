package com.jallevan.aqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jallevan.aqu.Activities.AboutUniversityActivity;
import com.jallevan.aqu.Activities.AdmissionSystems.AdmissionGate.CollegesActivity;
import com.jallevan.aqu.Activities.AdmissionSystems.AdmissionGate.ScientificDegreesActivity;
import com.jallevan.aqu.Activities.AdmissionSystems.AdmissionGate.SpecializationDetailsActivity;
import com.jallevan.aqu.Activities.AdmissionSystems.AdmissionGate.SpecializationsActivity;
import com.jallevan.aqu.Activities.GuestActivity;
import com.jallevan.aqu.Activities.NewsActivity;
import com.jallevan.aqu.Utils.AdmissionSystems.AdmissionGate.College;
import com.jallevan.aqu.Utils.AdmissionSystems.AdmissionGate.Specialization;
import com.jallevan.aqu.Utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * News, the admission guide and about the university, from the guest dashboard's tiles, against
 * the stand-in (stubs/server/data/public.json). The admission screens always ask in Arabic.
 */
public class PublicTest extends AppTestBase {

    // ---- helpers shared with MapTest ----

    /** Taps the guest dashboard's tile with this label; returns the intent it starts. */
    static Intent guestTile(int label) {
        GuestActivity guest = Robolectric.buildActivity(GuestActivity.class).setup().get();
        RecyclerView tiles = guest.findViewById(R.id.recyclerView);
        String name = guest.getString(label);
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            View tile = row(tiles, i).itemView;
            if (hasText(tile, name)) {
                tile.performClick();
                return shadowOf(guest).getNextStartedActivity();
            }
        }
        throw new AssertionError("no tile " + name);
    }

    static void setLanguage(String lang) {
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, 0)
                .edit().putString("lang", lang).commit();
    }

    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position);
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Starts the activity the intent names. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) {
        try {
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    // ---- news ----

    @Test
    public void newsTileShowsTheAnnouncementsNewestFirstAndOpensARow() {
        setLanguage("en");
        NewsActivity news = start(guestTile(R.string.dashboard_news_label));
        RecyclerView list = news.findViewById(R.id.list);
        waitUntil(() -> count(list) == 3);

        View first = row(list, 0).itemView;
        assertEquals("Registration for extra courses opens", text(first, R.id.title));
        assertEquals("September 15, 2024", text(first, R.id.pubDate));
        assertEquals("The first semester begins", text(row(list, 1).itemView, R.id.title));
        assertNotNull(((ImageView) first.findViewById(R.id.imageNews)).getDrawable());

        first.performClick();
        Intent open = shadowOf(news).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("https://news.university.example/announcements/extra-courses"), open.getData());
    }

    @Test
    public void newsTabsLoadTheirOwnFeeds() {
        setLanguage("en");
        NewsActivity news = start(guestTile(R.string.dashboard_news_label));
        RecyclerView list = news.findViewById(R.id.list);
        BottomNavigationView tabs = news.findViewById(R.id.navigation);
        waitUntil(() -> count(list) == 3);

        tabs.setSelectedItemId(R.id.navigation_students);
        waitUntil(() -> count(list) == 2);
        assertEquals("The yearly programming contest", text(row(list, 0).itemView, R.id.title));

        tabs.setSelectedItemId(R.id.navigation_staff);
        waitUntil(() -> count(list) == 1);
        assertEquals("A training workshop for the faculty", text(row(list, 0).itemView, R.id.title));
    }

    @Test
    public void offlineWithNoStoredNewsTheScreenCanOnlyClose() {
        setLanguage("en");
        NewsActivity news = start(guestTile(R.string.dashboard_news_label));
        waitUntil(() -> count(news.findViewById(R.id.list)) == 3);
        ConnectivityManager network = (ConnectivityManager) news.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        ((BottomNavigationView) news.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_staff);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(news.getString(R.string.alert_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(news.isFinishing());
    }

    @Test
    public void newsDatesAreReadInEnglishUnderArabic() throws Exception {
        NewsActivity news = start(guestTile(R.string.dashboard_news_label));
        RecyclerView list = news.findViewById(R.id.list);
        waitUntil(() -> count(list) == 3);
        // the app runs in Arabic (the default): the feed's English date still gives the item's day
        String expected = new SimpleDateFormat("MMMM dd, yyyy").format(
                new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH).parse("Sun, 15 Sep 2024 14:30:00 +0300"));
        assertEquals("ar", Locale.getDefault().getLanguage());
        assertEquals(expected, text(row(list, 0).itemView, R.id.pubDate));
    }

    // ---- admission guide ----

    @Test
    public void admissionGuideFromDegreeToProgrammeDetails() {
        ScientificDegreesActivity degrees = start(guestTile(R.string.dashboard_admission_gate_label));
        RecyclerView degreeList = degrees.findViewById(R.id.degrees_rv);
        // the doctorate has no programmes, so it is not offered
        waitUntil(() -> count(degreeList) == 2);
        assertEquals("بكالوريوس", text(row(degreeList, 0).itemView, R.id.degree_tv));
        row(degreeList, 0).itemView.performClick();

        CollegesActivity colleges = start(shadowOf(degrees).getNextStartedActivity());
        RecyclerView collegeList = colleges.findViewById(R.id.colleges_list_rv);
        waitUntil(() -> count(collegeList) == 2);
        assertEquals("كلية الهندسة", text(row(collegeList, 0).itemView, R.id.college_name));
        row(collegeList, 0).itemView.performClick();

        SpecializationsActivity programmes = start(shadowOf(colleges).getNextStartedActivity());
        RecyclerView programmeList = programmes.findViewById(R.id.specializations_list_rv);
        waitUntil(() -> count(programmeList) == 2);
        assertEquals("كلية الهندسة", text(programmes.getWindow().getDecorView(), R.id.college_name));
        assertEquals("هندسة الحاسوب", text(row(programmeList, 0).itemView, R.id.specialization_name));
        row(programmeList, 0).itemView.performClick();

        SpecializationDetailsActivity details = start(shadowOf(programmes).getNextStartedActivity());
        View page = details.findViewById(R.id.main_layout);
        waitUntil(() -> page.getVisibility() == View.VISIBLE);
        View root = details.getWindow().getDecorView();
        assertEquals("هندسة الحاسوب", text(root, R.id.program_tv));
        assertEquals("كلية الهندسة", text(root, R.id.college_tv));
        assertEquals("160", text(root, R.id.credit_hours_tv));
        assertEquals("5 سنوات", text(root, R.id.years_of_study_tv));
        assertEquals("45 JOD", text(root, R.id.credit_hours_fees_tv));
        assertEquals("65 JOD", text(root, R.id.parallel_credit_hours_fees_tv));

        details.findViewById(R.id.scholar_ships_tv).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals(details.getString(R.string.adm_section_scholarships), text(sheet.getWindow().getDecorView(), R.id.title_tv));

        shadowOf(details).clickMenuItem(R.id.share_b);
        Intent share = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://admission.university.example/programmes/1001", share.getStringExtra(Intent.EXTRA_TEXT));

        details.findViewById(R.id.program_page_tv).performClick();
        assertEquals(Uri.parse("https://engineering.university.example/"), shadowOf(details).getNextStartedActivity().getData());
        details.findViewById(R.id.enrolment_layout).performClick();
        assertEquals(Uri.parse("https://admission.university.example/apply?programme=1001"), shadowOf(details).getNextStartedActivity().getData());
    }

    @Test
    public void onlyTheProgrammesFilledSectionsShow() {
        Specialization chemistry = new Specialization();
        chemistry.setSPEC_NO("2001");
        chemistry.setCollege_name("كلية العلوم");
        SpecializationDetailsActivity details = start(new Intent(RuntimeEnvironment.getApplication(), SpecializationDetailsActivity.class)
                .putExtra("specialization", chemistry));
        View page = details.findViewById(R.id.main_layout);
        waitUntil(() -> page.getVisibility() == View.VISIBLE);
        // Chemistry: requirements, success stories and research are filled; the rest are empty
        int[] shown = {R.id.adm_requirements_tv, R.id.success_stories_tv, R.id.scientific_research_tv, R.id.program_page_tv};
        int[] hidden = {R.id.scholar_ships_tv, R.id.postgraduate_study_opportunities_tv, R.id.accreditation_tv, R.id.students_exchange_tv};
        for (int id : shown) assertEquals(View.VISIBLE, details.findViewById(id).getVisibility());
        for (int id : hidden) assertEquals(View.GONE, details.findViewById(id).getVisibility());
    }

    @Test
    public void aCollegeWithNoProgrammesAtTheDegreeSaysSoAndCloses() {
        College science = new College();
        science.setCOLG_NO("20");
        science.setCOLG_NAME("كلية العلوم");
        science.setDegree_id("2");
        SpecializationsActivity programmes = Robolectric.buildActivity(SpecializationsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SpecializationsActivity.class).putExtra("college", science)).setup().get();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(programmes.getString(R.string.no_progs_available), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(programmes.isFinishing());
    }

    // ---- about the university ----

    @Test
    public void aboutTileShowsTheGalleryAndTheText() {
        Intent intent = guestTile(R.string.dashboard_about_label);
        assertEquals(AboutUniversityActivity.class.getName(), intent.getComponent().getClassName());
        AboutUniversityActivity about = start(intent);
        ViewPager pager = about.findViewById(R.id.about_university_pager);
        assertEquals(3, pager.getAdapter().getCount());
        ImageView picture = pager.findViewById(R.id.about_university_image_in_fragment);
        assertNotNull(picture.getDrawable());
        pager.setCurrentItem(2);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(about.getString(R.string.about_university_text), text(about.getWindow().getDecorView(), R.id.about_university_text));
    }
}

/*
 * Drives the guest screens for news, the admission guide and the university profile through
 * Robolectric, checking the texts they show and the Intents they start when tapped. Each test
 * opens a screen from a guest dashboard tile or from a hand-built Intent, then waits for its list
 * or layout to fill from the server data. In the admission guide, each screen is started from the
 * Intent the previous screen recorded, so every step depends on the click before it. Both offline
 * news tests first wait for a full online load and only then call goOffline, so what follows is
 * read with no server.
 */
package com.jallevan.aqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jallevan.aqu.Activities.AboutUniversityActivity;
import com.jallevan.aqu.Activities.AdmissionSystems.AdmissionGate.CollegesActivity;
import com.jallevan.aqu.Activities.AdmissionSystems.AdmissionGate.ScientificDegreesActivity;
import com.jallevan.aqu.Activities.AdmissionSystems.AdmissionGate.SpecializationDetailsActivity;
import com.jallevan.aqu.Activities.AdmissionSystems.AdmissionGate.SpecializationsActivity;
import com.jallevan.aqu.Activities.NewsActivity;
import com.jallevan.aqu.Utils.AdmissionSystems.AdmissionGate.College;
import com.jallevan.aqu.Utils.AdmissionSystems.AdmissionGate.Specialization;
import com.jallevan.aqu.Utils.DatabaseHandler;
import com.jallevan.aqu.Utils.News.Article;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

/**
 * News, the admission guide and about the university, from the guest dashboard's tiles, against
 * the stand-in (stubs/server/data/public.json). The admission screens always ask in Arabic.
 */
public class PublicTest extends AppTestBase {

    // ---- news ----

    @Test
    public void newsTileShowsTheAnnouncementsNewestFirstAndOpensARow() {
        // English is chosen so that the titles and the formatted date below are the English ones.
        // Without this call the app would stay in Arabic and every text assertion would fail.
        setLanguage("en");
        NewsActivity news = start(guestTile(R.string.dashboard_news_label), NewsActivity.class);
        RecyclerView list = news.findViewById(R.id.list);
        // Rows are read only after the list holds all three announcements. Before that point the
        // adapter may still be empty, and row(list, 0) would have nothing to return.
        waitUntil(() -> count(list) == 3);

        View first = row(list, 0).itemView;
        assertEquals("Registration for extra courses opens", text(first, R.id.title));
        // The feed's date is shown as month name, day and year, with no time of day.
        assertEquals("September 15, 2024", text(first, R.id.pubDate));
        assertEquals("The first semester begins", text(row(list, 1), R.id.title));
        // A non-null drawable shows that the row's picture was set, not just that the ImageView
        // exists.
        assertNotNull(((ImageView) first.findViewById(R.id.imageNews)).getDrawable());

        first.performClick();
        // Robolectric only records the Intent from the click and launches nothing. That lets the
        // test read the action and the data of the link the row opens.
        Intent open = shadowOf(news).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("https://news.university.example/announcements/extra-courses"), open.getData());
    }

    @Test
    public void newsTabsLoadTheirOwnFeeds() {
        setLanguage("en");
        NewsActivity news = start(guestTile(R.string.dashboard_news_label), NewsActivity.class);
        RecyclerView list = news.findViewById(R.id.list);
        BottomNavigationView tabs = news.findViewById(R.id.navigation);
        waitUntil(() -> count(list) == 3);

        // The three tabs have different sizes, 3, 2 and 1, so each wait can only pass once the
        // list has really switched to the new tab's feed.
        tabs.setSelectedItemId(R.id.navigation_students);
        waitUntil(() -> count(list) == 2);
        assertEquals("The yearly programming contest", text(row(list, 0), R.id.title));

        tabs.setSelectedItemId(R.id.navigation_staff);
        waitUntil(() -> count(list) == 1);
        assertEquals("A training workshop for the faculty", text(row(list, 0), R.id.title));
    }

    @Test
    public void offlineWithNoStoredNewsTheScreenCanOnlyClose() {
        setLanguage("en");
        NewsActivity news = start(guestTile(R.string.dashboard_news_label), NewsActivity.class);
        waitUntil(() -> count(news.findViewById(R.id.list)) == 3);
        // Going offline only after the first tab has loaded means the staff tab is the first
        // request to fail. At that point nothing is stored for that tab.
        goOffline();
        ((BottomNavigationView) news.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_staff);
        // With no network and nothing stored, an alert appears, and its positive button closes the
        // screen.
        assertClosesAfterAlert(news, news.getString(R.string.alert_message), AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void offlineTheStoredArticlesOfATabAreShown() {
        setLanguage("en");
        NewsActivity news = start(guestTile(R.string.dashboard_news_label), NewsActivity.class);
        waitUntil(() -> count(news.findViewById(R.id.list)) == 3);
        Article stored = new Article();
        stored.setTitle("Staff meeting on Sunday");
        // The stored article is filed under type "3", the type this test reads back through the
        // staff tab.
        stored.setArticle_type("3");
        // The stored article is given a small bitmap so that it carries an image, as a fetched
        // article does.
        stored.setImage_bmp(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // The single article goes in a mutable ArrayList because addArticles takes a list.
        new DatabaseHandler(news).addArticles(new ArrayList<>(Collections.singletonList(stored)));
        goOffline();
        ((BottomNavigationView) news.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_staff);
        RecyclerView list = news.findViewById(R.id.list);
        waitUntil(() -> count(list) == 1);
        assertEquals("Staff meeting on Sunday", text(row(list, 0), R.id.title));
    }

    @Test
    public void aKeyOtherThanBackLeavesTheNewsOpen() {
        NewsActivity news = start(guestTile(R.string.dashboard_news_label), NewsActivity.class);
        // The volume key is sent straight to onKeyDown; only Back is expected to finish the
        // screen.
        news.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(news.isFinishing());
    }

    @Test
    public void newsDatesAreReadInEnglishUnderArabicAndIn24Hours() throws Exception {
        // The JVM default zone is saved here because the test changes it, and the finally block
        // puts it back.
        TimeZone zone = TimeZone.getDefault();
        // a phone behind the feed's zone: 12:15 +02:00 is 10:15 the same day, not 22:15 the day before
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            NewsActivity news = start(guestTile(R.string.dashboard_news_label), NewsActivity.class);
            RecyclerView list = news.findViewById(R.id.list);
            waitUntil(() -> count(list) == 3);
            // the app runs in Arabic (the default): the feed's English date still gives the item's day
            String expected = new SimpleDateFormat("MMMM dd, yyyy").format(
                    new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH).parse("Sun, 15 Sep 2024 12:15:00 +0200"));
            // This guards the premise of the test: the feed's English weekday and month names must
            // still parse while the app runs in Arabic.
            assertEquals("ar", Locale.getDefault().getLanguage());
            assertEquals(expected, text(row(list, 0), R.id.pubDate));
        } finally {
            // Restoring the zone keeps later tests in this JVM from inheriting UTC.
            TimeZone.setDefault(zone);
        }
    }

    // ---- admission guide ----

    @Test
    public void admissionGuideFromDegreeToProgrammeDetails() {
        // No language is set, so the app runs in Arabic, its default, as the expected texts below
        // show.
        ScientificDegreesActivity degrees = start(guestTile(R.string.dashboard_admission_gate_label), ScientificDegreesActivity.class);
        RecyclerView degreeList = degrees.findViewById(R.id.degrees_rv);
        // the doctorate has no programmes, so it is not offered
        waitUntil(() -> count(degreeList) == 2);
        assertEquals("بكالوريوس", text(row(degreeList, 0), R.id.degree_tv));
        row(degreeList, 0).itemView.performClick();

        // Each next screen is started from the Intent recorded by the tap on the screen before, so
        // the extras passed between screens are exercised.
        CollegesActivity colleges = start(shadowOf(degrees).getNextStartedActivity(), CollegesActivity.class);
        RecyclerView collegeList = colleges.findViewById(R.id.colleges_list_rv);
        waitUntil(() -> count(collegeList) == 2);
        assertEquals("كلية الهندسة", text(row(collegeList, 0), R.id.college_name));
        row(collegeList, 0).itemView.performClick();

        SpecializationsActivity programmes = start(shadowOf(colleges).getNextStartedActivity(), SpecializationsActivity.class);
        RecyclerView programmeList = programmes.findViewById(R.id.specializations_list_rv);
        waitUntil(() -> count(programmeList) == 2);
        // The college name shown in the header of the programmes screen comes from the college
        // tapped on the previous screen.
        assertEquals("كلية الهندسة", text(programmes, R.id.college_name));
        assertEquals("هندسة الحاسوب", text(row(programmeList, 0), R.id.specialization_name));
        row(programmeList, 0).itemView.performClick();

        SpecializationDetailsActivity details = start(shadowOf(programmes).getNextStartedActivity(), SpecializationDetailsActivity.class);
        View page = details.findViewById(R.id.main_layout);
        waitUntil(() -> page.getVisibility() == View.VISIBLE);
        assertEquals("هندسة الحاسوب", text(details, R.id.program_tv));
        assertEquals("كلية الهندسة", text(details, R.id.college_tv));
        assertEquals("160", text(details, R.id.credit_hours_tv));
        assertEquals("5 سنوات", text(details, R.id.years_of_study_tv));
        // Fees appear as the amount followed by "JOD". The evening or parallel rate is shown
        // separately below.
        assertEquals("45 JOD", text(details, R.id.credit_hours_fees_tv));
        assertEquals("65 JOD", text(details, R.id.parallel_credit_hours_fees_tv));

        // Tapping a section opens a sheet titled with that section's name, and sheetText reads
        // that title.
        details.findViewById(R.id.scholar_ships_tv).performClick();
        assertEquals(details.getString(R.string.adm_section_scholarships), sheetText(R.id.title_tv));

        // The share menu item sends ACTION_SEND with the programme's page link as plain text.
        shadowOf(details).clickMenuItem(R.id.share_b);
        Intent share = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://admission.university.example/programmes/1001", share.getStringExtra(Intent.EXTRA_TEXT));

        // The programme page link and the enrolment row each open their link through an Intent
        // with that link as its data.
        details.findViewById(R.id.program_page_tv).performClick();
        assertEquals(Uri.parse("https://engineering.university.example/"), shadowOf(details).getNextStartedActivity().getData());
        details.findViewById(R.id.enrolment_layout).performClick();
        assertEquals(Uri.parse("https://admission.university.example/apply?programme=1001"), shadowOf(details).getNextStartedActivity().getData());
    }

    @Test
    public void onlyTheProgrammesFilledSectionsShow() {
        // Only the programme number and college name are set here. The sections checked below come
        // from the server data for programme 2001.
        Specialization chemistry = new Specialization();
        chemistry.setSPEC_NO("2001");
        chemistry.setCollege_name("كلية العلوم");
        SpecializationDetailsActivity details = start(new Intent(app, SpecializationDetailsActivity.class)
                .putExtra("specialization", chemistry), SpecializationDetailsActivity.class);
        View page = details.findViewById(R.id.main_layout);
        waitUntil(() -> page.getVisibility() == View.VISIBLE);
        // Chemistry: requirements, success stories and research are filled; the rest are empty
        int[] shown = {R.id.adm_requirements_tv, R.id.success_stories_tv, R.id.scientific_research_tv, R.id.program_page_tv};
        int[] hidden = {R.id.scholar_ships_tv, R.id.postgraduate_study_opportunities_tv, R.id.accreditation_tv, R.id.students_exchange_tv};
        // Filled sections must be VISIBLE, while empty ones must be GONE and take no space;
        // INVISIBLE would fail this check.
        for (int id : shown) assertEquals(View.VISIBLE, details.findViewById(id).getVisibility());
        for (int id : hidden) assertEquals(View.GONE, details.findViewById(id).getVisibility());
    }

    @Test
    public void aCollegeWithNoProgrammesAtTheDegreeSaysSoAndCloses() {
        College science = new College();
        science.setCOLG_NO("20");
        science.setCOLG_NAME("كلية العلوم");
        // College 20 at degree "2" has no programmes in the server data.
        science.setDegree_id("2");
        // setup() runs the screen through create, start and resume before the alert is checked.
        SpecializationsActivity programmes = Robolectric.buildActivity(SpecializationsActivity.class,
                new Intent(app, SpecializationsActivity.class).putExtra("college", science)).setup().get();
        // The screen shows the no-programmes message, and pressing the alert's positive button
        // finishes it.
        assertClosesAfterAlert(programmes, programmes.getString(R.string.no_progs_available), AlertDialog.BUTTON_POSITIVE);
    }

    // ---- about the university ----

    @Test
    public void aboutTileShowsTheGalleryAndTheText() {
        AboutUniversityActivity about = start(guestTile(R.string.dashboard_about_label), AboutUniversityActivity.class);
        ViewPager pager = about.findViewById(R.id.about_university_pager);
        // The gallery has three pages.
        assertEquals(3, pager.getAdapter().getCount());
        // Looking up the image from the pager returns the first attached page's image. A non-null
        // drawable shows that the page's picture loaded.
        ImageView picture = pager.findViewById(R.id.about_university_image_in_fragment);
        assertNotNull(picture.getDrawable());
        // Moving to index 2 reaches the last of the three pages, and the second assertion confirms
        // that the pager accepted the move.
        pager.setCurrentItem(2);
        assertEquals(2, pager.getCurrentItem());
        // The text below the gallery is the fixed string resource, and it does not change with the
        // page.
        assertEquals(about.getString(R.string.about_university_text), text(about, R.id.about_university_text));
    }
}

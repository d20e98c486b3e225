/*
 * Exercises the course-evaluation and social-survey screens end to end from their dashboard tiles,
 * then the validation and display rules behind them. Each test signs in, opens a screen and drives
 * it through helpers that find views by what the user sees. page() waits until a pager fragment is
 * current and laid out. field() and button() search the view tree for an input by its hint or a
 * button by its label. type() and done() enter text and fire the keyboard's done action.
 * Assertions read the screen, the answers the activity keeps, toasts, dialogs and the data the
 * server kept after a save.
 */
package com.jallevan.aqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jallevan.aqu.Activities.MainActivity;
import com.jallevan.aqu.Activities.SocialSurveyActivity;
import com.jallevan.aqu.Activities.SurveyDetailsActivity;
import com.jallevan.aqu.Activities.SurveysActivity;
import com.jallevan.aqu.Utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Course-evaluation surveys and the social survey from their dashboard tiles against the stand-in,
 * then the rules they rest on. A tall screen lets every question of a page be laid out.
 */
@Config(qualifiers = "w411dp-h2000dp")
public class SurveysTest extends AppTestBase {

    @Before
    public void english() {
        // English is set before every test because the expected labels and messages below are
        // English text.
        setLanguage("en");
    }

    // ---- course evaluation: the jobs ----

    @Test
    public void courseEvaluationListsTheOpenSurveysAndTheStudentsCoursesInOne() {
        SurveysActivity screen = fromTile(R.string.dashboard_course_evaluation_label, SurveysActivity.class);
        RecyclerView surveys = screen.findViewById(R.id.surveyListRv);
        // The survey list loads asynchronously; two open surveys are expected.
        waitUntil(() -> surveys.getChildCount() == 2);
        assertEquals("Course evaluation, first term", text(surveys.getChildAt(0), R.id.survey_name));
        assertEquals("Lab evaluation", text(surveys.getChildAt(1), R.id.survey_name));
        assertEquals(app.getString(R.string.survey_activity_choose_a_survey_to_fill),
                text(screen, R.id.hintTv));

        // The first survey lists three courses for this student; openSurvey waits for all three
        // rows.
        RecyclerView courses = openSurvey(screen, 0, 3);
        assertEquals("Data Structures", text(courses.getChildAt(0), R.id.course_name));
        assertEquals("Lecture", text(courses.getChildAt(0), R.id.course_type));
        assertEquals("Dr. Sami Haddad", text(courses.getChildAt(0), R.id.course_teacher));
        // the course evaluated already has a grey stroke
        assertEquals(Color.GRAY, ((MaterialCardView) courses.getChildAt(2)).getStrokeColor());
        // A course not yet evaluated keeps a stroke other than grey, so grey marks only the
        // evaluated one.
        assertNotEquals(Color.GRAY, ((MaterialCardView) courses.getChildAt(0)).getStrokeColor());
        // Once the courses show, the choose-a-survey hint is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.hintTv).getVisibility());
    }

    @Test
    public void aCourseEvaluationIsAnsweredPageByPageAndMarksTheCourseEvaluated() throws Exception {
        SurveysActivity screen = fromTile(R.string.dashboard_course_evaluation_label, SurveysActivity.class);
        RecyclerView courses = openSurvey(screen, 0, 3);
        // The questionnaire is started for a result, which is how the list learns that a course
        // was evaluated.
        ShadowActivity.IntentForResult started = openEvaluation(screen, courses, 0);
        SurveyDetailsActivity details = Robolectric.buildActivity(SurveyDetailsActivity.class, started.intent).setup().get();
        TextView groupName = page(details, 0).findViewById(R.id.group_name);
        assertEquals("The course", groupName.getText().toString());

        // choose() also asserts that the button ends up checked.
        choose(page(details, 0), "Very good");
        choose(page(details, 0), "Yes");
        details.findViewById(R.id.nextBtn).performClick();
        View teacher = page(details, 1);
        // On the last page the next button's text becomes the submit label; this is the sign that
        // the pager has moved.
        waitUntil(() -> app.getString(R.string.submit_evaluation).equals(text(details, R.id.nextBtn)));
        choose(teacher, "Excellent");
        choose(teacher, "I would recommend this course");
        EditText comment = teacher.findViewById(R.id.answerEditText);
        // The comment box must accept focus before the focused view can be recorded.
        assertTrue(comment.requestFocus());
        // Robolectric's activity names its focused view only when told
        shadowOf(details).setCurrentFocus(comment);
        comment.setText("Clear lectures");

        submitEvaluation(details);
        AlertDialog saved = waitForAlert("Thank you, your evaluation of Data Structures has been saved.");
        // the comment went as one record: group 2, question 3, type 3
        assertEquals("2-3-3-0-0-Clear lectures", details.getQuestionsOfGroup(1).get(2).getAnswer_value());
        // Confirming the thank-you dialog finishes the screen with RESULT_OK.
        saved.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(details::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());

        // The list screen and the questionnaire were built separately, so the result is handed
        // back to the list by hand with receiveResult.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(details).getResultIntent());
        // After the result, the list greys the stroke of the course just evaluated.
        waitUntil(() -> ((MaterialCardView) courses.getChildAt(0)).getStrokeColor() == Color.GRAY);
        // the server keeps the answers, the comment as one record
        JsonObject course = JsonParser.parseString(serverData("survey_courses")).getAsJsonObject()
                .getAsJsonArray("20190001").get(0).getAsJsonObject();
        // The server flags the course as evaluated with "1".
        assertEquals("1", course.get("eval_status_flag").getAsString());
        // The quotes in the search string make the comment match as one whole array element.
        assertTrue(course.getAsJsonArray("answers").toString().contains("\"2-3-3-0-0-Clear lectures\""));
    }

    // ---- course evaluation: the rules ----

    @Test
    public void aTurnedScreenRebuildsItsQuestionPages() {
        SurveysActivity screen = fromTile(R.string.dashboard_course_evaluation_label, SurveysActivity.class);
        RecyclerView courses = openSurvey(screen, 0, 3);
        ActivityController<SurveyDetailsActivity> details = Robolectric.buildActivity(SurveyDetailsActivity.class,
                openEvaluation(screen, courses, 0).intent).setup();
        // Waits for the first page before recreating, so the rebuild starts from a laid-out pager.
        page(details.get(), 0);
        // recreate() destroys and rebuilds the activity as a rotation does; details.get() then
        // returns the new instance.
        details.recreate();
        assertEquals("The course", ((TextView) page(details.get(), 0).findViewById(R.id.group_name)).getText().toString());
    }

    @Test
    public void anUnansweredQuestionBlocksSubmitAndAnEmptyCommentGoesAsOneEmptyRecord() {
        SurveysActivity screen = fromTile(R.string.dashboard_course_evaluation_label, SurveysActivity.class);
        RecyclerView courses = openSurvey(screen, 0, 3);
        SurveyDetailsActivity details = Robolectric.buildActivity(SurveyDetailsActivity.class,
                openEvaluation(screen, courses, 1).intent).setup().get();
        // Only one answer is given on the first page, so its second question stays unanswered.
        choose(page(details, 0), "Good");
        details.findViewById(R.id.nextBtn).performClick();
        choose(page(details, 1), "Fair");
        choose(page(details, 1), "I would recommend this course");

        submitEvaluation(details);
        // Submit is refused with the answer-all alert; its positive button only closes the alert.
        waitForAlert(app.getString(R.string.answer_all_questions)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The question with index 1 of group 0 is marked unanswered in the activity's data.
        assertTrue(details.getQuestionsOfGroup(0).get(1).isNotAnswered());
        details.findViewById(R.id.previousBtn).performClick();
        View course = page(details, 0);
        RecyclerView questions = course.findViewById(R.id.recyclerView);
        // Back on the first page, the unanswered question's text gets the required-question suffix
        // and turns red.
        waitUntil(() -> text(questions.getChildAt(1), R.id.questionBodyTv).endsWith(app.getString(R.string.required_question)));
        assertEquals(Color.RED, ((TextView) questions.getChildAt(1).findViewById(R.id.questionBodyTv)).getCurrentTextColor());
        assertFalse(details.isFinishing());

        // Answering the missing question lets the second submit go through.
        choose(course, "No");
        details.findViewById(R.id.nextBtn).performClick();
        page(details, 1);
        submitEvaluation(details);
        waitForAlert("Thank you, your evaluation of Digital Logic has been saved.");
        // wrapped once on the first try, left alone on the second
        assertEquals("2-3-3-0-0-", details.getQuestionsOfGroup(1).get(2).getAnswer_value());
    }

    @Test
    public void aSurveyWithoutTheStudentsCoursesShowsTheHint() {
        SurveysActivity screen = fromTile(R.string.dashboard_course_evaluation_label, SurveysActivity.class);
        RecyclerView surveys = screen.findViewById(R.id.surveyListRv);
        waitUntil(() -> surveys.getChildCount() == 2);
        // The second survey holds none of this student's courses.
        surveys.getChildAt(1).performClick();
        TextView hint = screen.findViewById(R.id.hintTv);
        waitUntil(() -> app.getString(R.string.survey_activity_no_surveys).equals(hint.getText().toString()));
        // The course list is hidden entirely, not just emptied, and the hint shows the no-surveys
        // text instead.
        assertEquals(View.GONE, screen.findViewById(R.id.coursesListRv).getVisibility());
    }

    @Test
    public void aRevokedSurveyServiceTakesAwayItsOwnTileOnly() {
        MainActivity dashboard = openDashboard("20190001", "pass1234");
        // the university withdraws both surveys from Ahmad: the server answers "8" to their screens
        revokeService("20190001", "mk4");
        revokeService("20190001", "mk16");
        // With its service revoked, the evaluation screen finishes itself as soon as it opens.
        SurveysActivity evaluation = start(tapTile(dashboard, R.string.dashboard_course_evaluation_label), SurveysActivity.class);
        waitUntil(evaluation::isFinishing);
        // The screen records its own menu code under REVOKED_SERVICE and tells the user with a
        // toast.
        assertEquals(Constants.MENU_COURSE_EVALUATION_CODE, prefs().getString("REVOKED_SERVICE", null));
        assertEquals("This service is no longer available to you", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming the dashboard takes it through onResume before the next tile is
        // tapped; the tile checks below rely on that.
        mainScreen.pause().resume();

        SocialSurveyActivity social = start(tapTile(dashboard, R.string.dashboard_social_survey_label), SocialSurveyActivity.class);
        waitUntil(social::isFinishing);
        // The key holds one code, so the social survey's code replaces the evaluation's.
        assertEquals(Constants.MENU_SOCIAL_SURVEY_CODE, prefs().getString("REVOKED_SERVICE", null));
        mainScreen.pause().resume();
        List<String> tiles = tileLabels(dashboard);
        assertFalse(tiles.contains(app.getString(R.string.dashboard_course_evaluation_label)));
        assertFalse(tiles.contains(app.getString(R.string.dashboard_social_survey_label)));
        // A tile of an unrevoked service stays, so only the two revoked tiles are gone.
        assertTrue(tiles.contains(app.getString(R.string.dashboard_fees_label)));
    }

    // ---- social survey: the jobs ----

    @Test
    public void theSocialSurveyIsFilledInSectionBySectionWithAFieldVisitAndSaved() {
        SocialSurveyActivity screen = openSocialSurvey();
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        // The tabs are named after the survey's sections in order.
        assertEquals("Family", tabs.getTabAt(0).getText().toString());
        assertEquals("Contact and support", tabs.getTabAt(1).getText().toString());

        type(screen, 0, "Family members", "5");
        type(screen, 0, "Working family members", "2");
        // Choosing "Rented" brings up the monthly-rent question, which is typed next.
        choose(page(screen, 0), "Rented");
        type(screen, 0, "Monthly rent", "300");
        AutoCompleteTextView father = (AutoCompleteTextView) field(page(screen, 0), "Father");
        // The dropdown's item listener is called directly with position 0, picking the first
        // option; the parent view argument is left null.
        father.getOnItemClickListener().onItemClick(null, father, 0, 0);
        type(screen, 0, "Father's job", "Driver");

        CheckBox visit = screen.findViewById(R.id.request_field_visit_cb);
        assertEquals("I would like a field visit", visit.getText().toString());
        // Ticking the field-visit box opens a dialog sheet for the visit's details.
        visit.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        View form = sheet.findViewById(R.id.field_visit_group_rv);
        // The sheet's form appears asynchronously, so its first field is awaited.
        waitUntil(() -> field(form, "Address for the visit") != null);
        done(field(form, "Address for the visit"), "Al-Hashmi St. 12");
        done(field(form, "Phone for the visit"), "0791234567");
        sheet.findViewById(R.id.save_b).performClick();
        // Saving the sheet closes it and keeps the box's answer for the survey.
        assertFalse(sheet.isShowing());

        screen.findViewById(R.id.nextBtn).performClick();
        type(screen, 1, "Guardian's phone", "0795551234");
        // true ticks the certificate before the final save.
        saveSocialSurvey(screen, true);
        waitUntil(screen::isFinishing);
        assertEquals("Your social survey has been saved. Thank you.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFilledInSocialSurveyOpensAsAPdfOfTheAnswers() throws Exception {
        MainActivity dashboard = openDashboard("20190001", "pass1234");
        // A survey is saved for the student before the screen opens, so the screen finds it
        // already filled in; per the PDF checks below, housing=1 prints as Owned and field_visit=2
        // as No.
        ask("save_social_survey", "family_members=3&working_members=1&housing=1&father_status=3"
                + "&guardian_phone=0791112223&has_scholarship=1&scholarship_source=Ministry&field_visit=2");
        SocialSurveyActivity screen = start(tapTile(dashboard, R.string.dashboard_social_survey_label), SocialSurveyActivity.class);
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // The screen starts a chooser, and the view intent it wraps sits in EXTRA_INTENT.
        Intent view = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());
        // The PDF is shared through the app's FileProvider authority rather than a file path.
        assertEquals("com.jallevan.aqu.fileprovider", view.getData().getAuthority());
        String pdf = new String(Files.readAllBytes(new File(screen.getExternalCacheDir(), "social_survey.pdf").toPath()),
                StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF"));
        // PDF text operands sit in parentheses, and the two leading spaces are part of the printed
        // line, so the whole operand is matched.
        assertTrue(pdf.contains("(  Housing: Owned)"));
        assertTrue(pdf.contains("(  Scholarship source: Ministry)"));
        assertTrue(pdf.contains("(I would like a field visit: No)"));
        // no form to fill in
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.nextBtn).getVisibility());
    }

    // ---- social survey: the rules ----

    @Test
    public void outOfRangeAndMissingAnswersBlockSaving() {
        SocialSurveyActivity screen = openSocialSurvey();
        // 40 is above the maximum of 30; the error is the max label followed by the bound.
        EditText members = type(screen, 0, "Family members", "40");
        assertEquals(app.getString(R.string.max_value_is) + " 30", members.getError().toString());
        // -1 is below the minimum of 0.
        EditText working = type(screen, 0, "Working family members", "-1");
        assertEquals(app.getString(R.string.min_value_is) + " 0", working.getError().toString());
        // a lone minus sign is no number: it counts as a wrong answer
        type(screen, 0, "Working family members", "-");
        // An empty required field gets the required-field error.
        EditText phone = type(screen, 1, "Guardian's phone", "");
        assertEquals(app.getString(R.string.required_field), phone.getError().toString());

        screen.findViewById(R.id.nextBtn).performClick();
        // With wrong fields on the screen, next raises an alert instead of saving.
        AlertDialog wrong = waitForAlert(app.getString(R.string.some_fields_filled_wrong));
        wrong.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // the same answers within bounds clear the errors
        type(screen, 0, "Family members", "30");
        // 30 equals the maximum and leaves no error, so the bound is inclusive.
        assertNull(field(page(screen, 0), "Family members").getError());
    }

    @Test
    public void aChoiceShowsOnlyTheSubQuestionsItTriggersAndARebindKeepsOneButtonPerChoice() {
        SocialSurveyActivity screen = openSocialSurvey();
        choose(page(screen, 0), "Rented");
        waitUntil(() -> field(page(screen, 0), "Monthly rent") != null);
        choose(page(screen, 0), "Owned");
        // Switching to "Owned" removes the rent question from the shown views, so field() returns
        // null.
        waitUntil(() -> field(page(screen, 0), "Monthly rent") == null);

        RadioGroup housing = (RadioGroup) button(page(screen, 0), "Owned").getParent();
        // Walks up from the group: its parent is the question's row, and the row's parent is the
        // question list.
        RecyclerView questions = (RecyclerView) housing.getParent().getParent();
        // A payload update binds the same holder again instead of creating a new one.
        questions.getAdapter().notifyItemChanged(questions.getChildAdapterPosition((View) housing.getParent()), "rebind");
        // Waits until the list has no pending updates and has finished laying out, so the rebind
        // has run.
        waitUntil(() -> !questions.isComputingLayout() && !questions.hasPendingAdapterUpdates());
        // Two children means the rebind left one button per choice, with no second set of buttons.
        assertEquals(2, ((RadioGroup) button(page(screen, 0), "Owned").getParent()).getChildCount());
        // The choice made before the rebind is still checked.
        assertTrue(button(page(screen, 0), "Owned").isChecked());

        screen.findViewById(R.id.nextBtn).performClick();
        CompoundButton scholarship = button(page(screen, 1), "I receive a scholarship");
        // Clicking the scholarship button twice shows the source question and then hides it again.
        scholarship.performClick();
        waitUntil(() -> field(page(screen, 1), "Scholarship source") != null);
        scholarship.performClick();
        waitUntil(() -> field(page(screen, 1), "Scholarship source") == null);
    }

    @Test
    public void savingNeedsTheCertificateAndTheServerRefusesAMissingRequiredAnswer() {
        SocialSurveyActivity screen = openSocialSurvey();
        // Moves to the last section first, so that saveSocialSurvey's next tap is the one that
        // saves.
        screen.findViewById(R.id.nextBtn).performClick();
        page(screen, 1);
        Dialog notCertified = saveSocialSurvey(screen, false);
        // Without the certificate, save keeps the dialog open and turns the checkbox text red.
        assertEquals(Color.RED, ((CheckBox) notCertified.findViewById(R.id.confirm_cb)).getCurrentTextColor());
        assertTrue(notCertified.isShowing());
        assertFalse(screen.isFinishing());

        // untouched required answers pass the screen's checks; the server names the first one
        saveSocialSurvey(screen, true);
        // The server's refusal names the first missing answer as "<question>: is required".
        waitUntil(() -> "Family members: is required".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }

    // ---- helpers ----

    /** Signs Ahmad in and opens the screen from its dashboard tile. */
    private <T extends Activity> T fromTile(int label, Class<T> screen) {
        // Both surveys are opened by the same student, the one whose courses and answers the tests
        // expect.
        return fromDashboard("20190001", "pass1234", label, screen);
    }

    /** Taps the survey and returns the course list once it shows the given number of courses. */
    private RecyclerView openSurvey(SurveysActivity screen, int survey, int count) {
        RecyclerView surveys = screen.findViewById(R.id.surveyListRv);
        // Two open surveys are expected before a row is tapped.
        waitUntil(() -> surveys.getChildCount() == 2);
        surveys.getChildAt(survey).performClick();
        RecyclerView courses = screen.findViewById(R.id.coursesListRv);
        // The course list is hidden until a survey is picked, so it must be visible and hold the
        // expected number of rows.
        waitUntil(() -> courses.getVisibility() == View.VISIBLE && courses.getChildCount() == count);
        return courses;
    }

    /** Taps the course and returns the request it starts for its questionnaire. */
    private ShadowActivity.IntentForResult openEvaluation(SurveysActivity screen, RecyclerView courses, int row) {
        // the dashboard's start of this screen is recorded among the starts for a result too
        while (shadowOf(screen).getNextStartedActivityForResult() != null) ;
        // The queue of starts for a result was drained first, so the request taken below is the
        // one this tap starts.
        courses.getChildAt(row).performClick();
        waitUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    /** Taps submit on the last page and confirms. */
    private void submitEvaluation(SurveyDetailsActivity details) {
        // On the last page next acts as submit and asks for confirmation first.
        details.findViewById(R.id.nextBtn).performClick();
        waitForAlert(app.getString(R.string.confirm_course_evaluation_submit)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Opens the social survey and closes its splash note. */
    private SocialSurveyActivity openSocialSurvey() {
        SocialSurveyActivity screen = fromTile(R.string.dashboard_social_survey_label, SocialSurveyActivity.class);
        // The confidentiality note must be closed before the form can be used.
        AlertDialog splash = waitForAlert("Your answers are confidential and are used only to assess financial aid.");
        splash.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        page(screen, 0);
        return screen;
    }

    /** Goes to the last section, taps save, ticks the certificate if asked and taps save again. */
    private Dialog saveSocialSurvey(SocialSurveyActivity screen, boolean certify) {
        // On the last section next acts as save and opens the certificate dialog.
        screen.findViewById(R.id.nextBtn).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // The certificate dialog is the AndroidX AlertDialog, so it is taken from ShadowDialog
        // directly.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        CheckBox confirm = dialog.findViewById(R.id.confirm_cb);
        assertEquals("I certify that the information I gave is correct.", confirm.getText().toString());
        if (certify) confirm.performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper's pending work lets the callers see the outcome of the click.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** The page's view once the pager has laid it out. */
    private View page(FragmentActivity screen, int position) {
        // The two screens use different pager IDs.
        ViewPager2 pager = screen.findViewById(screen instanceof SocialSurveyActivity ? R.id.view_pager : R.id.viewpager);
        waitUntil(() -> {
            // ViewPager2's fragment adapter tags each page "f" plus its item ID, which is the
            // position by default: page 1 is "f1".
            Fragment page = screen.getSupportFragmentManager().findFragmentByTag("f" + position);
            // A height above zero means the page's views have been laid out.
            return pager.getCurrentItem() == position && page != null && page.getView() != null && page.getView().getHeight() > 0;
        });
        return screen.getSupportFragmentManager().findFragmentByTag("f" + position).getView();
    }

    /** Types into the question of the section's page and confirms as the keyboard does. */
    private EditText type(SocialSurveyActivity screen, int position, String question, String value) {
        // Takes a single step, next for a later section or previous for the first, which reaches
        // the target only when it is one section away, as in this two-section survey.
        if (((ViewPager2) screen.findViewById(R.id.view_pager)).getCurrentItem() != position) {
            screen.findViewById(position > 0 ? R.id.nextBtn : R.id.previousBtn).performClick();
        }
        waitUntil(() -> field(page(screen, position), question) != null);
        EditText input = field(page(screen, position), question);
        done(input, value);
        return input;
    }

    private static void done(EditText input, String value) {
        input.setText(value);
        // Fires the editor action that the keyboard's done key would, so the screen handles the
        // entry as finished.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** The input of the question whose hint starts with the text, or null. */
    private static EditText field(View root, String question) {
        for (TextInputLayout layout : views(root, TextInputLayout.class)) {
            CharSequence hint = layout.getHint();
            // Required questions carry " *" after the hint, so "Family members *" also matches;
            // hidden layouts are skipped, which lets tests wait for a sub-question to disappear.
            if (layout.isShown() && hint != null && (hint.toString().equals(question) || hint.toString().equals(question + " *")))
                return layout.getEditText();
        }
        return null;
    }

    private static CompoundButton button(View root, String label) {
        for (CompoundButton button : views(root, CompoundButton.class)) {
            // The match is on the start of the label, so extra text after it still matches; hidden
            // buttons are skipped.
            if (button.isShown() && button.getText().toString().startsWith(label)) return button;
        }
        // Throws instead of returning null, so a missing button fails at the lookup.
        throw new AssertionError("no button " + label);
    }

    private static void choose(View root, String label) {
        CompoundButton button = button(root, label);
        button.performClick();
        assertTrue(button.isChecked());
    }

    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The root is checked before its children, so the results come in depth-first order and
        // the first match is the topmost in the tree.
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

}

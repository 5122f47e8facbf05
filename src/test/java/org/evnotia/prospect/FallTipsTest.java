/*
 * Drives the signed-in screens under Robolectric against WithServer's test server: login, logout
 * and keep-alive, how MainActivity picks its screen, loading and posting the Fall TIPS plan, the
 * plan grid and its risk pages, and the assessment pager and bottom toolbar. The helpers open Fall
 * TIPS or the plan for an account, wait out loading dialogs and read the plan grid's cells. The
 * helpers and the assessment tests clear FallTipsFactorsModel first, because it is reached only
 * through static methods.
 */
package org.evnotia.prospect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.evnotia.prospect.fragments.FallTipsFragment;
import org.evnotia.prospect.fragments.HomeFragment;
import org.evnotia.prospect.fragments.MedicationsFragment;
import org.evnotia.prospect.fragments.TestResultsFragment;
import org.evnotia.prospect.models.FallTipsFactorsModel;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FallTipsTest extends WithServer {

    /**
     * The BEN account has a saved plan with a walker and the ADA account has none, as
     * fallTipsLoadsAPlanOrAnEmptyModel checks.
     */
    private static final String ADA = "ada@prospect.example", ADA_PASSWORD = "walk2day";
    private static final String BEN = "ben@prospect.example", BEN_PASSWORD = "stepsafe";

    private static void tap(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the work the click posted to the main looper, such as fragment commits and dialogs,
        // before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** The fragment in MainActivity's container once its loading dialog is gone. */
    private static Object shown(MainActivity main) throws InterruptedException {
        // Only the latest dialog is checked; with no dialog at all the wait ends at once.
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static List<String> cells(DisplayFalltipsFactorsActivity plan) {
        GridView grid = (GridView) plan.findViewById(R.id.interventionsgrid);
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            cells.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.interventiontext)).getText().toString());
        return cells;
    }

    /** Opens Fall TIPS from the home tile and waits for the plan request to end. */
    private static MainActivity openFallTips(String user, String password) throws Exception {
        MainActivity main = logIn(user, password);
        // Cleared first, so a model left by an earlier login cannot end the wait below.
        FallTipsFactorsModel.clear();
        tap(main, R.id.falltipslayout);
        // The wait ends when a plan loads and View plans turns on, or when the model is still
        // unchanged, its fall history holds a single space (the model's unset value) and the
        // loading dialog is gone.
        waitFor(() -> main.findViewById(R.id.btn_viewplans).isEnabled() || !FallTipsFactorsModel.isChanged() && " ".equals(FallTipsFactorsModel.getFallHistory()) && !ShadowDialog.getLatestDialog().isShowing());
        return main;
    }

    private static DisplayFalltipsFactorsActivity openPlan(String user, String password) throws Exception {
        MainActivity main = openFallTips(user, password);
        // Only an account with a saved plan gets View plans enabled, so openPlan suits BEN but not
        // ADA.
        waitFor(() -> main.findViewById(R.id.btn_viewplans).isEnabled());
        tap(main, R.id.btn_viewplans);
        return next(main, DisplayFalltipsFactorsActivity.class);
    }

    @Test
    public void keepAlivePostsWithTheSession() throws Exception {
        logIn(ADA, ADA_PASSWORD);
        // The private static task is run directly instead of waiting for its timer; the log line
        // shows that the server answered the keep-alive post with status 1.
        Field task = AppUser.class.getDeclaredField("keepAliveTimerTask");
        task.setAccessible(true);
        ((TimerTask) task.get(null)).run();
        waitFor(() -> ShadowLog.getLogsForTag("KEEP_ALIVE").stream().anyMatch(log -> log.msg.startsWith("{\"Status\":\"1\"}")));
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() throws Exception {
        MainActivity main = logIn(ADA, ADA_PASSWORD);
        // Read before logout, so the server can be asked about this session afterwards.
        String session = AppSession.getSessionID();
        tap(main, R.id.toolbarlogout);
        assertFalse(AppSession.isLoggedIn());
        // A one-slot array lets the lambda keep the started intent for the asserts below.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("", AppUser.getInstance().getUserName());
        assertFalse(server.hasSession(session));
    }

    @Test
    public void tilesDrawerBackAndExtrasChooseTheScreen() throws Exception {
        MainActivity main = logIn(ADA, ADA_PASSWORD);
        tap(main, R.id.medicationlayout);
        MedicationsFragment medications = (MedicationsFragment) shown(main);
        // Back is sent to the fragment's view, and the Medications screen answers it by returning
        // to the home tiles and their title.
        medications.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shown(main) instanceof HomeFragment);
        assertEquals("Home", ((TextView) main.findViewById(R.id.toolbartitle)).getText().toString());

        main.onNavigationDrawerItemSelected(2);
        assertTrue(shown(main) instanceof TestResultsFragment);
        main.onNavigationDrawerItemSelected(0);
        assertTrue(shown(main) instanceof FallTipsFragment);

        // New activities built with extras go through showIntent in onCreate: a return from the
        // Medications web view gives Medications, and a bare position of 2 gives Test Results.
        Intent back = new Intent(main, MainActivity.class).putExtra("frombackintent", "medicationwebview");
        assertTrue(shown(Robolectric.buildActivity(MainActivity.class, back).setup().get()) instanceof MedicationsFragment);
        back = new Intent(main, MainActivity.class).putExtra("position", 2);
        assertTrue(shown(Robolectric.buildActivity(MainActivity.class, back).setup().get()) instanceof TestResultsFragment);
    }

    @Test
    public void fallTipsLoadsAPlanOrAnEmptyModel() throws Exception {
        MainActivity main = openFallTips(BEN, BEN_PASSWORD);
        waitFor(() -> main.findViewById(R.id.btn_viewplans).isEnabled());
        // BEN's saved plan fills the model, and isNew is false for a plan that came from the
        // server.
        assertEquals("Use Walker", FallTipsFactorsModel.getWalkingAid());
        assertFalse(FallTipsFactorsModel.isNew());

        AppUser.getInstance().logout();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
        MainActivity ada = openFallTips(ADA, ADA_PASSWORD);
        // With no saved plan, View plans stays off, the session stays open and the model keeps its
        // single-space unset values.
        assertFalse(ada.findViewById(R.id.btn_viewplans).isEnabled());
        assertTrue(AppSession.isLoggedIn());
        assertEquals(" ", FallTipsFactorsModel.getWalkingAid());
    }

    @Test
    public void newAssessmentByTapsMakesThePlan() throws Exception {
        MainActivity main = openFallTips(ADA, ADA_PASSWORD);
        tap(main, R.id.btn_assessments);
        DoYourAssessmentActivity assessment = next(main, DoYourAssessmentActivity.class);
        // The taps answer each slide and move on with the next button, pick hourly toilet visits
        // and the bathroom on the choice slides, and end on Done.
        for (int id : new int[] { R.id.sublayout_question_btn_yes0, R.id.tab_button0_next, R.id.sublayout_question_btn_yes2,
                R.id.sublayout_choice3_every_1h, R.id.sublayout_choice3_bath, R.id.tab_button0_next, R.id.sublayout_question_btn_yes4,
                R.id.sublayout_choice5_2, R.id.tab_button0_next, R.id.sublayout_question_btn_no6, R.id.tab_button0_next,
                R.id.sublayout_question_btn_no8, R.id.tab_button0_next, R.id.sublayout_question_btn_yes10, R.id.tab_button0_next,
                R.id.sublayout_question_btn_yes12, R.id.btn_done })
            tap(assessment, id);
        // a first post that fails is sent again as a new plan
        server.stop();
        // OK on the confirm dialog posts the plan while the server is down, so this first post
        // fails.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        server.restart();
        // With the server back, Done and OK post again, and the screen finishes once the post
        // succeeds.
        tap(assessment, R.id.btn_done);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();

        waitFor(assessment::isFinishing);
        // The stored plan holds the answers given: the bathroom choice, a schedule of 1 and No for
        // unsteady walking.
        assertEquals("Assist to Bathroom", server.plan("100234").get("ToiletIntervention").getAsString());
        assertEquals("1", server.plan("100234").get("ToiletSchedule").getAsString());
        assertEquals("No", server.plan("100234").get("UnsteadyWalk").getAsString());
        DisplayFalltipsFactorsActivity plan = next(assessment, DisplayFalltipsFactorsActivity.class);
        // The grid lists the plan's interventions in order, with the toilet cell joining place and
        // schedule and the closing advice last.
        assertEquals(List.of("Communicate Recent Falls", "Bed Alarm On", "Use Crutches", "Assist to Bathroom,Every 1 Hour",
                "Follow your fall prevention plan"), cells(plan));
    }

    @Test
    public void updateChangesThePlanOnTheServer() throws Exception {
        DisplayFalltipsFactorsActivity plan = openPlan(BEN, BEN_PASSWORD);
        tap(plan, R.id.btnupdate);
        UpdatePlanActivity update = next(plan, UpdatePlanActivity.class);
        ((android.widget.RadioButton) ((android.widget.RadioGroup) update.findViewById(R.id.updateRadioGrp)).getChildAt(0)).performClick();
        tap(update, R.id.btn_ok);
        DoYourAssessmentActivity assessment = next(update, DoYourAssessmentActivity.class);
        ViewPager pager = (ViewPager) assessment.findViewById(R.id.falltips_frame_pager);
        assertEquals(12, pager.getAdapter().getCount());
        // The tab jumps straight to one slide, whose answer sets UnsteadyWalk to No; this update
        // confirms with the doneok button, not ok.
        tap(assessment, R.id.tab_button1_4);
        tap(assessment, R.id.sublayout_question_btn_no8);
        tap(assessment, R.id.btn_done);
        ShadowDialog.getLatestDialog().findViewById(R.id.doneok).performClick();

        waitFor(assessment::isFinishing);
        assertEquals("No", server.plan("100777").get("UnsteadyWalk").getAsString());
        // With UnsteadyWalk now No, the plan grid no longer lists 1 person assist.
        assertFalse(cells(next(assessment, DisplayFalltipsFactorsActivity.class)).contains("1 person assist"));
    }

    @Test
    public void planCellOpensItsRiskWithTheHours() throws Exception {
        DisplayFalltipsFactorsActivity plan = openPlan(BEN, BEN_PASSWORD);
        List<String> cells = cells(plan);
        assertEquals(List.of("Communicate Recent Falls", "Bed Alarm On", "1 person assist", "Use Walker",
                "Assist to Commode , Every 2 Hours", "Follow your fall prevention plan"), cells);
        // Index 4 is the commode cell with its every-2-hours schedule.
        shadowOf((GridView) plan.findViewById(R.id.interventionsgrid)).performItemClick(4);
        ChosenRiskActivity risk = next(plan, ChosenRiskActivity.class);

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.medicationsideeffectsheading_commode),
                ((TextView) risk.findViewById(R.id.fallinterventiondescheadline)).getText().toString());
        // The description must carry the plan's interval; the substring matches both "2 hour" and
        // "2 hours".
        assertTrue(((TextView) risk.findViewById(R.id.fallinterventiondesc)).getText().toString().contains("every 2 hour"));
        assertEquals(R.drawable.commodegrey, shadowOf(((ImageView) risk.findViewById(R.id.img_fallintervention)).getDrawable()).getCreatedFromResId());

        GridView grid = (GridView) plan.findViewById(R.id.interventionsgrid);
        // The view of cell 0 is passed back in for cell 1, so the adapter must overwrite the text
        // of a reused view.
        View recycled = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid);
        assertEquals(cells.get(1), ((TextView) recycled.findViewById(R.id.interventiontext)).getText().toString());
        // The risk screen also works from the extra alone, here for an intervention that BEN's
        // plan does not have.
        risk = Robolectric.buildActivity(ChosenRiskActivity.class, new Intent().putExtra("interventionname", "2 People assist")).setup().get();
        assertEquals(risk.getString(R.string.twopeopleassistheading), ((TextView) risk.findViewById(R.id.fallinterventiondescheadline)).getText().toString());
    }

    @Test
    public void updateWaitsForAChoiceAndCancelReturnsToThePlan() throws Exception {
        DisplayFalltipsFactorsActivity plan = openPlan(BEN, BEN_PASSWORD);
        tap(plan, R.id.btnupdate);
        UpdatePlanActivity update = next(plan, UpdatePlanActivity.class);
        assertFalse(update.findViewById(R.id.btn_ok).isEnabled());
        tap(update, R.id.btn_cancel);
        assertTrue(update.isFinishing());
        // Cancel finishes and reopens the plan screen, which shows the same cells.
        assertEquals(cells(plan), cells(next(update, DisplayFalltipsFactorsActivity.class)));
    }

    @Test
    public void modelInitializeTakesOnlyTheSessionPatientsCompletePlan() throws Exception {
        logIn(ADA, ADA_PASSWORD);
        JSONObject plan = new JSONObject("{PatientId:'100234',FallHistory:'No',SideEffects:'No',ToiletSchedule:'null',WalkingAid:'No',"
                + "IV:'No',UnsteadyWalk:'No',Forgot:'No',ToiletIntervention:'null',ABCSofHarmAssessment:'null'}");
        assertTrue(FallTipsFactorsModel.initialize(plan));
        // The string 'null' from the server becomes the model's single-space unset value.
        assertEquals(" ", FallTipsFactorsModel.getToiletSchedule());
        assertEquals(" ", FallTipsFactorsModel.getAbcSofHarmAssessment());

        // A plan for another patient and a plan missing a key are both refused, and the session
        // stays open.
        assertFalse(FallTipsFactorsModel.initialize(new JSONObject(plan.toString()).put("PatientId", "100777")));
        JSONObject partial = new JSONObject(plan.toString());
        partial.remove("Forgot");
        assertFalse(FallTipsFactorsModel.initialize(partial));
        assertTrue(AppSession.isLoggedIn());
        // An empty object is refused too, but unlike the other refusals it also ends the session.
        assertFalse(FallTipsFactorsModel.initialize(new JSONObject()));
        assertFalse(AppSession.isLoggedIn());
    }

    @Test
    public void pagerShowsTheSlidesThatTheAnswersOpen() {
        FallTipsFactorsModel.clear();
        // A first assessment is created and destroyed before the model changes, and its done bar
        // is checked afterwards.
        ActivityController<DoYourAssessmentActivity> closed = Robolectric.buildActivity(DoYourAssessmentActivity.class).setup();
        View closedDoneBar = (View) closed.get().findViewById(R.id.btn_done).getParent();
        closed.pause().stop().destroy();
        DoYourAssessmentActivity assessment = Robolectric.buildActivity(DoYourAssessmentActivity.class).setup().get();
        ViewPager pager = (ViewPager) assessment.findViewById(R.id.falltips_frame_pager);
        // An empty model opens 7 slides; side effects add one (7 + 1 = 8), IV alone in its place
        // also gives 8, and adding a walking aid with an unsteady walk gives 8 + 2 = 10.
        assertEquals(7, pager.getAdapter().getCount());
        FallTipsFactorsModel.setSideEffects("Yes");
        assertEquals(8, pager.getAdapter().getCount());
        // The destroyed assessment's done bar is still GONE after the model change.
        assertEquals(View.GONE, closedDoneBar.getVisibility());
        FallTipsFactorsModel.setSideEffects("No");
        FallTipsFactorsModel.setIv("IV Assistance when walking");
        assertEquals(8, pager.getAdapter().getCount());
        FallTipsFactorsModel.setWalkingAid("Yes");
        FallTipsFactorsModel.setUnsteadyWalk("Yes");
        assertEquals(10, pager.getAdapter().getCount());
        // Page 9 is the last of the 10; idling the looper lets the page change set the toolbar
        // title.
        pager.setCurrentItem(9);
        ShadowLooper.idleMainLooper();
        assertEquals(assessment.getString(R.string.abcsoftharm), ((TextView) assessment.findViewById(R.id.toolbartitle)).getText().toString());
    }

    @Test
    public void bottomToolbarMarksAnswersAndSkippedSlides() {
        FallTipsFactorsModel.clear();
        DoYourAssessmentActivity assessment = Robolectric.buildActivity(DoYourAssessmentActivity.class).setup().get();
        ImageView falls = (ImageView) assessment.findViewById(R.id.tab_button0_0);
        ImageView medication = (ImageView) assessment.findViewById(R.id.tab_button0_1);
        ImageView walkingAid = (ImageView) assessment.findViewById(R.id.tab_button0_2);
        // The drawable level of each tab icon holds the UserChoice ordinal shown for that slide.
        assertEquals(DoYourAssessmentActivity.UserChoice.NONE.ordinal(), falls.getDrawable().getLevel());

        tap(assessment, R.id.sublayout_question_btn_yes0);
        assertEquals(DoYourAssessmentActivity.UserChoice.YES.ordinal(), falls.getDrawable().getLevel());
        tap(assessment, R.id.tab_button0_2);
        tap(assessment, R.id.tab_button0_3);
        // Visiting the walking-aid slide and leaving it unanswered marks it YES_NO.
        assertEquals(DoYourAssessmentActivity.UserChoice.YES_NO.ordinal(), walkingAid.getDrawable().getLevel());
        tap(assessment, R.id.tab_button0_1);
        tap(assessment, R.id.sublayout_question_btn_no2);
        assertEquals(DoYourAssessmentActivity.UserChoice.NO.ordinal(), medication.getDrawable().getLevel());
        assertEquals(1, ((ImageView) assessment.findViewById(R.id.tab_button0_prev)).getDrawable().getLevel());
    }
}

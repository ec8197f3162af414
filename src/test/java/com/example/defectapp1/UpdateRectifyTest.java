/*
 * Tests the defect update flow and kept offline rectifications against the local test server,
 * logged in as contractor 1002 with the network marked online. Defects are seeded by posting
 * straight to the server through PutUtility, and the screens are then opened in the order a user
 * would move through them: category menu, category list, defect popup, rectification submit.
 * Helpers pop started intents from the application, open screens from those intents, and flatten
 * list rows into text. Results are checked both on screen and on the server, through the PRE TRADE
 * pending count, the approval count and the stored approval row with its photo URL.
 */
package com.example.defectapp1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ThreadPoolExecutor;

/** Update (UpdateListMenu, UpdateDefect, UpdateDefectPop) and kept rectifications (UnpostRectList, UnpostRectListPop). */
@RunWith(RobolectricTestRunner.class)
public class UpdateRectifyTest {

    private Application app;

    @Before
    public void setUp() {
        // The server must run before the screens are built, because they query it on open.
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // User 1002 is the id posted with every seeded defect and used by msg, so the screens and
        // the server counts refer to the same user.
        TestSupport.loginAs(app, "1002", "Contractor");
        TestSupport.setOnline(app, true);
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    @Test
    public void menuShowsEachCategoryCount() throws Exception {
        // The lowercase "pre trade" defect is expected to be counted under PRE TRADE, giving 2.
        addDefect("PRE TRADE", "Unit 101", "Drip");
        addDefect("pre trade", "Unit 201", "Leak");
        addDefect("POST TRADE", "Unit 101", "Drip");
        ListView lv = Robolectric.buildActivity(UpdateListMenu.class).setup().get().findViewById(R.id.up_menuListView);
        // Counts arrive asynchronously; the five rows are ready once their joined text contains "
        // - " and no "null".
        TestSupport.idleUntil(() -> {
            String all = "";
            for (int r = 0; r < 5; r++) all += rowText(lv, r);
            return all.contains(" - ") && !all.contains("null");
        });
        assertEquals("PRE TRADE - 2", rowText(lv, 0));
        assertEquals("PROGRESS TRADE - 0", rowText(lv, 1));
        assertEquals("POST TRADE - 1", rowText(lv, 2));

        // Clicking the first row must start UpdateDefect for the PRE TRADE category.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        assertEquals("PRE TRADE", started(UpdateDefect.class).getStringExtra("getDefectCategory"));
    }

    @Test
    public void listShowsCategoryDefectsAndSearchNarrowsThem() throws Exception {
        addDefect("PRE TRADE", "Unit 101", "Drip");
        addDefect("PRE TRADE", "Unit 201", "Leak");
        addDefect("POST TRADE", "Unit 101", "Drip");
        UpdateDefect list = openList("PRE TRADE", 2);
        ((EditText) list.findViewById(R.id.update_etSearch)).setText("unit 201");
        ListView lv = list.findViewById(R.id.up_pendingListView);
        TestSupport.idleUntil(() -> lv.getAdapter().getCount() == 1);
        assertTrue(rowText(lv, 0).contains("Leak (Plumbing)"));
    }

    @Test
    public void onlineRectificationMovesDefectToApproval() throws Exception {
        addDefect("PRE TRADE", "Unit 101", "Drip");
        UpdateDefectPop pop = openPop(openList("PRE TRADE", 1));
        // The popup's details load asynchronously, so the test waits for the defect name.
        TestSupport.idleUntil(() -> "Drip".equals(text(pop, R.id.up_pop_defect_result)));
        assertEquals("Unit 101", text(pop, R.id.up_pop_loc3_result));

        rectify(pop, "Tap replaced");
        TestSupport.idleUntil(pop::isFinishing);
        assertEquals("Rectification Submitted Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("PRE TRADE", started(UpdateDefect.class).getStringExtra("getDefectCategory"));
        assertServerMovedToApproval("Tap replaced");
        // After an online submit, no kept rectification is left in UpdatePopDatabase.
        assertEquals(0, new UpdatePopDatabase(app).getDefId().getCount());
    }

    @Test
    public void offlineRectificationIsKeptThenPostedFromUnpost() throws Exception {
        addDefect("PRE TRADE", "Unit 101", "Drip");
        // Opening the list online stores its defects, which the offline popups read next.
        openList("PRE TRADE", 1);               // online fetch fills the offline defect list
        TestSupport.setOnline(app, false);
        for (String desc : new String[]{"first try", "Tap replaced"}) {
            UpdateDefectPop pop = openPop(openList("PRE TRADE", 1));
            // Read right after setup without waiting, so offline details must come from local
            // storage synchronously.
            assertEquals("Drip", text(pop, R.id.up_pop_defect_result));
            rectify(pop, desc);
            assertTrue(pop.isFinishing());
        }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Offline: Rectification kept"));
        // The server's pending count is still 1, so nothing was sent while offline.
        assertEquals("1", msg("update_main_display_url2"));

        // the second kept rectification replaced the first
        UnpostRectList unpost = Robolectric.buildActivity(UnpostRectList.class).setup().get();
        ListView lv = unpost.findViewById(R.id.unpostRect_pendingListView);
        // Both offline submits were for the same defect, and only one kept row remains.
        assertEquals(1, lv.getAdapter().getCount());
        assertTrue(rowText(lv, 0).contains("Not Submitted"));
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.updatePendingButton).performClick();
        // The popup is built from the intent its row button started.
        UnpostRectListPop pop = Robolectric.buildActivity(UnpostRectListPop.class, started(UnpostRectListPop.class)).setup().get();
        assertEquals("Tap replaced", text(pop, R.id.urp_rect_desc_result));
        assertEquals("Drip", text(pop, R.id.urp_defect_result));

        pop.findViewById(R.id.urp_postBtn).performClick();
        // The first post is tried offline and must be refused without sending anything.
        assertEquals("No Internet Connection, Unable to Submit", ShadowToast.getTextOfLatestToast());
        TestSupport.setOnline(app, true);
        pop.findViewById(R.id.urp_postBtn).performClick();
        TestSupport.idleUntil(pop::isFinishing);
        assertEquals("Rectification Submitted Successfully", ShadowToast.getTextOfLatestToast());
        assertServerMovedToApproval("Tap replaced");
        assertEquals(0, new UnpostPopDatabase(app).getDefId().getCount());

        // Posting restarts UnpostRectList, which must now be empty and show its empty-list
        // message.
        UnpostRectList after = Robolectric.buildActivity(UnpostRectList.class, started(UnpostRectList.class)).setup().get();
        assertEquals(0, ((ListView) after.findViewById(R.id.unpostRect_pendingListView)).getAdapter().getCount());
        assertEquals("No Unpost Updated Rectification Data", text(after, R.id.unpostRect_showError));
    }

    @Test
    public void emptyDescriptionIsRefused() throws Exception {
        addDefect("PRE TRADE", "Unit 101", "Drip");
        UpdateDefectPop pop = openPop(openList("PRE TRADE", 1));
        // Submitting with no photo and no text must stop at the description check.
        pop.findViewById(R.id.up_pop_submitBtn).performClick();
        assertEquals("Please describe the rectification", ((EditText) pop.findViewById(R.id.up_pop_rect_desc)).getError().toString());
        assertFalse(pop.isFinishing());
        // The unchanged server count shows the refused submit sent nothing.
        assertEquals("1", msg("update_main_display_url2"));
    }

    @Test
    public void updateDefectReadsOfflineListAfterOnlineFetch() throws Exception {
        addDefect("PRE TRADE", "Unit 101", "Drip");
        addDefect("SAFETY INSPECTION", "Unit 201", "Leak");
        openList("PRE TRADE", 1);
        // Opening this list online also stores its defect for offline use; the mixed-case name
        // still finds the SAFETY INSPECTION defect.
        openList("Safety Inspection", 1);
        TestSupport.setOnline(app, false);
        // With the server gone, the lists can only come from the offline store.
        TestSupport.stopServer();               // no network: the server can't be reached either
        ListView lv = openFromMenu(0, 1).findViewById(R.id.up_pendingListView);
        assertTrue(rowText(lv, 0).contains("Drip (Plumbing)"));
        assertTrue(rowText(lv, 0).contains("Pending Rectification"));
        // Menu row 4 is expected to reach the second category's one stored defect.
        openFromMenu(4, 1);
        // Row 2 has no stored defects, so its list must show the no-defects message.
        UpdateDefect none = openFromMenu(2, 0);
        assertTrue(text(none, R.id.up_showError).startsWith("No defect list currently"));
    }

    @Test
    public void updateDefectOpensOnWifiOnlyDeviceAndStaysEmptyWithoutAnswer() throws Exception {
        addDefect("PRE TRADE", "Unit 101", "Drip");
        // Wi-Fi stays connected and the mobile network info is removed.
        TestSupport.setWifiOnly(app);
        openList("PRE TRADE", 1);               // no mobile network: Wi-Fi alone counts as online
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Waits for the first list's background work to end, then records the completed-task count
        // as the baseline.
        TestSupport.idleUntil(() -> pool.getActiveCount() == 0);
        long done = pool.getCompletedTaskCount();
        TestSupport.stopServer();               // the request fails: no answer
        UpdateDefect none = openList("PRE TRADE", 0);
        // A completed count above the baseline means the failed request has ended; idling then
        // delivers its result.
        TestSupport.idleUntil(() -> pool.getCompletedTaskCount() > done);
        shadowOf(Looper.getMainLooper()).idle();
        // A request with no answer must leave the list empty rather than show stale rows.
        assertEquals(0, ((ListView) none.findViewById(R.id.up_pendingListView)).getAdapter().getCount());
    }

    @Test
    public void withoutLoginRowNothingIsPending() throws Exception {
        addDefect("PRE TRADE", "Unit 101", "Drip");
        // With the login row deleted there is no user id, so the test expects nothing to be
        // pending.
        new DatabaseLogin(app).delete();        // no login row, so no user id
        ListView lv = Robolectric.buildActivity(UpdateListMenu.class).setup().get().findViewById(R.id.up_menuListView);
        TestSupport.idleUntil(() -> {
            String all = "";
            for (int r = 0; r < 5; r++) all += rowText(lv, r);
            return all.contains(" - ") && !all.contains("null");
        });
        assertEquals("PRE TRADE - 0", rowText(lv, 0));
        UpdateDefect list = openList("PRE TRADE", 0);
        // The empty list's message is set asynchronously.
        TestSupport.idleUntil(() -> "No New Defects".equals(text(list, R.id.up_showError)));
    }

    @Test
    public void rowAddedAfterSearchIsClearedShowsOnce() {
        UpdateDefectAdapter adapter = new UpdateDefectAdapter(app, R.layout.update_rowlayout);
        boolean[] cleared = {false};
        // Filters once with an empty query and waits for the callback, so the adapter has already
        // been through a filter pass.
        adapter.getFilter().filter("", count -> cleared[0] = true);
        TestSupport.idleUntil(() -> cleared[0]);
        adapter.add(new UpdateDefectListAdapter("TW01", "Contractor", "Block A", "Level 1", "Unit 101", "Kitchen", "Plumbing",
                "Tap", "Drip", "AquaFix", "Drip at Unit 101", "d.jpg", "1", "PRE TRADE", "2024-01-01", "Pending Rectification"));
        // A row added after that pass must appear exactly once.
        assertEquals(1, adapter.getCount());
    }

    @Test
    public void installedDatabasesUpgradeToANewSchema() {
        for (SQLiteOpenHelper helper : new SQLiteOpenHelper[] {new UpdateDefectListOfflineDatabase(app), new UpdatePopDatabase(app),
                new ApprovalPopDatabase(app), new DatabaseLogin(app), new UserOriginDatabase(app), new DefectDatabase(app)}) {
            // Calls onUpgrade from version 1 to 2 on each helper's open database; the test passes
            // when no call throws.
            helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
        }
    }

    // ---- helpers ----

    private void addDefect(String category, String unit, String defect) throws Exception {
        // Alternating key and value; the picture path is the string resource's image path plus
        // "d.jpg".
        String[] kv = {"UserIdData", "1002", "Loc1Data", "Block A", "Loc2Data", "Level 1", "Loc3Data", unit,
                "Loc4Data", "Kitchen", "Loc5Data", "", "Loc6Data", "", "TradeData", "Plumbing", "ElementData", "Tap",
                "DefectData", defect, "SubConData", "AquaFix", "DefectDescData", defect + " at " + unit,
                "DefPicPath", app.getString(R.string.add_new_front_img_path) + "d.jpg", "AddNewDefectData", "AddNewDefectData",
                "ProjectData", "TW01", "OriginData", "Contractor", "DefectCategoryData", category, "PinPointImageData", "null"};
        // The server's reply must begin with its success text.
        assertTrue(post("add_new_defect_url", kv).startsWith("New Defect Added Successfully"));
    }

    /** Opens the category's list and waits until it holds n rows. */
    private UpdateDefect openList(String category, int n) {
        Intent i = new Intent(app, UpdateDefect.class).putExtra("getDefectCategory", category);
        UpdateDefect a = Robolectric.buildActivity(UpdateDefect.class, i).setup().get();
        ListView lv = a.findViewById(R.id.up_pendingListView);
        // When n is 0 there is no wait, so the list must be empty right after setup; callers that
        // expect an empty result wait themselves.
        if (n > 0) TestSupport.idleUntil(() -> lv.getAdapter().getCount() == n);
        assertEquals(n, lv.getAdapter().getCount());
        return a;
    }

    /** Opens UpdateListMenu, lets its five count tasks end, taps the row and opens the list of n rows it starts. */
    private UpdateDefect openFromMenu(int row, int n) {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Baseline for the pool's completed-task count before the menu starts its work.
        long done = pool.getCompletedTaskCount();
        ListView menu = Robolectric.buildActivity(UpdateListMenu.class).setup().get().findViewById(R.id.up_menuListView);
        // The menu's five count tasks must all finish, and idling then applies their results to
        // the rows.
        TestSupport.idleUntil(() -> pool.getCompletedTaskCount() >= done + 5);
        shadowOf(Looper.getMainLooper()).idle();
        menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, 0);
        // The category comes from the intent the click started, not from the row position.
        return openList(started(UpdateDefect.class).getStringExtra("getDefectCategory"), n);
    }

    /** Presses the first row's button and opens the UpdateDefectPop it starts. */
    private UpdateDefectPop openPop(UpdateDefect list) {
        ListView lv = list.findViewById(R.id.up_pendingListView);
        // Presses the button inside the first row's view.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.updatePendingButton).performClick();
        Intent i = started(UpdateDefectPop.class);
        // The freshly seeded server gives the first defect id "1".
        assertEquals("1", i.getStringExtra("defid"));
        return Robolectric.buildActivity(UpdateDefectPop.class, i).setup().get();
    }

    /** Takes the photo (camera answers with its "data" bitmap), describes it and submits. */
    private void rectify(UpdateDefectPop pop, String desc) {
        pop.findViewById(R.id.up_pop_takePicBtn).performClick();
        // The photo button must start the camera for a result.
        ShadowActivity.IntentForResult camera = shadowOf(pop).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        Intent data = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // Answers the camera with RESULT_OK and an 8x8 bitmap under "data", the extra the popup
        // reads.
        shadowOf(pop).receiveResult(camera.intent, Activity.RESULT_OK, data);
        ((EditText) pop.findViewById(R.id.up_pop_rect_desc)).setText(desc);
        // The description is set after the photo, then the submit is pressed.
        pop.findViewById(R.id.up_pop_submitBtn).performClick();
    }

    private void assertServerMovedToApproval(String desc) throws Exception {
        // The defect leaves the pending count (0) and enters the approval count (1).
        assertEquals("0", msg("update_main_display_url2"));
        assertEquals("1", msg("get_approval_list_url2"));
        // The reply's "message" is itself a JSON string, so it is parsed a second time to reach
        // the "result" array.
        JSONObject row = new JSONObject(new JSONObject(post("get_approval_pop_list_url", "DefectIdData", "1"))
                .getString("message")).getJSONArray("result").getJSONObject(0);
        assertEquals(desc, row.getString("condesc"));
        String pic = row.getString("condefpic");
        // The stored photo URL starts with the rectification image path plus "rect_1_" for defect
        // 1.
        assertTrue(pic.startsWith(app.getString(R.string.rect_img_path) + "rect_1_"));
        // A 200 from fetching the URL shows the server stored the uploaded photo.
        assertEquals(200, ((HttpURLConnection) new URL(pic).openConnection()).getResponseCode());
    }

    /** The server's "message" for PRE TRADE of user 1002 (counts). */
    private String msg(String url) throws Exception {
        // Posts PRE TRADE and user 1002 and returns the "message" field, which holds the count as
        // text.
        return new JSONObject(post(url, "GetDefCategory", "PRE TRADE", "GetUserId", "1002")).getString("message");
    }

    private String post(String urlName, String... kv) throws Exception {
        PutUtility put = new PutUtility();
        // Arguments are read as key/value pairs.
        for (int k = 0; k < kv.length; k += 2) put.setParam(kv[k], kv[k + 1]);
        // The URL string resource is looked up by name, so callers pass resource names such as
        // "add_new_defect_url".
        return put.postData(app.getString(app.getResources().getIdentifier(urlName, "string", app.getPackageName())));
    }

    /** The intent last started for cls (drains the started list). */
    private Intent started(Class<?> cls) {
        // Drains every started intent and keeps the last one for cls, so later calls never see
        // earlier intents.
        Intent found = null;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) found = i;
        }
        // Fails when no intent for cls was started since the last drain.
        assertTrue("not started: " + cls.getSimpleName(), found != null);
        return found;
    }

    private static String text(Activity a, int id) {
        // Reads the text of the TextView with the given id in the activity.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of a list row, joined by spaces. */
    private static String rowText(ListView lv, int pos) {
        // Builds a fresh view for the row and trims the trailing space left by texts.
        return texts(lv.getAdapter().getView(pos, null, lv)).trim();
    }

    private static String texts(View v) {
        // Walks children depth-first, in layout order.
        if (v instanceof ViewGroup) {
            StringBuilder sb = new StringBuilder();
            for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) sb.append(texts(((ViewGroup) v).getChildAt(c)));
            return sb.toString();
        }
        // Each TextView adds its text and a space, but buttons are skipped so their labels stay
        // out of the row text.
        return v instanceof TextView && !(v instanceof android.widget.Button) ? ((TextView) v).getText() + " " : "";
    }
}

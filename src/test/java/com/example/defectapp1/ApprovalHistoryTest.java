/*
 * Robolectric tests of the approval, history and rejected-defect screens and the password change,
 * run against a local test server. Each defect is first created on the server through the same
 * post calls the app uses: a picture upload, an add, and optionally a rectification by another
 * user that puts it into pending approval. The screens are then built and polled until their
 * asynchronous loads show the expected rows, texts, pictures or toasts. Some tests pause the
 * background executor to control when tasks run relative to clicks.
 */
package com.example.defectapp1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Approvals, history, rejected defects and the password change, through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalHistoryTest {

    private Context ctx;
    /**
     * JUnit makes a new instance for each test, so numbering restarts at 1. A rectified defect
     * uploads "defect1.jpg" and then "rect2.jpg".
     */
    private int pics;

    @Before
    public void setUp() {
        TestSupport.startServer();
        ctx = RuntimeEnvironment.getApplication();
        TestSupport.loginAs(ctx, "1001", "Purchaser");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    // ------------------------------------------------------------ set-up on the server

    private String post(int url, String... kv) throws Exception {
        PutUtility put = new PutUtility();
        for (int i = 0; i < kv.length; i += 2) put.setParam(kv[i], kv[i + 1]);
        return put.postData(ctx.getString(url));
    }

    /** Uploads a JPEG of the given type and returns its full URL under base. */
    private String upload(String type, int base) throws Exception {
        String name = type + (++pics) + ".jpg";
        // Any real JPEG works. The plan image is read from the stubs folder relative to the
        // working directory.
        byte[] jpeg = Files.readAllBytes(Path.of("stubs", "plans", "TW01", "Block_A.jpg"));
        // The server answers with JSON, and the upload counts as accepted only if it reports
        // "error":false.
        assertTrue(post(R.string.upload_img_url, "ImageFileName", name, "ImageType", type,
                "ImageData", Base64.getEncoder().encodeToString(jpeg)).contains("\"error\":false"));
        return ctx.getString(base) + name;
    }

    /** A defect of user 1001 in TW01 with a picture; rectified (pending approval) when asked. */
    private String defect(String category, String loc2, String def, boolean rectify) throws Exception {
        // upload runs while the arguments are built, so the picture exists on the server before
        // the defect refers to it.
        String res = post(R.string.add_new_defect_url, "UserIdData", "1001", "ProjectData", "TW01",
                "OriginData", "Purchaser", "Loc1Data", "Block A", "Loc2Data", loc2, "Loc3Data", "Unit 101",
                "Loc4Data", "Kitchen", "TradeData", "Plumbing", "ElementData", "Pipe", "DefectData", def,
                "SubConData", "AquaFix", "DefectDescData", def + " under sink",
                "DefPicPath", upload("defect", R.string.add_new_front_img_path), "DefectCategoryData", category);
        // The new id is read from the reply text, e.g. "... (Defect ID 3)" gives "3".
        Matcher m = Pattern.compile("Defect ID (\\d+)").matcher(res);
        assertTrue(res, m.find());
        if (rectify) {
            // Posted as user 1002, which makes the defect wait for the owner's approval.
            assertEquals("Rectification Submitted Successfully", post(R.string.post_rect_url,
                    "DefectIdData", m.group(1), "RectDescData", "Fixed " + def,
                    "RectPicPath", upload("rect", R.string.rect_img_path), "UserIdData", "1002"));
        }
        return m.group(1);
    }

    // ------------------------------------------------------------ screens

    private PendingApprovalList openList(String category, int rows) {
        PendingApprovalList list = Robolectric.buildActivity(PendingApprovalList.class,
                new Intent(ctx, PendingApprovalList.class).putExtra("approvalDefectCategory", category)).setup().get();
        // An empty list is recognised by its error text, since a zero count alone could mean the
        // load has not finished.
        if (rows == 0) {
            TestSupport.idleUntil(() -> "No Pending Defects".equals(list.errTextView.getText().toString()));
        } else {
            TestSupport.idleUntil(() -> list.pendingApprovalAdapter.getCount() == rows);
        }
        return list;
    }

    /** Presses the first row's view button and returns the intent it starts. */
    private Intent pressRow(Activity from, ArrayAdapter<?> adapter, ListView lv, int button) {
        // Inflates a fresh view for row 0 and clicks its button, which starts the next screen.
        View row = adapter.getView(0, null, lv);
        row.findViewById(button).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    private PendingApprovalPop openPop(String defid) {
        PendingApprovalList list = openList("PRE TRADE", 1);
        Intent next = pressRow(list, list.pendingApprovalAdapter, list.listView, R.id.updatePendingButton);
        assertEquals(defid, next.getStringExtra("defid"));
        PendingApprovalPop pop = Robolectric.buildActivity(PendingApprovalPop.class, next).setup().get();
        // The details arrive asynchronously, so the screen is returned only once the defect text
        // is filled.
        TestSupport.idleUntil(() -> pop.txt_defect.getText().length() > 0);
        return pop;
    }

    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void waitToast(String text) {
        TestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void waitPicture(ImageView iv) {
        TestSupport.idleUntil(() -> iv.getDrawable() != null);
    }

    // ------------------------------------------------------------ jobs

    @Test
    public void approvalMenuShowsPendingCountPerCategory() throws Exception {
        defect("PRE TRADE", "Level 1", "Leak", true);
        defect("PRE TRADE", "Level 2", "Drip", true);
        defect("PRE TRADE", "Level 2", "Crack", false);
        defect("POST TRADE", "Level 1", "Leak", true);
        ApprovalMenuList menu = Robolectric.buildActivity(ApprovalMenuList.class).setup().get();
        // All five category counts are fetched separately, so all five must have arrived before
        // the list is read.
        TestSupport.idleUntil(() -> menu.json_string1 != null && menu.json_string2 != null
                && menu.json_string3 != null && menu.json_string4 != null && menu.json_string5 != null);
        // Only rectified defects count: the unrectified "Crack" leaves PRE TRADE at 2, and POST
        // TRADE has 1.
        assertEquals("PRE TRADE - 2", menu.listView.getAdapter().getItem(0));
        assertEquals("PROGRESS TRADE - 0", menu.listView.getAdapter().getItem(1));
        assertEquals("POST TRADE - 1", menu.listView.getAdapter().getItem(2));
        assertEquals("Safety Inspection - 0", menu.listView.getAdapter().getItem(4));

        shadowOf(menu.listView).performItemClick(0);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(PendingApprovalList.class.getName(), next.getComponent().getClassName());
        assertEquals("PRE TRADE", next.getStringExtra("approvalDefectCategory"));
    }

    @Test
    public void categoryListShowsAwaitingDefectsAndSearchNarrowsThem() throws Exception {
        defect("PRE TRADE", "Level 1", "Leak", true);
        defect("PRE TRADE", "Level 2", "Drip", true);
        defect("PRE TRADE", "Level 2", "Crack", false);
        defect("POST TRADE", "Level 1", "Leak", true);
        PendingApprovalList list = openList("PRE TRADE", 2);

        // Lowercase "drip" still finds "Drip", so the search ignores case.
        type(list, R.id.ap_etSearch, "drip");
        TestSupport.idleUntil(() -> list.pendingApprovalAdapter.getCount() == 1);
        View row = list.pendingApprovalAdapter.getView(0, null, list.listView);
        assertEquals("Drip", ((TextView) row.findViewById(R.id.txtUpdateDefect)).getText().toString());
        assertEquals("Level 2", ((TextView) row.findViewById(R.id.txtUpdateLoc2)).getText().toString());

        type(list, R.id.ap_etSearch, "");
        TestSupport.idleUntil(() -> list.pendingApprovalAdapter.getCount() == 2);
    }

    @Test
    public void pendingPopShowsDetailsAndBothPicturesAndEnlargesATappedOne() throws Exception {
        String id = defect("PRE TRADE", "Level 1", "Leak", true);
        PendingApprovalPop pop = openPop(id);
        assertEquals("Leak", text(pop, R.id.ap_pop_defect_result));
        assertEquals("Level 1", text(pop, R.id.ap_pop_loc2_result));
        assertEquals("AquaFix", text(pop, R.id.ap_pop_sub_con_result));
        assertEquals("Fixed Leak", text(pop, R.id.ap_desc_multi_text_result));
        // The rectification picture is rect2.jpg because the defect picture used number 1.
        assertTrue(text(pop, R.id.ap_errorAfterDefImgPop).endsWith("/images/rect/rect2.jpg"));
        waitPicture(pop.p_defect_pic);
        waitPicture(pop.c_defect_pic);

        // Tapping the rectification picture opens a dialog that loads the same picture enlarged.
        pop.c_defect_pic.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        waitPicture(dialog.findViewById(R.id.enlarge_image_view));
    }

    @Test
    public void bcAnswersAndTheDefectStaysPending() throws Exception {
        String id = defect("PRE TRADE", "Level 1", "Leak", true);
        PendingApprovalPop pop = openPop(id);
        type(pop, R.id.desc_multi_text, "Charge AquaFix");
        click(pop, R.id.ap_pop_bcBtn);
        waitToast("BC Remark Saved Successfully");
        // A BC remark leaves the screen open, and the defect stays in the pending list.
        assertFalse(pop.isFinishing());
        openList("PRE TRADE", 1);
    }

    @Test
    public void approveMovesTheDefectToHistoryAndHistoryPopShowsIt() throws Exception {
        String id = defect("PRE TRADE", "Level 1", "Leak", true);
        PendingApprovalPop pop = openPop(id);
        click(pop, R.id.ap_pop_approveBtn);
        // The screen finishes right away, before the server's answer arrives as a toast.
        assertTrue(pop.isFinishing());
        waitToast("Defect Approved Successfully");
        openList("PRE TRADE", 0);

        HistoryDefect history = Robolectric.buildActivity(HistoryDefect.class).setup().get();
        TestSupport.idleUntil(() -> history.historyAdapter.getCount() == 1);
        Intent next = pressRow(history, history.historyAdapter, history.listView, R.id.hisViewButton);
        assertEquals(HistoryPop.class.getName(), next.getComponent().getClassName());

        HistoryPop his = Robolectric.buildActivity(HistoryPop.class, next).setup().get();
        assertEquals(id, text(his, R.id.his_pop_defid_result));
        assertEquals("PRE TRADE", text(his, R.id.his_pop_defcat_result));
        assertEquals("TW01", text(his, R.id.his_pop_proj_result));
        assertEquals("Leak", text(his, R.id.his_pop_defect_result));
        assertEquals("Leak under sink", text(his, R.id.his_pop_desc_result));
        assertEquals("Fixed Leak", text(his, R.id.his_pop_c_desc_result));
        waitPicture(his.p_defect_pic);
        waitPicture(his.c_defect_pic);
    }

    @Test
    public void rejectListsTheDefectUnderRejectedAndSendsItBackForRectification() throws Exception {
        String id = defect("PRE TRADE", "Level 1", "Leak", true);
        PendingApprovalPop pop = openPop(id);
        type(pop, R.id.desc_multi_text, "Still leaking");
        click(pop, R.id.ap_pop_rejectBtn);
        waitToast("Defect Rejected Successfully");

        RejectDefect rejected = Robolectric.buildActivity(RejectDefect.class).setup().get();
        TestSupport.idleUntil(() -> rejected.rejectDefectAdapter.getCount() == 1);
        Intent next = pressRow(rejected, rejected.rejectDefectAdapter, rejected.listView, R.id.updatePendingButton);
        ActivityController<RejectedDefectPop> c = Robolectric.buildActivity(RejectedDefectPop.class, next).setup();
        assertEquals(id, text(c.get(), R.id.re_pop_defid_result));
        assertEquals("Leak", text(c.get(), R.id.re_pop_defect_result));
        assertEquals("Kitchen", text(c.get(), R.id.re_pop_loc4_result));
        assertEquals("AquaFix", text(c.get(), R.id.re_pop_sub_con_result));

        // Finishing the popup and running its teardown leaves the local rejected-popup table
        // empty.
        c.get().finish();
        c.pause().stop().destroy();
        assertEquals(0, new RejectedDefectDatabase(ctx).getRejectPop().getCount());

        UpdateDefect update = Robolectric.buildActivity(UpdateDefect.class,
                new Intent(ctx, UpdateDefect.class).putExtra("getDefectCategory", "PRE TRADE")).setup().get();
        // A rejected defect is offered for rectification again under its category.
        TestSupport.idleUntil(() -> update.updateDefectAdapter.getCount() == 1);
    }

    @Test
    public void settingsRefuseEmptyOrDifferentPasswordsAndTheChangedOneLogsIn() throws Exception {
        PurchaserSettings settings = Robolectric.buildActivity(PurchaserSettings.class).setup().get();
        // An empty password is refused with an error on the field, before anything is sent.
        click(settings, R.id.btnPwdConfirm);
        assertEquals("Please enter the new password", settings.txt_pwd1.getError().toString());
        type(settings, R.id.editTextPassword, "secret1");
        type(settings, R.id.editTextConfirmPassword, "secret2");
        click(settings, R.id.btnPwdConfirm);
        assertEquals("Two passwords do not match", ShadowToast.getTextOfLatestToast());
        // The refused attempts leave the old password working.
        assertTrue(login("pass1001").contains("Login Successful"));

        type(settings, R.id.editTextConfirmPassword, "secret1");
        click(settings, R.id.btnPwdConfirm);
        waitToast("Password Changed Successfully");
        assertTrue(login("secret1").contains("Login Successful"));
        // After the change the old password fails, which proves the server stored the new one.
        assertTrue(login("pass1001").contains("Invalid User ID or Password"));
    }

    @Test
    public void wifiOnlyDeviceReachesThePasswordChecks() {
        TestSupport.setWifiOnly(ctx);
        PurchaserSettings settings = Robolectric.buildActivity(PurchaserSettings.class).setup().get();
        click(settings, R.id.btnPwdConfirm);
        assertEquals("Please enter the new password", settings.txt_pwd1.getError().toString());
    }

    private String login(String password) throws Exception {
        // Checks the password directly against the login URL, without going through a screen.
        return post(R.string.login_url, "UserID", "1001", "Password", password);
    }

    @Test
    public void offlineListsSayTheInternetIsMissing() {
        TestSupport.setOnline(ctx, false);
        PendingApprovalList list = Robolectric.buildActivity(PendingApprovalList.class,
                new Intent(ctx, PendingApprovalList.class).putExtra("approvalDefectCategory", "PRE TRADE")).setup().get();
        // Checked without idling, so the offline message is set while the screen is created.
        assertEquals("Internet Connection is not available", list.errTextView.getText().toString());
        HistoryDefect history = Robolectric.buildActivity(HistoryDefect.class).setup().get();
        assertEquals("Internet Connection is not available", history.errTextView.getText().toString());
    }

    @Test
    public void rejectTappedBeforeTheDetailsArriveIsStillSent() throws Exception {
        String id = defect("PRE TRADE", "Level 1", "Leak", true);
        PendingApprovalList list = openList("PRE TRADE", 1);
        Intent next = pressRow(list, list.pendingApprovalAdapter, list.listView, R.id.updatePendingButton);
        PausedExecutorService background = new PausedExecutorService();
        // Holds the popup's background loads, so Reject is clicked before the details arrive.
        // runAll then lets all of them finish.
        ShadowPausedAsyncTask.overrideExecutor(background);
        PendingApprovalPop pop = Robolectric.buildActivity(PendingApprovalPop.class, next).setup().get();
        click(pop, R.id.ap_pop_rejectBtn);
        background.runAll();
        waitToast("Defect Rejected Successfully");
    }

    @Test
    public void historyRowsAddedAfterAClearedSearchShowOnce() throws Exception {
        String id = defect("PRE TRADE", "Level 1", "Leak", true);
        // Approved through the server directly, so the history has one row without using the
        // popup.
        assertEquals("Defect Approved Successfully", post(R.string.update_approval_rejection_url,
                "DefectIdData", id, "ApproveButton", "ApprovalPost", "ApproveRemark", ""));
        HistoryDefect history = Robolectric.buildActivity(HistoryDefect.class).setup().get();
        TestSupport.idleUntil(() -> history.historyAdapter.getCount() == 1);
        type(history, R.id.his_etSearch, "drip");
        TestSupport.idleUntil(() -> history.historyAdapter.getCount() == 0);
        type(history, R.id.his_etSearch, "");
        // Clearing the search must bring back exactly one row, not the filtered copy plus the
        // original.
        TestSupport.idleUntil(() -> history.historyAdapter.getCount() == 1);
        // Adding one item after the cleared search raises the count by exactly one.
        history.historyAdapter.add((HistoryListAdapter) history.historyAdapter.getItem(0));
        assertEquals(2, history.historyAdapter.getCount());
    }

    @Test
    public void listsStayOpenWhenTheServerIsUnreachable() {
        // The server is stopped first, so every load fails. The paused executor then runs them
        // before the looper delivers the results.
        TestSupport.stopServer();
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        RejectDefect rejected = Robolectric.buildActivity(RejectDefect.class).setup().get();
        HistoryDefect history = Robolectric.buildActivity(HistoryDefect.class).setup().get();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rejected.rejectDefectAdapter.getCount());
        assertEquals(0, history.historyAdapter.getCount());
    }

    @Test
    public void wifiOnlyDeviceOpensTheLists() throws Exception {
        defect("PRE TRADE", "Level 1", "Leak", true);
        // Set after the defect is seeded, so only the screens run as a Wi-Fi-only device.
        TestSupport.setWifiOnly(ctx);
        openList("PRE TRADE", 1);
        RejectDefect rejected = Robolectric.buildActivity(RejectDefect.class).setup().get();
        TestSupport.idleUntil(() -> "No Rejected Defects".equals(rejected.errTextView.getText().toString()));
    }
}

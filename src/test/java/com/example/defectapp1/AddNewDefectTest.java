/*
 * Robolectric tests that drive the Add New Defect screen and the screens it hands off to against a
 * local test server. setUp logs in and runs the menu's config download, then waits until the
 * location, sub-contractor, project and link tables the popups read from have rows. Screens opened
 * through open() keep their ActivityController, so a screen that finishes itself can be taken
 * through pause, stop and destroy, and the form it started is then opened afresh. Helpers pick
 * spinner items by their visible text, fill the two popups, and answer the camera request. The
 * tests then check what the form, the local databases and the server hold.
 */
package com.example.defectapp1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/** Add New Defect: popups, photo, pinpoint, Save offline and its posting, Submit. */
@RunWith(RobolectricTestRunner.class)
public class AddNewDefectTest {

    private Context ctx;
    /**
     * Filled only by open(). left() looks its argument up here, so it works only for activities
     * opened through open().
     */
    private final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    @Before
    public void setUp() {
        TestSupport.startServer();
        ctx = RuntimeEnvironment.getApplication();
        TestSupport.loginAs(ctx, "1001", "Purchaser");
        MenuList menu = Robolectric.buildActivity(MenuList.class).setup().get();
        // The download runs asynchronously, so setUp must wait for its results before any form is
        // opened.
        shadowOf(menu.listView).performItemClick(7); // Download Config
        // Each table is counted through its own database object, and every cursor is closed by
        // count().
        TestSupport.idleUntil(() -> count(new Loc6Database(ctx).getLoc6Data()) > 0 && count(new SubConDatabase(ctx).getSCData()) > 0
                && new ProjectDatabase(ctx).getTotal() > 0 && count(new SubConProjDatabase(ctx).getScPjData()) > 0);
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    // ------------------------------------------------------------ helpers

    private static int count(Cursor c) {
        // The cursor is closed after counting, so repeated polling in idleUntil does not leave
        // cursors open.
        int n = c.getCount();
        c.close();
        return n;
    }

    private static void idle() {
        // Advances the main looper's clock by 100 ms, which runs posted work due within that time,
        // such as spinner selection callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The visible items (the adapter hides its last one: the hint or a restored value). */
    private static List<String> items(Spinner s) {
        List<String> out = new ArrayList<>();
        // getCount() here is the adapter's own count, so the hidden last item is never listed or
        // picked.
        for (int i = 0; i < s.getAdapter().getCount(); i++) out.add((String) s.getAdapter().getItem(i));
        return out;
    }

    /** Selects the item equal to text, or "text/id", and lets the spinner report it. */
    private static void pick(Spinner s, String text) {
        List<String> items = items(s);
        for (int i = 0; i < items.size(); i++) {
            // The prefix form lets a short label match an item carrying codes, e.g. "Tower
            // One/TW01" matches "Tower One/TW01/1" because it starts with "Tower One/TW01/".
            if (items.get(i).equals(text) || items.get(i).startsWith(text + "/")) {
                s.setSelection(i);
                idle();
                return;
            }
        }
        // The message lists the visible items, so a failed cascade shows what the spinner actually
        // offered.
        throw new AssertionError(text + " not in " + items);
    }

    private static void waitToast(String text) {
        TestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start and resume, so the returned activity is already showing.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.put(c.get(), c);
        idle();
        return c.get();
    }

    private AddNewDefect openForm() {
        return open(AddNewDefect.class, new Intent(ctx, AddNewDefect.class));
    }

    /** A screen that finished itself: runs the rest of its life as a device would. */
    private void left(Activity a) {
        assertTrue(a.isFinishing());
        controllers.get(a).pause().stop().destroy();
    }

    /** The form the screen started when it finished itself. */
    private AddNewDefect reopen(Activity from) {
        left(from);
        // Consumes the started intent and checks its target. The new form is then built from a
        // fresh intent, so it can only show what the finished screen stored.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(AddNewDefect.class.getName(), next.getComponent().getClassName());
        return openForm();
    }

    private void saveLocation(AddNewDefect a, String... levels) {
        a.button_loc_pop.performClick();
        // The popup is captured before idling, so its save button can be found even after later
        // dialogs appear.
        Dialog d = ShadowDialog.getLatestDialog();
        idle();
        pick(a.proj_spinner, "Tower One/TW01");
        Spinner[] spinners = {a.pl_spinner1, a.pl_spinner2, a.pl_spinner3, a.pl_spinner4, a.pl_spinner5, a.pl_spinner6};
        for (int i = 0; i < levels.length; i++) pick(spinners[i], levels[i]);
        d.findViewById(R.id.add_pop_location_savebtn).performClick();
        // Read straight after the click, so the save must post its toast synchronously.
        assertEquals("Location Saved Successfully!", ShadowToast.getTextOfLatestToast());
        d.dismiss();
    }

    private void saveCategory(AddNewDefect a) {
        a.button_def_cat_pop.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        idle();
        pick(a.trade_spinner, "Plumbing");
        pick(a.element_spinner, "Pipe");
        pick(a.defect_spinner, "Leak");
        pick(a.sub_con_spinner, "AquaFix");
        d.findViewById(R.id.add_pop_defectcat_save_button).performClick();
        assertEquals("Defect Category Saved Successfully!", ShadowToast.getTextOfLatestToast());
        d.dismiss();
    }

    /** Takes a photo through TakeAndSavePic (camera answered here) and returns the reopened form. */
    private AddNewDefect takePhoto(AddNewDefect a) {
        a.edit_defect_pic_btn.performClick();
        // The photo button finishes the form, which must be torn down before the picture screen is
        // opened from its intent.
        left(a);
        TakeAndSavePic pic = open(TakeAndSavePic.class, shadowOf(a).getNextStartedActivity());
        Intent camera = shadowOf(pic).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A 64x48 bitmap under "data" stands in for the camera's thumbnail result.
        shadowOf(pic).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        // The picture screen finishes itself only after handling the result, so the form is
        // reopened only after that.
        TestSupport.idleUntil(pic::isFinishing);
        return reopen(pic);
    }

    /** Taps the first row of UnpostList and answers its question with Post. */
    private static void post(UnpostList list) {
        shadowOf(list.listView).performItemClick(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static int httpGet(String url) throws Exception {
        // Only the status code is read, which is enough to prove the server has the file.
        return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
    }

    private String post(int url, String... kv) throws Exception {
        PutUtility put = new PutUtility();
        // Arguments alternate key and value. An odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < kv.length; i += 2) put.setParam(kv[i], kv[i + 1]);
        return put.postData(ctx.getString(url));
    }

    /** Category, description, location and category popups, and a photo. */
    private AddNewDefect fillForm(String desc) {
        AddNewDefect a = openForm();
        saveLocation(a, "Block A", "Level 1", "Unit 101", "Kitchen");
        saveCategory(a);
        pick(a.def_cat_spinner, "PRE TRADE");
        a.desc_editText.setText(desc);
        a = takePhoto(a);
        // Copied into a variable that is never reassigned, so the lambda can capture it.
        AddNewDefect form = a;
        TestSupport.idleUntil(() -> form.def_img.getDrawable() != null);
        assertEquals(desc, a.desc_editText.getText().toString());
        return a;
    }

    // ------------------------------------------------------------ jobs

    @Test
    public void locationPopupCascadesDownToLevelSixAndSaves() {
        AddNewDefect a = openForm();
        a.button_loc_pop.performClick();
        idle();
        // Project items read name/code/id. The hint or restored value stays hidden from this list.
        assertEquals(List.of("Tower One/TW01/1", "River View/RV02/2"), items(a.proj_spinner));
        pick(a.proj_spinner, "Tower One/TW01");
        assertEquals(List.of("Block A"), items(a.pl_spinner1));
        pick(a.pl_spinner1, "Block A");
        assertEquals(List.of("Level 1", "Level 2"), items(a.pl_spinner2));
        pick(a.pl_spinner2, "Level 1");
        pick(a.pl_spinner3, "Unit 101");
        pick(a.pl_spinner4, "Kitchen");
        pick(a.pl_spinner5, "Sink Area");
        assertEquals(List.of("Tap"), items(a.pl_spinner6));
        pick(a.pl_spinner6, "Tap");
        ShadowDialog.getLatestDialog().findViewById(R.id.add_pop_location_savebtn).performClick();
        assertEquals("Location Saved Successfully!", ShadowToast.getTextOfLatestToast());

        Cursor c = new AddNewLocDatabase(ctx).getAllNewLocData();
        assertTrue(c.moveToFirst());
        // Columns 1 to 8 hold the project code, six levels and the origin set by loginAs.
        assertEquals(List.of("TW01", "Block A", "Level 1", "Unit 101", "Kitchen", "Sink Area", "Tap", "Purchaser"),
                List.of(c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8)));
    }

    @Test
    public void categoryPopupCascadesWithTheProjectAndTradeSubContractorsAndSaves() {
        AddNewDefect a = openForm();
        saveLocation(a, "Block A", "Level 1", "Unit 101", "Kitchen");
        a.button_def_cat_pop.performClick();
        idle();
        assertEquals(List.of("Plumbing/1", "Electrical/2"), items(a.trade_spinner));
        // Changing the trade refills both the element list and the sub-contractor list, as the
        // following checks show in both directions.
        pick(a.trade_spinner, "Electrical");
        assertEquals(List.of("Socket/21"), items(a.element_spinner));
        assertEquals(List.of("Sparky"), items(a.sub_con_spinner));
        pick(a.trade_spinner, "Plumbing");
        assertEquals(List.of("Pipe/11", "Tap/12"), items(a.element_spinner));
        assertEquals(List.of("AquaFix"), items(a.sub_con_spinner));
        pick(a.element_spinner, "Tap");
        assertEquals(List.of("Drip/121"), items(a.defect_spinner));
        pick(a.defect_spinner, "Drip");
        pick(a.sub_con_spinner, "AquaFix");
        ShadowDialog.getLatestDialog().findViewById(R.id.add_pop_defectcat_save_button).performClick();
        assertEquals("Defect Category Saved Successfully!", ShadowToast.getTextOfLatestToast());

        Cursor c = new AddNewDefCatDatabase(ctx).getAllNewDefCatData();
        assertTrue(c.moveToFirst());
        // Columns 1 to 4 hold trade, element, defect and sub-contractor as names, without the ids
        // shown in the spinners.
        assertEquals(List.of("Plumbing", "Tap", "Drip", "AquaFix"), List.of(c.getString(1), c.getString(2), c.getString(3), c.getString(4)));
    }

    @Test
    public void categoryPopupAfterThePhotoStepOffersTheSubContractors() {
        AddNewDefect a = openForm();
        saveLocation(a, "Block A", "Level 1", "Unit 101", "Kitchen");
        a = takePhoto(a); // the reopened form has not opened the location popup
        saveCategory(a);
    }

    @Test
    public void missingFieldsAreNamedInTheToast() {
        AddNewDefect a = openForm();
        a.save_new_defect_btn.performClick();
        // The list ends with ", " before " is/are", which gives the double space.
        assertEquals("Defect Category, Defect Description, Defect Image, Location Info Section, Defect Category Section,  is/are Empty",
                ShadowToast.getTextOfLatestToast());
        saveLocation(a, "Block A", "Level 1", "Unit 101", "Kitchen");
        a.desc_editText.setText("Leak under sink");
        a.submit_new_defect_btn.performClick();
        // With location and description filled, those two names drop out of the message. Submit
        // applies the same checks as Save.
        assertEquals("Defect Category, Defect Image, Defect Category Section,  is/are Empty", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoOnABlankFormKeepsTheFieldsBlankAndThePhotoAfterAFailedSave() {
        AddNewDefect a = takePhoto(openForm());
        assertEquals("", a.desc_editText.getText().toString());
        AddNewDefect form = a;
        TestSupport.idleUntil(() -> form.def_img.getDrawable() != null);
        a.save_new_defect_btn.performClick();
        assertEquals("Defect Category, Defect Description, Location Info Section, Defect Category Section,  is/are Empty",
                ShadowToast.getTextOfLatestToast());
        a.add_edit_pinpoint.performClick();
        // The pinpoint button checks the location section first and names only it.
        assertEquals("Location Info Section,  is/are Empty", ShadowToast.getTextOfLatestToast());
        AddNewDefect turned = (AddNewDefect) controllers.get(a).recreate().get(); // e.g. the device is rotated
        TestSupport.idleUntil(() -> turned.def_img.getDrawable() != null);
    }

    @Test
    public void photoTakenIsStoredUploadedAndShownInTheForm() throws Exception {
        AddNewDefect a = openForm();
        a.desc_editText.setText("Cracked tile");
        a = takePhoto(a);
        Cursor c = new AddNewTempImgDatabase(ctx).getTempDefImg();
        assertTrue(c.moveToFirst());
        String name = c.getString(0);
        // The temp row's first column is the file name, which imgFile resolves to a non-empty
        // stored file.
        assertTrue(TakeAndSavePic.imgFile(name).length() > 0);
        assertEquals(200, httpGet(ctx.getString(R.string.add_new_front_img_path) + name));
        AddNewDefect form = a;
        TestSupport.idleUntil(() -> form.def_img.getDrawable() != null);
        assertEquals("Cracked tile", a.desc_editText.getText().toString());
    }

    @Test
    public void pinpointOnTheDeepestPlanIsUploadedAndShownInTheForm() throws Exception {
        AddNewDefect a = openForm();
        saveLocation(a, "Block A", "Level 1", "Unit 101", "Kitchen", "Sink Area", "Tap");
        a = takePhoto(a); // the reopened form takes the location from its draft
        a.add_edit_pinpoint.performClick();
        left(a);
        Intent intent = shadowOf(a).getNextStartedActivity();
        // The extra joins the project code and all six levels, with spaces in level names turned
        // into underscores.
        assertEquals("TW01/Block_A_Level_1_Unit_101_Kitchen_Sink_Area_Tap", intent.getStringExtra("a_pinpoint_image6"));
        PinPoint pp = open(PinPoint.class, intent);
        TestSupport.idleUntil(() -> pp.plan != null);
        // levels 6 and 5 have no plan: level 4's is shown
        assertEquals("Plan TW01/Block_A_Level_1_Unit_101_Kitchen: tap the defect's point, then Save", pp.status_txt.getText().toString());

        pp.save_btn.performClick();
        assertEquals("Please tap the defect's point on the plan", ShadowToast.getTextOfLatestToast());
        // A single ACTION_DOWN at (20, 30) counts as the tap the save button asks for.
        pp.plan_img.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 30, 0));
        pp.save_btn.performClick();
        TestSupport.idleUntil(pp::isFinishing);

        Cursor c = new AddNewTempImgDatabase(ctx).getTempPpImg();
        assertTrue(c.moveToFirst());
        // The pinpoint's temp row names the file uploaded under the pinpoint URL.
        assertEquals(200, httpGet(ctx.getString(R.string.pinpoint_add_new_front_url) + c.getString(0)));
        AddNewDefect form = reopen(pp);
        TestSupport.idleUntil(() -> form.pp_def_img.getDrawable() != null);
    }

    @Test
    public void imageChecksThatGetNoAnswerLeaveTheFormOpen() {
        // a photo and a pinpoint were uploaded, then the server can no longer be reached
        AddNewTempImgDatabase temp = new AddNewTempImgDatabase(ctx);
        temp.addTempImg("defect", "defect_1.jpg");
        // Rows for both kinds are stored before the server stops, so the form's checks run against
        // a dead server.
        temp.addTempImg("pinpoint", "pinpoint_1.jpg");
        TestSupport.stopServer();
        AddNewDefect a = openForm();
        // both checks have answered once a task queued after them has run
        AtomicBoolean done = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        TestSupport.idleUntil(done::get);
        // Lets the main looper deliver the checks' results before the image views are read.
        idle();
        assertNull(a.def_img.getDrawable());
        assertNull(a.pp_def_img.getDrawable());
    }

    @Test
    public void saveStoresOfflineAndUnpostListPostsIt() throws Exception {
        // Offline, so the photo is kept for the device and the save goes to the local table.
        TestSupport.setOnline(ctx, false);
        AddNewDefect a = fillForm("Leak under sink");
        // One photo row is held for the device, which the offline defect refers to.
        assertEquals(1, count(new AddNewTempImgDatabase(ctx).getTempDefImgMobile()));
        a.save_new_defect_btn.performClick();
        assertEquals("SQLite: New Defect Added Successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count(new OffLiteAddNewDefDatabase(ctx).getAllNewDefect()));

        UnpostListMenu menu = Robolectric.buildActivity(UnpostListMenu.class).setup().get();
        shadowOf(menu.listView).performItemClick(0);
        UnpostList list = Robolectric.buildActivity(UnpostList.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        assertEquals(1, list.listView.getAdapter().getCount());
        String row = (String) list.listView.getAdapter().getItem(0);
        assertTrue(row, row.contains("\nPRE TRADE: ") && row.contains("Leak under sink"));

        post(list);
        // The first Post runs while still offline, so the row must survive for the second attempt.
        assertEquals("No Internet Connection, Unable to Submit", ShadowToast.getTextOfLatestToast());

        TestSupport.setOnline(ctx, true);
        post(list);
        // The id is 1 because each test starts a fresh server.
        waitToast("New Defect Added Successfully (Defect ID 1)");
        assertEquals(0, list.listView.getAdapter().getCount());
        assertEquals(0, count(new OffLiteAddNewDefDatabase(ctx).getAllNewDefect()));
        // Asks the server directly for PRE TRADE defects of user 1001, to check the description
        // and the uploaded image path.
        String listed = post(R.string.update_main_display_url, "GetDefCategory", "PRE TRADE", "GetUserId", "1001");
        assertTrue(listed, listed.contains("Leak under sink") && listed.contains("/images/defect/defect_"));
    }

    @Test
    public void submitSendsAndTheDefectIsListedForUpdate() {
        AddNewDefect a = fillForm("Pipe leaking");
        a.submit_new_defect_btn.performClick();
        waitToast("New Defect Added Successfully (Defect ID 1)");

        UpdateDefect list = Robolectric.buildActivity(UpdateDefect.class,
                new Intent(ctx, UpdateDefect.class).putExtra("getDefectCategory", "PRE TRADE")).setup().get();
        // The list fills asynchronously, and exactly one row proves the submitted defect reached
        // it.
        TestSupport.idleUntil(() -> list.updateDefectAdapter.getCount() == 1);
        assertNotNull(list.updateDefectAdapter.getItem(0));
    }

    @Test
    public void clientOnAWifiOnlyTabletSubmitsWithoutTheCategorySection() {
        TestSupport.setWifiOnly(ctx);
        UserOriginDatabase origin = new UserOriginDatabase(ctx);
        origin.delete();
        // The origin becomes Client with an empty third value, which changes the checks applied on
        // submit.
        origin.addAll("1001", "Client", "");
        AddNewDefect a = openForm();
        saveLocation(a, "Block A", "Level 1", "Unit 101", "Kitchen");
        pick(a.def_cat_spinner, "PRE TRADE");
        a.desc_editText.setText("Door scratched");
        a = takePhoto(a);
        AddNewDefect form = a;
        TestSupport.idleUntil(() -> form.def_img.getDrawable() != null);
        // No category popup was saved. Submit must still succeed for this origin.
        a.submit_new_defect_btn.performClick();
        waitToast("New Defect Added Successfully (Defect ID 1)");
    }
}

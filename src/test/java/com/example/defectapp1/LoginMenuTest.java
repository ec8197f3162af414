/*
 * Runs login, the home menu, Download Config and logout through the real activities under
 * Robolectric, against the local test server that TestSupport starts before each test and stops
 * after it. The helpers fill and submit the login form, read the latest toast, pop the next
 * started activity, and flatten database cursors into "a|b|c" strings. Most server calls finish
 * asynchronously, so tests wait with TestSupport.idleUntil or idle the main looper before
 * asserting. Each test then checks the stored login in SharedPrefConfig, DatabaseLogin and
 * UserOriginDatabase, or the config tables filled by Download Config.
 */
package com.example.defectapp1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Issue 4: log in, home menu, Download Config and log out, through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginMenuTest {

    /**
     * Every database and preference object built in the tests uses this application context, so it
     * reads the same storage the activities wrote.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // startServer stops any running server first, so each test starts against a freshly seeded
        // server.
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Frees the port so the next test's startServer can bind it again.
        TestSupport.stopServer();
    }

    private MainActivity login(String id, String pwd) {
        // setup() runs create, start and resume, so the form's views exist before text is typed
        // in.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editTextUserId)).setText(id);
        ((EditText) activity.findViewById(R.id.editTextLoginPassword)).setText(pwd);
        // Only submits the form and does not wait; callers idle the looper or poll for the
        // outcome.
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    private static String toast() {
        // String.valueOf turns "no toast yet" (null) into "null", so equals checks inside
        // idleUntil lambdas never throw.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    private static Class<?> next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so repeated calls step through the
        // started activities in order and then return null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        try {
            return intent == null ? null : Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Column values of every row, joined by "|". */
    private static List<String> rows(Cursor cursor) {
        // Reads from the cursor's current position to the end and then closes it, so each cursor
        // can be passed in only once; a fresh query is needed on every poll.
        List<String> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            StringBuilder row = new StringBuilder();
            // Columns are joined by "|"; for example a row with "Purchaser" and "Approver" becomes
            // "Purchaser|Approver", and a null column is appended as "null".
            for (int i = 0; i < cursor.getColumnCount(); i++) row.append(i == 0 ? "" : "|").append(cursor.getString(i));
            rows.add(row.toString());
        }
        cursor.close();
        return rows;
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() {
        MainActivity activity = login("1001", "wrong");
        // Waits for the server's refusal toast, which arrives asynchronously.
        TestSupport.idleUntil(() -> toast().equals("Invalid User ID or Password"));
        assertFalse(activity.isFinishing());
        assertNull(next(activity));
        assertFalse(new SharedPrefConfig(ctx).read_login_status());
        // An empty login table shows that a refused login stores nothing.
        assertEquals(0, new DatabaseLogin(ctx).getPurchaserId().getCount());
    }

    @Test
    public void rightPasswordOpensMenuAndStoresLogin() {
        MainActivity activity = login("1001", "pass1001");
        // The activity finishes only after the server's reply is handled, so waiting for
        // isFinishing also waits for the reply.
        TestSupport.idleUntil(activity::isFinishing);
        assertEquals(MenuList.class, next(activity));
        assertEquals("Login Successful", toast());
        assertTrue(new SharedPrefConfig(ctx).read_login_status());
        assertEquals(List.of("1001"), rows(new DatabaseLogin(ctx).getPurchaserId()));
        // The stored origin row comes from the server's seed for user 1001.
        assertEquals(List.of("Purchaser|Approver"), rows(new UserOriginDatabase(ctx).getUserOrigin("1001")));
    }

    @Test
    public void storedLoginSkipsForm() {
        TestSupport.loginAs(ctx, "1002", "Contractor");
        // Only create() is run, so the test expects the stored login to send the user to the menu
        // during onCreate itself.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(MenuList.class, next(activity));
    }

    @Test
    public void emptyFieldsAreMarkedAndNothingIsSent() {
        MainActivity activity = login("", "");
        EditText id = activity.findViewById(R.id.editTextUserId);
        EditText pwd = activity.findViewById(R.id.editTextLoginPassword);
        assertEquals("Please enter your user id", String.valueOf(id.getError()));
        assertEquals("Please enter your password", String.valueOf(pwd.getError()));

        // Both errors are cleared so the second click shows which checks run again: the id check
        // passes and the password check sets its error once more.
        id.setError(null);
        pwd.setError(null);
        id.setText("1001");
        activity.findViewById(R.id.btnLogin).performClick();
        assertNull(id.getError());
        assertEquals("Please enter your password", String.valueOf(pwd.getError()));
        // Idles the looper so any request the click had started would have shown a toast or
        // started an activity by now.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));
    }

    @Test
    public void offlineLoginIsRefused() {
        TestSupport.setOnline(ctx, false);
        MainActivity activity = login("1001", "pass1001");
        // Checked without idling, so the offline refusal is expected to appear synchronously
        // inside the click.
        assertEquals("Unable to Login: Internet Connection is not available", toast());
        assertNull(next(activity));
        assertFalse(new SharedPrefConfig(ctx).read_login_status());
    }

    @Test
    public void eachMenuRowOpensItsScreen() {
        TestSupport.loginAs(ctx, "1001", "Purchaser");
        MenuList menu = Robolectric.buildActivity(MenuList.class).setup().get();
        ListView list = menu.findViewById(R.id.menuListView);
        // The menu has eight rows, and row 7 is Download Config, which the later tests click.
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("Download Config", list.getAdapter().getItem(7));
        Class<?>[] screens = {AddNewDefect.class, UpdateListMenu.class, ApprovalMenuList.class, RejectDefect.class,
                HistoryDefect.class, UnpostListMenu.class, PurchaserSettings.class};
        // Each click pops exactly one intent, so the first seven rows must open these screens in
        // this order.
        for (int i = 0; i < screens.length; i++) {
            // No row view is passed; the position and the id are both i.
            list.performItemClick(null, i, i);
            assertEquals(screens[i], next(menu));
        }
        assertTrue(menu.isFinishing());
    }

    @Test
    public void downloadConfigFillsTablesAndEndsWithFinalMessage() {
        TestSupport.loginAs(ctx, "1001", "Purchaser");
        ProjectDatabase projects = new ProjectDatabase(ctx);
        // This row must not survive the download, since the table is later expected to hold only
        // the two server projects.
        projects.addAllProj("Old", "OLD1", 9);
        MenuList menu = Robolectric.buildActivity(MenuList.class).setup().get();
        ((ListView) menu.findViewById(R.id.menuListView)).performItemClick(null, 7, 7);

        Loc6Database loc6 = new Loc6Database(ctx);
        SubConDatabase subCons = new SubConDatabase(ctx);
        // The Loc6 and SubCon tables are treated as the last tables filled by the two download
        // chains; once both hold rows, one more idle lets the final toast post.
        TestSupport.idleUntil(() -> rows(loc6.getLoc6Data()).size() > 0 && rows(subCons.getSCData()).size() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("All Config Successfully Downloaded", toast());

        assertEquals(List.of("Tower One|TW01|1", "River View|RV02|2"), rows(projects.getProjData()));
        assertEquals(List.of("TW01|Block A", "RV02|North Wing"), rows(new Loc1Database(ctx).getLocData()));
        assertEquals(3, rows(new Loc4Database(ctx).getLoc4Data()).size());
        assertEquals(List.of("TW01|Block A|Level 1|Unit 101|Kitchen|Sink Area"), rows(new Loc5Database(ctx).getLoc5Data()));
        assertEquals(List.of("TW01|Block A|Level 1|Unit 101|Kitchen|Sink Area|Tap"), rows(loc6.getLoc6Data()));
        assertEquals(List.of("Plumbing|1", "Electrical|2"), rows(new TradeDatabase(ctx).getTradeData("TW01")));
        // Element and defect tables are checked only by their row counts from the seed.
        assertEquals(4, new ElementDatabase(ctx).getTotal().intValue());
        assertEquals(4, new DefectDatabase(ctx).getTotal().intValue());
        assertEquals(List.of("AquaFix|1|1", "Sparky|2|2", "ColourCo|3|3"), rows(subCons.getSCData()));
        assertEquals(List.of("AquaFix|1|1|Plumbing", "Sparky|2|1|Electrical", "ColourCo|3|2|Painting"),
                rows(new SubConProjDatabase(ctx).getScPjData()));

        // Add New Defect's location popup now offers the projects and their level 1.
        AddNewDefect add = Robolectric.buildActivity(AddNewDefect.class).setup().get();
        // Opens the location popup, which fills proj_spinner from the downloaded projects.
        add.findViewById(R.id.add_pop_edit_location).performClick();
        // Each project item reads "name/code/number".
        assertEquals("Tower One/TW01/1|River View/RV02/2", items(add.proj_spinner));
        add.proj_spinner.setSelection(0);
        // The level 1 spinner fills only after the selection is handled on the looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Block A", items(add.pl_spinner1));
    }

    @Test
    public void downloadConfigWithoutReplyStopsEachChainWithItsFailureMessage() {
        TestSupport.loginAs(ctx, "1001", "Purchaser");
        // Background steps wait here, so the server can go away just before step k of both chains.
        List<Runnable> waiting = new ArrayList<>();
        // Background steps are queued in waiting instead of running, so the test can release them
        // one round at a time.
        ShadowPausedAsyncTask.overrideExecutor(waiting::add);
        // Row k lists every failure toast expected when the server is gone just before round k;
        // for example, with k = 2 rounds 0 and 1 succeed and round 2 must show "Loc 3: Failed" and
        // "DF: Failed".
        String[][] failures = {{"Loc 1: Failed", "TRD: Failed", "PJ: Failed", "SCPJ: Failed"}, {"Loc 2: Failed", "ELE: Failed"},
                {"Loc 3: Failed", "DF: Failed"}, {"Loc4: Failed", "SC: Failed"}, {"Loc5: Failed"}, {"Loc6: Failed"}};
        for (int k = 0; k < failures.length; k++) {
            // Each k starts from a fresh server, no recorded toasts and a new menu.
            TestSupport.startServer();
            ShadowToast.reset();
            MenuList menu = Robolectric.buildActivity(MenuList.class).setup().get();
            ((ListView) menu.findViewById(R.id.menuListView)).performItemClick(null, 7, 7);
            for (int step = 0; step <= k; step++) {
                // Stopping the server only before the last released round makes exactly round k
                // fail.
                if (step == k) TestSupport.stopServer();
                // Copies and clears the queue first, so steps queued while this round runs wait
                // for the next round.
                List<Runnable> now = new ArrayList<>(waiting);
                waiting.clear();
                now.forEach(Runnable::run);
                // Idling delivers each step's result on the main thread, which queues the chain's
                // next step.
                shadowOf(Looper.getMainLooper()).idle();
            }
            // An empty queue shows that no chain goes on after its failure.
            assertTrue(waiting.isEmpty());
            // showedToast checks all toasts since the reset; the failure text doubles as the
            // assertion message.
            for (String failure : failures[k]) assertTrue(failure, ShadowToast.showedToast(failure));
        }
    }

    private static String items(Spinner spinner) {
        StringBuilder items = new StringBuilder();
        // Joins each spinner item's string form with "|".
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) items.append(i == 0 ? "" : "|").append(spinner.getAdapter().getItem(i));
        return items.toString();
    }

    @Test
    public void offlineDownloadConfigKeepsTables() {
        TestSupport.loginAs(ctx, "1001", "Purchaser");
        new ProjectDatabase(ctx).addAllProj("Tower One", "TW01", 1);
        TestSupport.setOnline(ctx, false);
        MenuList menu = Robolectric.buildActivity(MenuList.class).setup().get();
        ((ListView) menu.findViewById(R.id.menuListView)).performItemClick(null, 7, 7);
        // The refusal is expected synchronously, before any table is touched.
        assertEquals("Unable to Download Config: Internet Connection is not available", toast());
        // The project table still holds the single row added above.
        assertEquals(1, new ProjectDatabase(ctx).getTotal().intValue());
    }

    @Test
    public void logoutYesClearsLoginAndShowsFormAgain() {
        TestSupport.loginAs(ctx, "1001", "Purchaser");
        MenuList menu = Robolectric.buildActivity(MenuList.class).setup().get();
        // The logout item must be handled and report true.
        assertTrue(menu.onOptionsItemSelected(new RoboMenuItem(R.id.logout)));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the positive button's work and the following activity start take effect.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(MainActivity.class, next(menu));
        assertTrue(menu.isFinishing());
        assertFalse(new SharedPrefConfig(ctx).read_login_status());
        assertEquals(0, new DatabaseLogin(ctx).getPurchaserId().getCount());
        // Logout must empty the login table, the user-origin rows and the login flag.
        assertEquals(0, new UserOriginDatabase(ctx).getUserOrigin("1001").getCount());

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no stored login, a new MainActivity stays on the form and starts nothing.
        assertFalse(again.isFinishing());
        assertNull(next(again));
    }
}

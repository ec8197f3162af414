/*
 * Runs the home menu after login. onCreate opens the login and configuration table helpers, reads
 * the stored user id and fills the list through MenuMainRow. Rows 0 to 6 finish this screen and
 * open another activity; row 7 stays here and calls downloadConfig, which, when online, empties
 * the twelve configuration tables and then starts four download tasks. The options menu reloads
 * the screen or, after a confirmation dialog, clears the login flag and the stored user and
 * returns to MainActivity.
 */
package com.example.defectapp1;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home screen. Each row opens one screen; the last row downloads the configuration through the
 * get*Data tasks, which read and write the fields below.
 */
public class MenuList extends AppCompatActivity {

    /**
     * Holds the login flag that MainActivity reads at start-up; logout clears it through this
     * object.
     */
    private SharedPrefConfig sharedPrefConfig;
    ListView listView;
    String get_user_id;
    DatabaseLogin databaseLogin;
    UserOriginDatabase userOriginDatabase;

    ProjectDatabase projectDatabase;
    Loc1Database loc1Database;
    Loc2Database loc2Database;
    Loc3Database loc3Database;
    Loc4Database loc4Database;
    Loc5Database loc5Database;
    Loc6Database loc6Database;
    TradeDatabase tradeDatabase;
    ElementDatabase elementDatabase;
    DefectDatabase defectDatabase;
    SubConDatabase subConDatabase;
    SubConProjDatabase subConProjDatabase;

    // Raw "message" texts, their parsed objects and result arrays, and the last insert results of
    // the download tasks.
    String loc1, loc2, loc3, loc4, loc5, loc6, trad, elem, def, subc, proj, scpj;
    JSONObject obj1, obj2, obj3, obj4, obj5, obj6, trdObj, eleObj, defObj, scObj, projObj, scpjObj;
    JSONArray arr1, arr2, arr3, arr4, arr5, arr6, trdArr, eleArr, defArr, scArr, projArr, scpjArr;
    boolean pl1, pl2, pl3, pl4, pl5, pl6, td, el, df, sc, pj, scp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_list);

        listView = (ListView) findViewById(R.id.menuListView);
        sharedPrefConfig = new SharedPrefConfig(getApplicationContext());

        databaseLogin = new DatabaseLogin(this);
        userOriginDatabase = new UserOriginDatabase(this);
        projectDatabase = new ProjectDatabase(this);
        loc1Database = new Loc1Database(this);
        loc2Database = new Loc2Database(this);
        loc3Database = new Loc3Database(this);
        loc4Database = new Loc4Database(this);
        loc5Database = new Loc5Database(this);
        loc6Database = new Loc6Database(this);
        tradeDatabase = new TradeDatabase(this);
        elementDatabase = new ElementDatabase(this);
        defectDatabase = new DefectDatabase(this);
        subConDatabase = new SubConDatabase(this);
        subConProjDatabase = new SubConProjDatabase(this);

        //Get User ID
        Cursor allCursor = databaseLogin.getPurchaserId();
        // Any other count, including zero, leaves get_user_id null; the cursor is closed either
        // way.
        if (allCursor.getCount() == 1) {
            allCursor.moveToFirst();
            get_user_id = allCursor.getString(0);
            Log.v("U ID: ", get_user_id);
        }
        allCursor.close();

        // Text, image and click position share one order, 0 to 7.
        String[] textString = {"Add New Defect", "Update Defect", "Approval", "Rejected Defect",
                "History", "Unpost", "Settings", "Download Config"};
        // imageDrawable needs an entry for every text, since MenuMainRow indexes it with the row
        // position; the four images repeat for rows 4 to 7. The adapter takes its row count from
        // textString.
        int[] imageDrawable = {R.drawable.tt1, R.drawable.cc2, R.drawable.ii3, R.drawable.ss4,
                R.drawable.tt1, R.drawable.cc2, R.drawable.ii3, R.drawable.ss4};
        MenuMainRow adapter = new MenuMainRow(this, textString, imageDrawable);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The screens return with a fresh MenuList, so this one leaves the back stack.
                Class<?> screen = null;
                if (position == 0) {
                    screen = AddNewDefect.class;
                } else if (position == 1) {
                    screen = UpdateListMenu.class;
                } else if (position == 2) {
                    screen = ApprovalMenuList.class;
                } else if (position == 3) {
                    screen = RejectDefect.class;
                } else if (position == 4) {
                    screen = HistoryDefect.class;
                } else if (position == 5) {
                    screen = UnpostListMenu.class;
                } else if (position == 6) {
                    screen = PurchaserSettings.class;
                } else if (position == 7) {
                    // Row 7 leaves screen null, so this menu stays open and is not finished while
                    // the downloads run.
                    downloadConfig();
                }
                if (screen != null) {
                    finish();
                    startActivity(new Intent(getApplicationContext(), screen));
                }
            }
        });
    }

    /**
     * Clears the config tables and starts the location chain (loc1 to loc6), the trade chain
     * (trade, element, defect, sub-contractor) and the project and sub-contractor/project
     * downloads. Each chain ends with "All Config Successfully Downloaded".
     */
    private void downloadConfig() {
        // The offline check runs before the deletes, so without a connection the existing
        // configuration is kept.
        if (!TakeAndSavePic.isOnline(this)) {
            toastMessage("Unable to Download Config: Internet Connection is not available");
            return;
        }
        // Every table is emptied before any task starts, so each download begins from an empty
        // table.
        projectDatabase.deleteAll();
        loc1Database.deleteAll();
        loc2Database.deleteAll();
        loc3Database.deleteAll();
        loc4Database.deleteAll();
        loc5Database.deleteAll();
        loc6Database.deleteAll();
        tradeDatabase.deleteAll();
        elementDatabase.deleteAll();
        defectDatabase.deleteAll();
        subConDatabase.deleteAll();
        subConProjDatabase.deleteAll();

        // Each task is given this activity, through which it reaches the shared fields and table
        // helpers above.
        new getLoc1Data(this).execute();
        new getTradeData(this).execute();
        new getProjectData(this).execute();
        new getSubConProjData(this).execute();
    }

    /**
     * Short toast on the application context; package-private, so the download tasks in this
     * package can call it too.
     */
    void toastMessage(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sitelistmenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Home finishes and restarts MenuList, which rebuilds the list and reads the user id
        // again.
        if (id == R.id.home) {
            finish();
            startActivity(new Intent(getApplicationContext(), MenuList.class));
            return true;
        }
        if (id == R.id.logout) {
            // One listener serves both buttons; only the positive one acts, and No just lets the
            // dialog close.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Clearing the flag and both user tables makes MainActivity show the
                            // login form instead of skipping straight to this menu.
                            sharedPrefConfig.login_status(false);
                            databaseLogin.delete();
                            userOriginDatabase.delete();

                            startActivity(new Intent(MenuList.this.getApplicationContext(), MainActivity.class));
                            finish();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to logout?").setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
            return true;
        }
        // Any other item falls through to the framework default.
        return super.onOptionsItemSelected(item);
    }
}

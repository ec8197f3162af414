/*
 * Lists the rectification updates that were saved offline and not yet posted, with a search box
 * that filters them. onCreate reads the user ID and origin, then walks every row of the offline
 * update table. For each row it looks up the matching defect in OfflineDefectListDatabase by
 * defect ID and adds the combined record to UnpostRectAdapater; if the update table is empty, an
 * error message is shown instead. Typing in the search field reruns the adapter's filter on each
 * change, and the options menu offers up navigation, home and a confirmed logout.
 */
package com.example.defectapp1;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class UnpostRectList extends AppCompatActivity {
    /**
     * Error views, shown when the update table has no rows.
     */
    TextView errTextView;
    RelativeLayout errRelative, showListRelative;
    EditText edittext_search;
    ListView listView;
    DatabaseLogin databaseLogin;
    /**
     * get_purchaser_id holds the login user ID; both values stay null unless their lookups return
     * exactly one row.
     */
    String get_purchaser_id,get_user_origin;
    UserOriginDatabase userOriginDatabase;
    OfflineDefectListDatabase offlineDefectListDatabase;
    private SharedPrefConfig sharedPrefConfig;
    UnpostRectAdapater unpostRectAdapater;
    UpdateDefectListOfflineDatabase updateDefectListOfflineDatabase;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unpost_rect_list2);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        sharedPrefConfig = new SharedPrefConfig(getApplicationContext());
        errTextView = (TextView)findViewById(R.id.unpostRect_showError);
        errRelative = (RelativeLayout)findViewById(R.id.unpostRect_errorRelative);
        showListRelative = (RelativeLayout)findViewById(R.id.unpostRect_showList);
        edittext_search = (EditText)findViewById(R.id.unpostRect_etSearch);
        listView = (ListView)findViewById(R.id.unpostRect_pendingListView);

        // The adapter is attached before any records are added, so each add lands in the adapter
        // the ListView already shows.
        unpostRectAdapater = new UnpostRectAdapater(this, R.layout.update_rowlayout);
        listView.setAdapter(unpostRectAdapater);
        databaseLogin = new DatabaseLogin(this);

        //Get Purchaser ID
        Cursor allCursor = databaseLogin.getPurchaserId();
        if(allCursor.getCount()==1){
            allCursor.moveToFirst();
            get_purchaser_id= allCursor.getString(0);
            Log.v("P ID: ",get_purchaser_id);
        }
        allCursor.close();
        //Pull user origin out too
        userOriginDatabase=new UserOriginDatabase(this);
        // get_purchaser_id may still be null here if the login table did not hold exactly one row.
        Cursor get_user_origin_cur = userOriginDatabase.getUserOrigin(get_purchaser_id);
        if(get_user_origin_cur.getCount()==1){
            get_user_origin_cur.moveToFirst();
            get_user_origin = get_user_origin_cur.getString(0);
            Log.v("U Origin: ", get_user_origin);
        }
        get_user_origin_cur.close();

        updateDefectListOfflineDatabase = new UpdateDefectListOfflineDatabase(this);
        Integer countOffData = 1;
        Cursor checkUpdateDefAvailability = updateDefectListOfflineDatabase.getAllUpdateOfflineDefectListData();

        // Only an empty update table shows the error; if rows exist but none of them matches a
        // defect, the list stays empty with no message.
        if (checkUpdateDefAvailability.getCount() > 0) {
            if (checkUpdateDefAvailability.moveToFirst()) {
                do {
                    // Column 0 of the update table is skipped; columns 1 to 4 are read as the
                    // defect ID, the rectification picture, the rectification description and the
                    // pinpoint.
                    String def_id = checkUpdateDefAvailability.getString(1);
                    String rect_pic = checkUpdateDefAvailability.getString(2);
                    String rect_desc = checkUpdateDefAvailability.getString(3);
                    String pinpoint = checkUpdateDefAvailability.getString(4);
                    offlineDefectListDatabase=new OfflineDefectListDatabase(this);
                    // def_id is text in the update table and is parsed for the lookup, so a
                    // non-numeric value throws NumberFormatException.
                    Cursor getRowCursor=offlineDefectListDatabase.getOfflineDefectListByDefIdPop(Integer.parseInt(def_id));
                    // A record is added only on an exact single match; an update whose defect row
                    // is missing or duplicated is skipped.
                    if(getRowCursor.getCount()==1){
                        getRowCursor.moveToFirst();
                        String def_id_pop, proj_full_name,user_origin,loc1, loc2, loc3, loc4,trade,element,defect,subcon,defectcat,description,defectpicpath,datetimereceive;
                        // Columns 1 to 15 of the defect row are read in table order, starting at
                        // column 1.
                        def_id_pop = getRowCursor.getString(1);
                        proj_full_name = getRowCursor.getString(2);
                        user_origin = getRowCursor.getString(3);
                        loc1 = getRowCursor.getString(4);
                        loc2 = getRowCursor.getString(5);
                        loc3 = getRowCursor.getString(6);
                        loc4 = getRowCursor.getString(7);
                        trade = getRowCursor.getString(8);
                        element = getRowCursor.getString(9);
                        defect = getRowCursor.getString(10);
                        subcon = getRowCursor.getString(11);
                        defectcat = getRowCursor.getString(12);
                        description = getRowCursor.getString(13);
                        defectpicpath = getRowCursor.getString(14);
                        datetimereceive = getRowCursor.getString(15);
                        // The arguments follow the constructor's order, not the order they were
                        // read above: locations come first, project and origin come after the
                        // picture path, the update table's pinpoint, picture, description and
                        // def_id come near the end, and the receive time comes last.
                        final UnpostRectListAdapter unpostRectListAdapter = new UnpostRectListAdapter(loc1,loc2,loc3,loc4,trade,element,defect,
                                subcon,description,defectpicpath,proj_full_name,user_origin,defectcat,pinpoint,rect_pic,rect_desc,def_id,datetimereceive);
                        unpostRectAdapater.add(unpostRectListAdapter);
                    }
                    // Each defect cursor is closed inside the loop, whether or not it matched.
                    getRowCursor.close();
                    countOffData +=1;
                } while (checkUpdateDefAvailability.moveToNext());
            }
        }
        else{
            // bringToFront places the error layout above the list layout so the message can be
            // seen.
            errRelative.bringToFront();
            errTextView.setVisibility(View.VISIBLE);
            errTextView.setText("No Unpost Updated Rectification Data");
        }
        checkUpdateDefAvailability.close();

        edittext_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke starts a new asynchronous filter, and an empty field restores
                // all records.
                unpostRectAdapater.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sitelistmenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The up arrow returns one level up to UnpostListMenu, while the menu's home item goes to
        // MenuList.
        if (id == android.R.id.home) {
            finish();
            startActivity(new Intent(getApplicationContext(), UnpostListMenu.class));
            return true;
        }
        if(id == R.id.home){
            finish();
            startActivity(new Intent(getApplicationContext(), MenuList.class));
            return true;
        }
        if(id == R.id.logout){
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            // Logout clears the login flag and both user tables, then opens
                            // MainActivity and finishes this screen.
                            sharedPrefConfig.login_status(false);
                            databaseLogin.delete();
                            userOriginDatabase.delete();

                            startActivity(new Intent(UnpostRectList.this.getApplicationContext(),MainActivity.class));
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
        return super.onOptionsItemSelected(item);
    }
}

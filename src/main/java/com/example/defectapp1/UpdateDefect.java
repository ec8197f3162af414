/*
 * Shows the defects of one category, chosen by the "getDefectCategory" extra, as a searchable
 * list. onCreate reads the purchaser id, that purchaser's origin and the highest cached defect id
 * from local databases. When neither a mobile nor a Wi-Fi network is connected, it fills the
 * adapter from the offline defect table; otherwise it starts getUpdatePendingDefect, which posts
 * the category and purchaser id to the server. The task's onPostExecute parses the reply on the UI
 * thread, adds each parsed row to the adapter and caches rows whose id exceeds the cached maximum.
 * Text typed in the search box is passed to the adapter's filter.
 */
package com.example.defectapp1;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDefect extends AppCompatActivity {
    /**
     * Shared between onCreate and the background task. get_purchaser_id is sent to the server,
     * max_def_id decides which downloaded rows are cached, and json_string2 holds the reply's
     * "message" value.
     */
    String get_defect_category, get_purchaser_id, get_user_id, get_user_origin, json_string2, max_def_id;
    JSONObject jsonObject;
    JSONArray jsonArray;
    ListView listView;
    EditText edittext_search;
    UpdatePopDatabase updatePopDatabase;
    OfflineDefectListDatabase offlineDefectListDatabase;
    private SharedPrefConfig sharedPrefConfig;
    UpdateDefectAdapter updateDefectAdapter;
    UserOriginDatabase userOriginDatabase;
    DatabaseLogin databaseLogin;
    TextView errTextView;
    RelativeLayout errRelative, showListRelative;
    OfflineUpdateDefImgDatabase offlineUpdateDefImgDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_defect);

        // The calling intent must carry "getDefectCategory"; it selects both the offline rows read
        // below and the category posted to the server.
        Bundle extras = getIntent().getExtras();
        get_defect_category = extras.getString("getDefectCategory");

        updatePopDatabase = new UpdatePopDatabase(this);
        offlineDefectListDatabase = new OfflineDefectListDatabase(this);
        offlineUpdateDefImgDatabase = new OfflineUpdateDefImgDatabase(this);

        ActionBar actionBar = getSupportActionBar();
        // The Up arrow this enables is handled in onOptionsItemSelected, which returns to
        // UpdateListMenu.
        actionBar.setDisplayHomeAsUpEnabled(true);

        sharedPrefConfig = new SharedPrefConfig(getApplicationContext());

        errTextView = (TextView) findViewById(R.id.up_showError);
        errRelative = (RelativeLayout) findViewById(R.id.up_errorRelative);
        showListRelative = (RelativeLayout) findViewById(R.id.up_showList);

        edittext_search = (EditText) findViewById(R.id.update_etSearch);
        listView = (ListView) findViewById(R.id.up_pendingListView);
        // The adapter is attached while still empty; both the offline loop and onPostExecute add
        // rows to it later, and the ListView refreshes as they arrive.
        updateDefectAdapter = new UpdateDefectAdapter(this, R.layout.update_rowlayout);
        listView.setAdapter(updateDefectAdapter);

        databaseLogin = new DatabaseLogin(this);
        // Only a result of exactly one row is used; with zero or several rows get_purchaser_id
        // stays null, and that null is passed on to the origin lookup and the server request.
        Cursor data = databaseLogin.getPurchaserId();
        if(data.getCount() == 1){
            data.moveToFirst();
            get_purchaser_id = data.getString(0);
            Log.v("P ID: ", get_purchaser_id);
        }
        data.close();

        userOriginDatabase = new UserOriginDatabase(this);
        // Depends on the purchaser id read just above, so the two lookups must stay in this order.
        Cursor data2 = userOriginDatabase.getUserOrigin(get_purchaser_id);
        if(data2.getCount() == 1){
            data2.moveToFirst();
            get_user_origin = data2.getString(0);
            Log.v("U Origin: ", get_user_origin);
        }
        data2.close();

        // max_def_id is the highest defect id already cached offline. A null result is stored as
        // "0", so every downloaded id above 0 gets cached. Example: with a cached maximum of 57,
        // server rows 58 and up are inserted and rows up to 57 are only shown.
        Cursor data3 = offlineDefectListDatabase.getMaxDefId();
        if(data3.getCount() == 1){
            data3.moveToFirst();
            max_def_id = data3.getString(0);
            if(max_def_id == null){
                max_def_id = "0";
            }
            Log.v("Max Def ID: ", max_def_id);
        }
        data3.close();

        // The offline path never contacts the server, so the list shows only what an earlier
        // online visit cached for this category.
        if(!checkInternetStatus()){
            Cursor data4 = offlineDefectListDatabase.getOfflineDefectListCategory(get_defect_category);
            Integer countOffData = 1;
            if(data4.getCount() > 0){
                if (data4.moveToFirst()) {
                    // Column 0 is skipped and columns 1 to 16 are read by position, so the offline
                    // query's column order must match. The constructor takes its arguments in a
                    // different order (desc, defpic, defid, defcat, date, status), which the call
                    // below follows.
                    do {
                        String get_defid = data4.getString(1);
                        String get_up_proj = data4.getString(2);
                        String get_up_ori = data4.getString(3);
                        String get_up_loc1 = data4.getString(4);
                        String get_up_loc2 = data4.getString(5);
                        String get_up_loc3 = data4.getString(6);
                        String get_up_loc4 = data4.getString(7);
                        String get_up_trade = data4.getString(8);
                        String get_up_element = data4.getString(9);
                        String get_up_defect = data4.getString(10);
                        String get_up_subcon = data4.getString(11);
                        String get_up_def_cat = data4.getString(12);
                        String get_up_desc = data4.getString(13);
                        String get_up_defpics = data4.getString(14);
                        String get_up_date = data4.getString(15);
                        String get_up_status= data4.getString(16);
                        UpdateDefectListAdapter updateDefectListAdapter = new UpdateDefectListAdapter(get_up_proj, get_up_ori, get_up_loc1, get_up_loc2, get_up_loc3, get_up_loc4, get_up_trade, get_up_element, get_up_defect, get_up_subcon, get_up_desc, get_up_defpics, get_defid, get_up_def_cat, get_up_date, get_up_status);
                        updateDefectAdapter.add(updateDefectListAdapter);
                        countOffData++;
                    } while (data4.moveToNext());
                }
            } else{
                // With no cached rows, the error layout is raised above the list and the message
                // explains that data arrives after a later online visit.
                errRelative.bringToFront();
                errTextView.setVisibility(View.VISIBLE);
                errTextView.setText("No defect list currently, will be downloaded automatically when Internet is available");
            }
            data4.close();
        } else{
            // Runs the request off the UI thread; the purchaser id may be null here.
            new getUpdatePendingDefect().execute(get_defect_category, get_purchaser_id);
        }

        // Each change refilters the adapter using the whole current text; clearing the box
        // restores all rows.
        edittext_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateDefectAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Posts the category and purchaser id to the update display URL in the background, then fills
     * the list from the reply on the UI thread.
     */
    private class getUpdatePendingDefect extends AsyncTask<String, Void, String> {
        private String res;
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            // Reset on every run so that a failed request returns null rather than an earlier
            // reply.
            res = null;
            PutUtility put = new PutUtility();
            // The category must be non-null; toString() runs before the try, so a null ends the
            // task here. A null purchaser id is sent as an empty one.
            put.setParam("GetDefCategory", params[0].toString());
            put.setParam("GetUserId", params[1]);
            try {
                // Any exception from the post is caught and leaves res null, which onPostExecute
                // treats as no reply.
                res = put.postData(getResources().getString(R.string.update_main_display_url));
                Log.v("res",res);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            // no response from the server
            if (res == null) {
                return;
            }
            try {
                JSONObject obj = new JSONObject(res);
                // "message" holds either the plain text "No New Defects" or a JSON document
                // encoded as a string, and the second form is parsed again below.
                json_string2 = obj.getString("message");
                String err = "No New Defects";
                // On the no-defects text the error layout is shown; on any other message the list
                // layout is raised and the error text hidden.
                if(json_string2.equals(err)){
                    errRelative.bringToFront();
                    errTextView.setVisibility(View.VISIBLE);
                    errTextView.setText(json_string2);
                } else{
                    showListRelative.bringToFront();
                    errTextView.setVisibility(View.GONE);
                }
                // For the plain "No New Defects" text this parse throws, and the inner catch ends
                // processing with the list left empty.
                try {
                    jsonObject = new JSONObject(json_string2);
                    jsonArray = jsonObject.getJSONArray("result");

                    // Each element must have all sixteen keys; getString throws on a missing one,
                    // and the inner catch then stops the loop, keeping the rows already added.
                    for(int count = 0; count < jsonArray.length(); count++){
                        JSONObject JO = jsonArray.getJSONObject(count);
                        String loc1 = JO.getString("loc1");
                        String loc2 = JO.getString("loc2");
                        String loc3 = JO.getString("loc3");
                        String loc4 = JO.getString("loc4");
                        String proj = JO.getString("proj");
                        String ori = JO.getString("ori");
                        String trade = JO.getString("trd");
                        String element = JO.getString("ele");
                        String defect = JO.getString("def");
                        String subcon = JO.getString("scon");
                        String desc = JO.getString("desc");
                        String defect_pic = JO.getString("defpic");
                        String defect_id = JO.getString("defid");
                        String defect_category = JO.getString("defcat");
                        String date = JO.getString("date");
                        String status = JO.getString("status");

                        UpdateDefectListAdapter updateDefectListAdapter = new UpdateDefectListAdapter(proj, ori, loc1, loc2, loc3,
                                loc4, trade, element, defect, subcon, desc, defect_pic, defect_id, defect_category, date, status);
                        updateDefectAdapter.add(updateDefectListAdapter);

                        // Rows newer than the cached ones are kept for the offline list.
                        if(Integer.parseInt(defect_id) > Integer.parseInt(max_def_id)){
                            // Example: with max_def_id "57", a row with defid "60" is both shown
                            // and inserted, while a row with defid "40" is only shown. max_def_id
                            // is not raised inside the loop.
                            offlineDefectListDatabase.addAll(Integer.parseInt(defect_id), proj, ori, loc1, loc2, loc3, loc4,
                                    trade, element, defect, subcon, defect_category, desc, defect_pic, date, status);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sitelistmenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the action-bar Up arrow and returns to UpdateListMenu, while the
        // menu's own R.id.home item goes to MenuList. Each branch finishes this screen before
        // starting the next one.
        int id = item.getItemId();

        if(id == android.R.id.home){
            this.finish();
            startActivity(new Intent(getApplicationContext(), UpdateListMenu.class));
            return true;
        }

        if (id == R.id.home) {
            this.finish();
            startActivity(new Intent(getApplicationContext(), MenuList.class));
            return true;
        } else if(id == R.id.logout){
            // Both dialog buttons share this listener, and only the positive button acts; "No"
            // falls through the switch and just closes the dialog.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Clears the login flag and the local login and origin tables before
                            // returning to MainActivity, so the next start asks for a login again.
                            sharedPrefConfig.login_status(false);
                            databaseLogin.delete();
                            userOriginDatabase.delete();
                            startActivity(new Intent(getApplicationContext(), MainActivity.class));
                            finish();
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(UpdateDefect.this);
            builder.setMessage("Are you sure you want to logout?").setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returns true when the mobile or the Wi-Fi network reports CONNECTED. Mobile is checked first
     * and may be null; the Wi-Fi state is read only when mobile is absent or not connected.
     */
    private boolean checkInternetStatus() {
        boolean have_connect = false;

        ConnectivityManager connectivityManager =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() ==
                        NetworkInfo.State.CONNECTED) {
            have_connect = true;
        }

        return have_connect;
    }
}

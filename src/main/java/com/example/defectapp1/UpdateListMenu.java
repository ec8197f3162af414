/*
 * Shows a five-row menu of defect categories; choosing a row closes this screen and opens
 * UpdateDefect with that category in the "getDefectCategory" extra. On creation it reads the
 * logged-in user's id from DatabaseLogin and that user's origin from UserOriginDatabase. It then
 * starts one background request per category against the update_main_display_url2 resource. Each
 * response's "message" is stored in its own json_string field on the UI thread, and each arrival
 * rebuilds the whole list so every row reads "CATEGORY - message". The options menu goes back to
 * MenuList or, after a confirmation dialog, logs out by clearing the login flag and both local
 * tables before opening MainActivity.
 */
package com.example.defectapp1;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateListMenu extends AppCompatActivity {

    ListView listView;
    //For check Table Login
    private SharedPrefConfig sharedPrefConfig;
    /**
     * Kept as a field, not a local, because the logout dialog also deletes this table's rows.
     */
    DatabaseLogin databaseLogin;//to get login id
    /**
     * Stays null unless the login query returns exactly one row; it is then passed as is to the
     * origin lookup and to all five requests.
     */
    String get_user_id;
    UserOriginDatabase userOriginDatabase;//to get user id and origin
    /**
     * Filled from column 0 of getUserOrigin's result, which is the userorigin value, and only when
     * exactly one row matches.
     */
    String get_user_origin;

    /**
     * Latest "message" per category, numbered 1 to 5 in menu order from PRE TRADE to SAFETY
     * INSPECTION; each is written only by its own task's onPostExecute, so only on the UI thread,
     * and stays null until that task's response parses.
     */
    String json_string1,json_string2,json_string3,json_string4,json_string5;
    JSONObject jsonObject;
    JSONArray jsonArray;

    //offline things
    OfflineDefectListDatabase offlineDefectListDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_list_menu);

        // Shows the Up arrow in the action bar; tapping it reaches onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView = (ListView)findViewById(R.id.up_menuListView);

        //to check login
        sharedPrefConfig = new SharedPrefConfig(getApplicationContext());

        //get purchaser id
        databaseLogin = new DatabaseLogin(this);
        Cursor data = databaseLogin.getPurchaserId();//method from database
        // Zero rows or several rows both leave get_user_id null instead of picking one; otherwise
        // column 0 of the single row is taken as the id.
        int numberOfRows = data.getCount();
        if(numberOfRows == 1)//if user_id taken from login with 1 row
        {
            data.moveToFirst();
            get_user_id = data.getString(0);
            Log.v("U ID: ",get_user_id);
        }
        data.close();

        //get purchaser origin
        userOriginDatabase = new UserOriginDatabase(this);
        // Runs even when get_user_id is null; getUserOrigin then returns an empty cursor, so the
        // origin stays null as well.
        Cursor data1 = userOriginDatabase.getUserOrigin(get_user_id);
        int numberOfRows1 = data1.getCount();
        if(numberOfRows1 == 1)
        {
            data1.moveToFirst();
            get_user_origin = data1.getString(0);
            Log.v("U Origin: ",get_user_origin);
        }
        data1.close();

        //retrieve pending defect counts online
            new getUpdatePendingDefect1().execute("PRE TRADE",get_user_id);
            // Each of the five tasks gets its category as the first argument, sent as
            // GetDefCategory, and the user id as the second, sent as GetUserId; one class per
            // category lets each result land in its own json_string field.
            new getUpdatePendingDefect2().execute("PROGRESS TRADE",get_user_id);
            new getUpdatePendingDefect3().execute("POST TRADE",get_user_id);
            new getUpdatePendingDefect4().execute("PRE DELIVERY INSPECTION",get_user_id);
            new getUpdatePendingDefect5().execute("SAFETY INSPECTION",get_user_id);

            // Plain names shown until responses arrive. Both arrays are index-aligned with click
            // positions 0 to 4 below, so reordering one means reordering the other and the click
            // branches too.
            String[] textString = {"PRE TRADE", "PROGRESS TRADE", "POST TRADE", "PRE DELIVERY INSPECTION", "SAFETY INSPECTION"};
            int[] imageId = {R.drawable.tt1, R.drawable.cc2, R.drawable.cc2, R.drawable.ii3, R.drawable.ss4};
            MenuMainRow menuMainRow = new MenuMainRow(this, textString, imageId);
            listView.setAdapter(menuMainRow);

            // The listener belongs to the ListView, not the adapter, so it keeps working after
            // each onPostExecute swaps in a new adapter; positions still map to the same
            // categories because every rebuilt label array keeps this order.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position == 0) {
                        // finish() before startActivity leaves this menu off the back stack, so
                        // Back from UpdateDefect does not return here; the new activity still
                        // starts because finish only schedules the close.
                        finish();
                        Intent getPreTrade = new Intent(getApplicationContext(), UpdateDefect.class);
                        String set_defect_category = "PRE TRADE";
                        getPreTrade.putExtra("getDefectCategory", set_defect_category);
                        startActivity(getPreTrade);
                    } else if (position == 1) {
                        finish();
                        Intent getProgressTrade = new Intent(getApplicationContext(), UpdateDefect.class);
                        String set_defect_category = "PROGRESS TRADE";
                        getProgressTrade.putExtra("getDefectCategory", set_defect_category);
                        startActivity(getProgressTrade);
                    } else if (position == 2) {
                        finish();
                        Intent getPostTrade = new Intent(getApplicationContext(), UpdateDefect.class);
                        String set_defect_category = "POST TRADE";
                        getPostTrade.putExtra("getDefectCategory", set_defect_category);
                        startActivity(getPostTrade);
                    } else if (position == 3) {
                        finish();
                        Intent getPreInspect = new Intent(getApplicationContext(), UpdateDefect.class);
                        String set_defect_category = "PRE DELIVERY INSPECTION";
                        getPreInspect.putExtra("getDefectCategory", set_defect_category);
                        startActivity(getPreInspect);
                    } else if (position == 4) {
                        finish();
                        Intent getSafety = new Intent(getApplicationContext(), UpdateDefect.class);
                        String set_defect_category = "Safety Inspection";
                        getSafety.putExtra("getDefectCategory", set_defect_category);
                        startActivity(getSafety);
                    }
                }
            });
        }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sitelistmenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // android.R.id.home is the Up arrow enabled in onCreate; finishing before starting
        // MenuList keeps this menu off the back stack.
        if (id == android.R.id.home){
            finish();
            startActivity(new Intent(getApplicationContext(), MenuList.class));
            return true;
        }

        // R.id.home is the app's own menu item, a different id from the platform's
        // android.R.id.home above, so both checks are needed for the two ways of going home.
        if(id == R.id.home)
        {
            finish();
            startActivity(new Intent(getApplicationContext(), MenuList.class));
            return true;
        }

        if(id == R.id.logout)
        {
            // One listener serves both dialog buttons; either button also dismisses the dialog, so
            // only the positive branch needs code.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            //Yes button clicked

                            //logout and delete table data
                            sharedPrefConfig.login_status(false);
                            // Both tables are emptied, not just the flag, so no user id or origin
                            // from this session is left for the next login to read.
                            databaseLogin.delete();
                            userOriginDatabase.delete();

                            startActivity(new Intent(getApplicationContext(), MainActivity.class));
                            finish();

                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to logout?").setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
            // Returns at once; the user's answer is handled later in the listener above.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the PRE TRADE message into json_string1. The four task classes below repeat this
     * request and parsing, differing only in which field onPostExecute writes.
     */
    private class getUpdatePendingDefect1 extends AsyncTask<String, Void, String>
    {
        /**
         * Used only inside doInBackground; onPostExecute reads its own parameter, which shadows
         * this field.
         */
        private String res;
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            // Stays null when postData throws, so onPostExecute gets null. A null user id is sent
            // as an empty one.
            res = null;
            // The two named parameters are collected on PutUtility, and postData's return value is
            // taken as the response text.
            PutUtility put = new PutUtility();
            put.setParam("GetDefCategory",params[0].toString());
            put.setParam("GetUserId",params[1]);
            try {
                // Runs on the background thread, so the network call does not block the UI.
                res = put.postData(getResources().getString(R.string.update_main_display_url2));
                Log.v("res",res);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }

        @Override
        protected void onPostExecute(String res) {
            // Runs on the UI thread, which is why the shared json_string fields and listView can
            // be changed here without locking.
            super.onPostExecute(res);
            // no response from the server
            if (res == null) {
                return;
            }

            try {
                // A body that is not a JSON object, or has no "message" key, throws JSONException,
                // leaving json_string1 and the list unchanged. For example {"message":"3"} gives
                // "3", and a numeric {"message":3} is coerced to "3" as well.
                JSONObject obj = new JSONObject(res);

                json_string1 = obj.getString("message");

                // All five labels are rebuilt from the shared fields, so each rebuild shows
                // everything received so far; a field still null prints as "null". For example, if
                // only this task has answered with "3", the first two rows read "PRE TRADE - 3"
                // and "PROGRESS TRADE - null".
                String[] textString = {"PRE TRADE - "+json_string1, "PROGRESS TRADE - "+json_string2, "POST TRADE - "+json_string3, "PRE DELIVERY INSPECTION - "+json_string4, "Safety Inspection - "+json_string5};
                int[] imageId = {R.drawable.tt1, R.drawable.cc2, R.drawable.cc2, R.drawable.ii3, R.drawable.ss4};
                // A new adapter replaces the old one on every response rather than updating it in
                // place.
                MenuMainRow menuMainRow = new MenuMainRow(getApplicationContext(), textString, imageId);
                listView.setAdapter(menuMainRow);

            } catch (JSONException e) {
                // On a parse failure the list keeps its previous labels.
                e.printStackTrace();
            }

        }
    }

    /**
     * Same request and handling as getUpdatePendingDefect1, for PROGRESS TRADE.
     */
    private class getUpdatePendingDefect2 extends AsyncTask<String, Void, String>
    {
        private String res;
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            res = null;
            PutUtility put = new PutUtility();
            put.setParam("GetDefCategory",params[0].toString());
            put.setParam("GetUserId",params[1]);
            try {
                res = put.postData(getResources().getString(R.string.update_main_display_url2));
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

                // Only this field changes here; the other four labels come from whatever the
                // sibling tasks have already stored.
                json_string2 = obj.getString("message");

                String[] textString = {"PRE TRADE - "+json_string1, "PROGRESS TRADE - "+json_string2, "POST TRADE - "+json_string3, "PRE DELIVERY INSPECTION - "+json_string4, "Safety Inspection - "+json_string5};
                int[] imageId = {R.drawable.tt1, R.drawable.cc2, R.drawable.cc2, R.drawable.ii3, R.drawable.ss4};
                MenuMainRow menuMainRow = new MenuMainRow(getApplicationContext(), textString, imageId);
                listView.setAdapter(menuMainRow);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Same request and handling as getUpdatePendingDefect1, for POST TRADE.
     */
    private class getUpdatePendingDefect3 extends AsyncTask<String, Void, String>
    {
        private String res;
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            res = null;
            PutUtility put = new PutUtility();
            put.setParam("GetDefCategory",params[0].toString());
            put.setParam("GetUserId",params[1]);
            try {
                res = put.postData(getResources().getString(R.string.update_main_display_url2));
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

                // Feeds the third row's label.
                json_string3 = obj.getString("message");

                String[] textString = {"PRE TRADE - "+json_string1, "PROGRESS TRADE - "+json_string2, "POST TRADE - "+json_string3, "PRE DELIVERY INSPECTION - "+json_string4, "Safety Inspection - "+json_string5};
                int[] imageId = {R.drawable.tt1, R.drawable.cc2, R.drawable.cc2, R.drawable.ii3, R.drawable.ss4};
                MenuMainRow menuMainRow = new MenuMainRow(getApplicationContext(), textString, imageId);
                listView.setAdapter(menuMainRow);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Same request and handling as getUpdatePendingDefect1, for PRE DELIVERY INSPECTION.
     */
    private class getUpdatePendingDefect4 extends AsyncTask<String, Void, String>
    {
        private String res;
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            res = null;
            PutUtility put = new PutUtility();
            put.setParam("GetDefCategory",params[0].toString());
            put.setParam("GetUserId",params[1]);
            try {
                res = put.postData(getResources().getString(R.string.update_main_display_url2));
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

                // Feeds the fourth row's label.
                json_string4 = obj.getString("message");

                String[] textString = {"PRE TRADE - "+json_string1, "PROGRESS TRADE - "+json_string2, "POST TRADE - "+json_string3, "PRE DELIVERY INSPECTION - "+json_string4, "Safety Inspection - "+json_string5};
                int[] imageId = {R.drawable.tt1, R.drawable.cc2, R.drawable.cc2, R.drawable.ii3, R.drawable.ss4};
                MenuMainRow menuMainRow = new MenuMainRow(getApplicationContext(), textString, imageId);
                listView.setAdapter(menuMainRow);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Same request and handling as getUpdatePendingDefect1, for SAFETY INSPECTION.
     */
    private class getUpdatePendingDefect5 extends AsyncTask<String, Void, String>
    {
        private String res;
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            res = null;
            PutUtility put = new PutUtility();
            put.setParam("GetDefCategory",params[0].toString());
            put.setParam("GetUserId",params[1]);
            try {
                res = put.postData(getResources().getString(R.string.update_main_display_url2));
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

                // Feeds the fifth row, whose label here uses the mixed-case "Safety Inspection"
                // prefix like the other rebuilt arrays.
                json_string5 = obj.getString("message");

                String[] textString = {"PRE TRADE - "+json_string1, "PROGRESS TRADE - "+json_string2, "POST TRADE - "+json_string3, "PRE DELIVERY INSPECTION - "+json_string4, "Safety Inspection - "+json_string5};
                int[] imageId = {R.drawable.tt1, R.drawable.cc2, R.drawable.cc2, R.drawable.ii3, R.drawable.ss4};
                MenuMainRow menuMainRow = new MenuMainRow(getApplicationContext(), textString, imageId);
                listView.setAdapter(menuMainRow);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


}

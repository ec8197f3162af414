/*
 * Shows an approval menu of five defect categories, each later relabelled with a message the
 * server returns for that category and the signed-in user. onCreate reads the stored user id from
 * DatabaseLogin and then the user's origin from UserOriginDatabase. It starts five background
 * tasks, each posting one category name with that id, and binds a plain five-row adapter straight
 * away. Each task's onPostExecute stores its message in its own json_string field and rebuilds the
 * whole adapter from all five fields. Tapping a row closes this screen and opens
 * PendingApprovalList for that category; the options menu goes home or logs out.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose fields are shared by onCreate, the menu handlers and the five inner AsyncTask
 * classes. Each task's onPostExecute runs on the main thread, so its writes to the json_string
 * fields and to listView happen on the same thread as the rest of the activity.
 */
public class ApprovalMenuList extends AppCompatActivity {

    /**
     * Re-bound to a fresh MenuMainRow adapter each time a task finishes, rather than having its
     * existing adapter updated in place.
     */
    ListView listView;
    /**
     * Server message for PRE TRADE, written only by getUpdatePendingDefect1. The next four fields
     * do the same for PROGRESS TRADE, POST TRADE, PRE DELIVERY INSPECTION and SAFETY INSPECTION,
     * in that order. Each stays null until its own task parses a reply.
     */
    String json_string1;
    String json_string2;
    String json_string3;
    String json_string4;
    String json_string5;
    /**
     * Used in this class only to clear the login flag when the user confirms logout.
     */
    private SharedPrefConfig sharedPrefConfig;
    /**
     * Kept as a field, like userOriginDatabase, because the logout dialog listener calls delete()
     * on both helpers long after onCreate returns.
     */
    DatabaseLogin databaseLogin;
    UserOriginDatabase userOriginDatabase;
    /**
     * Set only when login_table holds exactly one row. Otherwise it stays null, and that null is
     * what is passed to the origin lookup and to all five tasks.
     */
    String get_user_id;
    /**
     * Read from UserOriginDatabase for the current user id. If the lookup does not return exactly
     * one row, it stays null.
     */
    String get_user_origin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_menu_list);

        // Shows the Up arrow, which arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView = (ListView) findViewById(R.id.appr_menuListView);

        sharedPrefConfig = new SharedPrefConfig(getApplicationContext());

        databaseLogin = new DatabaseLogin(ApprovalMenuList.this);
        // Column 0 of this cursor is the pid column of login_table.
        Cursor user_id_cur = databaseLogin.getPurchaserId();
        if(user_id_cur.getCount() == 1)
        {
            // The loop body runs once. moveToFirst puts the cursor on row 0, the id is read, and
            // break leaves the loop.
            while(user_id_cur.moveToFirst())
            {
                get_user_id = user_id_cur.getString(0);
                Log.v("U ID: ", get_user_id);
                break;
            }
        }
        // Closed here because getPurchaserId hands the open cursor to its caller.
        user_id_cur.close();
        userOriginDatabase = new UserOriginDatabase(ApprovalMenuList.this);
        // Keyed by the id read above, so the login lookup must come first.
        Cursor get_user_origin_cur = userOriginDatabase.getUserOrigin(get_user_id);
        if(get_user_origin_cur.getCount() == 1)
        {
            while(get_user_origin_cur.moveToFirst())
            {
                get_user_origin = get_user_origin_cur.getString(0);
                Log.v("U Origin: ", get_user_origin);
                break;
            }
        }
        get_user_origin_cur.close();

        // Five independent requests, one per category. Each sends its category label as
        // GetDefCategory and the user id as GetUserId, and they may finish in any order.
        new getUpdatePendingDefect1().execute("PRE TRADE", get_user_id);
        new getUpdatePendingDefect2().execute("PROGRESS TRADE", get_user_id);
        new getUpdatePendingDefect3().execute("POST TRADE", get_user_id);
        new getUpdatePendingDefect4().execute("PRE DELIVERY INSPECTION", get_user_id);
        new getUpdatePendingDefect5().execute("SAFETY INSPECTION", get_user_id);


        // Bound at once so the list can be used before any reply arrives. The order of these
        // labels fixes which position each category has in the click handler.
        String[] text_string = {"PRE TRADE", "PROGRESS TRADE", "POST TRADE", "PRE DELIVERY INSPECTION", "SAFETY INSPECTION"};

        // The five icons line up with the labels by index. Positions 1 and 2 share the same
        // drawable.
        MenuMainRow adapter = new MenuMainRow(this, text_string, new int[]{R.drawable.tt1, R.drawable.cc2, R.drawable.cc2, R.drawable.ii3, R.drawable.ss4});
        listView.setAdapter(adapter);

        // Positions 0 to 4 follow text_string. Each branch calls finish() before starting
        // PendingApprovalList, so this activity is removed from the back stack and Back from the
        // next screen does not land here.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(position == 0){
                    finish();
                    Intent intent = new Intent(getApplicationContext(), PendingApprovalList.class);
                    String set_defect_category = "PRE TRADE";
                    // PendingApprovalList reads the category from the approvalDefectCategory
                    // extra. Every branch uses this same key and changes only the value.
                    intent.putExtra("approvalDefectCategory",set_defect_category);
                    startActivity(intent);
                }
                else if(position == 1) {
                    finish();
                    Intent intent = new Intent(getApplicationContext(), PendingApprovalList.class);
                    String set_defect_category = "PROGRESS TRADE";
                    intent.putExtra("approvalDefectCategory",set_defect_category);
                    startActivity(intent);
                }
                else if(position == 2) {
                    finish();
                    Intent intent = new Intent(getApplicationContext(), PendingApprovalList.class);
                    String set_defect_category = "POST TRADE";
                    intent.putExtra("approvalDefectCategory",set_defect_category);
                    startActivity(intent);
                }
                else if(position == 3) {
                    finish();
                    Intent intent = new Intent(getApplicationContext(), PendingApprovalList.class);
                    String set_defect_category = "PRE DELIVERY INSPECTION";
                    intent.putExtra("approvalDefectCategory", set_defect_category);
                    startActivity(intent);
                }
                else if(position == 4){
                    finish();
                    Intent intent = new Intent(getApplicationContext(), PendingApprovalList.class);
                    // Row 4 passes the mixed-case string "Safety Inspection" as the extra, exactly
                    // as written here.
                    String set_defect_category = "Safety Inspection";
                    intent.putExtra("approvalDefectCategory",set_defect_category);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * The items of sitelistmenu are handled by id in onOptionsItemSelected below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sitelistmenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //android.R.id.home is for when the action bar Up button is pressed.
        if(id==android.R.id.home){
            finish();
            startActivity(new Intent(getApplicationContext(), MenuList.class));
            return true;
        }

        if(id == R.id.home){
            finish();
            startActivity(new Intent(getApplicationContext(), MenuList.class));
            return true;
        }

        // Logout only shows a Yes/No dialog. Nothing is cleared unless the positive button is
        // pressed.
        if(id == R.id.logout){
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            // Clears the login flag and empties both local tables before
                            // MainActivity starts. After this, getPurchaserId finds no row, so a
                            // later visit to this screen leaves the user id null.
                            sharedPrefConfig.login_status(false);
                            databaseLogin.delete();
                            userOriginDatabase.delete();
                            startActivity(new Intent(ApprovalMenuList.this.getApplicationContext(), MainActivity.class));
                            finish();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            break;
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // One listener serves both buttons, and its which argument tells it which button was
            // pressed.
            builder.setMessage("Are you sure you want to logout?").setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
            return true;
        }

        // Any other id falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the PRE TRADE message. The other four task classes are identical except for the
     * json_string field they write.
     */
    private class getUpdatePendingDefect1 extends AsyncTask<String, Void, String>{

        /**
         * Stays null if postData throws, and onPostExecute treats null as no response.
         */
        private String res = null;

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the category label and params[1] is the user id; both are set as named
            // parameters on the PutUtility request.
            PutUtility put = new PutUtility();
            put.setParam("GetDefCategory", params[0].toString());
            put.setParam("GetUserId", params[1]);

            try {
                // The URL comes from the get_approval_list_url2 string resource. All five tasks
                // post to this same URL and differ only in GetDefCategory.
                res = put.postData(getResources().getString(R.string.get_approval_list_url2));
                Log.v("res", res);
            } catch (Exception e) {
                // Any exception from the request is caught here, so the task returns null instead
                // of failing on the background thread.
                e.printStackTrace();
            }
            return res;
        }
        @Override
        protected void onPreExecute() {

        }
        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            // no response from the server
            if (res == null) {
                return;
            }
            try {
                // The reply must be a JSON object containing a "message" key. A non-JSON body or a
                // missing key throws JSONException, which is caught below, and both the field and
                // the list stay as they were.
                JSONObject obj = new JSONObject(res);
                json_string1 = obj.getString("message");
                // The labels are rebuilt from all five fields, so this reply is combined with any
                // that arrived earlier. For example, if tasks 1 and 3 have returned "4" and "0",
                // rows 0 and 2 read "PRE TRADE - 4" and "POST TRADE - 0".
                String[] text_string = {"PRE TRADE - " + json_string1, "PROGRESS TRADE - " + json_string2, "POST TRADE - " + json_string3, "PRE DELIVERY INSPECTION - " + json_string4, "Safety Inspection - " + json_string5};
                int[] drawableIds = {R.drawable.tt1, R.drawable.cc2, R.drawable.cc2, R.drawable.ii3, R.drawable.ss4};
                MenuMainRow adapter = new MenuMainRow(ApprovalMenuList.this.getApplicationContext(), text_string, drawableIds);
                // Replaces the whole adapter. The task that finishes last therefore sets what the
                // list finally shows.
                listView.setAdapter(adapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Same request and handling as getUpdatePendingDefect1, but it writes json_string2 for
     * PROGRESS TRADE.
     */
    private class getUpdatePendingDefect2 extends AsyncTask<String, Void, String>{

        private String res = null;

        @Override
        protected String doInBackground(String... params) {
            PutUtility put = new PutUtility();
            put.setParam("GetDefCategory", params[0].toString());
            put.setParam("GetUserId", params[1]);

            try {
                res = put.postData(getResources().getString(R.string.get_approval_list_url2));
                Log.v("res", res);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }
        @Override
        protected void onPreExecute() {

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
                // Only json_string2 changes here. The other four labels reuse whatever their own
                // tasks have already stored.
                json_string2 = obj.getString("message");
                String[] text_string = {"PRE TRADE - " + json_string1, "PROGRESS TRADE - " + json_string2, "POST TRADE - " + json_string3, "PRE DELIVERY INSPECTION - " + json_string4, "Safety Inspection - " + json_string5};
                int[] drawableIds = {R.drawable.tt1, R.drawable.cc2, R.drawable.cc2, R.drawable.ii3, R.drawable.ss4};
                MenuMainRow adapter = new MenuMainRow(ApprovalMenuList.this.getApplicationContext(), text_string, drawableIds);
                listView.setAdapter(adapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as getUpdatePendingDefect1, but it writes json_string3 for POST TRADE.
     */
    private class getUpdatePendingDefect3 extends AsyncTask<String, Void, String>{

        private String res = null;

        @Override
        protected String doInBackground(String... params) {
            PutUtility put = new PutUtility();
            put.setParam("GetDefCategory", params[0].toString());
            put.setParam("GetUserId", params[1]);

            try {
                res = put.postData(getResources().getString(R.string.get_approval_list_url2));
                Log.v("res", res);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }
        @Override
        protected void onPreExecute() {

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
                // Only json_string3 changes before the adapter is rebuilt from all five fields.
                json_string3 = obj.getString("message");
                String[] text_string = {"PRE TRADE - " + json_string1, "PROGRESS TRADE - " + json_string2, "POST TRADE - " + json_string3, "PRE DELIVERY INSPECTION - " + json_string4, "Safety Inspection - " + json_string5};
                int[] drawableIds = {R.drawable.tt1, R.drawable.cc2, R.drawable.cc2, R.drawable.ii3, R.drawable.ss4};
                MenuMainRow adapter = new MenuMainRow(ApprovalMenuList.this.getApplicationContext(), text_string, drawableIds);
                listView.setAdapter(adapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Same as getUpdatePendingDefect1, but it writes json_string4 for PRE DELIVERY INSPECTION.
     */
    private class getUpdatePendingDefect4 extends AsyncTask<String, Void, String>{

        private String res = null;

        @Override

        protected String doInBackground(String... params) {
            PutUtility put = new PutUtility();
            put.setParam("GetDefCategory", params[0].toString());
            put.setParam("GetUserId", params[1]);

            try {
                res = put.postData(getResources().getString(R.string.get_approval_list_url2));
                Log.v("res", res);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }
        @Override
        protected void onPreExecute() {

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
                // Only json_string4 changes before the adapter is rebuilt from all five fields.
                json_string4 = obj.getString("message");
                String[] text_string = {"PRE TRADE - " + json_string1, "PROGRESS TRADE - " + json_string2, "POST TRADE - " + json_string3, "PRE DELIVERY INSPECTION - " + json_string4, "Safety Inspection - " + json_string5};
                int[] drawableIds = {R.drawable.tt1, R.drawable.cc2, R.drawable.cc2, R.drawable.ii3, R.drawable.ss4};
                MenuMainRow adapter = new MenuMainRow(ApprovalMenuList.this.getApplicationContext(), text_string, drawableIds);
                listView.setAdapter(adapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as getUpdatePendingDefect1, but it writes json_string5 for the SAFETY INSPECTION
     * request.
     */
    private class getUpdatePendingDefect5 extends AsyncTask<String, Void, String>{

        private String res = null;


        @Override
        protected String doInBackground(String... params) {
            PutUtility put = new PutUtility();
            put.setParam("GetDefCategory", params[0].toString());
            put.setParam("GetUserId", params[1]);

            try {
                res = put.postData(getResources().getString(R.string.get_approval_list_url2));
                Log.v("res", res);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }
        @Override
        protected void onPreExecute() {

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

                // Fills the fifth label, which this rebuild shows with the prefix "Safety
                // Inspection - " instead of the upper-case text used in onCreate.
                json_string5 = obj.getString("message");

                String[] text_string = {"PRE TRADE - " + json_string1, "PROGRESS TRADE - " + json_string2, "POST TRADE - " + json_string3, "PRE DELIVERY INSPECTION - " + json_string4, "Safety Inspection - " + json_string5};
                int[] drawableIds = {R.drawable.tt1, R.drawable.cc2, R.drawable.cc2, R.drawable.ii3, R.drawable.ss4};

                MenuMainRow adapter = new MenuMainRow(ApprovalMenuList.this.getApplicationContext(), text_string, drawableIds);
                // As in the other tasks, the whole adapter is replaced, not the single row.
                listView.setAdapter(adapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

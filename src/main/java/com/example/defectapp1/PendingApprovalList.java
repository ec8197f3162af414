/*
 * Loads and lists the defects awaiting approval for the category passed in the
 * "approvalDefectCategory" extra. onCreate reads the purchaser id from DatabaseLogin and the
 * origin from UserOriginDatabase, then checks connectivity and, when online, starts an AsyncTask
 * that posts the category and user id to the approval-list URL. The task's onPostExecute runs on
 * the UI thread, parses the reply into PendingApprovalListAdapter items and adds each one to the
 * shared PendingApprovalAdapter. A search box filters that adapter as the user types, and the menu
 * offers navigation and a confirmed logout.
 */
package com.example.defectapp1;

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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PendingApprovalList extends AppCompatActivity {

    ListView listView;
    /**
     * json_string2 keeps the server's "message" value, which is itself parsed again as JSON when
     * it holds the defect list.
     */
    String json_string2,get_purchaser_id, get_user_origin, get_defect_category;
    JSONObject jsonObject;
    JSONArray jsonArray;
    PendingApprovalAdapter pendingApprovalAdapter;
    EditText edittext_search;
    RelativeLayout errRelative,showListRelative;
    TextView errTextView;
    DatabaseLogin databaseLogin;
    private SharedPrefConfig sharedPrefConfig;
    UserOriginDatabase userOriginDatabase;
    ApprovalPopDatabase approvalPopDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_approval_list);
        // Without extras get_defect_category stays null, and that null is what the background task
        // receives as its parameter.
        if(getIntent().getExtras()!=null) {
            get_defect_category = getIntent().getExtras().getString("approvalDefectCategory");
        }
        approvalPopDatabase = new ApprovalPopDatabase(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedPrefConfig = new SharedPrefConfig(getApplicationContext());
        errTextView = (TextView) findViewById(R.id.ap_showError);
        errRelative = (RelativeLayout) findViewById(R.id.ap_errorRelative);
        showListRelative = (RelativeLayout) findViewById(R.id.ap_showList);

        listView = (ListView) findViewById(R.id.ap_pendingListView);
        edittext_search = (EditText) findViewById(R.id.ap_etSearch);
        pendingApprovalAdapter = new PendingApprovalAdapter(this, R.layout.update_rowlayout);
        listView.setAdapter(pendingApprovalAdapter);

        databaseLogin = new DatabaseLogin(this);
        Cursor curPurcaser = databaseLogin.getPurchaserId();
        // A purchaser id is taken only when exactly one login row exists; otherwise
        // get_purchaser_id stays null and that null is used for the origin lookup and the request.
        if (curPurcaser.getCount()==1){
            curPurcaser.moveToFirst();
            get_purchaser_id = curPurcaser.getString(0);
            Log.v("P ID: ",get_purchaser_id);
        }
        curPurcaser.close();
        userOriginDatabase = new UserOriginDatabase(this);
        Cursor get_user_origin_cur = userOriginDatabase.getUserOrigin(get_purchaser_id);
        if (get_user_origin_cur.getCount()==1){
            get_user_origin_cur.moveToFirst();
            get_user_origin = get_user_origin_cur.getString(0);
            Log.v("U Origin: ", get_user_origin);
        }
        get_user_origin_cur.close();

        // When offline, the error panel is raised and no request is sent; the search listener
        // below is still attached, but it filters an empty adapter.
        if (!checkInternetStatus()) {
            errRelative.bringToFront();
            errTextView.setVisibility(View.VISIBLE);
            errTextView.setText("Internet Connection is not available");
        } else {
                new getApprovalPendingDefect().execute(get_defect_category);
        }
        //Filter Search
        edittext_search.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke starts a new filter pass; filtering runs off the UI thread and
                // the adapter swaps in its results when publishResults is called.
                pendingApprovalAdapter.getFilter().filter(s);
            }
        });

    }

    private boolean checkInternetStatus() {
        boolean internetConnected = true;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // A connection on the mobile or Wi-Fi network counts as online, and a connection on any
        // other network type counts as offline. A device without a mobile radio has no mobile
        // network info.
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) || connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
            internetConnected = true;
        } else {
            internetConnected = false;
        }
        return internetConnected;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // The sitelistmenu resource supplies the home and logout items handled below.
        menuInflater.inflate(R.menu.sitelistmenu,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            // R.id.home is the app's own menu item and returns to MenuList, which differs from
            // android.R.id.home, the action bar's up arrow, which returns to ApprovalMenuList.
            case R.id.home:
                finish();
                startActivity(new Intent(getApplicationContext(),MenuList.class));
                return true;
            case R.id.logout:
                // Logout happens only on the positive button: it clears the login flag in shared
                // preferences, empties both local tables and returns to MainActivity, while the
                // negative button just dismisses the dialog.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                sharedPrefConfig.login_status(false);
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
                return true;
            case android.R.id.home:
                finish();
                startActivity(new Intent(getApplicationContext(),ApprovalMenuList.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * doInBackground performs the network post off the UI thread, and onPostExecute then touches
     * views and the adapter on the UI thread.
     */
    private class getApprovalPendingDefect extends AsyncTask<String, Void, String> {
        private String res;

        protected void onPreExecute() {
        }

        protected String doInBackground(String... param) {
            // res stays null when postData throws, because the exception is only printed; that
            // null tells onPostExecute to do nothing.
            res = null;
            PutUtility put = new PutUtility();

            // The server expects the category under "GetDefCategory" and the user id under
            // "GetUserId".
            put.setParam("GetDefCategory", param[0].toString());
            put.setParam("GetUserId", get_purchaser_id);
            try {
                res = put.postData(getResources().getString(R.string.get_approval_list_url));
                Log.v("res", res);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }

        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            // No response from the server
            if (res == null) {
                return;
            }
            try {
                // The reply is an object whose "message" is either the plain text "No Pending
                // Defects" or a JSON string holding a "result" array.
                JSONObject obj = new JSONObject(res);
                json_string2 = obj.getString("message");
                if (json_string2.equals("No Pending Defects")) {
                    errRelative.bringToFront();
                    errTextView.setVisibility(View.VISIBLE);
                    errTextView.setText(json_string2);
                } else {
                    showListRelative.bringToFront();
                    errTextView.setVisibility(View.GONE);
                }

                // For the plain "No Pending Defects" message, new JSONObject throws JSONException,
                // and the inner catch swallows it, so the error text stays visible and no rows are
                // added.
                try {
                    jsonObject = new JSONObject(json_string2);
                    jsonArray = jsonObject.getJSONArray("result");
                    PendingApprovalListAdapter pendingApprovalListAdapter;

                    // Every element must carry all sixteen keys; a missing key makes getString
                    // throw, which ends the loop while keeping the rows already added.
                    for (int count = 0; count < jsonArray.length(); count++) {
                        JSONObject JO = jsonArray.getJSONObject(count);
                        String loc1 = JO.getString("loc1");
                        String loc2 = JO.getString("loc2");
                        String loc3 = JO.getString("loc3");
                        String loc4 = JO.getString("loc4");
                        String loc5 = JO.getString("loc5");
                        String loc6 = JO.getString("loc6");
                        String date = JO.getString("date");
                        String status = JO.getString("status");
                        String defect = JO.getString("def");
                        String subcon = JO.getString("scon");
                        String desc = JO.getString("desc");
                        String def_pic = JO.getString("defpic");
                        String defid = JO.getString("defid");
                        String proj = JO.getString("proj");
                        String ori = JO.getString("ori");
                        String defcat = JO.getString("defcat");
                        // Argument order must match the constructor, which takes loc5 and loc6
                        // last, after defcat, not next to loc4.
                        pendingApprovalListAdapter = new PendingApprovalListAdapter(loc1, loc2, loc3, loc4,date,status,defect,subcon,desc,def_pic,defid,proj,ori,defcat,loc5,loc6);
                        // The adapter's add appends to both its shown and master lists and
                        // notifies the ListView, so rows appear one by one as they are parsed.
                        pendingApprovalAdapter.add(pendingApprovalListAdapter);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

}

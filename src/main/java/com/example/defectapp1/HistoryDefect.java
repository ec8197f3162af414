/*
 * Lists the current user's completed defect histories fetched from a server, with a search box
 * that filters the list. On create it reads the user id from the login database and the origin
 * from the origin database, then checks connectivity. It then either shows an error text or starts
 * a background task that posts the user id. The task parses the reply into HistoryListAdapter
 * records added to historyAdapter, and each keystroke in the search box runs the adapter's filter.
 * The options menu returns to the menu screen, or logs out after confirmation.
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryDefect extends AppCompatActivity {
    /**
     * The two panels overlap, and bringToFront decides whether the error text or the list is on
     * top.
     */
    RelativeLayout errRelative,showListRelative;
    TextView errTextView;
    /**
     * json_string2 holds the server's message field; get_user_id and get_user_origin are read from
     * local databases.
     */
    String json_string2,get_user_id,get_user_origin;

    JSONObject jsonObject;
    JSONArray jsonArray;

    ListView listView;
    HistoryAdapter historyAdapter;
    DatabaseLogin databaseLogin;
    UserOriginDatabase userOriginDatabase;
    EditText edittext_search;
    private SharedPrefConfig sharedPrefConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_defect);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sharedPrefConfig=new SharedPrefConfig(getApplicationContext());

        errTextView = (TextView) findViewById(R.id.his_showError);
        errRelative = (RelativeLayout) findViewById(R.id.his_errorRelative);
        showListRelative = (RelativeLayout) findViewById(R.id.his_showList);
        listView = (ListView) findViewById(R.id.his_pendingListView);
        edittext_search=(EditText) findViewById(R.id.his_etSearch);

        // The adapter starts empty and is filled by the background task.
        historyAdapter = new HistoryAdapter(this, R.layout.his_row_layout);
        listView.setAdapter(historyAdapter);

        databaseLogin = new DatabaseLogin(HistoryDefect.this);
        Cursor getdata = databaseLogin.getPurchaserId();
        // The id is read only when the cursor has exactly one row; otherwise get_user_id stays
        // null, and null is passed to the origin lookup and to the request.
        if (getdata.getCount() == 1) {
            // moveToFirst followed by break makes this loop run once, reading column 0 of the
            // first row.
            while (getdata.moveToFirst()) {
                get_user_id = getdata.getString(0);
                Log.v("P ID: ", get_user_id);
                break;
            }
        }
        getdata.close();
        userOriginDatabase=new UserOriginDatabase(HistoryDefect.this);
        Cursor get_user_origin_cur=userOriginDatabase.getUserOrigin(get_user_id);
        // The origin follows the same rule: it is set only for exactly one row and otherwise stays
        // null.
        if (get_user_origin_cur.getCount() == 1) {
            while (get_user_origin_cur.moveToFirst()) {
                get_user_origin = get_user_origin_cur.getString(0);
                Log.v("U Origin: ", get_user_origin);
                break;
            }
        }
        get_user_origin_cur.close();

        // Without a connected mobile or Wi-Fi network, no request is sent and only the error text
        // is shown.
        if (!checkInternetStatus()) {
            errRelative.bringToFront();
            errTextView.setVisibility(View.VISIBLE);
            errTextView.setText("Internet Connection is not available");

        } else {
            new getHistoryDefect().execute(get_user_id);
        }

        edittext_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering is asynchronous; the rows change once the adapter's publishResults
                // runs.
                historyAdapter.getFilter().filter(s);
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    private class getHistoryDefect extends AsyncTask<String, Void, String>{
        private String res=null;
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... param) {
            // PutUtility posts UserId to the URL held in a string resource.
            PutUtility put = new PutUtility();
            put.setParam("UserId", param[0]);
            try {
                res = put.postData(getResources().getString(R.string.completed_main_display_url));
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
                // With no response, neither panel is changed and the list stays empty.
                return;
            }
            try {
                JSONObject obj = new JSONObject(res);
                // "message" carries either an error text or the result JSON as a string
                json_string2 =obj.getString("message");
                String err="No Completed Defect Histories";
                // Exactly this text marks an empty history and is shown in the error panel.
                if(json_string2.equals(err)){
                    errRelative.bringToFront();
                    errTextView.setVisibility(View.VISIBLE);
                    errTextView.setText(json_string2);
                }else{
                    showListRelative.bringToFront();
                    errTextView.setVisibility(View.GONE);

                }
                try {
                    // The message is parsed again as JSON holding a "result" array. For the
                    // empty-history text this parse throws, and the inner catch skips adding any
                    // rows.
                    jsonObject = new JSONObject(json_string2);
                    jsonArray = jsonObject.getJSONArray("result");

                    int count = 0;
                    String pj, ori, loc1, loc2, loc3, loc4, trade, element, defect, subcon, desc, def_pic, con_recti, con_pic, defid, defcat, date, status;
                    // Each array element becomes one record. A missing key throws JSONException
                    // and ends the loop at that element, while records added before it stay in the
                    // adapter.
                    while (count < jsonArray.length()) {
                        JSONObject JO = jsonArray.getJSONObject(count);
                        pj = JO.getString("proj");
                        ori = JO.getString("ori");
                        loc1 = JO.getString("loc1");
                        loc2 = JO.getString("loc2");
                        loc3 = JO.getString("loc3");
                        loc4 = JO.getString("loc4");
                        trade = JO.getString("trd");
                        element = JO.getString("ele");
                        defect = JO.getString("def");
                        subcon = JO.getString("scon");
                        desc = JO.getString("desc");
                        def_pic = JO.getString("defpic");
                        con_recti = JO.getString("condesc");
                        con_pic = JO.getString("condefpic");
                        defid=JO.getString("defid");
                        defcat=JO.getString("defcat");
                        date=JO.getString("date");
                        status=JO.getString("status");

                        // Arguments are positional and all strings, so their order must match the
                        // constructor exactly; a swap would still compile.
                        HistoryListAdapter historyListAdapter = new HistoryListAdapter(pj,ori,loc1,loc2,loc3,loc4,trade, element, defect, subcon, desc, def_pic, con_recti, con_pic,defid,defcat,date,status);
                        historyAdapter.add(historyListAdapter);
                        count++;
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
        int id = item.getItemId();
        // The action-bar up arrow and the menu's home item both close this screen and open
        // MenuList.
        if(id==android.R.id.home){
            finish();
            startActivity(new Intent(getApplicationContext(),MenuList.class));
            return true;
        }
        if(id==R.id.home){
            finish();
            startActivity(new Intent(getApplicationContext(),MenuList.class));
            return true;
        }
        else if(id==R.id.logout) {
            DialogInterface.OnClickListener dialogClickListener= new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the positive button acts, and "No" just dismisses the dialog. Logout
                    // clears the login flag and calls delete on both local databases before
                    // opening MainActivity.
                    if(which==DialogInterface.BUTTON_POSITIVE){
                        sharedPrefConfig.login_status(false);
                        databaseLogin.delete();
                        userOriginDatabase.delete();
                        startActivity(new Intent(getApplicationContext(),MainActivity.class));
                        finish();
                    }
                }
            };
            new AlertDialog.Builder(HistoryDefect.this)
                    .setMessage("Are you sure you want to logout?")
                    .setPositiveButton("Yes",dialogClickListener)
                    .setNegativeButton("No",dialogClickListener)
                    .show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Returns true when either the mobile or the Wi-Fi network reports CONNECTED; isWIFIConnect is
     * set for a mobile connection too.
     */
    private boolean checkInternetStatus() {
        boolean isWIFIConnect = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Either network may be absent on the device
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
            isWIFIConnect = true;
        }
        return isWIFIConnect;
    }
}

/*
 * Shows the rejected defects fetched from a server. onCreate sets up the list with a
 * RejectDefectAdapter and reads the user id and origin from local tables. It then either shows an
 * offline message or starts getRejectedList. That task posts to a URL from resources in the
 * background, then on the main thread reads a nested JSON reply and adds one
 * RejectDefectListAdapter per entry to the adapter, or shows the server's no-defects message. The
 * menu navigates back or logs out after confirmation.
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RejectDefect extends AppCompatActivity {
    /**
     * Two stacked layouts: either the error one or the list one is raised with bringToFront,
     * depending on the outcome.
     */
    RelativeLayout errRelative, showListRelative;
    DatabaseLogin databaseLogin;
    UserOriginDatabase userOriginDatabase;
    ListView listView;
    TextView errTextView;
    String json_string2;
    JSONObject jsonObject;
    JSONArray jsonArray;
    RejectDefectAdapter rejectDefectAdapter;
    String get_user_id,get_user_origin;
    private SharedPrefConfig sharedPrefConfig;
    RejectedDefectDatabase rejectedDefectDatabase;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reject_defect);

        rejectedDefectDatabase = new RejectedDefectDatabase(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedPrefConfig = new SharedPrefConfig(getApplicationContext());

        errTextView = findViewById(R.id.re_showError);
        errRelative = findViewById(R.id.re_errorRelative);
        showListRelative = findViewById(R.id.re_showList);
        listView = (ListView) findViewById(R.id.re_pendingListView);
        // The adapter inflates its own rows and holds the parsed items; the task fills it later,
        // so the list starts empty.
        rejectDefectAdapter = new RejectDefectAdapter(this,R.layout.update_rowlayout);
        listView.setAdapter(rejectDefectAdapter);
        databaseLogin = new DatabaseLogin(this);
        Cursor ids = databaseLogin.getPurchaserId();
        // Reads row zero only when exactly one row exists; with zero or several rows get_user_id
        // stays null.
        if (ids.getCount() == 1) {
            while (ids.moveToFirst()) {
                get_user_id = ids.getString(0);
                Log.v("User ID: ", get_user_id);
                break;
            }
        }
        ids.close();

        userOriginDatabase = new UserOriginDatabase(this);
        // Uses get_user_id, so it must come after the id lookup.
        Cursor get_user_origin_cur = userOriginDatabase.getUserOrigin(get_user_id);
        if (get_user_origin_cur.getCount() == 1) {
            while (get_user_origin_cur.moveToFirst()) {
                get_user_origin = get_user_origin_cur.getString(0);
                Log.v("U Origin: ", get_user_origin);
                break;
            }
        }
        get_user_origin_cur.close();
        // The fetch starts only when online; offline, the error layout is brought forward with a
        // fixed message and nothing is requested.
        if(!checkInternetStatus())
        {
            errRelative.bringToFront();
            errTextView.setVisibility(View.VISIBLE);
            errTextView.setText("Internet Connection is not available");
        }
        else
        {
            new getRejectedList().execute();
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
        // The up arrow goes back to UpdateListMenu while the menu home item goes to MenuList; both
        // finish this screen first.
        if(id == android.R.id.home){
            finish();
            startActivity(new Intent(getApplicationContext(), UpdateListMenu.class));
            return true;
        }
        if(id==R.id.home){
            finish();
            startActivity(new Intent(getApplicationContext(), MenuList.class));

            return true;
        }
        if(id== R.id.logout){

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // A confirmed logout clears the login flag and both local tables, then
                            // opens MainActivity and finishes this screen.
                            sharedPrefConfig.login_status(false);
                            databaseLogin.delete();
                            userOriginDatabase.delete();
                            startActivity(new Intent(getApplicationContext(), MainActivity.class));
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
    private class getRejectedList extends AsyncTask<String, Void, String> {
        private String res;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            res = null;
            PutUtility put = new PutUtility();
            //Making a post request and handling error that occurred while getting response from server.
            try {
                // Any exception during the post leaves res null, which onPostExecute treats as no
                // response.
                res = put.postData(getResources().getString(R.string.get_rejected_list_url));
                Log.v("res", res);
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
                // With no reply the layouts stay as they are and the list stays empty.
                return;
            }
            try {
                JSONObject obj = new JSONObject(res);
                // The reply's message field carries either a plain status text or a second JSON
                // document encoded as a string.
                json_string2 = obj.getString("message");
                String err = "No Rejected Defects";
                // Only this exact text raises the error layout; any other message raises the list
                // layout and hides the error text.
                if (json_string2.equals(err)) {
                    errRelative.bringToFront();
                    errTextView.setVisibility(View.VISIBLE);
                    errTextView.setText(json_string2);
                }
                else
                {
                    showListRelative.bringToFront();
                    errTextView.setVisibility(View.GONE);
                }
                try {
                    // message is parsed again as JSON holding a result array; for the no-defects
                    // text this parse throws, the inner catch absorbs it and the list stays empty.
                    jsonObject = new JSONObject(json_string2);
                    jsonArray = jsonObject.getJSONArray("result");
                    int count = 0;
                    String loc1;
                    String loc2;
                    String loc3;
                    String loc4;
                    String trade;
                    String element;
                    String defect;
                    String subcon;
                    String desc;
                    String def_pic;
                    String defid;
                    String proj;
                    String ori;

                    // Each array entry becomes one item, so a result of three objects adds three
                    // rows in server order; a missing key in any entry throws and ends the loop,
                    // keeping the items added before it.
                    while (count < jsonArray.length()) {
                        JSONObject JO = jsonArray.getJSONObject(count);
                        // Keys are short server names: trd, ele, def and scon feed trade, element,
                        // defect and subcon, and defpic feeds the picture field.
                        loc1 =JO.getString("loc1");
                        loc2 =JO.getString("loc2");
                        loc3 =JO.getString("loc3");
                        loc4 =JO.getString("loc4");
                        trade =JO.getString("trd");
                        element =JO.getString("ele");
                        defect =JO.getString("def");
                        subcon =JO.getString("scon");
                        desc =JO.getString("desc");
                        def_pic =JO.getString("defpic");
                        defid =JO.getString("defid");
                        proj =JO.getString("proj");
                        ori =JO.getString("ori");

                        // Arguments follow the constructor's order, ending with defid, proj and
                        // ori.
                        RejectDefectListAdapter rejectDefectListAdapter = new RejectDefectListAdapter(loc1,loc2,loc3,loc4,trade,element,defect,subcon,desc,def_pic,defid,proj,ori);
                        // Goes through the adapter's own add, so its count and items include the
                        // new entry.
                        rejectDefectAdapter.add(rejectDefectListAdapter);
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
    private boolean checkInternetStatus(){
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Treats the device as online when mobile data is connected or, if not, Wi-Fi is
        // connected.
        return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED;
    }
}

/*
 * Shows one pending defect to an approver and sends an approve, bc or reject decision for it to
 * the server. onCreate reads the logged-in user id and origin from local databases and takes the
 * defect id from the launching intent's "defid" extra. It then binds the views and starts
 * getAppPendingDetail, which posts that id and fills the text views, the image paths and the
 * l1…defcat fields from the reply. Each decision button starts its own AsyncTask that posts the id
 * and the typed remark; reject also sends the fields the detail task filled. The up, back, home
 * menu, logout, approve and reject paths, and onUserLeaveHint, delete the cached ap id through
 * ApprovalPopDatabase, while lifecycle callbacks keep a "didUserLeft" flag in the default shared
 * preferences.
 */
package com.example.defectapp1;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for one pending-approval defect; its fields are shared between onCreate, the click
 * listeners and the inner AsyncTasks, which all run their UI parts on the main thread.
 */
public class PendingApprovalPop extends AppCompatActivity {

    /**
     * Used only at logout, to clear the stored login status.
     */
    private SharedPrefConfig sharedPrefConfig;
    DatabaseLogin databaseLogin;
    ApprovalPopDatabase approvalPopDatabase;
    UserOriginDatabase userOriginDatabase;
    /**
     * get_ap_id is the defect id from the intent and is the first parameter of every server post
     * made here; get_user_id stays null unless the login table holds exactly one row.
     */
    String get_user_id, get_user_origin, get_ap_id;
    /**
     * Filled by getAppPendingDetail from the last element of the server's result array; until that
     * reply arrives they are null, and the reject button passes them on as they are.
     */
    String json_string2, l1, l2, l3, l4, l5, l6, trade,element,defect,subcon,desc,def_pic,c_desc,c_def_pic,
            did,proj,ori,defcat;
    JSONObject jsonObject;
    JSONArray jsonArray;
    String url_val;
    Button approve_btn, reject_btn, bc_btn;
    String intent_update_pending_val;
    /**
     * Image URLs kept after the detail load so the enlarge dialogs can reload them; an empty
     * string means no picture was sent.
     */
    String p_def_file_img_path, c_def_file_img_path;
    String c_desc_defect, c_filename;

    TextView txt_defcat, txt_loc1,txt_loc2,txt_loc3,txt_loc4,txt_loc5,txt_loc6,txt_proj, txt_ori,
            txt_trade,txt_element,txt_defect, txt_sub_con,txt_desc,txt_c_desc,
            p_error_def_img, c_error_def_img;
    EditText edit_remark;
    ImageView p_defect_pic,c_defect_pic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_approval_pop);
        // Shows the action bar up arrow, which arrives in onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sharedPrefConfig = new SharedPrefConfig(getApplicationContext());
        //mark the page as active in the saved shared preferences
        savePreferences(false);

        //getting user id
        databaseLogin = new DatabaseLogin(this);
        approvalPopDatabase = new ApprovalPopDatabase(this);
        Cursor userCur = databaseLogin.getPurchaserId();
        // The id is read only when the cursor holds exactly one row; with zero or several rows
        // get_user_id stays null, and that null is then passed to getUserOrigin below.
        if (userCur.getCount() == 1){
            userCur.moveToFirst();
            get_user_id = userCur.getString(0);
            Log.v("U ID: ", get_user_id);
        }
        // Cursors are closed right after reading so no database handle stays open for the life of
        // the activity.
        userCur.close();

        //getting user origin
        userOriginDatabase = new UserOriginDatabase(this);
        Cursor userOriginCur = userOriginDatabase.getUserOrigin(get_user_id);
        // Same single-row rule as the user id: any other row count leaves get_user_origin null.
        if (userOriginCur.getCount() == 1){
            userOriginCur.moveToFirst();
            get_user_origin = userOriginCur.getString(0);
            Log.v("U Origin: ", get_user_origin);
        }
        userOriginCur.close();

        //the cached ap id is only positioned; the id itself is taken from the intent
        Cursor ap_id_cur = approvalPopDatabase.getAppId();
        if (ap_id_cur.getCount() == 1){
            ap_id_cur.moveToFirst();
        }
        ap_id_cur.close();
        Intent i = getIntent();
        // The defect shown and every decision sent refer to this extra, not to the database cache
        // above.
        get_ap_id = i.getExtras().getString("defid");

        //for id mapping
        txt_defcat = (TextView) findViewById(R.id.ap_pop_defcat_result);
        txt_loc1 = (TextView) findViewById(R.id.ap_pop_loc1_result);
        txt_loc2 = (TextView) findViewById(R.id.ap_pop_loc2_result);
        txt_loc3 = (TextView) findViewById(R.id.ap_pop_loc3_result);
        txt_loc4 = (TextView) findViewById(R.id.ap_pop_loc4_result);
        txt_loc5 = (TextView) findViewById(R.id.ap_pop_loc5_result);
        txt_loc6 = (TextView) findViewById(R.id.ap_pop_loc6_result);
        txt_proj = (TextView) findViewById(R.id.ap_pop_proj_result);
        txt_ori = (TextView) findViewById(R.id.ap_pop_ori_result);
        txt_trade = (TextView) findViewById(R.id.ap_pop_trade_result);
        txt_element = (TextView) findViewById(R.id.ap_pop_element_result);
        txt_defect = (TextView) findViewById(R.id.ap_pop_defect_result);
        txt_sub_con = (TextView) findViewById(R.id.ap_pop_sub_con_result);
        txt_desc = (TextView) findViewById(R.id.ap_pop_desc_result);
        txt_c_desc = (TextView) findViewById(R.id.ap_desc_multi_text_result);
        edit_remark = (EditText) findViewById(R.id.desc_multi_text);
        //picture
        p_defect_pic = (ImageView) findViewById(R.id.ap_pop_purchaser_imgview);
        c_defect_pic = (ImageView) findViewById(R.id.ap_after_imgview);
        p_error_def_img = (TextView) findViewById(R.id.ap_pop_errorDefImgPop);
        c_error_def_img = (TextView) findViewById(R.id.ap_errorAfterDefImgPop);

        //buttons on pop page
        approve_btn = (Button) findViewById(R.id.ap_pop_approveBtn);
        reject_btn = (Button) findViewById(R.id.ap_pop_rejectBtn);
        bc_btn = (Button) findViewById(R.id.ap_pop_bcBtn);

        // Runs the server fetch off the main thread; the views are filled in onPostExecute, so the
        // page first appears empty.
        new getAppPendingDetail().execute(get_ap_id);


        //for buttons approve, bc and rejection on the pop page
        approve_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String desc_defect = edit_remark.getText().toString();
                String approval_post = "ApprovalPost";

                new ServiceApprovalDefectData().execute(get_ap_id,approval_post,desc_defect);

                backForwardPage();
            }
        });

        // The bc button posts the same three values as approve but to the bc URL, and unlike
        // approve and reject it keeps the user on this page.
        bc_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String desc_defect = edit_remark.getText().toString();
                String approval_post = "ApprovalPost";

                new ServicebcDefectData().execute(get_ap_id,approval_post,desc_defect);

            }
        });

        // Reject sends 17 values whose order must match the indexes read in
        // ServiceRejectDefectData; loc5 and loc6 are not included, and c_desc and c_def_pic go out
        // as the description and picture fields.
        reject_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String desc_defect = edit_remark.getText().toString();
                String rejection_post = "AddRejectedDefectData";

                new ServiceRejectDefectData().execute(get_ap_id, rejection_post,
                        get_user_id, l1, l2,l3,l4,trade,element,defect,subcon,c_desc,
                        c_def_pic, proj,ori, defcat,desc_defect);

                backForwardPage();
            }
        });

        // Tapping the purchaser picture opens a dialog that reloads p_def_file_img_path at full
        // size, skipping Picasso's memory cache and the HTTP cache so the newest server image is
        // shown.
        p_defect_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(PendingApprovalPop.this);

                LayoutInflater inflater = getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.enlarge_imageview,
                        (ViewGroup) findViewById(R.id.enlarge_relative));

                final ImageView img = dialogLayout.findViewById(R.id.enlarge_image_view);

                Picasso.get().invalidate("");
                // If the detail load has not finished, p_def_file_img_path is still null.
                Picasso.get().load(p_def_file_img_path).
                        memoryPolicy(MemoryPolicy.NO_CACHE).
                        networkPolicy(NetworkPolicy.NO_CACHE).
                        into(img);

                // setNegativeButton returns the builder, so the chained create() builds a dialog
                // that is not kept; the dialog actually shown comes from alert.show() below, after
                // the custom view is set.
                alert.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                        .create();
                alert.setView(dialogLayout);
                alert.show();

            }
        });

        // Same enlarge dialog as for the purchaser picture, but for the after-rectification image
        // in c_def_file_img_path.
        c_defect_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(PendingApprovalPop.this);

                LayoutInflater inflater = getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.enlarge_imageview,
                        (ViewGroup) findViewById(R.id.enlarge_relative));

                final ImageView img = dialogLayout.findViewById(R.id.enlarge_image_view);

                Picasso.get().invalidate("");
                Picasso.get().load(c_def_file_img_path).
                        memoryPolicy(MemoryPolicy.NO_CACHE).
                        networkPolicy(NetworkPolicy.NO_CACHE).
                        into(img);

                alert.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                        .create();
                alert.setView(dialogLayout);
                alert.show();

            }
        });

    }

    /**
     * Common exit after approve or reject: finish() only schedules the close, so the cache delete
     * and the start of ApprovalMenuList still run in this call.
     */
    private void backForwardPage() {
        finish();
        //delete the ap id cache
        approvalPopDatabase.deleteAppId();
        startActivity(new Intent(getApplicationContext(), ApprovalMenuList.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sitelistmenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Every navigation branch deletes the cached ap id before leaving, so the next pop page does
     * not see a leftover id.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id= item.getItemId();

        // android.R.id.home is the action bar up arrow and returns to ApprovalMenuList; R.id.home
        // below is an item of sitelistmenu and goes to MenuList instead.
        if (id == android.R.id.home){
            approvalPopDatabase.deleteAppId();
            finish();
            startActivity(new Intent(getApplicationContext(), ApprovalMenuList.class));
            // action bar up button clicked; back to the approval list
            return true;
        }else if(id==R.id.home){
            approvalPopDatabase.deleteAppId();
            finish();
            startActivity(new Intent(getApplicationContext(), MenuList.class));
            return true;
        }else if(id==R.id.logout){

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only "Yes" logs out: it clears the login flag, the login, ap id and origin
                    // tables, then opens MainActivity; "No" just lets the dialog close.
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            sharedPrefConfig.login_status(false);
                            databaseLogin.delete();
                            approvalPopDatabase.deleteAppId();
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
            builder.setMessage("Are you sure you want to logout?")
                    .setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Time in milliseconds of the last touch or key, stamped by onUserInteraction and read by
     * onUserLeaveHint.
     */
    long userInteractionTime = 0; //at class level
    @Override
    public void onUserInteraction()
    {
        userInteractionTime = System.currentTimeMillis();
        super.onUserInteraction();
        Log.i("appname", "Interaction");
    }

    @Override
    public void onUserLeaveHint() {
        // onUserInteraction fires just before the leave hint when the user presses Home, so a gap
        // under 100 ms is taken as a Home press; for example a touch at 5000 ms and a hint at 5040
        // ms gives 40 and the first branch.
        long diff = System.currentTimeMillis() - userInteractionTime;
        super.onUserLeaveHint();
        Log.i("bThere", "Last User Interaction = ");
        // Both branches delete the ap id cache; they differ only in the log message.
        if (diff <100)
        {
            Log.i("appname", "Home Key Pressed");
            approvalPopDatabase.deleteAppId();
        }
        else
        {
            Log.i("appname", "We are leaving, but will probably be back shortly!");
            approvalPopDatabase.deleteAppId();
        }
    }


    //delete the ap id cache and continue back to last page without logout
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here rather than by the default back stack: it clears the cache and
        // explicitly opens ApprovalMenuList.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.i("hardware back btn","Moving to previous page, deleting all caches");
            approvalPopDatabase.deleteAppId();
            finish();
            startActivity(new Intent(getApplicationContext(), ApprovalMenuList.class));
            return true;
        }
        // Other keys return false without calling super, so they are reported as not handled by
        // this activity.
        return false;
    }

    @Override
    public void onPause(){
        super.onPause();
        // Marks the user as away whenever the page loses the foreground; onResume clears the mark
        // again.
        savePreferences(true);
    }

    @Override
    public void onResume(){
        super.onResume();
        savePreferences(false);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        savePreferences(true);
    }

    //read whether the user has left the page
    public boolean loadSavedPreferences() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to true, so before any save the user counts as having left.
        boolean didUserLeft = sharedPreferences.getBoolean("didUserLeft",true);

        return didUserLeft;
    }

    public void savePreferences(boolean val){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("didUserLeft", val);
        // commit() writes synchronously, so the flag is on disk before the lifecycle callback
        // returns.
        editor.commit();
    }


    /**
     * Fetches the full details of the defect whose id is passed as the only parameter and fills
     * the views from the reply.
     */
    private class getAppPendingDetail extends AsyncTask<String, Void, String>{
        private String res = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            res = null;
            PutUtility put = new PutUtility();
            // toString() on params[0] means a null defect id would fail here, outside the try
            // block.
            put.setParam("DefectIdData",params[0].toString());
            try{
                res = put.postData(getResources().getString(R.string.get_approval_pop_list_url));
                // Logging happens inside the try, so a failed post leaves res null and
                // onPostExecute returns without touching the views.
                Log.v("res",res);
            }catch (Exception e){
                e.printStackTrace();
            }
            return res;
        }

        @Override
        protected void onPostExecute(String res){
            super.onPostExecute(res);

            if (res == null) {
                return;
            }

            try {
                JSONObject obj = new JSONObject(res);
                // The reply's "message" field is itself a JSON string; it holds either a plain
                // text such as "No Pending Defects" or an object with a "result" array.
                json_string2 = obj.getString("message");
                if(json_string2.equals("No Pending Defects")){
                    // After this toast the inner parse below fails on the plain text, and that
                    // JSONException is caught and only printed, so the views stay empty.
                    Toast.makeText(getApplicationContext(),json_string2,Toast.LENGTH_SHORT).show();
                }

                try {
                    jsonObject = new JSONObject(json_string2);
                    jsonArray = jsonObject.getJSONArray("result");

                    int count = 0;
                    // Each element overwrites the same fields and views, so when the array has
                    // several rows the page ends up showing the last one; an empty array changes
                    // nothing.
                    while (count <jsonArray.length()){
                        JSONObject JO = jsonArray.getJSONObject(count);

                        l1 = JO.getString("loc1");
                        l2 = JO.getString("loc2");
                        l3 = JO.getString("loc3");
                        l4 = JO.getString("loc4");
                        l5 = JO.getString("loc5");
                        l6 = JO.getString("loc6");
                        trade = JO.getString("trd");
                        element = JO.getString("ele");
                        defect = JO.getString("def");
                        subcon = JO.getString("scon");
                        desc = JO.getString("desc");
                        def_pic = JO.getString("defpic");

                        c_desc = JO.getString("condesc");
                        c_def_pic = JO.getString("condefpic");
                        did = JO.getString("defid");
                        proj = JO.getString("proj");
                        ori = JO.getString("ori");
                        defcat = JO.getString("defcat");

                        String checker = "null";
                        String checker1 = "";
                        // The server sends missing values as the text "null"; only loc3 and defect
                        // are blanked, the other fields show that text as received.
                        if (l3.equals(checker)) {
                            l3 = "";
                        }

                        if (defect.equals(checker)) {
                            defect = "";
                        }

                        txt_defcat.setText(defcat);
                        txt_loc1.setText(l1);
                        txt_loc2.setText(l2);
                        txt_loc3.setText(l3);
                        txt_loc4.setText(l4);
                        txt_loc5.setText(l5);
                        txt_loc6.setText(l6);
                        txt_trade.setText(trade);
                        txt_element.setText(element);
                        txt_defect.setText(defect);
                        txt_sub_con.setText(subcon);
                        txt_desc.setText(desc);
                        txt_proj.setText(proj);
                        txt_ori.setText(ori);
                        txt_c_desc.setText(c_desc);

                        //set def image file path
                        p_def_file_img_path = def_pic;
                        c_def_file_img_path = c_def_pic;

                        // An empty path shows the "No Defect Image" label; otherwise the label
                        // shows the URL and Picasso loads it directly into the thumbnail,
                        // bypassing both caches.
                        if(!p_def_file_img_path.equals(checker1)){
                            String url_pdef = p_def_file_img_path;

                            p_error_def_img.setText("Image URL: " + url_pdef );

                            Picasso.get().invalidate("");
                            Picasso.get().load(url_pdef).
                                    memoryPolicy(MemoryPolicy.NO_CACHE).
                                    networkPolicy(NetworkPolicy.NO_CACHE).
                                    into(p_defect_pic);

                        }else {
                            p_error_def_img.setText("No Defect Image is Added");
                        }



                        // Same check for the after-rectification picture, with its own label and
                        // thumbnail.
                        if(!c_def_file_img_path.equals(checker1)){
                            String url_cdef = c_def_file_img_path;

                            c_error_def_img.setText("Image URL: " + url_cdef);

                            Picasso.get().invalidate("");
                            Picasso.get().load(url_cdef).
                                    memoryPolicy(MemoryPolicy.NO_CACHE).
                                    networkPolicy(NetworkPolicy.NO_CACHE).
                                    into(c_defect_pic);
                        }else {
                            c_error_def_img.setText("No Defect Image is Added");
                        }

                        count++;

                    }

                }catch (JSONException e) {
                    e.printStackTrace();
                }

            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Sends a rejection carrying the defect's details and the remark. params must hold 17 values
     * in the order set below; a detail not loaded yet, or a missing user id, is sent empty.
     */
    private class ServiceRejectDefectData extends AsyncTask<String, Void, String>{
        private String res = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            res = null;
            PutUtility put = new PutUtility();
            // Indexes 0 and 1 and 16 are converted with toString(), so a null id, flag or remark
            // would throw here, before the post is attempted.
            put.setParam("DefectIdData",params[0].toString());
            put.setParam("AddRejectedDefectData",params[1].toString());
            put.setParam("UserIdData",params[2]);
            put.setParam("Loc1Data",params[3]);
            put.setParam("Loc2Data",params[4]);
            put.setParam("Loc3Data",params[5]);
            put.setParam("Loc4Data",params[6]);
            put.setParam("TradeData",params[7]);
            put.setParam("ElementData",params[8]);
            put.setParam("DefectData",params[9]);
            put.setParam("SubConData",params[10]);
            put.setParam("DefectDescData",params[11]);
            put.setParam("DefPicPath",params[12]);
            put.setParam("ProjectData",params[13]);
            put.setParam("OriginData",params[14]);
            put.setParam("DefectCategoryData",params[15]);
            put.setParam("ApproveRemark",params[16].toString());

            try{
                res = put.postData(getResources().getString(R.string.update_rejection_url));
                Log.v("res",res);
            }catch (Exception e){
                e.printStackTrace();
            }
            return res;
        }

        @Override
        protected void onPostExecute(String res){
            super.onPostExecute(res);

            // On success the raw server reply is shown as the toast text; a null res means the
            // post threw.
            if(res!=null){
                Toast.makeText(getApplicationContext(),res, Toast.LENGTH_LONG).show();
            }else {
                Toast.makeText(getApplicationContext(),"Unsuccessful: " + res, Toast.LENGTH_LONG).show();
            }

        }
    }


    /**
     * Posts the defect id, the "ApproveButton" flag and the remark to the bc URL; all three are
     * converted with toString(), so none may be null.
     */
    private class ServicebcDefectData extends AsyncTask<String, Void, String>{
        private String res = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            res = null;
            PutUtility put = new PutUtility();
            put.setParam("DefectIdData",params[0].toString());
            put.setParam("ApproveButton",params[1].toString());
            put.setParam("ApproveRemark",params[2].toString());

            try{
                // The target URL comes from a string resource, so changing the endpoint needs no
                // code change.
                res = put.postData(getResources().getString(R.string.update_approval_bc_url));
                Log.v("res",res);
            }catch (Exception e){
                e.printStackTrace();
            }
            return res;
        }

        @Override
        protected void onPostExecute(String res){
            super.onPostExecute(res);

            if(res!=null){
                Toast.makeText(getApplicationContext(),res, Toast.LENGTH_LONG).show();
            }else {
                Toast.makeText(getApplicationContext(),"Unsuccessful: " + res, Toast.LENGTH_LONG).show();
            }

        }
    }


    /**
     * Posts the same three values as the bc task, but to the approval URL read from
     * update_approval_rejection_url.
     */
    private class ServiceApprovalDefectData extends AsyncTask<String, Void, String>{
        private String res = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            res = null;
            PutUtility put = new PutUtility();
            put.setParam("DefectIdData",params[0].toString());
            put.setParam("ApproveButton",params[1].toString());
            put.setParam("ApproveRemark",params[2].toString());

            try{
                // Runs while the activity may already be finishing, since the approve button
                // leaves the page right after starting this task.
                res = put.postData(getResources().getString(R.string.update_approval_rejection_url));
                Log.v("res",res);
            }catch (Exception e){
                e.printStackTrace();
            }
            return res;
        }

        @Override
        protected void onPostExecute(String res){
            super.onPostExecute(res);

            // The toast text is the server reply unchanged, so any status wording comes from the
            // server.
            if(res!=null){
                Toast.makeText(getApplicationContext(),res, Toast.LENGTH_LONG).show();
            }else {
                Toast.makeText(getApplicationContext(),"Unsuccessful: " + res, Toast.LENGTH_LONG).show();
            }

        }
    }

}

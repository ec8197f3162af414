/*
 * Downloads fifth-level locations and stores each row, the project plus loc1 through loc5, through
 * menuList.loc5Database. doInBackground sends the user id as UserID on a worker thread and returns
 * the raw reply or null. onPostExecute parses the nested JSON, saves the values it parses along
 * the way in MenuList fields and inserts every row. It runs after getLoc4Data and starts
 * getLoc6Data only when all inserts report true; otherwise it shows "Loc5: Failed".
 */
package com.example.defectapp1;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class getLoc5Data extends AsyncTask<String, Void, String> {

    private String res;
    final MenuList menuList;

    getLoc5Data(MenuList menuList) {
        this.menuList = menuList;
    }

    @Override
    protected void onPreExecute() {
        menuList.toastMessage("Downloading 85%...");
        // onPreExecute runs on the UI thread before doInBackground, so this log line always comes
        // before the "start loc 5 download" line.
        Log.d("qubit"," pre start loc 5 download");
    }

    @Override
    protected String doInBackground(String... params) {

        Log.d("qubit","start loc 5 download");

        res = null;
        PutUtility put = new PutUtility();

        // The user id is written to the debug log along with the start marker.
        Log.d("qubit","start loc 5 download for user" + menuList.get_user_id);
        put.setParam("UserID", menuList.get_user_id);
        try {
            res = put.postData(menuList.getResources().getString(R.string.get_loc5_data_url));
            Log.v("res", res);

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Null on failure, which onPostExecute reports as a failed step.
        return res;
    }

    @Override
    protected void onPostExecute(String res) {
        super.onPostExecute(res);

        // no response from the server
        if (res == null) {
            menuList.toastMessage("Loc5: Failed");
            return;
        }

        try {
            JSONObject obj = new JSONObject(res);
            menuList.loc5 = obj.getString("message");

            if (menuList.loc5.equals("No Data for Loc5")) {
                Toast.makeText(menuList.getApplicationContext(), menuList.loc5, Toast.LENGTH_SHORT).show();
            }

            try {
                menuList.obj5 = new JSONObject(menuList.loc5);
                menuList.arr5 = menuList.obj5.getJSONArray("result");
                // Set before the loop and ANDed with each add5All result. &= evaluates every call,
                // so all rows are attempted even after one fails.
                menuList.pl5 = true;
                for (int count = 0; count < menuList.arr5.length(); count++) {

                    JSONObject JO = menuList.arr5.getJSONObject(count);

                    String id = JO.getString("id");
                    String project = JO.getString("proj");
                    String location = JO.getString("loc1");
                    String location2 = JO.getString("loc2");
                    String location3 = JO.getString("loc3");
                    String location4 = JO.getString("loc4");
                    String location5 = JO.getString("loc5");

                    Integer idInt = Integer.parseInt(id);


                    // pl5 turns false if any insert fails.
                    menuList.pl5 &= menuList.loc5Database.add5All(project, location, location2, location3, location4, location5);

                }

                // An empty array leaves pl5 true, so loc6 still runs.
                if (menuList.pl5) {
                    // Shown just before getLoc6Data starts, and that task's own onPreExecute toast
                    // follows right after.
                    menuList.toastMessage("Downloading 95%...");
                    new getLoc6Data(menuList).execute();
                } else {
                    menuList.toastMessage("Loc5: Failed");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

}

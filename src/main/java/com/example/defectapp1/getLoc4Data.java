/*
 * Downloads fourth-level locations for the user and inserts each project-to-loc4 path through
 * menuList.loc4Database. getLoc3Data launches it, and if every insert succeeds it launches
 * getLoc5Data, which keeps the location levels strictly sequential. doInBackground does only the
 * POST and returns the raw text or null. All parsing, database writes and toasts happen in
 * onPostExecute on the UI thread, which also keeps the parsed message, object and array in
 * MenuList fields.
 */
package com.example.defectapp1;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class getLoc4Data extends AsyncTask<String, Void, String> {

    private String res;
    final MenuList menuList;

    getLoc4Data(MenuList menuList) {
        this.menuList = menuList;
    }

    @Override
    protected void onPreExecute() {
        menuList.toastMessage("Downloading 80%...");
    }

    @Override
    protected String doInBackground(String... params) {

        // Debug-log markers with tag "qubit" bracket this step, and the closing one is written in
        // onPostExecute.
        Log.d("qubit","start loc 4 download");

        res = null;
        PutUtility put = new PutUtility();

        put.setParam("UserID", menuList.get_user_id);
        try {
            // Any exception from getResources or postData is caught below and leaves res null.
            res = put.postData(menuList.getResources().getString(R.string.get_loc4_data_url));

            Log.v("res", res);

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Null when the request fails, so the failure is reported and the chain ends at loc4.
        return res;
    }

    @Override
    protected void onPostExecute(String res) {
        super.onPostExecute(res);

        // no response from the server
        if (res == null) {
            menuList.toastMessage("Loc4: Failed");
            return;
        }

        try {
            JSONObject obj = new JSONObject(res);
            menuList.loc4 = obj.getString("message");

            if (menuList.loc4.equals("No Data for Loc4")) {
                Toast.makeText(menuList.getApplicationContext(), menuList.loc4, Toast.LENGTH_SHORT).show();
            }

            try {
                menuList.obj4 = new JSONObject(menuList.loc4);
                menuList.arr4 = menuList.obj4.getJSONArray("result");
                // The whole loop shares one &= chain, so rows returning true, true, false leave
                // pl4 false and show "Loc4: Failed".
                menuList.pl4 = true;
                for (int count = 0; count < menuList.arr4.length(); count++) {

                    JSONObject JO = menuList.arr4.getJSONObject(count);

                    String id = JO.getString("id");
                    String project = JO.getString("proj");
                    String location = JO.getString("loc1");
                    String location2 = JO.getString("loc2");
                    String location3 = JO.getString("loc3");
                    String location4 = JO.getString("loc4");

                    Integer idInt = Integer.parseInt(id);


                    // pl4 turns false if any insert fails.
                    menuList.pl4 &= menuList.loc4Database.add4All(project, location, location2, location3, location4);

                }

                // Zero rows leaves pl4 true, so loc5 is still fetched.
                if (menuList.pl4) {
                    menuList.toastMessage("Downloading 85%...");
                    new getLoc5Data(menuList).execute();
                    // Logged right after execute returns, before getLoc5Data has downloaded
                    // anything, so it marks the hand-off and not the end of the next level.
                    Log.d("qubit","end loc 4 download");
                } else {
                    menuList.toastMessage("Loc4: Failed");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

}

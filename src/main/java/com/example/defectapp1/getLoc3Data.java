/*
 * Downloads third-level locations and saves each full project-to-loc3 path through
 * menuList.loc3Database, running between getLoc2Data and getLoc4Data. The network call in
 * doInBackground sends the user id as UserID. onPostExecute, on the UI thread, decodes the reply
 * twice, first the outer object and then the JSON text in its "message" field, and walks the
 * "result" array. Progress toasts come from onPreExecute and from the success branch just before
 * the next task starts.
 */
package com.example.defectapp1;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class getLoc3Data extends AsyncTask<String, Void, String> {

    private String res;
    final MenuList menuList;

    getLoc3Data(MenuList menuList) {
        this.menuList = menuList;
    }

    @Override
    protected void onPreExecute() {
        menuList.toastMessage("Downloading 60%...");
    }

    @Override
    protected String doInBackground(String... params) {

        res = null;
        PutUtility put = new PutUtility();

        put.setParam("UserID", menuList.get_user_id);
        try {
            res = put.postData(menuList.getResources().getString(R.string.get_loc3_data_url));
            Log.v("res", res);

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Null if postData threw, which onPostExecute reports as a failed step.
        return res;
    }

    @Override
    protected void onPostExecute(String res) {
        super.onPostExecute(res);

        // no response from the server
        if (res == null) {
            menuList.toastMessage("Loc 3: Failed");
            return;
        }

        try {
            // Malformed outer JSON or an absent "message" key throws here and lands in the outer
            // catch, which only prints the trace, so no toast and no further task follow.
            JSONObject obj = new JSONObject(res);
            menuList.loc3 = obj.getString("message");

            if (menuList.loc3.equals("No Data for Loc3")) {
                Toast.makeText(menuList.getApplicationContext(), menuList.loc3, Toast.LENGTH_SHORT).show();
            }

            try {
                menuList.obj3 = new JSONObject(menuList.loc3);
                menuList.arr3 = menuList.obj3.getJSONArray("result");
                menuList.pl3 = true;
                for (int count = 0; count < menuList.arr3.length(); count++) {

                    JSONObject JO = menuList.arr3.getJSONObject(count);

                    // A row lacking any of the five keys throws and stops the loop at that row,
                    // and the earlier inserts stay in place.
                    String id = JO.getString("id");
                    String project = JO.getString("proj");
                    String location = JO.getString("loc1");
                    String location2 = JO.getString("loc2");
                    String location3 = JO.getString("loc3");

                    Integer idInt = Integer.parseInt(id);


                    // pl3 turns false if any insert fails.
                    menuList.pl3 &= menuList.loc3Database.add3All(project, location, location2, location3);

                }

                // When the array is empty, pl3 stays true and loc4 still runs.
                if (menuList.pl3) {
                    // execute returns at once, and getLoc4Data runs its request in the background
                    // while this callback finishes.
                    menuList.toastMessage("Downloading 75%...");
                    new getLoc4Data(menuList).execute();
                } else {
                    menuList.toastMessage("Loc 3: Failed");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

}

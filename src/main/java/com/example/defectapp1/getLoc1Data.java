/*
 * Downloads the first location level for the user in menuList.get_user_id and stores each project
 * and loc1 pair through menuList.loc1Database. The request carries UserID and runs in
 * doInBackground. onPostExecute unwraps the JSON held in the reply's "message" string and inserts
 * every row of its "result" array. When all inserts succeed it starts getLoc2Data, which in turn
 * starts the deeper levels one after another.
 */
package com.example.defectapp1;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class getLoc1Data extends AsyncTask<String, Void, String> {

    private String res;
    final MenuList menuList;

    getLoc1Data(MenuList menuList) {
        this.menuList = menuList;
    }

    @Override
    protected void onPreExecute() {
        menuList.toastMessage("Downloading 10%...");
    }

    @Override
    protected String doInBackground(String... params) {

        // res is a field, but onPostExecute works on the returned value passed in as its own
        // parameter, which shadows the field.
        res = null;
        PutUtility put = new PutUtility();

        put.setParam("UserID", menuList.get_user_id);
        try {
            res = put.postData(menuList.getResources().getString(R.string.get_loc1_data_url));
            Log.v("res", res);

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Null when postData throws, and onPostExecute then reports the failure.
        return res;
    }

    @Override
    protected void onPostExecute(String res) {
        super.onPostExecute(res);

        // no response from the server
        if (res == null) {
            menuList.toastMessage("Loc 1: Failed");
            return;
        }

        try {
            JSONObject obj = new JSONObject(res);
            menuList.loc1 = obj.getString("message");

            if (menuList.loc1.equals("No Data for Loc1")) {
                Toast.makeText(menuList.getApplicationContext(), menuList.loc1, Toast.LENGTH_SHORT).show();
            }

            try {
                menuList.obj1 = new JSONObject(menuList.loc1);
                menuList.arr1 = menuList.obj1.getJSONArray("result");
                menuList.pl1 = true;
                for (int count = 0; count < menuList.arr1.length(); count++) {

                    JSONObject JO = menuList.arr1.getJSONObject(count);

                    String id = JO.getString("id");
                    String project = JO.getString("proj");
                    String location = JO.getString("loc1");

                    // A non-numeric id throws NumberFormatException, which neither catch handles,
                    // since both catch only JSONException.
                    Integer idInt = Integer.parseInt(id);


                    // pl1 turns false if any insert fails.
                    menuList.pl1 &= menuList.loc1Database.addAll(project, location);

                }

                // An empty array leaves pl1 true, so loc2 is still fetched.
                if (menuList.pl1) {
                    // The next location task starts only here, after this step's rows are written,
                    // so the levels load strictly in order.
                    menuList.toastMessage("Downloading 25%...");
                    new getLoc2Data(menuList).execute();
                } else {
                    menuList.toastMessage("Loc 1: Failed");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

}

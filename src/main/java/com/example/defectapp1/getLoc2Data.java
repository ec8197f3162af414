/*
 * Downloads second-level locations for the user in menuList.get_user_id and stores each row
 * through menuList.loc2Database. doInBackground posts the request off the UI thread and returns
 * the raw text, or null on an exception. onPostExecute parses the reply's "message" string as a
 * JSON object, keeps it and its "result" array in MenuList fields, and inserts every row.
 * getLoc1Data starts this task, and it starts getLoc3Data only if every insert returned true.
 */
package com.example.defectapp1;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class getLoc2Data extends AsyncTask<String, Void, String> {

    private String res;
    final MenuList menuList;

    getLoc2Data(MenuList menuList) {
        this.menuList = menuList;
    }

    @Override
    protected void onPreExecute() {
        menuList.toastMessage("Downloading 30%...");
    }

    @Override
    protected String doInBackground(String... params) {

        res = null;
        PutUtility put = new PutUtility();

        put.setParam("UserID", menuList.get_user_id);
        try {
            res = put.postData(menuList.getResources().getString(R.string.get_loc2_data_url));
            Log.v("res", res);

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Null on a failed request, so onPostExecute reports the failure and the chain stops.
        return res;
    }

    @Override
    protected void onPostExecute(String res) {
        super.onPostExecute(res);

        // no response from the server
        if (res == null) {
            menuList.toastMessage("Loc 2: Failed");
            return;
        }

        try {
            JSONObject obj = new JSONObject(res);
            menuList.loc2 = obj.getString("message");

            if (menuList.loc2.equals("No Data for Loc2")) {
                Toast.makeText(menuList.getApplicationContext(), menuList.loc2, Toast.LENGTH_SHORT).show();
            }

            try {
                // Example: a message of {"result":[{"id":"7","proj":"P","loc1":"A","loc2":"B"}]}
                // yields one row, inserted as ("P","A","B").
                menuList.obj2 = new JSONObject(menuList.loc2);
                menuList.arr2 = menuList.obj2.getJSONArray("result");
                // Set to true before the loop so that only this download's inserts decide the
                // outcome.
                menuList.pl2 = true;
                for (int count = 0; count < menuList.arr2.length(); count++) {

                    JSONObject JO = menuList.arr2.getJSONObject(count);

                    // getString throws when a key is absent. The inner catch then ends the step,
                    // the rows before it are already inserted, and no failure toast appears.
                    String id = JO.getString("id");
                    String project = JO.getString("proj");
                    String location = JO.getString("loc1");
                    String location2 = JO.getString("loc2");

                    Integer idInt = Integer.parseInt(id);


                    // Each row repeats the full path from project down to loc2; pl2 turns false if
                    // any insert fails.
                    menuList.pl2 &= menuList.loc2Database.add2All(project, location, location2);

                }

                // With no rows, pl2 stays true and loc3 is still fetched.
                if (menuList.pl2) {
                    menuList.toastMessage("Downloading 45%...");
                    new getLoc3Data(menuList).execute();
                } else {
                    menuList.toastMessage("Loc 2: Failed");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

}

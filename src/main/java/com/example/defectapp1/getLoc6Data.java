/*
 * Downloads sixth-level locations, the deepest level the chain fetches, and inserts each row of
 * project plus loc1 to loc6 through menuList.loc6Database. getLoc5Data starts it, and it starts no
 * further task, so its success toast ends the location downloads. doInBackground sends UserID with
 * the POST and returns the text or null. onPostExecute parses the "message" string as JSON and
 * inserts each entry of its "result" array.
 */
package com.example.defectapp1;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class getLoc6Data extends AsyncTask<String, Void, String> {

    private String res;
    final MenuList menuList;

    getLoc6Data(MenuList menuList) {
        this.menuList = menuList;
    }

    @Override
    protected void onPreExecute() {
        menuList.toastMessage("Downloading 98%...");
    }

    @Override
    protected String doInBackground(String... params) {

        res = null;
        PutUtility put = new PutUtility();

        put.setParam("UserID", menuList.get_user_id);
        // getResources and postData both sit inside the try, so an exception from either one
        // leaves res null.
        try {
            res = put.postData(menuList.getResources().getString(R.string.get_loc6_data_url));
            Log.v("res", res);

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Null if the request failed, which onPostExecute reports as a failed step.
        return res;
    }

    @Override
    protected void onPostExecute(String res) {
        super.onPostExecute(res);

        // no response from the server
        if (res == null) {
            menuList.toastMessage("Loc6: Failed");
            return;
        }

        try {
            JSONObject obj = new JSONObject(res);
            menuList.loc6 = obj.getString("message");

            if (menuList.loc6.equals("No Data for Loc6")) {
                Toast.makeText(menuList.getApplicationContext(), menuList.loc6, Toast.LENGTH_SHORT).show();
            }

            try {
                menuList.obj6 = new JSONObject(menuList.loc6);
                menuList.arr6 = menuList.obj6.getJSONArray("result");
                // Example: a result of two rows where add6All returns true and then false leaves
                // pl6 false, so "Loc6: Failed" shows in place of the completion toast.
                menuList.pl6 = true;
                for (int count = 0; count < menuList.arr6.length(); count++) {

                    JSONObject JO = menuList.arr6.getJSONObject(count);

                    // All eight keys must exist. A row without one throws JSONException, the inner
                    // catch prints it, and neither toast below appears.
                    String id = JO.getString("id");
                    String project = JO.getString("proj");
                    String location = JO.getString("loc1");
                    String location2 = JO.getString("loc2");
                    String location3 = JO.getString("loc3");
                    String location4 = JO.getString("loc4");
                    String location5 = JO.getString("loc5");
                    String location6 = JO.getString("loc6");

                    Integer idInt = Integer.parseInt(id);


                    // pl6 turns false if any insert fails, which decides the final message.
                    menuList.pl6 &= menuList.loc6Database.add6All(project, location, location2, location3, location4, location5, location6);

                }

                // With zero rows, pl6 stays true and the completion message appears.
                if (menuList.pl6) {
                    // Final toast of the location chain, and nothing is queued after it.
                    menuList.toastMessage("All Config Successfully Downloaded");
                } else {
                    menuList.toastMessage("Loc6: Failed");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

}

/*
 * Downloads SubCon records for the user id and inserts each one through menuList.subConDatabase,
 * ending the chain that runs getTradeData, getElementData and getDefectData before it.
 * doInBackground posts with UserID off the UI thread. onPostExecute parses the reply's "message"
 * string as a JSON object and walks its "result" array. It launches no further task: if all
 * inserts succeed it shows the completion toast, and if any fails it shows "SC: Failed".
 */
package com.example.defectapp1;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class getSubConData extends AsyncTask<String, Void, String> {

    private String res;
    final MenuList menuList;

    getSubConData(MenuList menuList) {
        this.menuList = menuList;
    }

    @Override
    protected void onPreExecute() {
        menuList.toastMessage("Downloading 85%...");
    }

    @Override
    protected String doInBackground(String... params) {

        // The field is reset on each run, while onPostExecute reads the returned value through its
        // parameter.
        res = null;
        PutUtility put = new PutUtility();
        put.setParam("UserID", menuList.get_user_id);

        try {
            res = put.postData(menuList.getResources().getString(R.string.get_subcon_data_url));
            Log.v("res", res);

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Null if the request threw, and onPostExecute then reports the failure.
        return res;
    }

    @Override
    protected void onPostExecute(String res) {
        super.onPostExecute(res);

        // no response from the server
        if (res == null) {
            menuList.toastMessage("SC: Failed");
            return;
        }

        try {
            JSONObject obj = new JSONObject(res);
            menuList.subc = obj.getString("message");

            // Only this exact text triggers the toast. The message is still parsed below, and
            // plain text there throws, so the completion toast never shows.
            if (menuList.subc.equals("No Data for SubCon")) {
                Toast.makeText(menuList.getApplicationContext(), menuList.subc, Toast.LENGTH_SHORT).show();
            }

            try {
                menuList.scObj = new JSONObject(menuList.subc);
                menuList.scArr = menuList.scObj.getJSONArray("result");
                menuList.sc = true;
                for (int count = 0; count < menuList.scArr.length(); count++) {

                    JSONObject JO = menuList.scArr.getJSONObject(count);

                    // Fields are read in id, name, code order but passed to addSCAll as name,
                    // code, id, and any change to either order must keep that mapping.
                    String id = JO.getString("id");
                    String name = JO.getString("name");
                    String code = JO.getString("code");


                    menuList.sc &= menuList.subConDatabase.addSCAll(name,code,id);

                }

                // sc turns false if any row fails to insert, and stays true when the array is empty.
                if (menuList.sc) {
                    menuList.toastMessage("All Config Successfully Downloaded" );
                } else {
                    menuList.toastMessage("SC: Failed");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

}

/*
 * Downloads trade records for the user in menuList.get_user_id and inserts them through
 * menuList.tradeDatabase. doInBackground performs the POST off the UI thread and returns the raw
 * text or null. onPostExecute parses the nested JSON into MenuList fields and adds each row. On
 * full success it starts getElementData, which leads on through getDefectData to getSubConData.
 */
package com.example.defectapp1;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class getTradeData extends AsyncTask<String, Void, String> {

    private String res;
    final MenuList menuList;

    getTradeData(MenuList menuList) {
        this.menuList = menuList;
    }

    @Override
    protected void onPreExecute() {
        menuList.toastMessage("Downloading 25%...");
    }

    @Override
    protected String doInBackground(String... params) {

        res = null;
        PutUtility put = new PutUtility();
        put.setParam("UserID", menuList.get_user_id);

        try {
            res = put.postData(menuList.getResources().getString(R.string.get_trade_data_url));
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
            menuList.toastMessage("TRD: Failed");
            return;
        }

        try {
            JSONObject obj = new JSONObject(res);
            menuList.trad = obj.getString("message");

            if (menuList.trad.equals("No Data for Trade")) {
                Toast.makeText(menuList.getApplicationContext(), menuList.trad, Toast.LENGTH_SHORT).show();
            }

            try {
                menuList.trdObj = new JSONObject(menuList.trad);
                menuList.trdArr = menuList.trdObj.getJSONArray("result");
                // Set to true first and then ANDed with each addTradeAll result, so one false
                // return among many rows is enough to stop the chain.
                menuList.td = true;
                for (int count = 0; count < menuList.trdArr.length(); count++) {

                    JSONObject JO = menuList.trdArr.getJSONObject(count);

                    String id = JO.getString("id");
                    String name = JO.getString("name");
                    // Unlike the other keys, ProjId and ProjCode are capitalised, and the lookup
                    // is case-sensitive, so a lower-case key in the reply would throw.
                    String projid = JO.getString("ProjId");
                    String projcode = JO.getString("ProjCode");

                    // Arguments go in as name and then id, the reverse of the read order above.
                    menuList.td &= menuList.tradeDatabase.addTradeAll(name, id, projid, projcode);

                }

                // An empty result leaves td true, so elements are still fetched.
                if (menuList.td) {
                    // This toast shows before getElementData runs, and that task's own
                    // onPreExecute toast follows it.
                    menuList.toastMessage("Downloading 15%..." );
                    new getElementData(menuList).execute();
                } else {
                    menuList.toastMessage("TRD: Failed");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

}

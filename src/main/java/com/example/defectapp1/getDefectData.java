/*
 * Fetches defect records from the server and copies them into menuList.defectDatabase as one link
 * in a chain of AsyncTask downloads. doInBackground posts to the defect URL on a worker thread.
 * onPostExecute runs on the UI thread, parses the reply into fields of the shared MenuList and
 * inserts each row. It starts a new getSubConData only if every insert returns true, so that
 * download begins after these rows are saved.
 */
package com.example.defectapp1;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class getDefectData extends AsyncTask<String, Void, String> {

    private String res;
    final MenuList menuList;

    getDefectData(MenuList menuList) {
        this.menuList = menuList;
    }

    @Override
    protected void onPreExecute() {
        menuList.toastMessage("Downloading 50%...");
    }

    @Override
    protected String doInBackground(String... params) {

        res = null;
        PutUtility put = new PutUtility();

        try {
            // No UserID parameter is set before posting here, unlike getTradeData, getSubConData
            // and the location tasks.
            res = put.postData(menuList.getResources().getString(R.string.get_defect_data_url));
            Log.v("res", res);

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Stays null when the request throws, and onPostExecute then reports the failure.
        return res;
    }

    @Override
    protected void onPostExecute(String res) {
        super.onPostExecute(res);

        // no response from the server
        if (res == null) {
            menuList.toastMessage("DF: Failed");
            return;
        }

        try {
            JSONObject obj = new JSONObject(res);
            // The reply holds JSON inside JSON as text: a shape such as
            // {"message":"{\"result\":[...]}"} gives the inner string here, and that string is
            // parsed again below.
            menuList.def = obj.getString("message");

            // The toast only informs. A plain-text message like this one makes the next parse
            // throw, so the inner catch prints the trace and getSubConData is not started.
            if (menuList.def.equals("No Data for Defect")) {
                Toast.makeText(menuList.getApplicationContext(), menuList.def, Toast.LENGTH_SHORT).show();
            }

            try {
                menuList.defObj = new JSONObject(menuList.def);
                menuList.defArr = menuList.defObj.getJSONArray("result");
                menuList.df = true;
                for (int count = 0; count < menuList.defArr.length(); count++) {

                    JSONObject JO = menuList.defArr.getJSONObject(count);

                    String tid = JO.getString("tid");
                    String eid = JO.getString("eid");
                    String did = JO.getString("did");
                    String dname = JO.getString("dname");
                    String tedid = JO.getString("tedid");

                    // df turns false if any row fails to insert.
                    menuList.df &= menuList.defectDatabase.addDefectAll(tid, eid, did, dname, tedid);

                }

                // An empty result array leaves df true, so the chain goes on.
                if (menuList.df) {
                    menuList.toastMessage("Downloading 65%..." );
                    new getSubConData(menuList).execute();
                } else {
                    menuList.toastMessage("DF: Failed");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

}

/*
 * Fetches element records and inserts them through menuList.elementDatabase, as the link between
 * getTradeData and getDefectData. The network call runs in doInBackground, off the UI thread.
 * onPostExecute parses the nested reply, keeps the text, object and array in MenuList fields, and
 * adds each tid, eid, ename row. A new getDefectData is built and executed only when all inserts
 * succeed, because an AsyncTask instance can run just once.
 */
package com.example.defectapp1;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class getElementData extends AsyncTask<String, Void, String> {

    private String res;
    /**
     * Every task in the chain writes its parsed results into this shared object and hands the same
     * instance to the task it starts.
     */
    final MenuList menuList;

    getElementData(MenuList menuList) {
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

        try {
            res = put.postData(menuList.getResources().getString(R.string.get_element_data_url));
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
            menuList.toastMessage("ELE: Failed");
            return;
        }

        try {
            JSONObject obj = new JSONObject(res);
            menuList.elem = obj.getString("message");

            if (menuList.elem.equals("No Data for Element")) {
                Toast.makeText(menuList.getApplicationContext(), menuList.elem, Toast.LENGTH_SHORT).show();
            }

            try {
                menuList.eleObj = new JSONObject(menuList.elem);
                menuList.eleArr = menuList.eleObj.getJSONArray("result");
                menuList.el = true;
                // Example: three rows whose inserts return true, false, true give true, false,
                // false, so "ELE: Failed" shows and the defect download never starts. Because &=
                // does not short-circuit, the third row is still attempted after the second one
                // fails.
                for (int count = 0; count < menuList.eleArr.length(); count++) {

                    JSONObject JO = menuList.eleArr.getJSONObject(count);

                    String tid = JO.getString("tid");
                    String eid = JO.getString("eid");
                    String ename = JO.getString("ename");


                    // el turns false if any row fails to insert.
                    menuList.el &= menuList.elementDatabase.addEleAll(tid, eid, ename);

                }

                // With zero rows, el stays true and the defect download still starts.
                if (menuList.el) {
                    menuList.toastMessage("Downloading 45%..." );
                    new getDefectData(menuList).execute();
                } else {
                    menuList.toastMessage("ELE: Failed");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

}

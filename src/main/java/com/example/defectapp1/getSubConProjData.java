/*
 * Posts the user id to the sub-contractor/project link URL on a background thread, then on the
 * main thread parses the reply twice, once for "message" and again for its "result" array, and
 * inserts each row into subConProjDatabase. The reply text and parsed objects are kept in MenuList
 * fields (scpj, scpjObj, scpjArr), and scp collects whether every insert succeeded.
 */
package com.example.defectapp1;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the sub-contractor/project/trade links into subConProjDatabase. Runs beside the
 * location and trade chains and starts nothing; it only reports a failure.
 */
class getSubConProjData extends AsyncTask<String, Void, String> {

    private String res;
    final MenuList menuList;

    getSubConProjData(MenuList menuList) {
        this.menuList = menuList;
    }

    @Override
    protected String doInBackground(String... params) {

        // Starts as null, so a postData that throws hands null to onPostExecute, which reports the
        // failure.
        res = null;
        PutUtility put = new PutUtility();
        // The user id limits the links to the user's projects.
        put.setParam("UserID", menuList.get_user_id);

        try {
            res = put.postData(menuList.getResources().getString(R.string.get_subconproj_data_url));
            Log.v("res", res);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    @Override
    protected void onPostExecute(String res) {
        super.onPostExecute(res);

        // Null means the request threw, so nothing is parsed and only the failure toast is shown.
        if (res == null) {
            menuList.toastMessage("SCPJ: Failed");
            return;
        }

        try {
            JSONObject obj = new JSONObject(res);
            menuList.scpj = obj.getString("message");

            // After this notice, parsing continues. The notice text is not JSON, so the inner
            // parse throws, the inner catch swallows it, and no rows or failure toast follow.
            if (menuList.scpj.equals("No Data for SubConProj")) {
                Toast.makeText(menuList.getApplicationContext(), menuList.scpj, Toast.LENGTH_SHORT).show();
            }

            try {
                // "message" holds a JSON string that must be parsed again to reach "result".
                menuList.scpjObj = new JSONObject(menuList.scpj);
                menuList.scpjArr = menuList.scpjObj.getJSONArray("result");
                // Starts true, so an empty result array leaves it true and shows no failure toast.
                menuList.scp = true;
                for (int count = 0; count < menuList.scpjArr.length(); count++) {

                    JSONObject JO = menuList.scpjArr.getJSONObject(count);

                    String scname = JO.getString("scname");
                    String scid = JO.getString("scid");
                    String pid = JO.getString("pid");
                    String trade = JO.getString("trade");

                    // The non-short-circuit &= still calls addScPjAll for every row after an
                    // earlier insert fails. It only ANDs that insert's result into the flag.
                    menuList.scp &= menuList.subConProjDatabase.addScPjAll(scname, scid, pid, trade);

                }

                if (!menuList.scp) {
                    menuList.toastMessage("SCPJ: Failed");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

}

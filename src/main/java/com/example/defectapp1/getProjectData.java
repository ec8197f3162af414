package com.example.defectapp1;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the user's projects into projectDatabase. Runs beside the location and trade chains
 * and starts nothing; it only reports a failure, so the chains' last message stays the final one.
 */
class getProjectData extends AsyncTask<String, Void, String> {

    private String res;
    final MenuList menuList;

    getProjectData(MenuList menuList) {
        this.menuList = menuList;
    }

    @Override
    protected String doInBackground(String... params) {

        res = null;
        PutUtility put = new PutUtility();
        // The user id limits the projects to the user's own.
        put.setParam("UserID", menuList.get_user_id);

        try {
            res = put.postData(menuList.getResources().getString(R.string.get_project_data_url));
            Log.v("res", res);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    @Override
    protected void onPostExecute(String res) {
        super.onPostExecute(res);

        if (res == null) {
            menuList.toastMessage("PJ: Failed");
            return;
        }

        try {
            JSONObject obj = new JSONObject(res);
            menuList.proj = obj.getString("message");

            if (menuList.proj.equals("No Data for Project")) {
                Toast.makeText(menuList.getApplicationContext(), menuList.proj, Toast.LENGTH_SHORT).show();
            }

            try {
                // "message" holds a JSON string that must be parsed again to reach "result".
                menuList.projObj = new JSONObject(menuList.proj);
                menuList.projArr = menuList.projObj.getJSONArray("result");
                menuList.pj = true;
                for (int count = 0; count < menuList.projArr.length(); count++) {

                    JSONObject JO = menuList.projArr.getJSONObject(count);

                    String id = JO.getString("id");
                    String name = JO.getString("name");
                    String code = JO.getString("code");

                    menuList.pj &= menuList.projectDatabase.addAllProj(name, code, Integer.parseInt(id));

                }

                if (!menuList.pj) {
                    menuList.toastMessage("PJ: Failed");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

}

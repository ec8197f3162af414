/*
 * Signs the user in and routes to the menu. onCreate first reads the login flag from
 * SharedPrefConfig; when it is set, the form is never built and MenuList opens at once. Otherwise
 * a click checks the two fields and the network and starts ServiceLogin, which posts UserID and
 * Password to the login URL on a background thread. Its onPostExecute parses the JSON reply and,
 * on success, replaces the stored user in DatabaseLogin and UserOriginDatabase, sets the login
 * flag and opens MenuList.
 */
package com.example.defectapp1;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen and launcher. A stored login opens MenuList straight away; otherwise the user id
 * and password are checked by the server, and on success the id, origin, roles and login flag
 * are stored before MenuList opens.
 */
public class MainActivity extends AppCompatActivity {

    EditText txt_userid, txt_pwd;
    Button loginButton;
    String userid, pwd;
    DatabaseLogin databaseLogin;
    UserOriginDatabase userOriginDatabase;
    private SharedPrefConfig sharedPrefConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPrefConfig = new SharedPrefConfig(getApplicationContext());
        if (sharedPrefConfig.read_login_status()) {
            startActivity(new Intent(getApplicationContext(), MenuList.class));
            finish();
            // Returning here stops onCreate from inflating the login layout and wiring views for
            // an activity that is already finishing.
            return;
        }

        setContentView(R.layout.activity_main);
        databaseLogin = new DatabaseLogin(this);
        userOriginDatabase = new UserOriginDatabase(this);

        txt_userid = (EditText) findViewById(R.id.editTextUserId);
        txt_pwd = (EditText) findViewById(R.id.editTextLoginPassword);
        loginButton = (Button) findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the id is trimmed; the password is sent exactly as typed, so leading or
                // trailing spaces count as part of it.
                userid = txt_userid.getText().toString().trim();
                pwd = txt_pwd.getText().toString();
                // With both fields empty both errors are shown; focus is requested twice and ends
                // on the password field, the last to ask.
                if (userid.isEmpty() && pwd.isEmpty()) {
                    txt_userid.setError("Please enter your user id");
                    txt_userid.requestFocus();
                    txt_pwd.setError("Please enter your password");
                    txt_pwd.requestFocus();
                } else if (userid.isEmpty()) {
                    txt_userid.setError("Please enter your user id");
                    txt_userid.requestFocus();
                } else if (pwd.isEmpty()) {
                    txt_pwd.setError("Please enter your password");
                    txt_pwd.requestFocus();
                } else if (!TakeAndSavePic.isOnline(MainActivity.this)) {
                    Toast.makeText(getApplicationContext(), "Unable to Login: Internet Connection is not available", Toast.LENGTH_LONG).show();
                } else {
                    // The task reads the id as params[0] and the password as params[1], so this
                    // argument order must match doInBackground.
                    new ServiceLogin().execute(userid, pwd);
                }
            }
        });
    }

    private class ServiceLogin extends AsyncTask<String, Void, String> {
        private String res;

        @Override
        protected String doInBackground(String... params) {
            // res stays null whenever postData throws, and onPostExecute reports that as an
            // unreachable server.
            res = null;
            PutUtility put = new PutUtility();
            put.setParam("UserID", params[0]);
            put.setParam("Password", params[1]);
            try {
                res = put.postData(getResources().getString(R.string.login_url));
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
                Toast.makeText(getApplicationContext(), "Unable to Login: Server is not reachable", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                JSONObject obj = new JSONObject(res);
                String message = obj.getString("message");
                // A true error flag means the server refused the login; its message is shown and
                // nothing stored locally changes.
                if (obj.getBoolean("error")) {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    return;
                }
                String id = obj.getString("userid");
                // The id must parse as an int, e.g. "42" gives 42; a non-numeric id throws
                // NumberFormatException before the deletes below, so the earlier stored user stays
                // in place.
                Integer pid = Integer.parseInt(id);

                // Every screen expects exactly one stored user, so any earlier one goes first.
                databaseLogin.delete();
                userOriginDatabase.delete();
                databaseLogin.addDid(pid);
                databaseLogin.updateLogin(1, pid);
                userOriginDatabase.addAll(id, obj.getString("origin"), obj.getString("roles"));
                // Setting the flag last makes the next launch skip this screen through the check
                // in onCreate.
                sharedPrefConfig.login_status(true);

                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                startActivity(new Intent(getApplicationContext(), MenuList.class));
                finish();
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
                // Malformed JSON, a missing key or a non-numeric id all land here, and the raw
                // response is shown after the prefix.
                Toast.makeText(getApplicationContext(), "Unable to Login: " + res, Toast.LENGTH_LONG).show();
            }
        }
    }
}

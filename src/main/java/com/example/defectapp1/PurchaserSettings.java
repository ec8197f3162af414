/*
 * Lets the signed-in user set a new password by posting it to a server, once the device is online
 * and both fields agree. onCreate loads the user id from DatabaseLogin and the user origin from
 * UserOriginDatabase, then wires the confirm button. The button's handler validates the input and
 * starts ServicePassword, which posts in the background and shows the server reply as a toast. The
 * options menu returns to MenuList, or logs out after confirmation by clearing the login flag and
 * both local tables.
 */
package com.example.defectapp1;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class PurchaserSettings extends AppCompatActivity{

    EditText txt_pwd1,txt_pwd2;
    Button confirmButton;
    String pwd1, pwd2;
    DatabaseLogin databaseLogin;
    UserOriginDatabase userOriginDatabase;
    /**
     * Set in onCreate only when the matching local table holds exactly one row; otherwise they
     * stay null.
     */
    String get_purchaser_id,get_user_origin;
    private SharedPrefConfig sharedPrefConfig;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchaser_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sharedPrefConfig = new SharedPrefConfig(getApplicationContext());

        databaseLogin = new DatabaseLogin(this);
        Cursor ids = databaseLogin.getPurchaserId();
        // The loop runs at most once: moveToFirst followed by break reads row zero only, and only
        // when the cursor holds exactly one row, so zero or several stored ids leave
        // get_purchaser_id null.
        if (ids.getCount() == 1) {
            while (ids.moveToFirst()) {
                get_purchaser_id = ids.getString(0);
                Log.v("Purchaser ID: ", get_purchaser_id);
                break;
            }
        }
        ids.close();
        userOriginDatabase = new UserOriginDatabase(this);
        // Depends on get_purchaser_id, so it has to run after the id lookup above.
        Cursor get_user_origin_cur = userOriginDatabase.getUserOrigin(get_purchaser_id);
        if (get_user_origin_cur.getCount() == 1) {
            while (get_user_origin_cur.moveToFirst()) {
                get_user_origin = get_user_origin_cur.getString(0);
                Log.v("U Origin: ", get_user_origin);
                break;
            }
        }
        get_user_origin_cur.close();

        txt_pwd1 = (EditText) findViewById(R.id.editTextPassword);
        txt_pwd2 = (EditText) findViewById(R.id.editTextConfirmPassword);
        confirmButton = (Button) findViewById(R.id.btnPwdConfirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked on every tap, before the fields are read, so nothing is
                // sent while offline.
                if(!checkInternetStatus())
                {
                    Toast.makeText(getApplicationContext(), "Unable to Change Password: Internet Connection is not available", Toast.LENGTH_LONG).show();
                }
                else{
                    String changepwdsent ="ChangePassword";
                    pwd1 = txt_pwd1.getText().toString();
                    pwd2 = txt_pwd2.getText().toString();
                    // When both are empty both fields get an error, and focus ends on the confirm
                    // field because it is requested last.
                    if (pwd1.isEmpty() && pwd2.isEmpty()) {
                        txt_pwd1.setError("Please enter the new password");
                        txt_pwd1.requestFocus();
                        txt_pwd2.setError("Please enter the new confirm password");
                        txt_pwd2.requestFocus();
                    } else if (pwd1.isEmpty()) {
                        txt_pwd1.setError("Please enter the new password");
                        txt_pwd1.requestFocus();
                    } else if (pwd2.isEmpty()) {
                        txt_pwd2.setError("Please enter the new confirm password");
                        txt_pwd2.requestFocus();
                    } else if (!pwd1.equals(pwd2)) {
                        Toast.makeText(getApplicationContext(), "Two passwords do not match", Toast.LENGTH_SHORT).show();
                    } else if (pwd1.equals(pwd2)) {
                        new ServicePassword().execute(changepwdsent,pwd2,get_purchaser_id);
                        // The fields are cleared right after the task starts, without waiting for
                        // the server reply.
                        txt_pwd1.setText("");
                        txt_pwd2.setText("");
                    }
                }
            }
        });


    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sitelistmenu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar up arrow and the menu home item both finish this screen and open
        // MenuList.
        if(id == android.R.id.home){
            finish();
            startActivity(new Intent(getApplicationContext(), MenuList.class));
            return true;
        }
        if(id==R.id.home){
            finish();
            startActivity(new Intent(getApplicationContext(), MenuList.class));

            return true;
        }
        if(id== R.id.logout){
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:

                            // A confirmed logout clears the saved login flag and the stored id and
                            // origin rows before showing MainActivity.
                            sharedPrefConfig.login_status(false);
                            databaseLogin.delete();
                            userOriginDatabase.delete();
                            startActivity(new Intent(getApplicationContext(), MainActivity.class));
                            finish();

                            break;

                        case DialogInterface.BUTTON_NEGATIVE:

                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to logout?").setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Runs the password request off the main thread and shows the outcome back on it.
     */
    private class ServicePassword extends AsyncTask<String, Void, String> {
        private String res;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            res = null;
            PutUtility put = new PutUtility();
            // Sends the action name, new password and user id as parameters under the keys
            // ChangePwd, NewPassword and UserId.
            put.setParam("ChangePwd", params[0].toString());
            put.setParam("NewPassword", params[1].toString());
            put.setParam("UserId", params[2].toString());
            //Making a post request and handling error that occurred while getting response from server.
            try {
                // The target URL comes from a string resource; any exception leaves res null,
                // which onPostExecute treats as failure.
                res = put.postData(getResources().getString(R.string.settings_pwd_url));
                Log.v("res", res);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            // A non-null reply is shown word for word, whatever the server said.
            if (res != null) {
                Toast.makeText(getApplicationContext(), res, Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(getApplicationContext(), "Unsuccessful "+ res, Toast.LENGTH_LONG).show();
            }
        }

    }
    private boolean checkInternetStatus(){
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Online means a connected mobile network or, failing that, a connected Wi-Fi network; the
        // mobile info is null-checked before its state is read.
        return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED;
    }
}

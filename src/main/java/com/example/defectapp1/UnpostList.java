package com.example.defectapp1;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the new defects saved offline in OffLiteAddNewDefDatabase. Tapping one posts it when
 * online, as Add New Defect's Submit does (its photo is uploaded from DefectApp/ first), and
 * removes it locally once the server has added it.
 */
public class UnpostList extends AppCompatActivity {
    ListView listView;
    TextView errTextView;
    OffLiteAddNewDefDatabase offLiteAddNewDefDatabase;
    DatabaseLogin databaseLogin;
    UserOriginDatabase userOriginDatabase;
    private SharedPrefConfig sharedPrefConfig;
    List<String[]> rows = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unpost_list);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        sharedPrefConfig = new SharedPrefConfig(getApplicationContext());
        databaseLogin = new DatabaseLogin(this);
        userOriginDatabase = new UserOriginDatabase(this);
        offLiteAddNewDefDatabase = new OffLiteAddNewDefDatabase(this);
        listView = (ListView) findViewById(R.id.unpost_listView);
        errTextView = (TextView) findViewById(R.id.unpost_showError);
        showList();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                new AlertDialog.Builder(UnpostList.this).setMessage("Post this defect to the server?")
                        .setPositiveButton("Post", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!TakeAndSavePic.isOnline(UnpostList.this)) {
                                    Toast.makeText(getApplicationContext(), "No Internet Connection, Unable to Submit", Toast.LENGTH_LONG).show();
                                } else {
                                    new postNewDefect().execute(rows.get(position));
                                }
                            }
                        })
                        .setNegativeButton("Cancel", null).show();
            }
        });
    }

    /**
     * Each row keeps the table's columns 0 to 17 (see OffLiteAddNewDefDatabase.getAllNewDefect).
     */
    private void showList() {
        rows.clear();
        List<String> texts = new ArrayList<>();
        Cursor cursor = offLiteAddNewDefDatabase.getAllNewDefect();
        if (cursor.moveToFirst()) {
            do {
                String[] row = new String[cursor.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = cursor.getString(i);
                }
                rows.add(row);
                texts.add(row[14] + " " + row[2] + " / " + row[3] + " / " + row[4] + " / " + row[5] + "\n" + row[16] + ": " + row[8] + " / " + row[9] + " / " + row[10] + "\n" + row[12]);
            } while (cursor.moveToNext());
        }
        cursor.close();
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, texts));
        if (rows.isEmpty()) {
            errTextView.setVisibility(View.VISIBLE);
            errTextView.setText("No Unpost New Added Defect Data");
        } else {
            errTextView.setVisibility(View.GONE);
        }
    }

    private class postNewDefect extends AsyncTask<String[], Void, String> {
        String[] row;
        String res;

        @Override
        protected String doInBackground(String[]... params) {
            row = params[0];
            res = null;
            String message = TakeAndSavePic.uploadImg(UnpostList.this, row[13], "defect");
            if (message != null) {
                return "Photo Upload Failed: " + message;
            }
            PutUtility put = new PutUtility();
            // Same parameters as ServiceNewDefectData in Add New Defect.
            put.setParam("UserIdData", row[1]);
            put.setParam("Loc1Data", row[2]);
            put.setParam("Loc2Data", row[3]);
            put.setParam("Loc3Data", row[4]);
            put.setParam("Loc4Data", row[5]);
            put.setParam("Loc5Data", row[6]);
            put.setParam("Loc6Data", row[7]);
            put.setParam("TradeData", row[8]);
            put.setParam("ElementData", row[9]);
            put.setParam("DefectData", row[10]);
            put.setParam("SubConData", row[11]);
            put.setParam("DefectDescData", row[12]);
            put.setParam("DefPicPath", getResources().getString(R.string.add_new_front_img_path) + row[13]);
            put.setParam("AddNewDefectData", "AddNewDefectData");
            put.setParam("ProjectData", row[14]);
            put.setParam("OriginData", row[15]);
            put.setParam("DefectCategoryData", row[16]);
            put.setParam("PinPointImageData", row[17]);
            try {
                res = put.postData(getResources().getString(R.string.add_new_defect_url));
                Log.v("res", res);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            if (res != null && res.contains("Successfully")) {
                offLiteAddNewDefDatabase.deleteNewDefect(row[0]);
                showList();
            }
            Toast.makeText(getApplicationContext(), result != null ? result : "Unsuccessful: " + result, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sitelistmenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The up arrow reopens UnpostListMenu, which finished itself when it opened this screen.
        if (id == android.R.id.home) {
            finish();
            startActivity(new Intent(getApplicationContext(), UnpostListMenu.class));
            return true;
        }
        if (id == R.id.home) {
            finish();
            startActivity(new Intent(getApplicationContext(), MenuList.class));
            return true;
        }
        if (id == R.id.logout) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        sharedPrefConfig.login_status(false);
                        databaseLogin.delete();
                        userOriginDatabase.delete();
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        finish();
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
}

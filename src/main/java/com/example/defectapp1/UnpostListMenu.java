/*
 * Shows a two-entry menu that leads to either the unposted new-defect list or the unposted
 * rectification list, and also offers the home and logout actions. onCreate first reads the
 * logged-in user ID from the login table and uses it to look up the user origin. It then fills the
 * list with MenuMainRow and routes each tap by row position. The options menu sends both home
 * items back to MenuList, and logout asks for confirmation before clearing the login flag and both
 * user tables and returning to MainActivity.
 */
package com.example.defectapp1;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class UnpostListMenu extends AppCompatActivity {

    /**
     * Kept as a field so the logout dialog can clear the login status after onCreate has returned.
     */
    private SharedPrefConfig sharedPrefConfig;
    ListView listView;
    String get_user_id, get_user_origin;
    DatabaseLogin databaseLogin;
    UserOriginDatabase userOriginDatabase;
    UpdateDefectListOfflineDatabase updateDefectListOfflineDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unpost_list_menu);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        listView = (ListView)findViewById(R.id.unpost_menuListView);
        sharedPrefConfig = new SharedPrefConfig(getApplicationContext());

        databaseLogin = new DatabaseLogin(this);
        updateDefectListOfflineDatabase=new UpdateDefectListOfflineDatabase(this);

        //Get User ID
        Cursor allCursor = databaseLogin.getPurchaserId();
        // The ID is taken only when the login table returns exactly one row; with zero or several
        // rows get_user_id stays null, and that null is what getUserOrigin receives below.
        if(allCursor.getCount()==1){
            allCursor.moveToFirst();
            get_user_id = allCursor.getString(0);

            Log.v("U ID: ", get_user_id);

        }
        allCursor.close();
        //Pull user origin out too
        userOriginDatabase=new UserOriginDatabase(this);
        Cursor get_user_origin_cur = userOriginDatabase.getUserOrigin(get_user_id);
        // Same one-row rule: get_user_origin stays null unless exactly one origin row exists, and
        // here the value is only logged.
        if(get_user_origin_cur.getCount()==1){
            get_user_origin_cur.moveToFirst();
            get_user_origin = get_user_origin_cur.getString(0);
            Log.v("U Origin: ", get_user_origin);
        }
        get_user_origin_cur.close();
        // Labels and drawables are paired by index, so textString and imageDrawable must keep the
        // same length and the same order as the position checks in the click listener.
        String[] textString = {"Unpost New Added Defect","Unpost Updated Rectification"};
        final int[] imageDrawable={R.drawable.tt1,
                R.drawable.cc2};
        MenuMainRow adapter=new MenuMainRow(this,textString,imageDrawable);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the first label (UnpostList) and 1 is the second (UnpostRectList);
                // calling finish() before startActivity removes this menu from the back stack.
                if(position ==0){
                    finish();
                    Intent intent = new Intent(getApplicationContext(), UnpostList.class);
                    startActivity(intent);
                }
                else if(position==1){
                    finish();
                    Intent intent = new Intent(getApplicationContext(), UnpostRectList.class);
                    startActivity(intent);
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
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow enabled in onCreate and the menu's own home item both lead to
        // MenuList.
        if (id == android.R.id.home) {
            finish();
            startActivity(new Intent(getApplicationContext(), MenuList.class));
            return true;
        }
        if(id == R.id.home){
            finish();
            startActivity(new Intent(getApplicationContext(), MenuList.class));
            return true;
        }
        if(id == R.id.logout){
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            // On Yes the login flag is cleared and the login and user-origin
                            // tables are emptied before MainActivity opens; No only closes the
                            // dialog.
                            sharedPrefConfig.login_status(false);
                            databaseLogin.delete();
                            userOriginDatabase.delete();

                            startActivity(new Intent(UnpostListMenu.this.getApplicationContext(),MainActivity.class));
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
}

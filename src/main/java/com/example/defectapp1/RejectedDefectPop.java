package com.example.defectapp1;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the rejected defect that RejectDefectAdapter stored in RejectedDefectDatabase, and clears
 * that table when the page finishes.
 */
public class RejectedDefectPop extends AppCompatActivity {

    private SharedPrefConfig sharedPrefConfig;
    DatabaseLogin databaseLogin;
    UserOriginDatabase userOriginDatabase;
    RejectedDefectDatabase rejectedDefectDatabase;
    TextView txt_proj, txt_loc1, txt_loc2, txt_loc3, txt_loc4, txt_ori, txt_trade, txt_element, txt_defect,
            txt_sub_con, txt_defid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rejected_defect_pop);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sharedPrefConfig = new SharedPrefConfig(getApplicationContext());
        databaseLogin = new DatabaseLogin(this);
        userOriginDatabase = new UserOriginDatabase(this);
        rejectedDefectDatabase = new RejectedDefectDatabase(this);

        txt_proj = (TextView) findViewById(R.id.re_pop_proj_result);
        txt_loc1 = (TextView) findViewById(R.id.re_pop_loc1_result);
        txt_loc2 = (TextView) findViewById(R.id.re_pop_loc2_result);
        txt_loc3 = (TextView) findViewById(R.id.re_pop_loc3_result);
        txt_loc4 = (TextView) findViewById(R.id.re_pop_loc4_result);
        txt_ori = (TextView) findViewById(R.id.re_pop_ori_result);
        txt_trade = (TextView) findViewById(R.id.re_pop_trade_result);
        txt_element = (TextView) findViewById(R.id.re_pop_element_result);
        txt_defect = (TextView) findViewById(R.id.re_pop_defect_result);
        txt_sub_con = (TextView) findViewById(R.id.re_pop_sub_con_result);
        txt_defid = (TextView) findViewById(R.id.re_pop_defid_result);

        // The latest stored row is the one whose button was pressed last.
        Cursor cur = rejectedDefectDatabase.getRejectPop();
        if (cur.moveToLast()) {
            txt_proj.setText(cur.getString(0));
            txt_loc1.setText(cur.getString(1));
            txt_loc2.setText(cur.getString(2));
            txt_loc3.setText(cur.getString(3));
            txt_loc4.setText(cur.getString(4));
            txt_ori.setText(cur.getString(5));
            txt_trade.setText(cur.getString(6));
            txt_element.setText(cur.getString(7));
            txt_defect.setText(cur.getString(8));
            txt_sub_con.setText(cur.getString(9));
            txt_defid.setText(cur.getString(10));
        }
        cur.close();
    }

    /**
     * Leaving the page by any route (back, up, home, logout) finishes it; a recreation, e.g. on
     * rotation, keeps the stored defect.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            rejectedDefectDatabase.deleteRejectPop();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sitelistmenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow returns to the rejected list below this page.
        if (id == android.R.id.home) {
            finish();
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
            new AlertDialog.Builder(this)
                    .setMessage("Are you sure you want to logout?")
                    .setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener)
                    .show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

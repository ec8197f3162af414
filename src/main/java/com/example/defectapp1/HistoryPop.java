/*
 * Displays one finished defect. onCreate splits a single string extra into fourteen text fields
 * and two picture paths, fills the TextViews in order and hands non-empty paths to Picasso. The
 * options menu closes the page or jumps to MenuList. After a Yes in a confirmation dialog, it logs
 * out: it clears the login flag and the login and user origin tables, then opens MainActivity. The
 * three helper fields are created in onCreate and are used only by the logout listener.
 */
package com.example.defectapp1;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

/**
 * Shows one completed defect and its before and after pictures. Everything comes from the
 * his_pop_pending_pop extra that HistoryAdapter packs.
 */
public class HistoryPop extends AppCompatActivity {

    private SharedPrefConfig sharedPrefConfig;
    DatabaseLogin databaseLogin;
    UserOriginDatabase userOriginDatabase;
    TextView txt_proj, txt_ori, txt_loc1, txt_loc2, txt_loc3, txt_loc4, txt_trade, txt_element, txt_defect,
            txt_sub_con, txt_desc, txt_c_desc, txt_defid, txt_defcat;
    ImageView p_defect_pic, c_defect_pic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_pop);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sharedPrefConfig = new SharedPrefConfig(getApplicationContext());
        databaseLogin = new DatabaseLogin(this);
        userOriginDatabase = new UserOriginDatabase(this);

        txt_proj = (TextView) findViewById(R.id.his_pop_proj_result);
        txt_ori = (TextView) findViewById(R.id.his_pop_ori_result);
        txt_loc1 = (TextView) findViewById(R.id.his_pop_loc1_result);
        txt_loc2 = (TextView) findViewById(R.id.his_pop_loc2_result);
        txt_loc3 = (TextView) findViewById(R.id.his_pop_loc3_result);
        txt_loc4 = (TextView) findViewById(R.id.his_pop_loc4_result);
        txt_trade = (TextView) findViewById(R.id.his_pop_trade_result);
        txt_element = (TextView) findViewById(R.id.his_pop_element_result);
        txt_defect = (TextView) findViewById(R.id.his_pop_defect_result);
        txt_sub_con = (TextView) findViewById(R.id.his_pop_sub_con_result);
        txt_desc = (TextView) findViewById(R.id.his_pop_desc_result);
        txt_c_desc = (TextView) findViewById(R.id.his_pop_c_desc_result);
        txt_defid = (TextView) findViewById(R.id.his_pop_defid_result);
        txt_defcat = (TextView) findViewById(R.id.his_pop_defcat_result);
        p_defect_pic = (ImageView) findViewById(R.id.his_pop_purchaser_imgview);
        c_defect_pic = (ImageView) findViewById(R.id.his_pop_after_imgview);

        // The extra is proj__ori__loc1__loc2__loc3__loc4__trade__element__defect__subcon__desc__
        // condesc__defid__defcat__d<defect picture>__dd<after picture>: fourteen fields, then the
        // two pictures behind their markers.
        String combine = getIntent().getStringExtra("his_pop_pending_pop");
        // The limit of 15 stops splitting after fourteen separators, so f[14] keeps the whole
        // picture tail, including its own __ and __dd. Empty fields survive as empty strings. An
        // extra with fewer than fourteen separators leaves f shorter than 15, and reading f[14]
        // then throws.
        String[] f = combine.split("__", 15);
        // Drops the leading d marker. For example, f[14] = "da.jpg__ddb.jpg" gives pics =
        // "a.jpg__ddb.jpg", dd = 5, def_pic = "a.jpg", and the after picture starts at index 9,
        // giving "b.jpg". With no defect picture, "d__ddb.jpg" gives dd = 0 and an empty def_pic.
        String pics = f[14].substring(1);
        // The first __dd splits the two paths. If the marker is missing, dd is -1 and substring
        // throws.
        int dd = pics.indexOf("__dd");
        String def_pic = pics.substring(0, dd);
        String condefpic = pics.substring(dd + 4);

        txt_proj.setText(f[0]);
        txt_ori.setText(f[1]);
        txt_loc1.setText(f[2]);
        txt_loc2.setText(f[3]);
        txt_loc3.setText(f[4]);
        txt_loc4.setText(f[5]);
        txt_trade.setText(f[6]);
        txt_element.setText(f[7]);
        txt_defect.setText(f[8]);
        txt_sub_con.setText(f[9]);
        txt_desc.setText(f[10]);
        txt_c_desc.setText(f[11]);
        txt_defid.setText(f[12]);
        txt_defcat.setText(f[13]);

        // Picasso refuses an empty path, so a defect without a picture leaves its view empty.
        if (!def_pic.isEmpty()) {
            Picasso.get().load(def_pic).into(p_defect_pic);
        }
        if (!condefpic.isEmpty()) {
            Picasso.get().load(condefpic).into(c_defect_pic);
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
        // The up arrow returns to the history list below this page.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        // The menu's home item finishes this page before opening MenuList, so this page is not
        // left on the back stack under it.
        if (id == R.id.home) {
            finish();
            startActivity(new Intent(getApplicationContext(), MenuList.class));
            return true;
        }
        if (id == R.id.logout) {
            // One listener serves both buttons but acts only on Yes. No just lets the dialog
            // close.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // Clears the login flag and deletes the stored login and user origin data
                        // before MainActivity starts. finish then removes this page.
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

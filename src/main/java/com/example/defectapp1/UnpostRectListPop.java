package com.example.defectapp1;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

/**
 * Shows a rectification kept offline (UpdateDefectListOfflineDatabase) with its defect
 * (OfflineDefectListDatabase), and posts it when online, removing the kept row. The defect id
 * comes from UnpostPopDatabase, which is cleared when the screen is left.
 */
public class UnpostRectListPop extends AppCompatActivity {

    private SharedPrefConfig sharedPrefConfig;
    DatabaseLogin databaseLogin;
    UserOriginDatabase userOriginDatabase;
    UnpostPopDatabase unpostPopDatabase;
    OfflineDefectListDatabase offlineDefectListDatabase;
    UpdateDefectListOfflineDatabase updateDefectListOfflineDatabase;
    String get_user_id, get_def_id, rect_pic, rect_desc;
    Integer rect_row_id;

    TextView txt_defcat, txt_proj, txt_loc1, txt_loc2, txt_loc3, txt_loc4, txt_trade, txt_element,
            txt_defect, txt_sub_con, txt_desc, txt_rect_desc;
    ImageView def_img, rect_img;
    Button post_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unpost_rect_list_pop);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sharedPrefConfig = new SharedPrefConfig(getApplicationContext());
        unpostPopDatabase = new UnpostPopDatabase(this);
        offlineDefectListDatabase = new OfflineDefectListDatabase(this);
        updateDefectListOfflineDatabase = new UpdateDefectListOfflineDatabase(this);

        databaseLogin = new DatabaseLogin(this);
        Cursor data = databaseLogin.getPurchaserId();
        if(data.getCount() == 1){
            data.moveToFirst();
            get_user_id = data.getString(0);
            Log.v("U ID: ", get_user_id);
        }
        data.close();
        userOriginDatabase = new UserOriginDatabase(this);

        txt_defcat = (TextView) findViewById(R.id.urp_defcat_result);
        txt_proj = (TextView) findViewById(R.id.urp_proj_result);
        txt_loc1 = (TextView) findViewById(R.id.urp_loc1_result);
        txt_loc2 = (TextView) findViewById(R.id.urp_loc2_result);
        txt_loc3 = (TextView) findViewById(R.id.urp_loc3_result);
        txt_loc4 = (TextView) findViewById(R.id.urp_loc4_result);
        txt_trade = (TextView) findViewById(R.id.urp_trade_result);
        txt_element = (TextView) findViewById(R.id.urp_element_result);
        txt_defect = (TextView) findViewById(R.id.urp_defect_result);
        txt_sub_con = (TextView) findViewById(R.id.urp_sub_con_result);
        txt_desc = (TextView) findViewById(R.id.urp_desc_result);
        txt_rect_desc = (TextView) findViewById(R.id.urp_rect_desc_result);
        def_img = (ImageView) findViewById(R.id.urp_defect_imgview);
        rect_img = (ImageView) findViewById(R.id.urp_rect_imgview);
        post_btn = (Button) findViewById(R.id.urp_postBtn);

        // The row button stores the id last.
        Cursor id_cur = unpostPopDatabase.getDefId();
        if(id_cur.moveToLast()){
            get_def_id = id_cur.getString(0);
        }
        id_cur.close();

        if(get_def_id != null){
            // Columns: id, defid, rectpic, rectdesc.
            Cursor rect = updateDefectListOfflineDatabase.getOfflineUpDefectListByDefIdPop(Integer.parseInt(get_def_id));
            if(rect.moveToFirst()){
                rect_row_id = rect.getInt(0);
                rect_pic = rect.getString(2);
                rect_desc = rect.getString(3);
                txt_rect_desc.setText(rect_desc);
                rect_img.setImageBitmap(BitmapFactory.decodeFile(TakeAndSavePic.imgFile(rect_pic).getPath()));
            }
            rect.close();

            // Same column order as UnpostRectList reads.
            Cursor row = offlineDefectListDatabase.getOfflineDefectListByDefIdPop(Integer.parseInt(get_def_id));
            if(row.moveToFirst()){
                txt_proj.setText(row.getString(2));
                txt_loc1.setText(row.getString(4));
                txt_loc2.setText(row.getString(5));
                txt_loc3.setText(row.getString(6));
                txt_loc4.setText(row.getString(7));
                txt_trade.setText(row.getString(8));
                txt_element.setText(row.getString(9));
                txt_defect.setText(row.getString(10));
                txt_sub_con.setText(row.getString(11));
                txt_defcat.setText(row.getString(12));
                txt_desc.setText(row.getString(13));
                String def_pic = row.getString(14);
                if(TakeAndSavePic.isOnline(this) && def_pic != null && def_pic.length() > 0){
                    Picasso.get().load(def_pic).into(def_img);
                }
            }
            row.close();
        }

        post_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rect_row_id == null){
                    Toast.makeText(getApplicationContext(), "No Unpost Updated Rectification Data", Toast.LENGTH_LONG).show();
                } else if(!TakeAndSavePic.isOnline(UnpostRectListPop.this)){
                    Toast.makeText(getApplicationContext(), "No Internet Connection, Unable to Submit", Toast.LENGTH_LONG).show();
                } else{
                    post_btn.setEnabled(false);
                    new ServiceUnpostRectData().execute(get_def_id, rect_desc, rect_pic, get_user_id);
                }
            }
        });
    }

    /**
     * Back to a fresh UnpostRectList (the one below is replaced), clearing the id cache.
     */
    private void backToList() {
        finish();
        unpostPopDatabase.deleteDefId();
        Intent intent = new Intent(getApplicationContext(), UnpostRectList.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sitelistmenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
            backToList();
            return true;
        } else if(id == R.id.home){
            finish();
            unpostPopDatabase.deleteDefId();
            startActivity(new Intent(getApplicationContext(), MenuList.class));
            return true;
        } else if(id == R.id.logout){
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(which == DialogInterface.BUTTON_POSITIVE){
                        sharedPrefConfig.login_status(false);
                        databaseLogin.delete();
                        userOriginDatabase.delete();
                        unpostPopDatabase.deleteDefId();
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            backToList();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Uploads the kept photo and posts the rectification; the kept row goes when the server took it.
     */
    private class ServiceUnpostRectData extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                return UpdateDefectPop.postRect(getApplicationContext(), params[0], params[1], params[2], params[3]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            Toast.makeText(getApplicationContext(), res != null ? res : "Unsuccessful: no answer from the server", Toast.LENGTH_LONG).show();
            if(res != null && res.trim().equals(UpdateDefectPop.RECT_OK)){
                updateDefectListOfflineDatabase.deleteSpecificRow(rect_row_id, get_def_id);
                backToList();
            } else{
                post_btn.setEnabled(true);
            }
        }
    }
}

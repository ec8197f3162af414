package com.example.defectapp1;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * Takes the defect photo with the device camera, saves it as DefectApp/<name>.jpg on external
 * storage, uploads it when online and records its name in AddNewTempImgDatabase (plain table when
 * uploaded, mobile table when kept on the phone). Then Add New Defect is started again and restores
 * its form from the drafts.
 */
public class TakeAndSavePic extends AppCompatActivity {
    static final int REQUEST_IMAGE_CAPTURE = 1;
    TextView status_txt;
    AddNewTempImgDatabase addNewTempImgDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_and_save_pic);
        status_txt = (TextView) findViewById(R.id.take_pic_status_txt);
        addNewTempImgDatabase = new AddNewTempImgDatabase(this);

        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_IMAGE_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_IMAGE_CAPTURE) {
            return;
        }
        if (resultCode != RESULT_OK || data == null || data.getExtras() == null || data.getExtras().get("data") == null) {
            backToAddNewDefect();
            return;
        }
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        String file_name = "defect_" + System.currentTimeMillis() + ".jpg";
        try {
            saveJpeg(bitmap, file_name);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Failed to Save Picture", Toast.LENGTH_LONG).show();
            backToAddNewDefect();
            return;
        }
        if (isOnline(this)) {
            status_txt.setText("Uploading...");
            new uploadDefectImg().execute(file_name);
        } else {
            addNewTempImgDatabase.addTempImgMobile("defect", file_name);
            Toast.makeText(getApplicationContext(), "Offline: Picture Saved on Phone", Toast.LENGTH_LONG).show();
            backToAddNewDefect();
        }
    }

    private void backToAddNewDefect() {
        finish();
        startActivity(new Intent(getApplicationContext(), AddNewDefect.class));
    }

    private class uploadDefectImg extends AsyncTask<String, Void, String> {
        String file_name;

        @Override
        protected String doInBackground(String... params) {
            file_name = params[0];
            return uploadImg(TakeAndSavePic.this, file_name, "defect");
        }

        @Override
        protected void onPostExecute(String message) {
            // A failed upload keeps the picture on the phone, as when offline.
            if (message == null) {
                addNewTempImgDatabase.addTempImg("defect", file_name);
            } else {
                addNewTempImgDatabase.addTempImgMobile("defect", file_name);
                Toast.makeText(getApplicationContext(), "Upload Failed: " + message, Toast.LENGTH_LONG).show();
            }
            backToAddNewDefect();
        }
    }

    /**
     * External storage DefectApp/<name>, where Add New Defect and UnpostList look for it.
     */
    static File imgFile(String file_name) {
        return new File(Environment.getExternalStorageDirectory() + "/DefectApp/" + file_name);
    }

    static File saveJpeg(Bitmap bitmap, String file_name) throws Exception {
        File file = imgFile(file_name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return file;
    }

    /**
     * Posts DefectApp/<name> to upload_img_url as ImageType type (defect, pinpoint or rect). Runs off the
     * UI thread. Returns null on success, else the reason.
     */
    static String uploadImg(Context context, String file_name, String type) {
        String res = null;
        try {
            PutUtility put = new PutUtility();
            put.setParam("ImageFileName", file_name);
            put.setParam("ImageType", type);
            put.setParam("ImageData", Base64.encodeToString(Files.readAllBytes(imgFile(file_name).toPath()), Base64.DEFAULT));
            res = put.postData(context.getResources().getString(R.string.upload_img_url));
            Log.v("res", res);
            JSONObject obj = new JSONObject(res);
            if (obj.getBoolean("error") == false) {
                return null;
            }
            return obj.getString("message");
        } catch (Exception e) {
            e.printStackTrace();
            return res != null ? res : String.valueOf(e.getMessage());
        }
    }

    /**
     * Same rule as Add New Defect: only mobile and Wi-Fi connections count.
     */
    static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED;
    }
}

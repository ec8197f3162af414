/*
 * Lets the user mark a defect's point on a location plan and upload the marked image. onCreate
 * collects up to six plan names from the intent and hands them to loadPlan, which fetches the
 * first one available on a background thread into the plan field. Each tap draws on a fresh copy
 * of plan held in marked; Save writes marked to a JPEG and starts uploadPinPoint, whose success
 * records the file and returns to the form.
 */
package com.example.defectapp1;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows the plan of the deepest location level the server holds (extras a_pinpoint_image6 down to
 * a_pinpoint_image1, each fetched as plan_img_path + value + ".jpg"). A tap marks the defect's
 * point; Save writes the marked plan to DefectApp/, uploads it as a pinpoint image, records it in
 * AddNewTempImgDatabase and starts Add New Defect again.
 */
public class PinPoint extends AppCompatActivity {
    ImageView plan_img;
    TextView status_txt;
    Button save_btn;
    /**
     * plan is the downloaded image and is never drawn on; marked is the latest tapped copy and
     * stays null until the first tap, which Save checks.
     */
    Bitmap plan, marked;
    /**
     * Written by loadPlan on its background thread and read in onPostExecute for the status text.
     */
    String plan_name;
    AddNewTempImgDatabase addNewTempImgDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_point);
        plan_img = (ImageView) findViewById(R.id.pp_plan_img);
        status_txt = (TextView) findViewById(R.id.pp_status_txt);
        save_btn = (Button) findViewById(R.id.pp_save_btn);
        addNewTempImgDatabase = new AddNewTempImgDatabase(this);

        Bundle extras = getIntent().getExtras();
        // n=6 fills index 0 and n=1 fills index 5, so the array runs deepest level first; a
        // missing extra leaves a null that loadPlan skips.
        String[] names = new String[6];
        for (int n = 6; n >= 1; n--) {
            names[6 - n] = extras.getString("a_pinpoint_image" + n);
        }
        status_txt.setText("Loading plan of " + extras.getString("newprojectloc"));
        new loadPlan().execute(names);

        // The plan is shown with fitXY, so view coordinates scale straight to bitmap coordinates.
        plan_img.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Taps before the plan loads, and every action other than ACTION_DOWN, are
                // consumed without drawing.
                if (plan == null || event.getAction() != MotionEvent.ACTION_DOWN) {
                    return true;
                }
                float x = event.getX(), y = event.getY();
                // Example: a 540-pixel-wide view over a 1080-pixel plan maps a tap at x=100 to
                // 200. A view not yet measured keeps the raw coordinates.
                if (v.getWidth() > 0 && v.getHeight() > 0) {
                    x = x * plan.getWidth() / v.getWidth();
                    y = y * plan.getHeight() / v.getHeight();
                }
                // Copying plan on each tap means a new tap replaces the previous circle instead of
                // adding a second one; the copy is mutable so a Canvas can draw on it.
                marked = plan.copy(Bitmap.Config.ARGB_8888, true);
                Paint paint = new Paint();
                paint.setColor(Color.RED);
                paint.setStyle(Paint.Style.STROKE);
                // Both sizes scale with the plan width and have fixed floors: a 1080-pixel plan
                // gets stroke 10.8 and radius 36, a 200-pixel plan gets 3 and 10.
                paint.setStrokeWidth(Math.max(3, plan.getWidth() / 100f));
                new Canvas(marked).drawCircle(x, y, Math.max(10, plan.getWidth() / 30f), paint);
                plan_img.setImageBitmap(marked);
                return true;
            }
        });

        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (marked == null) {
                    Toast.makeText(getApplicationContext(), "Please tap the defect's point on the plan", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!TakeAndSavePic.isOnline(PinPoint.this)) {
                    Toast.makeText(getApplicationContext(), "No Internet Connection, Unable to Upload", Toast.LENGTH_LONG).show();
                    return;
                }
                // The current time in milliseconds keeps the names of separate saves apart.
                String file_name = "pinpoint_" + System.currentTimeMillis() + ".jpg";
                try {
                    // uploadImg receives only the file name, so the JPEG has to exist on disk
                    // before the upload starts.
                    TakeAndSavePic.saveJpeg(marked, file_name);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Failed to Save Pinpoint", Toast.LENGTH_LONG).show();
                    return;
                }
                // Disabling Save stops a second upload of the same mark while one runs; only a
                // failed upload enables it again.
                save_btn.setEnabled(false);
                new uploadPinPoint().execute(file_name);
            }
        });
    }

    /**
     * Back returns to the form, which finished itself before opening this screen.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(getApplicationContext(), AddNewDefect.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sitelistmenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home and logout leave the new defect, so its drafts are cleared as Add New Defect does.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.home) {
            clearDrafts();
            finish();
            startActivity(new Intent(getApplicationContext(), MenuList.class));
            return true;
        } else if (id == R.id.logout) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        new SharedPrefConfig(getApplicationContext()).login_status(false);
                        new DatabaseLogin(PinPoint.this).delete();
                        new UserOriginDatabase(PinPoint.this).delete();
                        clearDrafts();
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

    /**
     * Empties the temp image table and the three draft tables; each of the three is opened with a
     * new helper just for this call.
     */
    private void clearDrafts() {
        addNewTempImgDatabase.deleteAllTempImg();
        new AddNewLocDatabase(this).deleteAll();
        new AddNewDefCatDatabase(this).deleteAll();
        new AddNewWholeDatabase(this).deleteAll();
    }

    /**
     * Tries each plan name in turn (deepest level first) and returns the first one the server has.
     */
    private class loadPlan extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... names) {
            // Names are tried in array order, deepest level first; a null name, a non-200 response
            // or a connection exception moves on to the next name.
            for (String name : names) {
                if (name == null) {
                    continue;
                }
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(getResources().getString(R.string.plan_img_path) + name + ".jpg").openConnection();
                    // On HTTP 200 the loop ends here even if decoding yields null, so a file that
                    // exists but does not decode stops the search with no plan.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        plan_name = name;
                        InputStream in = conn.getInputStream();
                        try {
                            return BitmapFactory.decodeStream(in);
                        } finally {
                            // The stream is closed in finally, after decoding, whether
                            // decodeStream succeeds or throws.
                            in.close();
                        }
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap == null) {
                status_txt.setText("No plan found for this location");
                return;
            }
            // Assigning plan here, on the main thread, is what lets taps start drawing.
            plan = bitmap;
            plan_img.setImageBitmap(plan);
            status_txt.setText("Plan " + plan_name + ": tap the defect's point, then Save");
        }
    }

    private class uploadPinPoint extends AsyncTask<String, Void, String> {
        String file_name;

        @Override
        protected String doInBackground(String... params) {
            // Kept in a field so onPostExecute records the same name that was uploaded.
            file_name = params[0];
            return TakeAndSavePic.uploadImg(PinPoint.this, file_name, "pinpoint");
        }

        @Override
        protected void onPostExecute(String message) {
            // A null result means the upload succeeded; any message means it failed, and the user
            // stays here with the mark and can retry.
            if (message != null) {
                save_btn.setEnabled(true);
                Toast.makeText(getApplicationContext(), "Upload Failed: " + message, Toast.LENGTH_LONG).show();
                return;
            }
            Log.v("PinPoint", "Uploaded " + file_name);
            // The image is recorded under the type "pinpoint" only after a successful upload, and
            // the form then opens again.
            addNewTempImgDatabase.addTempImg("pinpoint", file_name);
            finish();
            startActivity(new Intent(getApplicationContext(), AddNewDefect.class));
        }
    }
}

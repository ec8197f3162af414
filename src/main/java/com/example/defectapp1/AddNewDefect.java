package com.example.defectapp1;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNewDefect extends AppCompatActivity{

    /**
     * The popup spinners are bound again each time a popup is inflated, so these fields always
     * refer to the views of the most recently opened dialog; def_cat_spinner alone belongs to the
     * main layout.
     */
    Spinner proj_spinner, pl_spinner1, pl_spinner2, pl_spinner3, pl_spinner4, pl_spinner5, pl_spinner6, def_cat_spinner, trade_spinner, element_spinner, defect_spinner, sub_con_spinner;
    /**
     * Cursors queried when a popup opens and kept open in fields; the spinner listeners walk them
     * again from moveToFirst on every selection instead of querying anew. subcpj_cur and sc_cur
     * are shared by both popups.
     */
    Cursor sc_cur, subcpj_cur, projCursor, ploc1, ploc2, ploc3, ploc4, ploc5, ploc6, def_cur, e_cur, t_cur, cur_setloc;
    TextView origin_textview, config_error_txt, config_loc_error_txt, config_defcat_error_txt;

    Button button_loc_pop, add_edit_pinpoint, button_def_cat_pop;
    /**
     * listproj holds "name/code/id" strings; loc1Options to loc6Options, elementOptions and
     * defectOptions start with one placeholder entry; listloc1 to listloc6, list_ele, list_def and
     * list_sc hold the filtered choices of the current pick. The save handlers treat a non-empty
     * listlocN, list_ele or list_def as meaning that level must be chosen.
     */
    List<String> listproj, loc1Options, loc2Options, loc3Options, loc4Options, loc5Options, loc6Options, listloc1, listloc2, listloc3, listloc4, listloc5, listloc6, list_sc, list_ele, list_def, list_trd, elementOptions, defectOptions, spareListC, spareListD, list_subpj;
    DatabaseLogin databaseLogin;
    UserOriginDatabase userOriginDatabase;
    OffLiteAddNewDefDatabase offLiteAddNewDefDatabase;
    SetLocationDatabase setLocationDatabase;
    ProjectDatabase projectDatabase ;
    Loc1Database loc1Database;
    Loc2Database loc2Database;
    Loc3Database loc3Database;
    Loc4Database loc4Database;
    Loc5Database loc5Database;
    Loc6Database loc6Database;
    TradeDatabase tradeDatabase;
    ElementDatabase elementDatabase;
    DefectDatabase defectDatabase;
    SubConDatabase subConDatabase;
    SubConProjDatabase subConProjDatabase;
    AddNewTempImgDatabase addNewTempImgDatabase;
    AddNewLocDatabase addNewLocDatabase;
    AddNewDefCatDatabase addNewDefCatDatabase;
    AddNewWholeDatabase addNewWholeDatabase;
    EditText desc_editText;
    Button edit_defect_pic_btn, save_new_defect_btn, submit_new_defect_btn, exit_new_defect_btn;
    ImageView def_img, pp_def_img;
    /**
     * The get_* fields hold the choices made in the popups (the code or id where the item text
     * carries one), the e_sl_* fields the values read from the location draft, and the sql_*
     * fields the values read back from the drafts when Save or Submit runs.
     */
    String get_user_id, get_user_origin, def_cat, take_file_name, proj, pl1, pl2, pl3, desc_defect, get_proj, e_sl_pj, get_loc1, e_sl_loc1, get_loc2, e_sl_loc2, get_loc3, e_sl_loc3, get_loc4,
            e_sl_loc4, e_sl_loc5, e_sl_loc6, get_loc5, get_loc6, get_trade, get_element, get_defect, origin,
            sql_proj, sql_loc1, sql_loc2, sql_loc3, sql_loc4, sql_loc5, sql_loc6, sql_trade, sql_element, sql_defect, sql_subcon, sql_ori, get_scon, get_project, get_projcode;
    /**
     * The sl_* fields hold defaults: sl_pj and sl_loc1 to sl_loc6 come from the set-location
     * table, sl_trd, sl_ele, sl_def and sl_sc from the category draft. save_cloud_get_pp_filepath
     * becomes the pinpoint URL or the text "null" before each save or submit.
     */
    String sl_pj, project_id_sc_list, sl_loc1, sl_loc2, sl_loc3, sl_trd, sl_ele, sl_def, projectcode, sl_pjcode, save_cloud_get_pp_filepath = "";
    String pl4 = "";
    String pl5 = "";
    String pl6 = "";
    /**
     * Raw text of the trade, element, defect and subcontractor items last picked; the category
     * save button requires them to be non-empty when their lists have entries, so "" means nothing
     * has been picked yet.
     */
    String trade = "";
    String element = "";
    String defect = "";
    String sub_con = "";
    /**
     * Collects the names of missing fields as "Name, " pieces; an empty string after all checks
     * means the form is complete.
     */
    String error = "";
    /**
     * Trade and element names split from the picked "name/id" items; these names, not the ids, are
     * what the category draft stores.
     */
    String final_get_trade, final_get_element;
    /**
     * Kept as "" rather than null so the length check in onCreate simply skips loading when the
     * temp table has no pinpoint row.
     */
    String take_pp_file_name = "";
    private SharedPrefConfig sharedPrefConfig;
    /**
     * Server URLs of the two images, filled in onCreate only when a network is up. A form opened
     * offline leaves them as "", and img_full_path is what Submit sends as DefPicPath.
     */
    String img_full_path = "";
    String pp_img_full_path = "";
    String sl_loc4 = "";
    String sl_loc5 = "";
    String sl_loc6 = "";
    /**
     * Starts as "" so the subcontractor spinner shows the hint unless the category draft supplied
     * a saved name.
     */
    String sl_sc = "";
    String e_sl_origin = "";
    String get_subpj = "";
    /**
     * Defect name split from the picked item; it stays "" when no defect was picked, and that ""
     * is what the category draft then stores.
     */
    String final_get_defect = "";
    String global_pid = "";




    /**
     * Builds the whole form: checks the leave flag, opens the draft and lookup tables, wires both
     * popups and the main buttons, then restores the category, the description and the images from
     * the drafts. All later work happens in listeners registered here, so most state lives in
     * fields that those listeners share.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_defect);

        // The four draft tables are opened first because the crash check below may wipe them
        // before anything reads them.
        addNewTempImgDatabase = new AddNewTempImgDatabase(this);
        addNewLocDatabase = new AddNewLocDatabase(this);
        addNewDefCatDatabase = new AddNewDefCatDatabase(this);
        addNewWholeDatabase = new AddNewWholeDatabase(this);

        // Trace: leaving for TakeAndSavePic calls finish(), onPause stores true, and the new
        // instance reads true here, so the drafts survive. If the process died after onResume
        // stored false and before any onPause, the flag is still false, appcrashed is true and
        // every draft is dropped.
        boolean didUserLeft = loadSavedPreferences();
        boolean appcrashed = !(didUserLeft);
        if (appcrashed)
        {
            addNewTempImgDatabase.deleteAllTempImg();
            addNewLocDatabase.deleteAll();
            addNewDefCatDatabase.deleteAll();
            addNewWholeDatabase.deleteAll();
        }
        // Marks the form as in use until the next onPause, onDestroy or leave hint sets the flag
        // back to true.
        savePreferences(false);



        setLocationDatabase = new SetLocationDatabase(this);
        loc1Database = new Loc1Database(this);
        loc2Database = new Loc2Database(this);
        loc3Database = new Loc3Database(this);
        loc4Database = new Loc4Database(this);
        loc5Database = new Loc5Database(this);
        loc6Database = new Loc6Database(this);
        projectDatabase = new ProjectDatabase(this);
        tradeDatabase = new TradeDatabase(this);
        elementDatabase = new ElementDatabase(this);
        defectDatabase = new DefectDatabase(this);
        subConDatabase = new SubConDatabase(this);
        subConProjDatabase = new SubConProjDatabase(this);
        offLiteAddNewDefDatabase = new OffLiteAddNewDefDatabase(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedPrefConfig = new SharedPrefConfig(getApplicationContext());

        def_cat_spinner = (Spinner) findViewById(R.id.defcat_dropdown);
        desc_editText = (EditText) findViewById(R.id.desc_multi_text);
        edit_defect_pic_btn = (Button) findViewById(R.id.editPicBtn);
        save_new_defect_btn = (Button) findViewById(R.id.saveNewDefectBtn);
        submit_new_defect_btn = (Button) findViewById(R.id.submitNewDefectBtn);
        exit_new_defect_btn = (Button) findViewById(R.id.exitNewDefectBtn);
        add_edit_pinpoint = (Button) findViewById(R.id.a_addEditPinPointBtn);
        def_img = (ImageView)findViewById(R.id.cpBigImageView);
        config_error_txt = (TextView) findViewById(R.id.configErrTxt);
        pp_def_img = (ImageView)findViewById(R.id.a_pp_cpBigImageView);

        button_loc_pop = (Button)findViewById(R.id.add_pop_edit_location);
        button_def_cat_pop = (Button)findViewById(R.id.add_pop_edit_defect_cat);

        //Get User ID
        databaseLogin = new DatabaseLogin(this);
        // get_user_id is only set when the login table holds exactly one row. Otherwise it stays
        // null, the origin lookup below runs with null, and the later Integer.parseInt calls on it
        // throw NumberFormatException.
        Cursor allCursor = databaseLogin.getPurchaserId();
        if (allCursor.getCount() == 1) {
            allCursor.moveToFirst();
            get_user_id = allCursor.getString(0);
            Log.v("U ID: ", get_user_id);
        }

        //Get User Origin
        userOriginDatabase = new UserOriginDatabase(this);
        // The origin is shown in the location popup, saved as the location's origin, and decides
        // at Submit whether the category section may be skipped (for "Client").
        Cursor get_user_origin_cur = userOriginDatabase.getUserOrigin(get_user_id);
        if(get_user_origin_cur.getCount()==1){
            get_user_origin_cur.moveToFirst();
            get_user_origin = get_user_origin_cur.getString(0);
            Log.v("U Origin: ", get_user_origin);
        }
        userOriginDatabase.close();

        //Location Button Popup Open
        button_loc_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(AddNewDefect.this);
                LayoutInflater inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.loc_popupwindow, (ViewGroup) findViewById(R.id.add_loc_popup_linear));

                pl_spinner1 = (Spinner)view.findViewById(R.id.ploc1_dropdown);
                pl_spinner2 = (Spinner)view.findViewById(R.id.ploc2_dropdown);
                pl_spinner3 = (Spinner)view.findViewById(R.id.ploc3_dropdown);
                pl_spinner4 = (Spinner)view.findViewById(R.id.ploc4_dropdown);
                pl_spinner5 = (Spinner)view.findViewById(R.id.ploc5_dropdown);
                pl_spinner6 = (Spinner)view.findViewById(R.id.ploc6_dropdown);
                proj_spinner = (Spinner)view.findViewById(R.id.proj_dropdown);
                origin_textview = (TextView)view.findViewById(R.id.origin_txtview);
                config_loc_error_txt = (TextView)view.findViewById(R.id.configLocErrTxt);
                Button savelocbtn = (Button)view.findViewById(R.id.add_pop_location_savebtn);

                // A location saved earlier in this session takes priority over the project's
                // default set location. Draft columns 1 to 8 hold the project code, levels 1 to 6
                // and the origin; levels that were never chosen come back as the text "null".
                Cursor get_lite_loc = addNewLocDatabase.getAllNewLocData();
                if (get_lite_loc.getCount() == 1) {
                    get_lite_loc.moveToFirst();
                    e_sl_pj= get_lite_loc.getString(1);
                    e_sl_loc1= get_lite_loc.getString(2);
                    e_sl_loc2= get_lite_loc.getString(3);
                    e_sl_loc3= get_lite_loc.getString(4);
                    e_sl_loc4= get_lite_loc.getString(5);
                    e_sl_loc5= get_lite_loc.getString(6);
                    e_sl_loc6= get_lite_loc.getString(7);
                    e_sl_origin= get_lite_loc.getString(8);

                }else{
                    // Default location: column 1 holds "name__code__id" for the project and
                    // columns 2 to 7 the six levels, with "empty" marking an unused level.
                    cur_setloc = setLocationDatabase.getSetLOcData();
                    if (cur_setloc.getCount() == 1) {
                        cur_setloc.moveToFirst();
                        sl_pj = cur_setloc.getString(1);
                        sl_loc1 = cur_setloc.getString(2);
                        sl_loc2 = cur_setloc.getString(3);
                        sl_loc3 = cur_setloc.getString(4);
                        sl_loc4 = cur_setloc.getString(5);
                        sl_loc5 = cur_setloc.getString(6);
                        sl_loc6 = cur_setloc.getString(7);
                    }
                }

                // These lookups stay open in fields because the listeners below scan them on every
                // pick. ploc1 to ploc6 each start with the project code and repeat every parent
                // level before their own name, so level N's rows carry N+1 columns.
                projCursor = projectDatabase.getProjData();

                subcpj_cur = subConProjDatabase.getScPjData();
                ploc1 = loc1Database.getLocData();
                ploc2 = loc2Database.getLoc2Data();
                ploc3 = loc3Database.getLoc3Data();
                ploc4 = loc4Database.getLoc4Data();
                ploc5 = loc5Database.getLoc5Data();
                ploc6 = loc6Database.getLoc6Data();
                sc_cur = subConDatabase.getSCData();

                // Only the project table and level tables 1 to 4 must have rows; levels 5 and 6
                // may be empty, in which case their spinners never get a list.
                if (projCursor.getCount() > 0 && ploc1.getCount() > 0 && ploc2.getCount() > 0 && ploc3.getCount() > 0 && ploc4.getCount() > 0) {
                    if (projCursor.moveToFirst()) {
                        listproj = new ArrayList<>();
                        do {
                            String project = projCursor.getString(0);
                            String code = projCursor.getString(1);
                            String pid = projCursor.getString(2);

                            // Trace: a row "Tower A", "TA01", "17" becomes the item "Tower
                            // A/TA01/17", which the project listener splits back into three parts,
                            // keeping "TA01" as get_proj.
                            String combine = project + "/" + code + "/" + pid;
                            listproj.add(combine);

                        } while (projCursor.moveToNext());
                    }

                    // Each level starts with a single placeholder entry; setDropDownList2 appends
                    // the default value after it, and cleanList1 empties these lists the first
                    // time a parent level changes.
                    if (listproj != null && listproj.size()>0) {
                        loc1Options = new ArrayList<>();
                        loc1Options.add("Choose a project first");

                        loc2Options = new ArrayList<>();
                        loc2Options.add("Choose a project first");

                        loc3Options = new ArrayList<>();
                        loc3Options.add("Choose a project first");

                        loc4Options = new ArrayList<>();
                        loc4Options.add("Choose a project first");

                        loc5Options = new ArrayList<>();
                        loc5Options.add("Choose a project first");

                        loc6Options = new ArrayList<>();
                        loc6Options.add("Choose a project first");



                        // Draft path: sl_pjcode is set to the draft's project code and appended as
                        // the project spinner's last item, and the project listener compares the
                        // selection with sl_pjcode to keep the code without rebuilding level 1. A
                        // null draft value for a level shows the hint instead.
                        if(e_sl_pj != null){
                            sl_pjcode = e_sl_pj;
                            setDropDownList2(listproj, proj_spinner, sl_pjcode);
                            setDropDownList2(loc1Options, pl_spinner1, e_sl_loc1);
                            setDropDownList2(loc2Options, pl_spinner2, e_sl_loc2);
                            setDropDownList2(loc3Options, pl_spinner3, e_sl_loc3);
                            setDropDownList2(loc4Options, pl_spinner4, e_sl_loc4);
                            setDropDownList2(loc5Options, pl_spinner5, e_sl_loc5);
                            setDropDownList2(loc6Options, pl_spinner6, e_sl_loc6);
                            origin_textview.setText(get_user_origin);
                        }else{
                            // No draft and no set location: every spinner shows only the hint, the
                            // level spinners after their placeholder, and a reminder is displayed.
                            if(sl_pj == null){
                                setDropDownList1(listproj, proj_spinner);
                                setDropDownList1(loc1Options, pl_spinner1);
                                setDropDownList1(loc2Options, pl_spinner2);
                                setDropDownList1(loc3Options, pl_spinner3);
                                setDropDownList1(loc4Options, pl_spinner4);
                                setDropDownList1(loc5Options, pl_spinner5);
                                setDropDownList1(loc6Options, pl_spinner6);
                                origin_textview.setText(get_user_origin);
                                config_loc_error_txt.setText("Reminder: Location is empty/ not set beforehand");
                            }else{
                                // Trace: "Tower A__TA01__17" splits into "Tower A", "TA01" and
                                // "17", so the default project code is "TA01". The value must hold
                                // at least three "__"-separated parts, or items[1] or items[2]
                                // throws ArrayIndexOutOfBoundsException.
                                String[] items = sl_pj.split("__");
                                String p_name = items[0];
                                sl_pjcode = items[1];
                                global_pid = items[2];

                                setDropDownList2(listproj, proj_spinner, sl_pjcode);

                                // The set-location table writes "empty" for unused levels; turning
                                // it into "" makes setDropDownList2 append an empty item rather
                                // than the word. sl_loc3 to sl_loc6 must not be null here, since
                                // equals is called on them.
                                if(sl_loc3.equals("empty")){
                                    sl_loc3 = "";
                                }

                                if(sl_loc4.equals("empty")){
                                    sl_loc4 = "";

                                }

                                if(sl_loc5.equals("empty")){
                                    sl_loc5 = "";
                                }

                                if(sl_loc6.equals("empty")){
                                    sl_loc6 = "";
                                }

                                setDropDownList2(loc1Options, pl_spinner1, sl_loc1);
                                setDropDownList2(loc2Options, pl_spinner2, sl_loc2);
                                setDropDownList2(loc3Options, pl_spinner3, sl_loc3);
                                setDropDownList2(loc4Options, pl_spinner4, sl_loc4);
                                setDropDownList2(loc5Options, pl_spinner5, sl_loc5);
                                setDropDownList2(loc6Options, pl_spinner6, sl_loc6);

                                origin_textview.setText(get_user_origin);


                            }
                        }
                    }
                }else{
                    // Reached when any of the five required lookups is empty; no lists are built
                    // and no defaults are shown.
                    config_loc_error_txt.setText("Proj Loc Config is not downloaded, please go back to home and click on 'Download Config'");
                }


                ////////////////////////////////// Spinner Selector ////////////////////////////////

                proj_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String selectedItemText = (String) parent.getItemAtPosition(position);
                        if (proj_spinner.getSelectedItem() != "Select an item...") {

                            if (proj_spinner.getSelectedItem() == sl_pjcode){
                                get_proj = sl_pjcode;
                            }else if (proj_spinner.getSelectedItem() == e_sl_pj){
                                get_proj = e_sl_pj;
                            }else{
                                proj = selectedItemText;

                                // Trace: "Tower A/TA01/17" gives p_code "TA01", which filters the
                                // level tables; the name and the id are not used further.
                                String[] items = proj.split("/");
                                String p_name = items[0], p_code = items[1], p_id = items[2];
                                get_proj = p_code;
                                // A new list each time, so earlier choices never mix in; the
                                // deeper lists are emptied and their spinners reset to the hint by
                                // cleanList.
                                listloc1 = new ArrayList<>();
                                cleanList(listloc2, pl_spinner2);
                                cleanList(listloc3, pl_spinner3);
                                cleanList(listloc4, pl_spinner4);
                                cleanList(listloc5, pl_spinner5);
                                cleanList(listloc6, pl_spinner6);

                                //Clear dropdown
                                cleanList1(loc2Options, pl_spinner2, sl_loc2);
                                // cleanList1 only acts while an options list still holds its
                                // placeholder, that is on the first parent change after the dialog
                                // opens; it then empties the list and shows sl_locN, or the hint
                                // when that is null. Later calls find the list empty and leave the
                                // spinner as cleanList set it.
                                cleanList1(loc3Options, pl_spinner3, sl_loc3);
                                cleanList1(loc4Options, pl_spinner4, sl_loc4);
                                cleanList1(loc5Options, pl_spinner5, sl_loc5);
                                cleanList1(loc6Options, pl_spinner6, sl_loc6);

                                // Column 0 is the project code and column 1 the level-1 name;
                                // every matching row adds one item, so a name stored twice is
                                // listed twice.
                                if (ploc1.moveToFirst()) {
                                    do {
                                        String project = ploc1.getString(0);
                                        String location = ploc1.getString(1);


                                        if (project.equals(get_proj)) {
                                            String combine = location;
                                            listloc1.add(combine);
                                        }
                                    } while (ploc1.moveToNext());
                                }

                                // When no row matches, spinner 1 keeps its previous adapter, and
                                // the empty listloc1 means Save will not ask for Loc 1.
                                if (listloc1 != null && listloc1.size() > 0) {
                                    setDropDownList1(listloc1, pl_spinner1);

                                }
                            }
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // Spinner1
                pl_spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    // Same pattern one level down: picking a level-1 name clears levels 3 to 6 and
                    // lists the level-2 names whose project and level-1 columns equal get_proj and
                    // get_loc1. Picking the default or draft value only copies it into get_loc1.
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String selectedItemText = (String) parent.getItemAtPosition(position);
                        if (pl_spinner1.getSelectedItem() != "Select an item..." && pl_spinner1.getSelectedItem() != "Choose a project first") {

                            if (pl_spinner1.getSelectedItem() == sl_loc1){
                                get_loc1 = sl_loc1;
                            }else if (pl_spinner1.getSelectedItem() == e_sl_loc1){
                                get_loc1 = e_sl_loc1;
                            }else{
                                pl1 = selectedItemText;
                                get_loc1 = pl1;
                                listloc2 = new ArrayList<>();
                                cleanList(listloc3, pl_spinner3);
                                cleanList(listloc4, pl_spinner4);
                                cleanList(listloc5, pl_spinner5);
                                cleanList(listloc6, pl_spinner6);
                                cleanList1(loc3Options, pl_spinner3, sl_loc3);
                                cleanList1(loc4Options, pl_spinner4, sl_loc4);
                                cleanList1(loc5Options, pl_spinner5, sl_loc5);
                                cleanList1(loc6Options, pl_spinner6, sl_loc6);
                                if (ploc2.moveToFirst()) {
                                    do {
                                        String project = ploc2.getString(0);
                                        String location = ploc2.getString(1);
                                        String location2 = ploc2.getString(2);

                                        if (project.equals(get_proj) && location.equals(get_loc1)) {
                                            String combine = location2;
                                            listloc2.add(combine);
                                        }
                                    } while (ploc2.moveToNext());
                                }
                                if (listloc2 != null && listloc2.size() > 0) {
                                    setDropDownList1(listloc2, pl_spinner2);

                                }
                            }
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                // Spinner2
                pl_spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    // Level 3 is built from ploc3 rows matching the project, level 1 and level 2;
                    // levels 4 to 6 are cleared first.
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String selectedItemText = (String) parent.getItemAtPosition(position);
                        if (pl_spinner2.getSelectedItem() != "Select an item..." && pl_spinner1.getSelectedItem() != "Choose a project first") {

                            if (pl_spinner2.getSelectedItem() == sl_loc2){
                                get_loc2 = sl_loc2;
                            }else if (pl_spinner2.getSelectedItem() == e_sl_loc2){
                                get_loc2 = e_sl_loc2;
                            }else{
                                pl2 = selectedItemText;
                                get_loc2 = pl2;
                                listloc3 = new ArrayList<>();
                                cleanList(listloc4, pl_spinner4);
                                cleanList(listloc5, pl_spinner5);
                                cleanList(listloc6, pl_spinner6);
                                cleanList1(loc4Options, pl_spinner4, sl_loc4);
                                cleanList1(loc5Options, pl_spinner5, sl_loc5);
                                cleanList1(loc6Options, pl_spinner6, sl_loc6);
                                if (ploc3.moveToFirst()) {
                                    do {
                                        String project = ploc3.getString(0);
                                        String location = ploc3.getString(1);
                                        String location2 = ploc3.getString(2);
                                        String location3 = ploc3.getString(3);

                                        if (project.equals(get_proj) && location.equals(get_loc1) && location2.equals(get_loc2)) {
                                            String combine = location3;
                                            listloc3.add(combine);
                                        }
                                    } while (ploc3.moveToNext());
                                }
                                if (listloc3 != null && listloc3.size() > 0) {
                                    setDropDownList1(listloc3, pl_spinner3);

                                }
                            }
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                // Spinner3
                pl_spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    // Unlike the upper levels, a level-3 pick does not clear the deeper spinners
                    // up front; they are reset only when no level-4 row matches.
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String selectedItemText = (String) parent.getItemAtPosition(position);
                        if (pl_spinner3.getSelectedItem() != "Select an item..." && pl_spinner1.getSelectedItem() != "Choose a project first") {

                            if (pl_spinner3.getSelectedItem() == sl_loc3){
                                get_loc3 = sl_loc3;
                            }else if (pl_spinner3.getSelectedItem() == e_sl_loc3){
                                get_loc3 = e_sl_loc3;
                            }else{
                                pl3 = selectedItemText;
                                get_loc3 = pl3;
                                listloc4 = new ArrayList<>();

                                if (ploc4.moveToFirst()) {
                                    do {
                                        String project = ploc4.getString(0);
                                        String location = ploc4.getString(1);
                                        String location2 = ploc4.getString(2);
                                        String location3 = ploc4.getString(3);
                                        String location4 = ploc4.getString(4);

                                        if (project.equals(get_proj) && location.equals(get_loc1) && location2.equals(get_loc2) && location3.equals(get_loc3)) {
                                            String combine = location4;
                                            listloc4.add(combine);
                                        }
                                    } while (ploc4.moveToNext());
                                }
                                if (listloc4 != null && listloc4.size() > 0) {
                                    setDropDownList1(listloc4, pl_spinner4);

                                } else{
                                    // No level-4 rows: the empty lists make Save treat levels 4 to
                                    // 6 as optional, and the lists for levels 5 and 6 are emptied
                                    // with their spinners showing the hint.
                                    cleanList(listloc4, pl_spinner4);
                                    cleanList(listloc5, pl_spinner5);
                                    cleanList(listloc6, pl_spinner6);
                                }
                            }
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                // Spinner4
                pl_spinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    // Level 5 comes from ploc5 rows whose five leading columns equal the current
                    // project and levels 1 to 4; level 5 is never required by Save.
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String selectedItemText = (String) parent.getItemAtPosition(position);
                        if (pl_spinner4.getSelectedItem() != "Select an item..." && pl_spinner1.getSelectedItem() != "Choose a project first") {

                            if (pl_spinner4.getSelectedItem() == sl_loc4){
                                get_loc4 = sl_loc4;
                            }else if (pl_spinner4.getSelectedItem() == e_sl_loc4){
                                get_loc4 = e_sl_loc4;
                            }else{
                                pl4 = selectedItemText;
                                get_loc4 = pl4;
                                listloc5 = new ArrayList<>();

                                if (ploc5.moveToFirst()) {
                                    do {
                                        String project = ploc5.getString(0);
                                        String location = ploc5.getString(1);
                                        String location2 = ploc5.getString(2);
                                        String location3 = ploc5.getString(3);
                                        String location4 = ploc5.getString(4);
                                        String location5 = ploc5.getString(5);

                                        if (project.equals(get_proj) && location.equals(get_loc1) && location2.equals(get_loc2) && location3.equals(get_loc3) && location4.equals(get_loc4)) {
                                            String combine = location5;
                                            listloc5.add(combine);
                                        }
                                    } while (ploc5.moveToNext());
                                }
                                if (listloc5 != null && listloc5.size() > 0) {
                                    setDropDownList1(listloc5, pl_spinner5);

                                } else{
                                    cleanList(listloc5, pl_spinner5);
                                    cleanList(listloc6, pl_spinner6);
                                }
                            }
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                //Spinner5
                pl_spinner5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    // Level 6 comes from ploc6 rows matching the project and levels 1 to 5; with
                    // no match only the level-6 list and spinner are reset.
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String selectedItemText = (String) parent.getItemAtPosition(position);
                        if (pl_spinner5.getSelectedItem() != "Select an item..." && pl_spinner1.getSelectedItem() != "Choose a project first") {

                            if (pl_spinner5.getSelectedItem() == sl_loc5){
                                get_loc5 = sl_loc5;
                            }else if (pl_spinner5.getSelectedItem() == e_sl_loc5){
                                get_loc5 = e_sl_loc5;
                            }else{
                                pl5 = selectedItemText;
                                get_loc5 = pl5;
                                listloc6 = new ArrayList<>();

                                if (ploc6.moveToFirst()) {
                                    do {
                                        String project = ploc6.getString(0);
                                        String location = ploc6.getString(1);
                                        String location2 = ploc6.getString(2);
                                        String location3 = ploc6.getString(3);
                                        String location4 = ploc6.getString(4);
                                        String location5 = ploc6.getString(5);
                                        String location6 = ploc6.getString(6);

                                        if (project.equals(get_proj) && location.equals(get_loc1) && location2.equals(get_loc2) && location3.equals(get_loc3) && location4.equals(get_loc4) && location5.equals(get_loc5)) {
                                            String combine = location6;
                                            listloc6.add(combine);
                                        }
                                    } while (ploc6.moveToNext());
                                }
                                if (listloc6 != null && listloc6.size() > 0) {
                                    setDropDownList1(listloc6, pl_spinner6);

                                } else{
                                    cleanList(listloc6, pl_spinner6);
                                }
                            }
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                //Spinner6
                pl_spinner6.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String selectedItemText = (String) parent.getItemAtPosition(position);
                        if (pl_spinner6.getSelectedItem() != "Select an item..." && pl_spinner1.getSelectedItem() != "Choose a project first") {

                            if (pl_spinner6.getSelectedItem() == sl_loc6){
                                get_loc6 = sl_loc6;
                            }else if (pl_spinner6.getSelectedItem() == e_sl_loc6){
                                get_loc6 = e_sl_loc6;
                            }else{
                                pl6 = selectedItemText;
                                get_loc6 = pl6;


                            }
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // Save Location Button
                savelocbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Cursor getSQLLocData = addNewLocDatabase.getAllNewLocData();
                        if (getSQLLocData.getCount() > 0) {
                            addNewLocDatabase.deleteAll();
                        }


                        // A level is required only if its choice list was built and is non-empty
                        // in this activity; levels 5 and 6 never are. Trace: project and level 1
                        // picked, level 2 offers three names and none is picked: loc_error is "Loc
                        // 2, " and the toast reads "Loc 2,  is/are Empty".
                        String loc_error = "";
                        origin = get_user_origin;
                        if(listproj !=null && listproj.size() >0){
                            if(get_proj == null || get_proj.length() == 0){
                                loc_error = loc_error+"Project, ";
                            }
                        }

                        if(listloc1 !=null && listloc1.size() >0){
                            if(get_loc1 == null || get_loc1.length() == 0){
                                loc_error = loc_error+"Loc 1, ";
                            }
                        }

                        if(listloc2 !=null && listloc2.size() >0){
                            if(get_loc2 == null || get_loc2.length() == 0){
                                loc_error = loc_error+"Loc 2, ";
                            }
                        }

                        if(listloc3 !=null && listloc3.size() >0){
                            if(get_loc3 == null || get_loc3.length() == 0){
                                loc_error = loc_error+"Loc 3, ";
                            }
                        }

                        if(listloc4 != null && listloc4.size() > 0){
                            if(get_loc4 == null || get_loc4.length() == 0){
                                loc_error = loc_error+"Loc 4, ";
                            }
                        }

                            // Origin is always required; it comes from the user origin lookup, not
                            // from the dialog.
                            if(origin == null || origin.length() == 0){
                                loc_error = loc_error+"Origin, ";
                            }




                        // checkIfFieldEmpty returns true for "", so true here means no field was
                        // reported missing.
                        if(checkIfFieldEmpty(loc_error)){

                            int userId = Integer.parseInt(get_user_id);
                            // Unchosen levels 2 to 6 are stored as the text "null" so every column
                            // holds a string; the pinpoint button later calls replace on levels
                            // read from this row, and this dialog shows the text when it reloads
                            // the draft.
                            if (get_loc2 == null) {
                                get_loc2 = "null";
                            }
                            if (get_loc3 == null) {
                                get_loc3 = "null";
                            }
                            if (get_loc4 == null) {
                                get_loc4 = "null";
                            }
                            if (get_loc5 == null) {
                                get_loc5 = "null";
                            }
                            if (get_loc6 == null) {
                                get_loc6 = "null";
                            }



                            // The column order must match the readers: project code, levels 1 to
                            // 6, origin. get_proj is a code such as "TA01", not the combined item
                            // text.
                            boolean insertNewLoc = addNewLocDatabase.addAll(get_proj, get_loc1, get_loc2, get_loc3, get_loc4, get_loc5, get_loc6, origin);
                            if(insertNewLoc){
                                Toast.makeText(getApplicationContext(),"Location Saved Successfully!",Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(getApplicationContext(),"Failed to Save Location",Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(getApplicationContext(), loc_error + " is/are Empty",Toast.LENGTH_SHORT).show();
                        }


                    }
                });


                // Close only dismisses the dialog; a location already saved stays in the draft.
                alert.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).create();

                alert.setView(view);
                alert.show();
            }
        }); // Location Button Popup Close

        // Opens the category dialog. Trades are limited to the project of the saved location
        // draft, elements and defects cascade from the picked trade, and subcontractors are
        // matched by the project's id.
        button_def_cat_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(AddNewDefect.this);
                LayoutInflater inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.defect_cat_popupwindow, (ViewGroup) findViewById(R.id.add_defcat_popup_linear));

                trade_spinner = (Spinner)view.findViewById(R.id.trade_dropdown);
                element_spinner = (Spinner)view.findViewById(R.id.element_dropdown);
                defect_spinner = (Spinner)view.findViewById(R.id.defect_dropdown);
                sub_con_spinner = (Spinner)view.findViewById(R.id.sub_con_dropdown);
                config_defcat_error_txt = (TextView)view.findViewById(R.id.configDefCatErrTxt);
                Button savedefcatbutton = (Button)view.findViewById(R.id.add_pop_defectcat_save_button);

                // Category draft columns 1 to 4 hold the trade name, element name, defect name and
                // subcontractor name; they serve as defaults and remain in the fields after this
                // dialog closes.
                Cursor get_lite_defcat = addNewDefCatDatabase.getAllNewDefCatData();
                if (get_lite_defcat.getCount() == 1) {
                    get_lite_defcat.moveToFirst();
                    sl_trd = get_lite_defcat.getString(1);
                    sl_ele= get_lite_defcat.getString(2);
                    sl_def= get_lite_defcat.getString(3);
                    sl_sc= get_lite_defcat.getString(4);
                }

                // The location draft's project code selects the trades and, through getProjId, the
                // project id used to match subcontractors. Without a draft, projectcode keeps its
                // earlier value, which is null on the first open.
                Cursor get_projid_sc_list = addNewLocDatabase.getAllNewLocData();
                if (get_projid_sc_list.getCount() == 1) {
                    get_projid_sc_list.moveToFirst();
                    projectcode = get_projid_sc_list.getString(1);

                    // A form created again after the photo or pinpoint screen has the location
                    // draft but has not opened the location popup, which opens these cursors.
                    if (subcpj_cur == null) {
                        subcpj_cur = subConProjDatabase.getScPjData();
                        sc_cur = subConDatabase.getSCData();
                    }

                    Cursor get_pid_cur = projectDatabase.getProjId(projectcode);

                    if (get_pid_cur.getCount()==1){
                        get_pid_cur.moveToFirst();
                        project_id_sc_list = get_pid_cur.getString(0);

                    }
                }

                // Trades come back already filtered by project code; elements and defects are
                // loaded whole and filtered by the listeners.
                t_cur = tradeDatabase.getTradeData(projectcode);
                e_cur = elementDatabase.getEleData();
                def_cur = defectDatabase.getDefData();

                if (t_cur.getCount() > 0 && e_cur.getCount() > 0 && def_cur.getCount() > 0) {
                    if (t_cur.moveToFirst()) {
                        list_trd = new ArrayList<>();
                        do {
                            String tname = t_cur.getString(0);
                            String tid = t_cur.getString(1);

                            // Trace: trade "Plumbing" with id "5" becomes "Plumbing/5"; the trade
                            // listener splits it so that get_trade is "5" and final_get_trade is
                            // "Plumbing".
                            String combine = tname + "/" + tid;
                            list_trd.add(combine);

                        } while (t_cur.moveToNext());
                    }

                    if (list_trd != null && list_trd.size()>0) {


                        // With a draft, the trade spinner shows the saved trade name as its last
                        // item and the element and defect spinners show the saved names after a
                        // placeholder; without one, only the trade list with the hint is set and
                        // the other two are left as they are.
                        if(sl_trd == null){

                            setDropDownList1(list_trd, trade_spinner);

                        }else{

                            elementOptions = new ArrayList<>();
                            elementOptions.add("Choose a trade first...");

                            defectOptions = new ArrayList<>();
                            defectOptions.add("Choose a trade first...");

                            // A stored "null" is shown as an empty item. sl_def is not null here,
                            // because it comes from the same draft row that set sl_trd.
                            if(sl_def.equals("null")){
                                sl_def = "";
                            }

                            setDropDownList2(list_trd, trade_spinner, sl_trd);
                            setDropDownList2(elementOptions, element_spinner, sl_ele);
                            setDropDownList2(defectOptions, defect_spinner, sl_def);

                        }

                    }
                }else{
                    // Reached when trades, elements or defects are missing; no category lists are
                    // built.
                    config_defcat_error_txt.setText("Def Cat Config is not downloaded, please go back to home and click on 'Download Config'");
                }


                // Rebuilt on every open, so names found for a previous project do not remain.
                list_sc = new ArrayList<>();

                // subcpj_cur is only set once the location popup has been opened in this instance
                // or a location draft exists. Until then no subcontractor list is built.
                if (subcpj_cur != null){

                    // For each subcontractor-project row whose project id (column 2) equals
                    // project_id_sc_list, sc_cur is scanned for rows whose column 2 equals the
                    // subcontractor id from column 1, and each match adds the name in column 0 of
                    // the outer row. Trace: outer row ("SC-A", "12", "17") with project id "17"
                    // and two sc_cur rows carrying "12" adds "SC-A" twice.
                    if (subcpj_cur.moveToFirst()) {
                        do {
                            String scid = subcpj_cur.getString(1);
                            String proj_id = subcpj_cur.getString(2);


                            if (proj_id.equals(project_id_sc_list)) {


                                String combine1 = scid;

                                if (sc_cur.moveToFirst()) {
                                    do {

                                        String sc_name = subcpj_cur.getString(0);
                                        String trade_id = sc_cur.getString(1);
                                        String sc_id = sc_cur.getString(2);


                                        if (combine1.equals(sc_id) ) {


                                            String combine = sc_name;
                                            list_sc.add(combine);

                                        }
                                    } while (sc_cur.moveToNext());
                                }

                            }
                        } while (subcpj_cur.moveToNext());
                    }
                    // When the draft gave a subcontractor, it is appended as the last item;
                    // otherwise sl_sc is "" and the hint is shown.
                    String checkifempty = "";
                    if (list_sc != null && list_sc.size() > 0) {

                        if(!sl_sc.equals(checkifempty)){
                            setDropDownList2(list_sc, sub_con_spinner, sl_sc);
                        }else{
                            setDropDownList1(list_sc, sub_con_spinner);
                        }

                    }else{
                        // project_id_sc_list is still null when no project id has been found, and
                        // the message then ends in "null".
                        config_defcat_error_txt.setText("Array List for SC is NULL: " + project_id_sc_list);
                    }
                }else{
                    config_defcat_error_txt.setText("Please edit location first in order to select sub constructor...");
                }


                ////////////////////////////////// Spinner Selector ////////////////////////////////
                trade_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String selectedItemText = (String) parent.getItemAtPosition(position);

                        if (trade_spinner.getSelectedItem() != "Select an item..." && trade_spinner.getSelectedItem() != "Choose a trade first...") {

                            if (trade_spinner.getSelectedItem() == sl_trd){
                                get_trade = sl_trd;
                            }else{
                                trade = selectedItemText;


                                String[] items = trade.split("/");
                                String tname = items[0], tid = items[1];
                                get_trade = tid;
                                final_get_trade = tname;
                                list_ele = new ArrayList<>();
                                cleanList(list_ele, element_spinner);
                                cleanList(list_def, defect_spinner);
                                cleanList(list_sc, sub_con_spinner);
                                // cleanList1 acts on the placeholder lists only the first time;
                                // afterwards these spinners keep the hint that cleanList set.
                                cleanList1(elementOptions, element_spinner, sl_ele);
                                cleanList1(defectOptions, defect_spinner, sl_def);

                                if (e_cur.moveToFirst()) {
                                    do {
                                        String t_id = e_cur.getString(0);
                                        String eid = e_cur.getString(1);
                                        String ename = e_cur.getString(2);


                                        if (t_id.equals(get_trade)) {
                                            String combine = ename + "/" + eid;
                                            list_ele.add(combine);
                                        }
                                    } while (e_cur.moveToNext());
                                }

                                if (list_ele != null && list_ele.size() > 0) {
                                    setDropDownList1(list_ele, element_spinner);

                                }

                                list_sc = new ArrayList<>();

                                // The inner scan reuses subcpj_cur from its first row, so
                                // afterwards the outer loop's moveToNext finds the cursor at its
                                // end and stops. The list is thus built once, when any row matches
                                // the project id, from rows whose column 3 equals the trade name
                                // and whose column 2 equals that project id. subcpj_cur must
                                // already be open.
                                if (subcpj_cur.moveToFirst()) {
                                    do {
                                        String scid = subcpj_cur.getString(1);
                                        String proj_id = subcpj_cur.getString(2);

                                        if (proj_id.equals(project_id_sc_list)) {


                                            if (subcpj_cur.moveToFirst()) {
                                                do {
                                                    String sc_name = subcpj_cur.getString(0);
                                                    String tt_id = subcpj_cur.getString(3);
                                                    String proj_id2 = subcpj_cur.getString(2);

                                                    if (tt_id.equals(tname) && proj_id.equals(proj_id2)) {
                                                        String combine = sc_name;
                                                        list_sc.add(combine);

                                                    }
                                                } while (subcpj_cur.moveToNext());
                                            }
                                        }
                                    } while (subcpj_cur.moveToNext());
                                }

                                // With no match, the subcontractor spinner keeps the hint that
                                // cleanList set, or its previous list if list_sc was already
                                // empty.
                                if (list_sc != null && list_sc.size() > 0) {
                                    setDropDownList1(list_sc, sub_con_spinner);

                                }



                            }
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // Picking an element lists the defects whose trade id and element id (columns 0
                // and 1 of def_cur) match, as "name/id" built from columns 3 and 2. The defect
                // spinner is not cleared first, so with no match it keeps its earlier entries.
                element_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String selectedItemText = (String) parent.getItemAtPosition(position);

                        if (element_spinner.getSelectedItem() != "Select an item..."&& element_spinner.getSelectedItem() != "Choose a trade first..."){

                            if (element_spinner.getSelectedItem() == sl_ele){
                                get_element = sl_ele;
                            }else{
                                element = selectedItemText;

                                String[] items = element.split("/");
                                String e_name = items[0], e_id = items[1];
                                get_element = e_id;
                                final_get_element = e_name;

                                list_def = new ArrayList<>();

                                if (def_cur.moveToFirst()) {
                                    do {
                                        String tid = def_cur.getString(0);
                                        String eid = def_cur.getString(1);
                                        String did = def_cur.getString(2);
                                        String dname = def_cur.getString(3);
                                        String id_no = def_cur.getString(4);

                                        if (tid.equals(get_trade) && eid.equals(get_element)) {
                                            String combine = dname + "/" + did;
                                            list_def.add(combine);
                                        }
                                    } while (def_cur.moveToNext());
                                }
                                if (list_def != null && list_def.size() > 0) {
                                    setDropDownList1(list_def, defect_spinner);

                                }
                            }
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // Splits "name/id": the id goes to get_defect and the name to final_get_defect,
                // which is what the draft stores.
                defect_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String selectedItemText = (String) parent.getItemAtPosition(position);

                        if (defect_spinner.getSelectedItem() != "Select an item..."&& defect_spinner.getSelectedItem() != "Choose a trade first...") {

                            if (defect_spinner.getSelectedItem() == sl_def){
                                get_defect = sl_def;
                            }else{
                                defect = selectedItemText;

                                String[] items = defect.split("/");
                                String name = items[0], did = items[1];
                                get_defect = did;
                                final_get_defect = name;
                            }
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // Subcontractor items are plain names, so the item text itself is kept in sub_con.
                sub_con_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String selectedItemText = (String) parent.getItemAtPosition(position);

                        if (sub_con_spinner.getSelectedItem() != "Select an item..."&& sub_con_spinner.getSelectedItem() != "Choose a project first...") {

                            if (sub_con_spinner.getSelectedItem() == sl_sc){
                                sub_con = sl_sc;
                            }else{
                                sub_con = selectedItemText;
                            }
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // Save Defect Category Button
                savedefcatbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Cursor getSQLDefCatData = addNewDefCatDatabase.getAllNewDefCatData();
                        if (getSQLDefCatData.getCount() > 0) {
                            addNewDefCatDatabase.deleteAll();
                        }


                        String def_cat_error = "";

                        // Trade, element and defect are only required when their lists have
                        // entries; the subcontractor is always required, even when its list could
                        // not be built.
                        if(list_trd !=null && list_trd.size() >0){
                            if(trade == null || trade.length() == 0){
                                def_cat_error = def_cat_error+"Trade, ";
                            }
                        }

                        if(list_ele !=null && list_ele.size() >0){
                            if(element == null || element.length() == 0){
                                def_cat_error = def_cat_error+"Element, ";
                            }
                        }

                        if(list_def !=null && list_def.size() >0){
                            if(defect == null || defect.length() == 0){
                                def_cat_error = def_cat_error+"Defect, ";
                            }
                        }

                        if(sub_con == null || sub_con.length() == 0){
                            def_cat_error = def_cat_error+"Sub Contractor, ";
                        }


                        if(checkIfFieldEmpty(def_cat_error)){

                            if (get_defect == null) {
                                get_defect = "null";
                            }

                            boolean insertNewDefcat = addNewDefCatDatabase.addAll(final_get_trade, final_get_element, final_get_defect, sub_con);
                            if(insertNewDefcat){
                                Toast.makeText(getApplicationContext(),"Defect Category Saved Successfully!",Toast.LENGTH_SHORT).show();

                            }else{
                                Toast.makeText(getApplicationContext(),"Failed to Save Defect Category",Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(getApplicationContext(), def_cat_error + " is/are Empty",Toast.LENGTH_SHORT).show();

                        }

                    }
                });



                // Close only dismisses the dialog; a category already saved stays in the draft.
                alert.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).create();

                alert.setView(view);
                alert.show();
            }
        });



        ////////////////////////////////// Spinner Selector ////////////////////////////////



        setDropDownList(R.array.defect_cat_defect2, def_cat_spinner);
        def_cat_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItemText = (String) parent.getItemAtPosition(position);
                if (def_cat_spinner.getSelectedItem() != "Select an item...") {

                    def_cat = selectedItemText;

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });//Defect Category

        // The temp image table answers four queries. When both defect queries return a row, the
        // name from getTempDefImg overwrites the one from getTempDefImgMobile, and likewise for
        // the pinpoint image.
        Cursor getDefMobile = addNewTempImgDatabase.getTempDefImgMobile();
        Cursor getDefImg = addNewTempImgDatabase.getTempDefImg();
        Cursor getPpMobile = addNewTempImgDatabase.getTempPpImgMobile();
        Cursor getPpImg = addNewTempImgDatabase.getTempPpImg();

        if(getDefMobile.getCount() == 1) {
            getDefMobile.moveToFirst();
            take_file_name = getDefMobile.getString(0);

        }
        if(getDefImg.getCount() == 1) {
            getDefImg.moveToFirst();
            take_file_name = getDefImg.getString(0);

        }
        if(getPpMobile.getCount() == 1) {
            getPpMobile.moveToFirst();
            take_pp_file_name = getPpMobile.getString(0);

        }
        if(getPpImg.getCount() == 1) {
            getPpImg.moveToFirst();
            take_pp_file_name = getPpImg.getString(0);

        }

        // Offline, the photo is loaded straight from the DefectApp folder on external storage;
        // online, the server URL is built from a resource prefix and checkDefectImgURL asks the
        // server whether the file exists before loading it.
        if(take_file_name != null && take_file_name.length() > 0){




            if(!(checkInternetStatus())){
                File file = new File (Environment.getExternalStorageDirectory () + "/DefectApp/" + take_file_name);
                Picasso.get().invalidate("");
                Picasso.get().load(file).into(def_img);
            }else{
                img_full_path =getResources().getString(R.string.add_new_front_img_path)+take_file_name;
                new checkDefectImgURL().execute(take_file_name);

            }
        }

        if(take_pp_file_name != null && take_pp_file_name.length() > 0){

            // The pinpoint image follows the same rule with its own URL prefix and check task.
            if(!(checkInternetStatus())){
                File file = new File (Environment.getExternalStorageDirectory () + "/DefectApp/" + take_pp_file_name);
                Picasso.get().invalidate("");
                Picasso.get().load(file).into(pp_def_img);
            }else{
                pp_img_full_path =getResources().getString(R.string.pinpoint_add_new_front_url)+take_pp_file_name;
                new checkPPDefectImgURL().execute(take_pp_file_name);
            }
        }

        // Read before the description draft is restored further down, so it holds the layout's
        // initial text; every button reads the field again.
        desc_defect = desc_editText.getText().toString();


        // Leaves the form and drops all four drafts so the next form starts empty. finish() comes
        // first, but the deletes still run before this handler returns.
        exit_new_defect_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                addNewLocDatabase.deleteAll();
                addNewDefCatDatabase.deleteAll();
                addNewWholeDatabase.deleteAll();
                addNewTempImgDatabase.deleteAllTempImg();
                Intent intent = new Intent(getApplicationContext(), MenuList.class);
                startActivity(intent);
            }
        });

        // Local save. The checks cover the category spinner, the description, a loaded defect
        // photo and the two draft sections, and every missing name is joined into one toast.
        save_new_defect_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                error = "";

                desc_defect = desc_editText.getText().toString();


                if(def_cat == null ||  def_cat.length() == 0){
                    error = error + "Defect Category, ";
                }

                if(checkIfFieldEmpty(desc_defect)){
                    error = error + "Defect Description, ";
                    desc_editText.setError("Please enter description");
                    desc_editText.requestFocus();
                }

                // The photo check looks at the ImageView's drawable rather than at take_file_name,
                // so it depends on the image having been loaded into def_img.
                if(def_img.getDrawable() == null){
                    error = error + "Defect Image, ";
                }


                // Columns match the location save: 1 the project code, 2 to 7 the levels, 8 the
                // origin.
                Cursor getLocCursor = addNewLocDatabase.getAllNewLocData();
                if(getLocCursor.getCount() == 1) {
                    getLocCursor.moveToFirst();
                    sql_proj = getLocCursor.getString(1);
                    sql_loc1 = getLocCursor.getString(2);
                    sql_loc2 = getLocCursor.getString(3);
                    sql_loc3 = getLocCursor.getString(4);
                    sql_loc4 = getLocCursor.getString(5);
                    sql_loc5 = getLocCursor.getString(6);
                    sql_loc6 = getLocCursor.getString(7);
                    sql_ori = getLocCursor.getString(8);
                }
                getLocCursor.close();


                // An empty sql_proj means no location draft was saved, which is reported as the
                // whole section.
                if(sql_proj == null || sql_proj.length() == 0){
                    error = error + "Location Info Section, ";
                }

                Cursor getDefCatCursor = addNewDefCatDatabase.getAllNewDefCatData();
                if(getDefCatCursor.getCount() == 1) {
                    getDefCatCursor.moveToFirst();
                    sql_trade = getDefCatCursor.getString(1);
                    sql_element = getDefCatCursor.getString(2);
                    sql_defect = getDefCatCursor.getString(3);
                    sql_subcon = getDefCatCursor.getString(4);
                }
                getDefCatCursor.close();


                // An empty sql_trade means no category draft was saved; unlike Submit, Save asks
                // for it from every origin.
                if(sql_trade == null || sql_trade.length() == 0){
                    error = error + "Defect Category Section, ";
                }

                if(checkIfFieldEmpty(error)){

                    Toast.makeText(getApplicationContext(), "Offline: Save to SQLite",Toast.LENGTH_LONG).show();
                    // get_user_id must be numeric; Integer.parseInt throws NumberFormatException
                    // on null or on other text.
                    Integer user_id = Integer.parseInt(get_user_id);


                    // A shown pinpoint image is stored by its server URL even in this local save;
                    // otherwise the text "null" is stored.
                    if(pp_def_img.getDrawable() != null){
                        save_cloud_get_pp_filepath = getResources().getString(R.string.pinpoint_add_new_front_url)+take_pp_file_name;
                    }else{
                        save_cloud_get_pp_filepath = "null";

                    }


                    String testoutput = sql_loc1 + "//" + sql_loc2 + "//" + sql_loc3 + "//" + sql_loc4 + "//" + sql_loc5 + "//" + sql_loc6 + "//" + sql_trade + "//" + sql_element + "//" + sql_defect + "//" + sql_subcon + "//" + desc_defect + "//"  + take_file_name + "//" + sql_proj + "//" + sql_ori + "//" +def_cat + "//" +save_cloud_get_pp_filepath;

                    Log.v("Success Whole:", testoutput);

                    // save all data in temp sql
                    if(offLiteAddNewDefDatabase.addNewDefect(user_id, sql_loc1, sql_loc2, sql_loc3, sql_loc4, sql_loc5, sql_loc6, sql_trade, sql_element, sql_defect, sql_subcon, desc_defect, take_file_name,  sql_proj, sql_ori, def_cat, save_cloud_get_pp_filepath)){
                        Toast.makeText(getApplicationContext(),"SQLite: New Defect Added Successfully!", Toast.LENGTH_SHORT).show();
                        // Cleared only once the defect is stored, so a form created again keeps
                        // its photo after a failed check.
                        addNewTempImgDatabase.deleteAllTempImg();

                    }else{
                        Toast.makeText(getApplicationContext(),"SQLite: Failed to Add New Defect", Toast.LENGTH_SHORT).show();

                    }

                }else{
                    Toast.makeText(getApplicationContext(), error + " is/are Empty",Toast.LENGTH_LONG).show();
                }
            }


        });//Save btn


        // Cloud submit. It runs the same checks as Save, except that a user whose origin is
        // "Client", in any letter case, may skip the category section; get_user_origin must not be
        // null for these calls.
        submit_new_defect_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                error = "";

                desc_defect = desc_editText.getText().toString();


                if(def_cat == null ||  def_cat.length() == 0){
                    error = error + "Defect Category, ";
                }

                if(checkIfFieldEmpty(desc_defect)){
                    error = error + "Defect Description, ";
                    desc_editText.setError("Please enter description");
                    desc_editText.requestFocus();
                }

                if(def_img.getDrawable() == null){
                    error = error + "Defect Image, ";
                }


                Cursor getLocCursor = addNewLocDatabase.getAllNewLocData();
                if(getLocCursor.getCount() == 1) {
                    getLocCursor.moveToFirst();
                    sql_proj = getLocCursor.getString(1);
                    sql_loc1 = getLocCursor.getString(2);
                    sql_loc2 = getLocCursor.getString(3);
                    sql_loc3 = getLocCursor.getString(4);
                    sql_loc4 = getLocCursor.getString(5);
                    sql_loc5 = getLocCursor.getString(6);
                    sql_loc6 = getLocCursor.getString(7);
                    sql_ori = getLocCursor.getString(8);
                }
                getLocCursor.close();


                if(sql_proj == null || sql_proj.length() == 0){
                    error = error + "Location Info Section, ";
                }

                Cursor getDefCatCursor = addNewDefCatDatabase.getAllNewDefCatData();
                if(getDefCatCursor.getCount() == 1) {
                    getDefCatCursor.moveToFirst();
                    sql_trade = getDefCatCursor.getString(1);
                    sql_element = getDefCatCursor.getString(2);
                    sql_defect = getDefCatCursor.getString(3);
                    sql_subcon = getDefCatCursor.getString(4);
                }
                getDefCatCursor.close();


                if((sql_trade == null || sql_trade.length() == 0) && !get_user_origin.equalsIgnoreCase("Client")){
                    error = error + "Defect Category Section, ";
                }

                if(get_user_origin.equalsIgnoreCase("Client")){

                }

                if(checkIfFieldEmpty(error)){
                    // Checked after the field checks, so a missing field is reported even offline.
                    if (!checkInternetStatus()) {
                        Toast.makeText(getApplicationContext(), "No Internet Connection, Unable to Submit", Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(getApplicationContext(), "Online: Submit to Cloud",Toast.LENGTH_LONG).show();
                        String add_new_post = "AddNewDefectData";


                        // Set again here with the same rule as Save.
                        if(pp_def_img.getDrawable() != null){
                            save_cloud_get_pp_filepath = getResources().getString(R.string.pinpoint_add_new_front_url)+take_pp_file_name;
                        }else{
                            save_cloud_get_pp_filepath = "null";
                        }

                        // Eighteen values in the order ServiceNewDefectData reads them; for a
                        // Client without a category draft, sql_trade, sql_element, sql_defect and
                        // sql_subcon may be null. img_full_path is "" when the form was opened
                        // offline. The task runs in the background and its toast appears after
                        // this handler returns.
                        new ServiceNewDefectData().execute(get_user_id, sql_loc1, sql_loc2, sql_loc3, sql_loc4, sql_loc5, sql_loc6, sql_trade, sql_element, sql_defect, sql_subcon, desc_defect, img_full_path, add_new_post, sql_proj, sql_ori, def_cat, save_cloud_get_pp_filepath);
                        // As with Save, the temp image rows are cleared only once the submit goes
                        // ahead.
                        addNewTempImgDatabase.deleteAllTempImg();

                    }

                }else{
                    Toast.makeText(getApplicationContext(), error + " is/are Empty",Toast.LENGTH_LONG).show();
                }
            }


        });//Submit btn





        ////////////////////////////// GET WHOLE DATABASE TO DATA INPUT /////////////////////////////////

        Cursor getWholeCursor = addNewWholeDatabase.getAllNewWholeData();
        if (getWholeCursor.getCount() == 1) {
            getWholeCursor.moveToFirst();

            String sql_defcat = getWholeCursor.getString(1);
            String sql_desc = getWholeCursor.getString(2);

            // The saved category is appended as the selected item. Its selection then sets def_cat
            // through the listener. The text "null" stands for a blank field and is shown blank.
            setDropDownList3(R.array.defect_cat_defect2, def_cat_spinner, sql_defcat.equals("null") ? null : sql_defcat);

            desc_editText.setText(sql_desc.equals("null") ? "" : sql_desc);
        }

        // Before leaving for the photo screen, the category and description are saved to the whole
        // draft; the activity then finishes, and a later instance restores them in onCreate
        // together with the location and category drafts.
        edit_defect_pic_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Keeps the whole draft at one row, since the restore in onCreate reads it only
                // when getCount() is 1.
                Cursor deleteprev_cur = addNewWholeDatabase.getAllNewWholeData();
                if (deleteprev_cur.getCount() == 1){
                    deleteprev_cur.moveToFirst();
                    addNewWholeDatabase.deleteAll();
                }

                desc_defect = desc_editText.getText().toString();

                // Blanks are stored as the text "null". On return the spinner and the description
                // field show them blank again.
                if(def_cat == null ||  def_cat.length() == 0){
                    def_cat= "null";
                }

                if(checkIfFieldEmpty(desc_defect)){
                    desc_defect = "null";
                }

                boolean insertNewWhole = addNewWholeDatabase.addAll(def_cat, desc_defect);
                if (insertNewWhole) {
                    Log.v("Success Whole:", "Whole Saved Successfully!");
                } else {
                    Log.v("Failed Whole:", "Failed to Save Whole");
                    Toast.makeText(getApplicationContext(), "Failed to Save Data: " + def_cat + desc_defect, Toast.LENGTH_SHORT).show();
                }
                // Finishing runs onPause, which sets the leave flag, so the next onCreate keeps
                // the drafts.
                finish();

                Intent intent = new Intent(getApplicationContext(), TakeAndSavePic.class);
                startActivity(intent);
            }
        });

        ////////////////////////////// GET WHOLE DATABASE TO DATA PP INPUT /////////////////////////////////
        add_edit_pinpoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The plan is looked up by the saved location, so one must be saved first.
                Cursor pp_loc = addNewLocDatabase.getAllNewLocData();
                if (pp_loc.getCount() != 1) {
                    pp_loc.close();
                    Toast.makeText(getApplicationContext(), "Location Info Section,  is/are Empty", Toast.LENGTH_LONG).show();
                    return;
                }

                Cursor deleteprev_cur = addNewWholeDatabase.getAllNewWholeData();
                if (deleteprev_cur.getCount() == 1){
                    deleteprev_cur.moveToFirst();
                    addNewWholeDatabase.deleteAll();
                }

                desc_defect = desc_editText.getText().toString();

                if(def_cat == null ||  def_cat.length() == 0){
                    def_cat= "null";
                }

                if(checkIfFieldEmpty(desc_defect)){
                    desc_defect = "null";
                }

                boolean insertNewWhole = addNewWholeDatabase.addAll(def_cat, desc_defect);
                if (insertNewWhole) {

                    Log.v("Success Whole:", "Whole Saved Successfully!");


                } else {
                    Log.v("Failed Whole:", "Failed to Save Whole");

                    Toast.makeText(getApplicationContext(), "Failed to Save Data: " + def_cat + desc_defect, Toast.LENGTH_SHORT).show();

                }

                // The get_* fields are set only by this instance's location popup; after the photo
                // or pinpoint screen the location comes back from the draft read above.
                pp_loc.moveToFirst();
                get_proj = pp_loc.getString(1);
                get_loc1 = pp_loc.getString(2);
                get_loc2 = pp_loc.getString(3);
                get_loc3 = pp_loc.getString(4);
                get_loc4 = pp_loc.getString(5);
                get_loc5 = pp_loc.getString(6);
                get_loc6 = pp_loc.getString(7);
                pp_loc.close();

                // Underscore versions of the location parts, used for the pinpoint image names
                String get_projr = get_proj.replace(" ", "_");

                // Levels 2 to 6 are stored as the text "null" when unset, so they read back as
                // text; only levels 5 and 6 are checked for null here and become "" in that case.
                String get_loc1r = get_loc1.replace(" ", "_");
                String get_loc2r = get_loc2.replace(" ", "_");
                String get_loc3r = get_loc3.replace(" ", "_");
                String get_loc4r = get_loc4.replace(" ", "_");

                String get_loc5r = "", get_loc6r = "";

                if (get_loc5 != null) {
                    get_loc5r = get_loc5.replace(" ", "_");
                }

                if (get_loc6 != null) {
                    get_loc6r = get_loc6.replace(" ", "_");
                }


                // The activity finishes before the intent is built; the extras come only from
                // local values computed above.
                finish();



                Intent intent = new Intent(getApplicationContext(), PinPoint.class);

                String s = get_projr + "/" + get_loc1r + "_" +  get_loc2r + "_" +  get_loc3r + "_" +  get_loc4r + "_" + get_loc5r + "_" + get_loc6r;

                // Trace: project "P 1" with levels "Tower A", "L2", "Unit 3", "Room", "null",
                // "null" gives newprojectloc "P 1/Tower A/L2/Unit 3/Room/null/null".
                String proj_loc2 = get_proj + "/" + get_loc1 + "/" + get_loc2 + "/" + get_loc3 + "/" + get_loc4 + "/" + get_loc5 + "/" + get_loc6;
                intent.putExtra("newprojectloc", proj_loc2);

                String proj_loc = get_projr + "/" + get_loc1r + "_" +  get_loc2r + "_" +  get_loc3r + "_" +  get_loc4r + "_" + get_loc5r + "_" + get_loc6r;
                // With the same values, a_pinpoint_image6 is
                // "P_1/Tower_A_L2_Unit_3_Room_null_null", a_pinpoint_image4 is
                // "P_1/Tower_A_L2_Unit_3_Room" and a_pinpoint_image1 is "P_1/Tower_A"; each extra
                // holds one level fewer than the one before it.
                intent.putExtra("a_pinpoint_image6", proj_loc);
                proj_loc = get_projr + "/" + get_loc1r + "_" +  get_loc2r + "_" +  get_loc3r + "_" +  get_loc4r + "_" + get_loc5r;
                intent.putExtra("a_pinpoint_image5", proj_loc);
                proj_loc = get_projr + "/" + get_loc1r + "_" +  get_loc2r + "_" +  get_loc3r + "_" +  get_loc4r;
                intent.putExtra("a_pinpoint_image4", proj_loc);
                proj_loc = get_projr + "/" + get_loc1r + "_" +  get_loc2r + "_" +  get_loc3r;
                intent.putExtra("a_pinpoint_image3", proj_loc);

                String proj_loc1 = get_projr + "/" + get_loc1r + "_" +  get_loc2r;
                intent.putExtra("a_pinpoint_image2", proj_loc1);
                proj_loc1 = get_projr + "/" + get_loc1r;
                intent.putExtra("a_pinpoint_image1", proj_loc1);
                startActivity(intent);
            }
        });
    } //Close OnCreate


    /**
     * Returns true only for an exactly empty string; whitespace counts as content, and a null
     * argument throws NullPointerException, so callers pass built strings or EditText text.
     */
    private Boolean checkIfFieldEmpty(String something){
        Boolean checker = false;
        if(something.equals("")){
            checker = true;
        }else{
            checker = false;
        }
        return checker;
    }

    /**
     * Fills a spinner from a string-array resource, appends the hint "Select an item..." as the
     * last item, then selects position getCount(), a value computed by spinnerAdapter.
     */
    private void setDropDownList(int array, Spinner spinner){
        spinnerAdapter adapter = new spinnerAdapter(this, R.layout.spinner_item);
        adapter.addAll(getResources().getStringArray(array));
        adapter.add("Select an item...");
        spinner.setAdapter(adapter);
        spinner.setSelection(adapter.getCount()); //display hint
    }

    /**
     * Same as setDropDownList for a list built at run time; an empty list leaves only the hint.
     */
    private void setDropDownList1(List<String> array, Spinner spinner){
        spinnerAdapter adapter = new spinnerAdapter(this, R.layout.spinner_item);
        adapter.addAll(array);
        adapter.add("Select an item...");
        spinner.setAdapter(adapter);
        spinner.setSelection(adapter.getCount()); //display hint
    }

    /**
     * Like setDropDownList1, but a non-null check value takes the hint's place as the last item,
     * so a saved default is shown even when it is not among the options. Trace: ["Choose a project
     * first"] with "Block A" gives the items "Choose a project first", "Block A".
     */
    private void setDropDownList2(List<String> array, Spinner spinner, String check){
        spinnerAdapter adapter = new spinnerAdapter(this, R.layout.spinner_item);
        if(check == null)  {
            adapter.addAll(array);
            adapter.add("Select an item...");
        }else{
            adapter.addAll(array);
            adapter.add(check);
        }

        spinner.setAdapter(adapter);
        spinner.setSelection(adapter.getCount()); //display hint
    }

    /**
     * Resource-array form of setDropDownList2, used to restore the saved defect category.
     */
    private void setDropDownList3(int array, Spinner spinner, String check){
        spinnerAdapter adapter = new spinnerAdapter(this, R.layout.spinner_item);
        if(check == null)  {
            adapter.addAll(getResources().getStringArray(array));
            adapter.add("Select an item...");
        }else{
            adapter.addAll(getResources().getStringArray(array));
            adapter.add(check);
        }
        spinner.setAdapter(adapter);
        spinner.setSelection(adapter.getCount()); //display hint
    }

    /**
     * Empties a non-empty list in place and resets its spinner to the hint alone; a null or empty
     * list leaves the spinner untouched. The list object itself is kept, so fields that point at
     * it now see it empty.
     */
    private void cleanList(List<String> list, Spinner spinner){
        if(list != null && list.size() > 0){
            list.removeAll(list);
            setDropDownList1(list, spinner);
        }
    }

    /**
     * Same as cleanList but shows check, or the hint when check is null, after emptying; because
     * the list stays empty, only the first call on a placeholder list has any effect.
     */
    private void cleanList1(List<String> list, Spinner spinner, String check){
        if(list != null && list.size() > 0){
            list.removeAll(list);
            setDropDownList2(list, spinner, check);
        }
    }

    /**
     * Creates the options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sitelistmenu,menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Both the action-bar up arrow and the menu's home item drop all four drafts and return to
     * MenuList; logout asks for confirmation first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home){
            addNewTempImgDatabase.deleteAllTempImg();
            addNewLocDatabase.deleteAll();
            addNewDefCatDatabase.deleteAll();
            addNewWholeDatabase.deleteAll();

            finish();
            Intent intent = new Intent(getApplicationContext(), MenuList.class);
            startActivity(intent);
            return true;
        }
        if (id == R.id.home) {
            addNewTempImgDatabase.deleteAllTempImg();
            addNewLocDatabase.deleteAll();
            addNewDefCatDatabase.deleteAll();
            addNewWholeDatabase.deleteAll();

            finish();
            Intent intent = new Intent(getApplicationContext(), MenuList.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.logout) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            // A confirmed logout also clears the stored login status, the login
                            // row and the user origin, then opens MainActivity.
                            sharedPrefConfig.login_status(false);
                            databaseLogin.delete();
                            addNewTempImgDatabase.deleteAllTempImg();
                            addNewLocDatabase.deleteAll();
                            addNewDefCatDatabase.deleteAll();
                            addNewWholeDatabase.deleteAll();
                            userOriginDatabase.delete();
                            startActivity(new Intent(getApplicationContext(), MainActivity.class));
                            finish();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:

                            //No button clicked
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

    }//onOptionsItemSelected

    /**
     * True when either the mobile or the Wi-Fi network reports CONNECTED; other network types are
     * not considered.
     */
    private boolean checkInternetStatus() {
        boolean connected = false;

        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // A device without a mobile radio (a Wi-Fi-only tablet) has no mobile network info.
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() ==
                        NetworkInfo.State.CONNECTED) {
            //we are connected to a network
            connected = true;
        }
        else
            connected = false;

        return connected;
    }
    /**
     * The flag defaults to true when it was never written, so the very first launch is not taken
     * for a crash.
     */
    public boolean loadSavedPreferences() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean didUserLeft = sharedPreferences.getBoolean("didUserLeft", true);
        return didUserLeft;
    }

    /**
     * commit() writes synchronously, so the flag is stored before a following finish or process
     * death.
     */
    public void savePreferences(boolean value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("didUserLeft", value);
        editor.commit();
    }

    /**
     * The flag is false only while the form is in the foreground; onPause, onDestroy and
     * onUserLeaveHint set it back to true.
     */
    @Override
    public void onResume() {
        super.onResume();
        savePreferences(false);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        savePreferences(true);

    }

    @Override
    public void onPause() {
        super.onPause();
        savePreferences(true);

    }

    @Override
    public void onUserLeaveHint() {
        savePreferences(true);
    }

    /**
     * Asks the server whether the defect photo named in the parameter exists and, if so, loads
     * img_full_path into def_img. error_def is looked up when the task object is created, which
     * happens on the main thread in onCreate.
     */
    private class checkDefectImgURL extends AsyncTask<String, Void, String> {

        private String res;
        TextView error_def = (TextView)findViewById(R.id.noImgErrorTxt);

        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {

            // res stays null if the post throws; the exception is only printed.
            res = null;
            final PutUtility put = new PutUtility();

            put.setParam("ImageFileName", params[0].toString());


            try {
                res = put.postData(getResources().getString(R.string.add_new_defect_check_img_url));
                Log.v("res", res);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return res;

        }

        protected void onPostExecute(String res) {
            super.onPostExecute(res);

            // no response from the server
            if (res == null) {
                return;
            }

            try {
                // The reply is JSON with a boolean "error" and a "message" that is shown under the
                // photo when error is true. A random query suffix such as "?0.7315", together with
                // the NO_CACHE policies, makes Picasso fetch the file again instead of showing a
                // cached copy.
                JSONObject obj = new JSONObject(res);
                if (obj.getBoolean("error") == false) {
                    double token = Math.random();
                    String full_img_url = img_full_path + "?" + token;
                    Picasso.get().invalidate("");
                    Picasso.get().load(full_img_url).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(def_img);
                }else{
                    error_def.setText(obj.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Same check for the pinpoint image against its own URL, loading pp_img_full_path into
     * pp_def_img and reporting into a_pp_noImgErrorTxt.
     */
    private class checkPPDefectImgURL extends AsyncTask<String, Void, String> {

        private String res;
        TextView error_pp = (TextView)findViewById(R.id.a_pp_noImgErrorTxt);

        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {

            res = null;
            final PutUtility put = new PutUtility();

            put.setParam("ImageFileName", params[0].toString());


            try {
                res = put.postData(getResources().getString(R.string.pinpoint_after_checkimg_url));
                Log.v("res", res);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return res;

        }

        protected void onPostExecute(String res) {
            super.onPostExecute(res);

            // no response from the server
            if (res == null) {
                return;
            }

            try {
                JSONObject obj = new JSONObject(res);
                if (obj.getBoolean("error") == false) {
                    double token = Math.random();
                    String full_img_url = pp_img_full_path + "?" + token;
                    Picasso.get().invalidate("");
                    Picasso.get().load(full_img_url).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(pp_def_img);
                }else{
                    error_pp.setText(obj.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Posts the defect to the add-new-defect URL as named form fields; the positions 0 to 17 of
     * params are fixed by the execute call in the Submit handler.
     */
    private class ServiceNewDefectData extends AsyncTask<String, Void, String> {

        private String res;

        protected void onPreExecute() {

        }



        @Override
        protected String doInBackground(String... params) {

            res = null;
            final PutUtility put = new PutUtility();

            // Positions 0 to 6 and 11 to 17 must not be null, as toString() is called on them
            // before the post is sent.
            put.setParam("UserIdData", params[0].toString());
            put.setParam("Loc1Data", params[1].toString());
            put.setParam("Loc2Data", params[2].toString());
            put.setParam("Loc3Data", params[3].toString());
            put.setParam("Loc4Data", params[4].toString());
            put.setParam("Loc5Data", params[5].toString());
            put.setParam("Loc6Data", params[6].toString());
            // A Client may submit without a defect-category draft, so 7 to 10 may be null, which
            // PutUtility sends as empty values.
            put.setParam("TradeData", params[7]);
            put.setParam("ElementData", params[8]);
            put.setParam("DefectData", params[9]);
            put.setParam("SubConData", params[10]);
            put.setParam("DefectDescData", params[11].toString());
            put.setParam("DefPicPath", params[12].toString());
            // The field named AddNewDefectData carries the text "AddNewDefectData" that the Submit
            // handler passes.
            put.setParam("AddNewDefectData", params[13].toString());
            put.setParam("ProjectData", params[14].toString());
            put.setParam("OriginData", params[15].toString());
            put.setParam("DefectCategoryData", params[16].toString());
            put.setParam("PinPointImageData", params[17].toString());



            try {
                res = put.postData(getResources().getString(R.string.add_new_defect_url));
                Log.v("res", res);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return res;

        }

        /**
         * Shows the raw server reply; a null reply from a failed post is shown as "Unsuccessful:
         * null".
         */
        protected void onPostExecute(String res) {
            super.onPostExecute(res);

            if(res != null){
                Toast.makeText(getApplicationContext(), res, Toast.LENGTH_LONG).show();


            }else{
                Toast.makeText(getApplicationContext(), "Unsuccessful: " + res, Toast.LENGTH_LONG).show();

            }
        }
    }
}//Class Close

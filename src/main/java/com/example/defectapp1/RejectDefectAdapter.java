/*
 * Renders rejected defects into list rows. A row's button stores that defect in a local table and
 * then opens RejectedDefectPop. Items enter through add, which records them both in the base
 * ArrayAdapter and in the list field, while getCount and getItem read only the list field. getView
 * recycles rows through a PendingHolder tag and rebinds the text and the button on every call.
 */
package com.example.defectapp1;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class RejectDefectAdapter extends ArrayAdapter {
    RejectedDefectDatabase rejectedDefectDatabase;
    /**
     * Backs getCount and getItem; only add writes to it, so items added any other way are not
     * counted.
     */
    List list  = new ArrayList();
    private Context c;
    public RejectDefectAdapter(Context context, int resource) {
        super(context, resource);
        // Kept to start the popup and to open RejectedDefectDatabase from the click handler.
        this.c=context;
    }
    public void add (RejectDefectListAdapter object){
        super.add(object);
        list.add(object);
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        PendingHolder pendingHolder;
        // A new row is inflated and its views are looked up once, then cached in the tag; recycled
        // rows reuse that holder.
        if(row == null)
        {
            LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = layoutInflater.inflate(R.layout.update_rowlayout,parent,false);
            pendingHolder = new PendingHolder();
            pendingHolder.tx_proj = (TextView)row.findViewById(R.id.txtUpdateProj);
            pendingHolder.tx_ori = (TextView)row.findViewById(R.id.txtUpdateOri);
            pendingHolder.tx_date = (TextView)row.findViewById(R.id.txtUpdateDate);
            pendingHolder.tx_defect = (TextView)row.findViewById(R.id.txtUpdateDefect);
            pendingHolder.tx_status = (TextView)row.findViewById(R.id.txtUpdateStatus);
            pendingHolder.tx_loc1 = (TextView)row.findViewById(R.id.txtUpdateLoc1);
            pendingHolder.tx_loc2 = (TextView)row.findViewById(R.id.txtUpdateLoc2);
            pendingHolder.tx_loc3 = (TextView)row.findViewById(R.id.txtUpdateLoc3);
            pendingHolder.tx_loc4 = (TextView)row.findViewById(R.id.txtUpdateLoc4);
            row.setTag(pendingHolder);
        }
        else{
            pendingHolder = (PendingHolder) row.getTag();
        }

        final RejectDefectListAdapter rejectDefectListAdapter = (RejectDefectListAdapter) this.getItem(position);

        pendingHolder.tx_proj.setText(rejectDefectListAdapter.getProject());
        pendingHolder.tx_ori.setText(rejectDefectListAdapter.getOrigin());
        // The date view receives the defect id and the status view receives the description.
        pendingHolder.tx_date.setText(rejectDefectListAdapter.getDefid());
        pendingHolder.tx_defect.setText(rejectDefectListAdapter.getDefect());
        pendingHolder.tx_status.setText(rejectDefectListAdapter.getDesc());
        pendingHolder.tx_loc1.setText(rejectDefectListAdapter.getLoc1());
        pendingHolder.tx_loc2.setText(rejectDefectListAdapter.getLoc2());
        pendingHolder.tx_loc3.setText(rejectDefectListAdapter.getLoc3());
        pendingHolder.tx_loc4.setText(rejectDefectListAdapter.getLoc4());
        Button viewBtn = (Button) row.findViewById(R.id.updatePendingButton);
        // The listener is replaced on every bind, so a recycled row always acts on the item now at
        // this position.
        viewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every field except the description and picture is written to the local table;
                // the intent below carries no extras, so this write is the only way the defect
                // data is passed along.
                rejectedDefectDatabase = new RejectedDefectDatabase(c);
                String pj = rejectDefectListAdapter.getProject();
                String loc1 = rejectDefectListAdapter.getLoc1();
                String loc2 = rejectDefectListAdapter.getLoc2();
                String loc3 = rejectDefectListAdapter.getLoc3();
                String loc4 = rejectDefectListAdapter.getLoc4();
                String ori = rejectDefectListAdapter.getOrigin();
                String trade = rejectDefectListAdapter.getTrade();
                String element = rejectDefectListAdapter.getElement();
                String defect = rejectDefectListAdapter.getDefect();
                String subcon = rejectDefectListAdapter.getSubcon();
                String did = rejectDefectListAdapter.getDefid();
                rejectedDefectDatabase.addRejectPop(pj, loc1, loc2, loc3, loc4, ori, trade, element,defect,subcon, did);
                Intent intent = new Intent(c,RejectedDefectPop.class);
                // Starting an activity from a Context that may not be an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.startActivity(intent);
            }
        });
        return row;
    }
    /**
     * Caches the nine text views of one row, so findViewById runs only when a row is first
     * inflated.
     */
    static class PendingHolder
    {
        TextView tx_proj, tx_loc1, tx_loc2, tx_loc3, tx_loc4, tx_ori, tx_date, tx_status, tx_defect;
    }
}

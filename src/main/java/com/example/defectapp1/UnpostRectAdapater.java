/*
 * Binds UnpostRectListAdapter records to update_rowlayout rows, supports text search over them,
 * and opens the rectification pop-up for a tapped row. add puts every record into both list, which
 * getCount and getItem show, and disp_ls, the full set. The filter builds its result from disp_ls
 * and publishResults swaps it in as list, so a search narrows what is shown without losing
 * records. Each row's button stores the record's defect ID in UnpostPopDatabase and then starts
 * UnpostRectListPop; the Intent carries no extras, so the ID is passed through that table.
 */
package com.example.defectapp1;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class UnpostRectAdapater extends ArrayAdapter implements Filterable {
    /**
     * The rows currently shown; publishResults replaces this list wholesale.
     */
    List list = new ArrayList();
    /**
     * Every record added, in insertion order; the filter always searches this list and never the
     * shown one.
     */
    List disp_ls = new ArrayList();
    UnpostPopDatabase unpostPopDatabase;
    /**
     * The context passed in by the activity, used later by the button handler to open the database
     * and start the pop-up.
     */
    private Context c;

    public UnpostRectAdapater(@NonNull Context context, int resource) {
        super(context, resource);
        c = context;
    }

    public void add(UnpostRectListAdapter object){
        super.add(object);
        list.add(object);
        disp_ls.add(object);
    }

    /**
     * Counts and items are read from list rather than from the ArrayAdapter's own storage, so the
     * filter's result is what the ListView sees.
     */
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * View holder kept in each row's tag, so recycled rows skip the findViewById lookups.
     */
    static class PendingHolder{
        TextView tx_proj, tx_ori, tx_date, tx_defect, tx_status, tx_loc1, tx_loc2, tx_loc3, tx_loc4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        PendingHolder pendingHolder;
        if(row == null){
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
            pendingHolder = (PendingHolder)row.getTag();
        }
        final UnpostRectListAdapter unpostRectListAdapter = (UnpostRectListAdapter)this.getItem(position);
        pendingHolder.tx_proj.setText(unpostRectListAdapter.getProj());
        pendingHolder.tx_ori.setText(unpostRectListAdapter.getOri());
        pendingHolder.tx_date.setText(unpostRectListAdapter.getDate());
        pendingHolder.tx_defect.setText(unpostRectListAdapter.getDefect());
        // The status is fixed text, because every record in this list comes from the offline
        // update table.
        pendingHolder.tx_status.setText("Not Submitted");
        pendingHolder.tx_loc1.setText(unpostRectListAdapter.getLoc1());
        pendingHolder.tx_loc2.setText(unpostRectListAdapter.getLoc2());
        pendingHolder.tx_loc3.setText(unpostRectListAdapter.getLoc3());
        pendingHolder.tx_loc4.setText(unpostRectListAdapter.getLoc4());
        // The button is looked up and given a new listener on every call, so the listener always
        // refers to the record currently bound, not the one the recycled view first showed.
        Button viewBtn = (Button)row.findViewById(R.id.updatePendingButton);
        viewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unpostPopDatabase = new UnpostPopDatabase(c);
                String defid = unpostRectListAdapter.getDefid();
                // defid is stored as text, so a non-numeric value throws NumberFormatException
                // here.
                Integer temp = Integer.parseInt(defid);
                //Adding Def ID to table to be used in activities
                unpostPopDatabase.addDefId(temp);
                unpostPopDatabase.close();
                Intent intent = new Intent(c, UnpostRectListPop.class);
                // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when c is not an Activity
                // context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.startActivity(intent);
            }
        });
        return row;
    }

    @Override
    public Filter getFilter() {
        Filter filter = (new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List filtList = new ArrayList();
                if (list == null) {
                    // restores the shown list from the original data
                    list = new ArrayList(disp_ls);
                }
                if (constraint == null || constraint.length() == 0) {
                    // return a copy of the Original Result, so add() does not put a row into it twice
                    results.count = disp_ls.size();
                    results.values = new ArrayList(disp_ls);
                } else {
                    // Matching ignores case because both the query and the joined field text are
                    // lowercased. The fields are joined with single spaces, so a query can span
                    // neighbouring fields: with loc1 "Block B" and loc2 "Level 3", the joined text
                    // holds "block b level 3", so "b level" matches.
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < disp_ls.size(); i++) {
                        UnpostRectListAdapter data = (UnpostRectListAdapter) disp_ls.get(i);
                        String da = data.getProj() + " " + data.getOri() + " " + data.getDate() + " " + data.getDefect()
                                + " " + data.getLoc1() + " " + data.getLoc2() + " " + data.getLoc3() + " " + data.getLoc4();
                        if (da.toLowerCase().contains(constraint.toString()))  {
                            filtList.add(disp_ls.get(i));
                        }
                    }
                    results.count = filtList.size();
                    results.values = filtList;
                }
                return results;
            }

            // performFiltering runs on a worker thread and publishResults on the UI thread, which
            // is why list is replaced only here.
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                list = (List) results.values; // has the filtered values
                notifyDataSetChanged();  // notifies the data with new filtered values
            }
        });
        return filter;
    }
}

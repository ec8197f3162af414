/*
 * Shows pending-approval defect rows in a list and keeps two lists for this: disp_ls holds every
 * row ever added, and list holds the rows currently on screen. getCount and getItem read only
 * list, while the Filter searches disp_ls and replaces list with the matches. Each row's button
 * stores the defect id as a number in ApprovalPopDatabase and then opens PendingApprovalPop with
 * the same id as a string extra.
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PendingApprovalAdapter extends ArrayAdapter {

    /**
     * Rows currently displayed; publishResults swaps this for the filter's result list, so
     * positions passed to getView index into this list.
     */
    List list = new ArrayList();
    /**
     * Master list used as the filter source; only add appends to it, so clearing a search restores
     * every added row.
     */
    List disp_ls = new ArrayList();
    private Context c;
    ApprovalPopDatabase approvalPopDatabase;

    public PendingApprovalAdapter(Context context, int resource) {
        super(context, resource);
        c=context;
    }

    /**
     * Appends to the ArrayAdapter's own storage and to both lists; super.add also triggers the
     * change notification that refreshes the ListView.
     */
    public void add(PendingApprovalListAdapter object) {
        super.add(object);
        list.add(object);
        disp_ls.add(object);
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Reuses a recycled row when one is given and reads its cached holder from the tag; the holder
     * type comes from UpdateDefectAdapter, so the cast at the else branch relies on rows having
     * been built here.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        final UpdateDefectAdapter.PendingHolder pendingHolder;
        if (row == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = layoutInflater.inflate(R.layout.update_rowlayout, parent, false);
            pendingHolder = new UpdateDefectAdapter.PendingHolder();
            pendingHolder.tx_proj = (TextView) row.findViewById(R.id.txtUpdateProj);
            pendingHolder.tx_ori = (TextView) row.findViewById(R.id.txtUpdateOri);
            pendingHolder.tx_date = (TextView) row.findViewById(R.id.txtUpdateDate);
            pendingHolder.tx_defect = (TextView) row.findViewById(R.id.txtUpdateDefect);
            pendingHolder.tx_status = (TextView) row.findViewById(R.id.txtUpdateStatus);
            pendingHolder.tx_loc1 = (TextView) row.findViewById(R.id.txtUpdateLoc1);
            pendingHolder.tx_loc2 = (TextView) row.findViewById(R.id.txtUpdateLoc2);
            pendingHolder.tx_loc3 = (TextView) row.findViewById(R.id.txtUpdateLoc3);
            pendingHolder.tx_loc4 = (TextView) row.findViewById(R.id.txtUpdateLoc4);

            row.setTag(pendingHolder);
        } else {
            pendingHolder = (UpdateDefectAdapter.PendingHolder) row.getTag();
        }

        final PendingApprovalListAdapter pendingApprovalListAdapter = (PendingApprovalListAdapter) this.getItem(position);
        pendingHolder.tx_proj.setText(pendingApprovalListAdapter.getProj());
        pendingHolder.tx_ori.setText(pendingApprovalListAdapter.getOrigin());
        pendingHolder.tx_date.setText(pendingApprovalListAdapter.getDate());
        pendingHolder.tx_defect.setText(pendingApprovalListAdapter.getDefect());
        pendingHolder.tx_status.setText(pendingApprovalListAdapter.getStatus());
        pendingHolder.tx_loc1.setText(pendingApprovalListAdapter.getLoc1());
        pendingHolder.tx_loc2.setText(pendingApprovalListAdapter.getLoc2());
        pendingHolder.tx_loc3.setText(pendingApprovalListAdapter.getLoc3());
        pendingHolder.tx_loc4.setText(pendingApprovalListAdapter.getLoc4());

        // The button is looked up on every bind rather than cached in the holder.
        Button viewBtn = (Button) row.findViewById(R.id.updatePendingButton);

        // A new listener is set on every bind so that a recycled row's button captures the item
        // for its current position rather than an earlier one.
        viewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                approvalPopDatabase = new ApprovalPopDatabase(c);
                String defid = pendingApprovalListAdapter.getDefid();
                // defid must be a decimal integer string; a value such as "12a" makes parseInt
                // throw NumberFormatException before the database write and the launch.
                Integer temp = Integer.parseInt(defid);
                approvalPopDatabase.addAppId(temp);
                Intent intent = new Intent(c, PendingApprovalPop.class);
                intent.putExtra("defid", defid);

                // This flag lets startActivity run from a Context that is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.startActivity(intent);

            }
        });
        return row;
    }

    public Filter getFilter() {
        Filter filter = new Filter() {
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List filtList = new ArrayList();
                String s;

                // Rebuilds the display list from the master list if it was ever set to null.
                if(list==null) {
                    list  = new ArrayList(disp_ls);
                }
                // An empty or null query returns a copy of every row, so clearing the search box
                // shows the full list again.
                if (constraint == null || constraint.length() == 0) {
                    results.count = disp_ls.size();
                    results.values = new ArrayList(disp_ls);
                } else {
                    // Matching is a case-insensitive substring test against the row's fields
                    // joined by single spaces, so a query may span adjacent fields: with proj
                    // "Block B" and origin "Site", the text "block b site ..." matches the query
                    // "B SITE".
                    s = constraint.toString().toLowerCase();
                    for (int i=0;i<disp_ls.size();i++){
                        PendingApprovalListAdapter data = (PendingApprovalListAdapter) disp_ls.get(i);
                        String da = data.getProj()+" "+data.getOrigin()+" "+data.getDate()+" "+data.getDefect()+" "+data.getStatus()+" "+data.getLoc1()+" "+data.getLoc2()+" "+data.getLoc3()+" "+data.getLoc4();

                        if (da.toLowerCase().contains(s)){
                                filtList.add(disp_ls.get(i));
                        }
                    }
                    results.count = filtList.size();
                    results.values = filtList;
                }

                return results;
            }

            // Runs on the UI thread after performFiltering; replacing list and notifying redraws
            // only the matched rows.
            protected void publishResults(CharSequence constraint, FilterResults results) {
                list = (List)results.values;
                notifyDataSetChanged();
            }
        };
        return filter;
    }

    static class PendingHolder {
        TextView tx_proj,tx_date,tx_defect,tx_loc1,tx_loc2,tx_loc3,tx_loc4,tx_ori,tx_status;
    }
}

/*
 * Shows defect history records in a list where each row has a button that opens a popup screen,
 * and supports a text filter. Each added record goes into two lists. disp_ls keeps every record,
 * while list holds what is currently shown and is what getCount, getItem and getView read. The
 * filter builds a subset from disp_ls on a background thread and swaps it into list, after which
 * the list view redraws.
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

public class HistoryAdapter  extends ArrayAdapter{
    /**
     * The visible records; publishResults replaces this list as a whole.
     */
    List list = new ArrayList();
    /**
     * The full set of added records, which is the source for every filter pass.
     */
    List disp_ls=new ArrayList();
    /**
     * Context used later to start the popup activity.
     */
    private Context c;
    public HistoryAdapter(Context context, int resource) {
        super(context, resource);
        c=context;

    }
    public void add(HistoryListAdapter object) {
        // Adds the same object to the base adapter and to both lists, so a later change to that
        // object shows in every one of them.
        super.add(object);
        list.add(object);
        disp_ls.add(object);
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
        // Holder pattern: a new row looks up its nine text views once and keeps them in its tag,
        // and a recycled row reuses them.
        if (row == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = layoutInflater.inflate(R.layout.his_row_layout, parent, false);
            pendingHolder = new PendingHolder();
            pendingHolder.tx_proj = (TextView) row.findViewById(R.id.txtHisProj);
            pendingHolder.tx_ori = (TextView) row.findViewById(R.id.txtHisOri);
            pendingHolder.tx_date = (TextView) row.findViewById(R.id.txtHisDate);
            pendingHolder.tx_loc1 = (TextView) row.findViewById(R.id.txtHisLoc1);
            pendingHolder.tx_loc2 = (TextView) row.findViewById(R.id.txtHisLoc2);
            pendingHolder.tx_loc3 = (TextView) row.findViewById(R.id.txtHisLoc3);
            pendingHolder.tx_loc4 = (TextView) row.findViewById(R.id.txtHisLoc4);
            pendingHolder.tx_defect = (TextView) row.findViewById(R.id.txtHisDefect);
            pendingHolder.tx_status = (TextView) row.findViewById(R.id.txtHisStatus);
            row.setTag(pendingHolder);
        } else {
            pendingHolder = (PendingHolder) row.getTag();
        }
        final HistoryListAdapter historyListAdapter = (HistoryListAdapter) this.getItem(position);
        pendingHolder.tx_proj.setText(historyListAdapter.getProj());
        pendingHolder.tx_ori.setText(historyListAdapter.getOri());
        pendingHolder.tx_date.setText(historyListAdapter.getDate());
        pendingHolder.tx_loc1.setText(historyListAdapter.getLoc1());
        pendingHolder.tx_loc2.setText(historyListAdapter.getLoc2());
        pendingHolder.tx_loc3.setText(historyListAdapter.getLoc3());
        pendingHolder.tx_loc4.setText(historyListAdapter.getLoc4());
        pendingHolder.tx_defect.setText(historyListAdapter.getDefect());
        pendingHolder.tx_status.setText(historyListAdapter.getStatus());

        // The button is looked up and its listener set on every call, so a recycled row's button
        // always refers to the record now at this position.
        Button viewBtn = (Button) row.findViewById(R.id.hisViewButton);
        viewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pj=historyListAdapter.getProj();
                String ori=historyListAdapter.getOri();
                String loc1=historyListAdapter.getLoc1();
                String loc2=historyListAdapter.getLoc2();
                String loc3=historyListAdapter.getLoc3();
                String loc4=historyListAdapter.getLoc4();
                String trade = historyListAdapter.getTrade();
                String element = historyListAdapter.getElement();
                String defect = historyListAdapter.getDefect();
                String sub_con = historyListAdapter.getSubcon();
                String desc = historyListAdapter.getDesc();
                String def_pic = historyListAdapter.getDefpicture();
                String condesc = historyListAdapter.getCondesc();
                String condefpic = historyListAdapter.getCondefpic();
                String defid=historyListAdapter.getDefid();
                String defcat=historyListAdapter.getDefcat();
                // All fields are packed into one "__"-delimited extra for the popup
                String combine = pj+"__"+ori + "__" + loc1 + "__" + loc2 + "__" + loc3 + "__" + loc4 + "__"+trade+ "__" + element + "__" +defect+ "__" + sub_con + "__" + desc + "__" + condesc + "__" + defid + "__" + defcat + "__d" + def_pic+"__dd" + condefpic;

                // Picture fields are marked by the extra d in their separators: with def_pic
                // "a.jpg" and condefpic "b.jpg" the string ends "__da.jpg__ddb.jpg".
                Intent intent=new Intent(c,HistoryPop.class);
                intent.putExtra("his_pop_pending_pop",combine);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when c is not an Activity
                // context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.startActivity(intent);

            }
        });
        return row;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Runs on the UI thread; replacing list changes what getCount and getItem return,
                // and the notify makes the view redraw.
                list = (List) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List filtList = new ArrayList();

                // If list is null, it is first rebuilt from the full set.
                if (list == null) {
                    list = new ArrayList(disp_ls);
                }
                // A null or empty query returns a copy of every record, so clearing the search box
                // shows all rows again.
                if (constraint == null || constraint.length() == 0) {
                    results.count = disp_ls.size();
                    results.values = new ArrayList(disp_ls);
                } else {
                    // Matching is a case-insensitive substring test over nine fields joined by
                    // spaces. The query "block a" matches a project "Block A", and a query can
                    // span neighbouring fields: project "Tower" with origin "North" matches "tower
                    // north".
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0;i < disp_ls.size(); i++) {
                        HistoryListAdapter data = (HistoryListAdapter) disp_ls.get(i);
                        String da=data.getProj()+" "+data.getOri()+" "+data.getDate()+" "+data.getDefect()+" "+data.getStatus()+" "+data.getLoc1()+" "+data.getLoc2()+" "+data.getLoc3()+" "+data.getLoc4();
                        if (da.toLowerCase().contains(constraint)) {
                            filtList.add(disp_ls.get(i));
                        }
                    }
                    results.count = filtList.size();
                    results.values = filtList;
                }
                return results;
            }
        };
        return filter;
    }
    /**
     * Caches the nine text views of one row so getView avoids repeated lookups.
     */
    static class PendingHolder {
        TextView tx_proj, tx_ori, tx_date, tx_loc1, tx_loc2, tx_loc3, tx_loc4, tx_defect, tx_status;
    }
}

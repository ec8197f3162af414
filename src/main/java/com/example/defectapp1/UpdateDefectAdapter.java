/*
 * Holds UpdateDefectListAdapter rows for the update list and binds each one to update_rowlayout.
 * add() appends to the ArrayAdapter's own store and to two lists: disp_ls keeps every added row,
 * and list holds the rows currently shown, which getCount, getItem and getView read. The filter
 * rebuilds list from disp_ls on each query. Each row's button records the defect id in
 * UpdatePopDatabase and then opens UpdateDefectPop for that defect.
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

import java.util.ArrayList;
import java.util.List;

public class UpdateDefectAdapter extends ArrayAdapter implements Filterable{
    /**
     * list is replaced by each filter result, while disp_ls keeps all added rows in insertion
     * order and is the only source the filter searches.
     */
    List list = new ArrayList();
    List disp_ls = new ArrayList();
    TextView p_date_color;
    private Context c;
    UpdatePopDatabase updatePopDatabase;

    public UpdateDefectAdapter(Context context, int resource) {
        super(context, resource);
        c = context;
    }

    /**
     * Each row goes into three stores, but only list drives what is displayed; the superclass copy
     * is not read by getCount or getItem.
     */
    public void add(UpdateDefectListAdapter object) {
        super.add(object);
        list.add(object);
        disp_ls.add(object);
    }

    @Override
    public int getCount() {
        // Counts list rather than the superclass store, so after filtering the view shows only the
        // matching rows.
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        final PendingHolder pendingHolder;
        // A new row is inflated only when no recycled view is given; the holder kept in the tag
        // avoids repeating the findViewById calls on reuse.
        if (row == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = layoutInflater.inflate(R.layout.update_rowlayout, parent, false);
            pendingHolder = new PendingHolder();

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
            pendingHolder = (PendingHolder) row.getTag();
        }

        // position indexes the shown list, so after filtering it refers to the filtered row, not
        // to the row at that position in disp_ls.
        final UpdateDefectListAdapter updateDefectListAdapter = (UpdateDefectListAdapter) this.getItem(position);

        pendingHolder.tx_proj.setText(updateDefectListAdapter.getProj());
        pendingHolder.tx_ori.setText(updateDefectListAdapter.getOri());
        pendingHolder.tx_date.setText(updateDefectListAdapter.getDate());
        // Example: defect "Crack" with trade "Tiling" is shown as "Crack (Tiling)".
        pendingHolder.tx_defect.setText(updateDefectListAdapter.getDefect() + " (" +
                updateDefectListAdapter.getTrade() + ")");
        pendingHolder.tx_status.setText(updateDefectListAdapter.getStatus());
        pendingHolder.tx_loc1.setText(updateDefectListAdapter.getLoc1());
        pendingHolder.tx_loc2.setText(updateDefectListAdapter.getLoc2());
        pendingHolder.tx_loc3.setText(updateDefectListAdapter.getLoc3());
        pendingHolder.tx_loc4.setText(updateDefectListAdapter.getLoc4());

        // The listener is replaced on every bind and captures the final row object, so a recycled
        // row's button acts on the row it currently shows.
        Button viewBtn = (Button) row.findViewById(R.id.updatePendingButton);
        viewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new helper is opened on each click and closed once the id is stored.
                updatePopDatabase = new UpdatePopDatabase(c);

                String set_defid = updateDefectListAdapter.getDefid();
                String set_pp_pic = updateDefectListAdapter.getDefpic();
                String set_defect_category = updateDefectListAdapter.getDefcat();

                // defid must be a decimal integer for parseInt; it is stored before the pop-up
                // starts.
                Integer defId = Integer.parseInt(set_defid);
                updatePopDatabase.addDefId(defId);
                updatePopDatabase.close();

                Intent popIntent = new Intent(c, UpdateDefectPop.class);
                popIntent.putExtra("defid", set_defid);
                popIntent.putExtra("getDefectCategory", set_defect_category);
                popIntent.putExtra("con_file_name_def", set_pp_pic);
                // The flag lets startActivity succeed even when c is not an Activity context.
                popIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.startActivity(popIntent);
            }
        });
        return row;
    }

    static class PendingHolder {
        TextView tx_proj, tx_ori, tx_loc1, tx_loc2, tx_loc3, tx_loc4, tx_date, tx_status, tx_defect;
    }

    /**
     * A new Filter is built on each call, and the search box calls this on every keystroke.
     */
    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                final List filtList = new ArrayList<>();

                if(list == null) {
                    list = new ArrayList<>(disp_ls);
                }
                // An empty query shows a copy of disp_ls, so add() does not put a row into it twice.
                if(constraint == null || constraint.length() == 0) { //results.count stores the amount of results
                    filterResults.count = disp_ls.size();
                    filterResults.values = new ArrayList(disp_ls);
                } else {
                    // Matching is a case-insensitive substring test over project, origin, date,
                    // defect, subcontractor, the four locations and trade, joined by spaces;
                    // element, description and status are not searched. Example: "tile" matches a
                    // row whose trade is "Tiles", and because of the joining spaces a query can
                    // span two adjacent fields.
                    String filterPattern = constraint.toString().toLowerCase();
                    for (int i=0; i < disp_ls.size(); i++) {
                        UpdateDefectListAdapter data = (UpdateDefectListAdapter) disp_ls.get(i);
                        String da = data.getProj()+" "+data.getOri()+" "+data.getDate()+" "+data.getDefect()+" "+data.getSubcon()+" "+data.getLoc1()+" "+data.getLoc2()+" "+data.getLoc3()+" "+data.getLoc4()+" "+data.getTrade();
                        if (da.toLowerCase().contains(filterPattern)) {
                            filtList.add(disp_ls.get(i));
                        }
                    }
                    filterResults.count = filtList.size();
                    filterResults.values = filtList;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread and swaps the shown list, after which getCount and getView
                // use the new rows.
                list = (List)results.values;
                notifyDataSetChanged();
            }

        };
        return filter;
    }
}

package com.example.defectapp1;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner adapter whose last item (the hint or a restored value) is left out of the count, so it
 * never shows in the drop-down list while setSelection(getCount()) still displays it.
 */
public class spinnerAdapter extends ArrayAdapter<String> {

    public spinnerAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        return count > 0 ? count - 1 : count;
    }
}

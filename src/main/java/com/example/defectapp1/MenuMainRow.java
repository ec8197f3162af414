/*
 * Draws each menu row by pairing the text and image at the same index. The superclass receives
 * textString, so the row count is its length, and getView fills one menu_row layout per position.
 */
package com.example.defectapp1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * List adapter for the menu screens: one image and one text a row, paired by index.
 */
public class MenuMainRow extends ArrayAdapter<String> {

    private final Context context;
    private final String[] textString;
    private final int[] imageDrawable;

    public MenuMainRow(Context context, String[] textString, int[] imageDrawable) {
        super(context, R.layout.menu_row, textString);
        this.context = context;
        this.textString = textString;
        this.imageDrawable = imageDrawable;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row is reused as it is and only its image and text are reset, so each call
        // must set both.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.menu_row, parent, false);
        }
        ImageView imageView = (ImageView) row.findViewById(R.id.menu_row_image);
        TextView textView = (TextView) row.findViewById(R.id.menu_row_text);
        // imageDrawable must hold at least as many entries as textString, or this index throws.
        imageView.setImageResource(imageDrawable[position]);
        textView.setText(textString[position]);
        return row;
    }
}

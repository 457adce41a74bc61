/*
 * Supplies one font preview cell per entry of the FontFamily string array, each entry used as an
 * asset path. The constructor loads that array into a static field shared by all instances, and
 * getView builds a 100x100 TextView showing "Aa" in the typeface read from the asset at that
 * position.
 */
package com.belraro.wildlifephotography.editor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belraro.wildlifephotography.editor.R;

public class FontAdapter extends BaseAdapter {

    Context context;
    public static String[] fontface;
    public Typeface typeface;
    public TextView text_View;

    public FontAdapter(Context context) {
        this.context = context;
        fontface = context.getResources().getStringArray(R.array.FontFamily);

    }

    public int getCount() {

        // The count is the array length, so each listed font gives exactly one cell.
        return fontface.length;
    }

    public Object getItem(int position) {

        return null;
    }

    public long getItemId(int position) {

        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        text_View = new TextView(context);
        // A new TextView and Typeface are made on every call, and convertView is not used;
        // createFromAsset throws if no asset exists at that path.
        typeface = Typeface.createFromAsset(context.getAssets(),
                fontface[position]);
        text_View.setTypeface(typeface);

        text_View.setText("Aa");
        text_View.setPadding(4, 4, 4, 4);
        text_View.setTextColor(Color.WHITE);
        text_View.setBackgroundColor(Color.BLACK);
        text_View.setGravity(Gravity.CENTER);
        text_View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // Width and height are in pixels, while the text size above is in sp.
        text_View.setWidth(100);
        text_View.setHeight(100);

        return text_View;
    }

}

/*
 * Adapts two parallel arrays, file paths and file names, to a grid of centre-cropped thumbnails,
 * one per saved image; each cell is an ImageView 240 pixels high whose content description is the
 * matching file name.
 */
package com.belraro.wildlifephotography.editor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;

/**
 * Thumbnails of the saved images, one per file path; the file name is each one's description.
 */
public class GridViewAdapter extends BaseAdapter {

    private Context mContext;
    private String[] filepath;
    private String[] filename;

    /**
     * The arrays are kept as given and indexed together, so fname needs at least as many entries
     * as fpath, which sets the count.
     */
    public GridViewAdapter(Context context, String[] fpath, String[] fname) {
        mContext = context;
        filepath = fpath;
        filename = fname;
    }

    public int getCount() {
        return filepath.length;
    }

    public Object getItem(int position) {
        return filepath[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled cell when the grid passes one; size and crop are set only on new
        // cells, while the image and description are set on every bind.
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(mContext);
            image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Passes 240 by 240 as the target size to Save.decodeFile.
        image.setImageBitmap(Save.decodeFile(new File(filepath[position]), 240, 240));
        image.setContentDescription(filename[position]);
        return image;
    }
}

/*
 * Holds the sticker ImageView for one RecyclerView row, looked up by the img_sticker id.
 */
package com.belraro.wildlifephotography.editor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.belraro.wildlifephotography.editor.R;

public class StickerListHolder extends RecyclerView.ViewHolder {
    public ImageView img_sticker;

    public StickerListHolder(View itemView) {
        super(itemView);
        try {
            // The row view itself is set to take neither clicks nor focus.
            itemView.setClickable(false);
            itemView.setFocusable(false);
            img_sticker = (ImageView) itemView.findViewById(R.id.img_sticker);
        } catch (Exception e) {
            e.toString();
        }
    }
}

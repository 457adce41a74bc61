/*
 * Binds an array of drawable resource ids to sticker rows in a RecyclerView. The constructor keeps
 * the array and initializes the Universal Image Loader singleton with a default configuration.
 * onCreateViewHolder inflates item_sticker into a StickerListHolder, and onBindViewHolder has the
 * loader show the drawable for that position in the holder's image view.
 */
package com.belraro.wildlifephotography.editor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.belraro.wildlifephotography.editor.R;

public class StickerListAdapter extends RecyclerView.Adapter<StickerListHolder> {


    /**
     * Drawable resource ids, indexed by adapter position.
     */
    private int[] itemList;
    private Context context;
    ImageView prevCheckbox;
    ImageLoader imageLoader;

    public StickerListAdapter(Context context, int[] itemList) {
        this.itemList = itemList;
        this.context = context;

        imageLoader = ImageLoader.getInstance(); // Get singleton instance
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
        imageLoader.init(config);
    }

    @Override
    public StickerListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the XML root's layout params are not resolved against
        // the RecyclerView.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, null);
        StickerListHolder rcv = new StickerListHolder(layoutView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(StickerListHolder holder, final int position) {

        try {
            imageLoader.displayImage("drawable://" + itemList[position], holder.img_sticker);
        } catch (Exception e) {
            e.toString();
        }

    }

    @Override
    public int getItemCount() {
        return this.itemList.length;
    }

}

/*
 * Shows image files, given by absolute path, as 200-pixel thumbnails in a RecyclerView. A tap on a
 * row adds the full decoded bitmap as a DrawableSticker to NameMaker's stickerView and hides that
 * activity's list and close button. The adapter keeps the caller's list rather than copying it, so
 * the caller adds paths and then calls notifyDataSetChanged.
 */
package com.beltafen.namepizzamaker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xiaopo.flying.sticker.DrawableSticker;

import java.util.ArrayList;

public class PictureListingAdapter extends RecyclerView.Adapter<PictureListingAdapter.ViewHolder> {

    private ArrayList<String> paths;
    private Context mContext;


    /**
     * Holds the single ImageView of the letters_listing_item layout, which this adapter reuses for
     * pictures.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.letterImageView);

        }
    }

    // Constructor
    public PictureListingAdapter(ArrayList<String> paths, Context context) {
        // The list is kept by reference; NameMaker fills it after constructing the adapter.
        this.paths = paths;
        this.mContext = context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.letters_listing_item, parent, false);
        return new ViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {


        String path=paths.get(position);
        // The file is decoded again on every bind. The full-size bitmap is kept for the sticker,
        // and only the thumbnail is shown. A file that doesn't decode leaves a blank row that adds
        // nothing.
        final Bitmap bmp=BitmapFactory.decodeFile(path);


        holder.imageView.setImageBitmap(bmp == null ? null : downscaleToMaxAllowedDimension(bmp));
        // Marking the holder non-recyclable keeps it out of RecyclerView's reuse pool, so each
        // bind's bitmap and click listener stay with that one row.
        holder.setIsRecyclable(false);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless the file decoded and the adapter was created with a NameMaker
                // context, since it reaches into that activity's fields.
                if(mContext instanceof NameMaker && bmp != null) {
                    Drawable drawable = new BitmapDrawable(mContext.getResources(), bmp);
                    DrawableSticker sampleSticker = new DrawableSticker(drawable);
                    ((NameMaker) mContext).stickerView.addSticker(sampleSticker);
                    ((NameMaker) mContext).recyclerView.setVisibility(View.INVISIBLE);
                    ((NameMaker) mContext).recyclerViewCloseButton.setVisibility(View.INVISIBLE);
                }
            }
        });

    }



    @Override
    public int getItemCount() {
        return paths.size();
    }

    /**
     * Scales the longer side to exactly 200 pixels and the other side in proportion with integer
     * division. For example, 800x600 gives 200x150 and 600x800 gives 150x200. A square goes
     * through the else branch and becomes 200x200, and smaller images are enlarged, so 100x50
     * becomes 200x100.
     */
    private static Bitmap downscaleToMaxAllowedDimension(Bitmap bitmap) {

        int MAX_ALLOWED_RESOLUTION=200;

        int inWidth = bitmap.getWidth();
        int inHeight = bitmap.getHeight();

        int outWidth;
        int outHeight;
        if (inWidth > inHeight) {
            outWidth = MAX_ALLOWED_RESOLUTION;
            outHeight = (inHeight * MAX_ALLOWED_RESOLUTION) / inWidth;
        } else {
            outHeight = MAX_ALLOWED_RESOLUTION;
            outWidth = (inWidth * MAX_ALLOWED_RESOLUTION) / inHeight;
        }

        // Passing false turns off bilinear filtering for the scaled copy.
        return Bitmap.createScaledBitmap(bitmap, outWidth, outHeight, false);

    }



}

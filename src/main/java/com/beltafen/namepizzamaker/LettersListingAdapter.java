package com.beltafen.namepizzamaker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Lists StickerModels by thumbnail. On MainActivity a tap sets the pizza's shape in stage 0 and
 * picks the topping for the next tap on the pizza in the other stages; on NameMaker it sets the
 * wallpaper. Either way the list hides.
 */
public class LettersListingAdapter extends RecyclerView.Adapter<LettersListingAdapter.ViewHolder> {

    private ArrayList<StickerModel> stickers;
    private Context mContext;


    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.letterImageView);

        }
    }

    // Constructor
    public LettersListingAdapter(ArrayList<StickerModel> stickers, Context context) {
        this.stickers = stickers;
        this.mContext = context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.letters_listing_item, parent, false);
        return new ViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final StickerModel sticker = stickers.get(position);
        holder.imageView.setImageResource(sticker.thumb);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof MainActivity) {
                    MainActivity activity = (MainActivity) mContext;
                    //Letter as the pizza's shape
                    if (activity.modeID == 0) {
                        activity.normalPizzaImage.setImageResource(sticker.normalSticker);
                        activity.cookedPizzaImage.setImageResource(sticker.cookedSticker);
                    }
                    //Topping placed by the next tap on the pizza
                    else {
                        activity.currentSticker = sticker;
                    }
                    activity.stickersListingLayout.setVisibility(View.INVISIBLE);
                } else if (mContext instanceof NameMaker) {
                    NameMaker activity = (NameMaker) mContext;
                    activity.mainImageView.setImageResource(sticker.normalSticker);
                    activity.recyclerView.setVisibility(View.INVISIBLE);
                    activity.recyclerViewCloseButton.setVisibility(View.INVISIBLE);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return stickers.size();
    }

}

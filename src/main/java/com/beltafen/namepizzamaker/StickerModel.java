/*
 * Plain data holder for sticker and wallpaper entries. Its three constructors fill different
 * subsets of the public fields; any field a constructor skips keeps Java's default of 0 or null.
 */
package com.beltafen.namepizzamaker;

/**
 * Model class for stickers and wallpapers.
 */

public class StickerModel {

    /**
     * NameMaker passes R.drawable IDs for thumb and normalSticker.
     */
    public int id, normalSticker, cookedSticker, size, thumb;
    public String name, category;

    public StickerModel(int id, String name, int thumb, int normalSticker, int cookedSticker, int size, String category) {
        this.id = id;
        this.name = name;
        this.normalSticker = normalSticker;
        this.cookedSticker = cookedSticker;
        this.size = size;

        this.category = category;

        this.thumb = thumb;
    }

    public StickerModel(int thumb, int normalSticker, int cookedSticker) {
        this.thumb = thumb;
        this.normalSticker = normalSticker;
        this.cookedSticker = cookedSticker;
    }

    //Wallpapers
    public StickerModel(int thumb, int normalSticker) {
        this.thumb = thumb;
        this.normalSticker = normalSticker;
    }

}

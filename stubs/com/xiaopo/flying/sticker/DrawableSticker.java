// Stand-in for the sticker library's DrawableSticker, which is not served: a drawable and where
// StickerView shows it.
package com.xiaopo.flying.sticker;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class DrawableSticker {

    final Drawable drawable;
    final RectF bounds = new RectF();

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }
}

// Stand-in for the sticker library's StickerView, which is not served: a FrameLayout that draws its
// stickers over its children, lets a finger drag the sticker it touches and saves itself as a PNG.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class StickerView extends FrameLayout {

    private final ArrayList<DrawableSticker> stickers = new ArrayList<>();
    private boolean locked, constrained;
    private DrawableSticker dragged;
    private float lastX, lastY;
    private final Rect drawBounds = new Rect();

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Puts the sticker in the middle, scaled to fit half the view.
    public void addSticker(DrawableSticker sticker) {
        float width = sticker.drawable.getIntrinsicWidth(), height = sticker.drawable.getIntrinsicHeight();
        float scale = Math.min(getWidth() / 2f / width, getHeight() / 2f / height);
        float left = (getWidth() - width * scale) / 2, top = (getHeight() - height * scale) / 2;
        sticker.bounds.set(left, top, left + width * scale, top + height * scale);
        stickers.add(sticker);
        invalidate();
    }

    public boolean isNoneSticker() {
        return stickers.isEmpty();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    // This stand-in draws no corner icons, so there are none to set up.
    public void configDefaultIcons() {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (DrawableSticker sticker : stickers) {
            sticker.bounds.round(drawBounds);
            sticker.drawable.setBounds(drawBounds);
            sticker.drawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = locked ? null : stickerAt(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    float dx = x - lastX, dy = y - lastY;
                    if (constrained) {
                        dx = Math.max(-dragged.bounds.left, Math.min(dx, getWidth() - dragged.bounds.right));
                        dy = Math.max(-dragged.bounds.top, Math.min(dy, getHeight() - dragged.bounds.bottom));
                    }
                    dragged.bounds.offset(dx, dy);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragged != null;
                dragged = null;
                return wasDragging;
        }
        lastX = x;
        lastY = y;
        return dragged != null;
    }

    // The topmost sticker under the point, or null.
    private DrawableSticker stickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).bounds.contains(x, y))
                return stickers.get(i);
        }
        return null;
    }

    // Writes the whole view, children and stickers, as a PNG.
    public void save(File file) {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("StickerView", "Could not save " + file, e);
        }
    }
}

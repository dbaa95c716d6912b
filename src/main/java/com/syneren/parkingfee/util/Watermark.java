/*
 * The singleton holds no state. Both public show methods look up the android.R.id.content view of
 * an activity or a dialog window and pass it to the private show. There, a fresh WatermarkDrawable
 * becomes the frame's foreground, replacing any foreground set before. The drawable draws itself
 * whenever the frame draws, so it follows size changes on its own.
 */
package com.syneren.parkingfee.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Lays a text watermark (e.g. the current time) over a screen or a dialog, as the foreground of
 * its content frame, so a screenshot of a payment screen shows when it was taken.
 */
public class Watermark {

    private static Watermark instance;

    private Watermark() {
    }

    public static synchronized Watermark getInstance() {
        if (instance == null) {
            instance = new Watermark();
        }
        return instance;
    }

    public void show(Activity activity, String text) {
        View content = activity.findViewById(android.R.id.content);
        show(content, text);
    }

    public void show(Dialog dialog, String text) {
        // A dialog without a window is left without a watermark.
        if (dialog.getWindow() != null) {
            View content = dialog.getWindow().getDecorView().findViewById(android.R.id.content);
            show(content, text);
        }
    }

    /**
     * FrameLayout has offered setForeground on every API level, while plain View only gains it
     * later, so other content views are left unchanged.
     */
    private void show(View content, String text) {
        if (content instanceof FrameLayout) {
            ((FrameLayout) content).setForeground(new WatermarkDrawable(text));
        }
    }

    /**
     * The text repeated in rows across the bounds, turned by -30 degrees, light grey.
     */
    private static class WatermarkDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final String text;

        WatermarkDrawable(String text) {
            // Null becomes "", so draw returns early instead of failing.
            this.text = text == null ? "" : text;
            // Alpha 0x30 is 48 of 255, about 19% opacity.
            paint.setColor(Color.argb(0x30, 0x80, 0x80, 0x80));
            // 14sp is converted to pixels with the system scaledDensity. For example, 3.0 gives
            // 42px.
            paint.setTextSize(14 * Resources.getSystem().getDisplayMetrics().scaledDensity);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            if (text.length() == 0 || bounds.isEmpty()) {
                return;
            }
            float textWidth = paint.measureText(text);
            // With text 200px wide and size 42, the columns step by 326px and the rows by 252px.
            float stepX = textWidth + paint.getTextSize() * 3;
            float stepY = paint.getTextSize() * 6;
            // The loops cover a square as wide as the diagonal, centred on the bounds, so the
            // rotated rows still reach every corner. For 1080x1920, the diagonal is about 2202.
            int diagonal = (int) Math.hypot(bounds.width(), bounds.height());
            // save and restore keep the rotation from affecting anything drawn on this canvas
            // afterwards.
            canvas.save();
            canvas.rotate(-30, bounds.centerX(), bounds.centerY());
            for (float y = bounds.centerY() - diagonal / 2f; y < bounds.centerY() + diagonal / 2f; y += stepY) {
                for (float x = bounds.centerX() - diagonal / 2f; x < bounds.centerX() + diagonal / 2f; x += stepX) {
                    canvas.drawText(text, x, y, paint);
                }
            }
            canvas.restore();
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // The paint is partly transparent, so the content underneath must stay visible.
            return PixelFormat.TRANSLUCENT;
        }
    }
}

/*
 * onDraw is where all the work happens. For a BitmapDrawable, a BitmapShader with a scaling matrix
 * fills a circle of radius min(half width, half height) minus borderWidth. Any other drawable is
 * drawn by ImageView as usual. A ring of borderWidth is then drawn around the fill.
 */
package com.syneren.parkingfee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按中心裁成圆形（centerCrop），外围画一圈边框。
 */
public class CircleImageView extends ImageView {

    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Matrix matrix = new Matrix();
    private int borderWidth;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xFFFFFFFF);
        setBorderWidth((int) (2 * getResources().getDisplayMetrics().density));
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    /**
     * borderWidth also shrinks the filled circle in onDraw, so the stroke width alone is not
     * enough.
     */
    protected void setBorderWidth(int width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // For a 100x80 view with a 6px border, cx = 50, cy = 40 and radius = 34.
        float radius = Math.min(cx, cy) - borderWidth;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // The larger ratio makes the bitmap cover the whole view, as centerCrop does. For
            // example, a 200x100 bitmap in 100x100 gets scale 1 and is shifted by -50 on x.
            float scale = Math.max(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
            // CLAMP only matters outside the bitmap, which the circle never reaches after the
            // scaling.
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(matrix);
            bitmapPaint.setShader(shader);
            canvas.drawCircle(cx, cy, radius, bitmapPaint);
        } else {
            super.onDraw(canvas);
        }
        if (borderWidth > 0) {
            // A stroke is centred on its path, so this ring fills the band from radius to radius +
            // borderWidth, touching the edge on the shorter side.
            canvas.drawCircle(cx, cy, radius + borderWidth / 2f, borderPaint);
        }
    }
}

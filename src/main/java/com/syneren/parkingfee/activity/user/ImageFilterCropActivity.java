/*
 * Loads the picture at the "path" extra, passing the screen width as both bounds, cuts the largest
 * centred square from it and shows that square. The confirm button saves the square through
 * PhotoUtil and returns the saved file's path under "path" with RESULT_OK. A failed load closes
 * the screen at once with a toast, and a failed save keeps it open.
 */
package com.syneren.parkingfee.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.PhotoUtil;
import com.syneren.parkingfee.util.TagUtil;

/**
 * 裁剪图片: shows the square cut from the middle of the picture at extra "path"; 确定 saves it and
 * returns its file under "path" with RESULT_OK, back returns nothing.
 */
public class ImageFilterCropActivity extends BaseActivity implements View.OnClickListener {

    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_filter_crop);
        AppUiUtil.initTitleLayout("裁剪图片", this, null);
        findViewById(R.id.crop_sure).setOnClickListener(this);
        Bitmap source = PhotoUtil.createBitmap(getIntent().getStringExtra("path"), mScreenWidth, mScreenWidth);
        if (source == null) {
            TagUtil.showToast(this, "图片读取失败,请重新选择");
            finish();
            return;
        }
        // Centred square: an 800x600 source gives side 600, left offset (800-600)/2 = 100 and top
        // offset 0.
        int side = Math.min(source.getWidth(), source.getHeight());
        cropped = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(cropped);
    }

    @Override
    public void onClick(View v) {
        // Only crop_sure is wired to this listener, so any click here means confirm.
        String path = PhotoUtil.saveToLocal(cropped);
        if (path == null) {
            TagUtil.showToast(this, "图片保存失败");
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("path", path));
        finish();
    }
}

/*
 * Binds parking news articles to rows, showing a title, body text, a top image loaded through
 * Universal Image Loader and a release date cut at its first space. Tapping a row opens the
 * article URL in WebViewActivity.
 */
package com.syneren.parkingfee.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.base.CommonBaseAdapter;
import com.syneren.parkingfee.activity.user.WebViewActivity;
import com.syneren.parkingfee.http.mode.ParkConsuInfo;
import com.syneren.parkingfee.util.AppFunctionUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.util.ViewHolderBee;

import java.util.List;

public class ParkingListAdapter extends CommonBaseAdapter<ParkConsuInfo> {

    public ParkingListAdapter(Context context, List<ParkConsuInfo> datas) {
        super(context, datas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_park_list;
    }

    /**
     * Flipped on every conver call, so consecutive bind calls alternate between the two
     * placeholder option sets; the choice follows call order, not row position, so a row may get
     * the other placeholder when it is rebound.
     */
    private boolean usefirst;
    private DisplayImageOptions imageLoaderOption = AppFunctionUtil.getImageLoaderOption(R.drawable.park_default, R.drawable.park_default);
    private DisplayImageOptions imageLoaderOption2 = AppFunctionUtil.getImageLoaderOption(R.drawable.park_default_second, R.drawable.park_default_second);


    @Override
    public void conver(ViewHolderBee holder, ParkConsuInfo entity) {

        holder.setText(R.id.consu_title, entity.Title);
        holder.setText(R.id.consu_context, entity.ArticleContent);
        usefirst = !usefirst;
        ImageView imgView = (ImageView) holder.getView(R.id.consu_img);
        if (usefirst) {
            ImageLoader.getInstance().displayImage(entity.TopImgUrl, imgView, imageLoaderOption);
        } else {
            //默认图片2
            ImageLoader.getInstance().displayImage(entity.TopImgUrl, imgView, imageLoaderOption2);

        }


        // ReleaseDate must not be null. A value containing a space keeps only the text before the
        // first space, so "A B" shows "A"; an empty value or one without a space is shown
        // unchanged.
        if (!entity.ReleaseDate.equals("") && entity.ReleaseDate.indexOf(" ") != -1) {
            holder.setText(R.id.consu_time, entity.ReleaseDate.split(" ")[0]);
        } else {
            holder.setText(R.id.consu_time, entity.ReleaseDate);
        }

        // A new listener is attached on every bind and replaces the one left on a recycled row, so
        // a tap always uses the entity currently shown.
        holder.getView(R.id.consu_relclick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty URL shows a toast instead of opening a page.
                if (entity.AppContentUrl == null || entity.AppContentUrl.equals("")) {
                    //没有传递URL,提示
                    TagUtil.showToast(mContext, "暂时没有传递URL");
                } else {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("url", entity.AppContentUrl);
                    intent.putExtra("title", "停车资讯");
                    mContext.startActivity(intent);
                }
            }
        });
    }


}

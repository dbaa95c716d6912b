/*
 * Shows share-target rows, each with a caller-supplied label and an icon picked by position. When
 * a row is tapped, its position is reported to the registered ShareCallBack.
 */
package com.syneren.parkingfee.activity.adapter;

import android.content.Context;
import android.view.View;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.base.CommonBaseAdapter;
import com.syneren.parkingfee.util.ViewHolderBee;

import java.util.List;

public class PopShareAdapter extends CommonBaseAdapter<String> {
    public PopShareAdapter(Context mContext, List<String> mDatas) {
        super(mContext, mDatas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_pop_share;
    }

    @Override
    public void conver(final ViewHolderBee holder, String entity) {
        holder.setText(R.id.item_pop_share_tx, entity);

        // Icons follow positions 0 to 3, so the label list must be given in the matching order;
        // rows past position 3 keep whatever icon the recycled view had.
        if (holder.mPositon == 0) {
            holder.setImageResource(R.id.item_pop_share_img, R.drawable.pub_ic_weixin);
        } else if (holder.mPositon == 1) {
            holder.setImageResource(R.id.item_pop_share_img, R.drawable.pub_ic_pengyouquan);
        } else if (holder.mPositon == 2) {
            holder.setImageResource(R.id.item_pop_share_img, R.drawable.pub_ic_qq);
        } else if (holder.mPositon == 3) {
            holder.setImageResource(R.id.item_pop_share_img, R.drawable.pub_ic_lianjie);
        }
        holder.getView(R.id.item_pop_share_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // holder.mPositon is read when the row is tapped, not when it is bound, and taps
                // do nothing until setShareCallBack has supplied a callback.
                if (shareCallBack != null) {
                    shareCallBack.callBack(holder.mPositon);
                }
            }
        });

    }

    public interface ShareCallBack {

        void callBack(int positon);
    }

    private ShareCallBack shareCallBack;


    /**
     * Passing null turns the click reports off again.
     */
    public void setShareCallBack(ShareCallBack shareCallBack) {
        this.shareCallBack = shareCallBack;
    }
}

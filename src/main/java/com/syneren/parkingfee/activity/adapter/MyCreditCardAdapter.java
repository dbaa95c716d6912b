/*
 * Binds a list of MybankInfo card records to card-shaped rows using the view-holder pattern. Each
 * row's rounded background takes the record's colour, and a logo is loaded by URL through
 * Universal Image Loader. A default badge is shown when the record is flagged, and the card number
 * is decrypted and masked down to its last four digits. The constructor also builds a map from
 * eight-character bank codes to background and logo drawable pairs. Image-loader setup and the
 * shared display options are created on the first row inflation, and that inflation always comes
 * before the first image request.
 */
package com.syneren.parkingfee.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.http.mode.MybankInfo;
import com.syneren.parkingfee.util.AppFunctionUtil;
import com.syneren.parkingfee.util.MathsUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//卡包 适配器

public class MyCreditCardAdapter extends BaseAdapter {

    List<MybankInfo> mDatas;
    Context mContext;

    /**
     * Keeps the caller's list reference, so later changes to that list appear after
     * notifyDataSetChanged; the code lookup map is filled once here.
     */
    public MyCreditCardAdapter(List<MybankInfo> mDatas, Context context) {
        this.mDatas = mDatas;
        this.mContext = context;

        initIdsMap();
    }

    /**
     * Several banks share one of four rounded background shapes, while each code key is paired
     * with its own logo drawable.
     */
    private void initIdsMap() {
        idsMap = new HashMap<>();

        //红色背景
        int red = R.drawable.shape_red_four_corner;
        //蓝色背景
        int blue = R.drawable.shape_blue_four_corner;
        //绿色背景
        int green = R.drawable.shape_green_four_corner;
        //橙色背景
        int orange = R.drawable.shape_orange_four_corner;


        //1: 工商银行
        idsMap.put("01020000", new BgLogoInfo(red, R.drawable.mine_wallet_bank_ic_gs_red));
        //2: 中国 银行
        idsMap.put("01040000", new BgLogoInfo(red, R.drawable.mine_wallet_bank_ic_zg_red));
        //3: 建设 银行
        idsMap.put("01050000", new BgLogoInfo(blue, R.drawable.mine_wallet_bank_ic_js_blue));
        //4: 交通 银行
        idsMap.put("03010000", new BgLogoInfo(blue, R.drawable.mine_wallet_bank_ic_jt_blue));
        //5: 邮政 银行
        idsMap.put("01000000", new BgLogoInfo(green, R.drawable.mine_wallet_bank_ic_yz_green));
        //6: 中信 银行
        idsMap.put("03020000", new BgLogoInfo(red, R.drawable.mine_wallet_bank_ic_zx_red));
        //7: 光大 银行
        idsMap.put("03030000", new BgLogoInfo(red, R.drawable.mine_wallet_bank_ic_gd_red));
        //8: 华夏 银行
        idsMap.put("03040001", new BgLogoInfo(red, R.drawable.mine_wallet_bank_ic_hx_red));
        //9: 浦发 银行
        idsMap.put("03100000", new BgLogoInfo(blue, R.drawable.mine_wallet_bank_ic_pf_blue));
        //10: 民生 银行
        idsMap.put("03050000", new BgLogoInfo(green, R.drawable.mine_wallet_bank_ic_ms_green));
        //11: 广发 银行
        idsMap.put("03060000", new BgLogoInfo(red, R.drawable.mine_wallet_bank_ic_gf_red));
        //12: 兴业 银行
        idsMap.put("03090000", new BgLogoInfo(blue, R.drawable.mine_wallet_bank_ic_xy_blue));
        //13: 上海 银行
        idsMap.put("04012900", new BgLogoInfo(blue, R.drawable.mine_wallet_bank_sh_blue));
        //14: 平安 银行
        idsMap.put("04105840", new BgLogoInfo(orange, R.drawable.mine_wallet_bank_ic_pa_orange));
        //15: 招商 银行
        idsMap.put("03080000", new BgLogoInfo(red, R.drawable.mine_wallet_bank_ic_zs_red));

    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list view shows no rows and never asks getView
        // for one.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list; an out-of-range position still throws from List.get.
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id does not follow a card when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_credit_card, null);
            holder.tvCreditCarkName = (TextView) convertView.findViewById(R.id.tv_credit_card_name);
            holder.ivLogo = (ImageView) convertView.findViewById(R.id.iv_bank_logo);
            holder.tvCardNumber = (TextView) convertView.findViewById(R.id.tv_credit_card_number);
            holder.tvCreditDefault = (TextView) convertView.findViewById(R.id.tv_credit_default);
            holder.relativeItemRoot = (RelativeLayout) convertView.findViewById(R.id.relative_item_root);

            convertView.setTag(holder);
            // This runs only when a new row is inflated. The first call always inflates, so
            // imageLoaderOption is set before displayImage below first reads it; later inflations
            // rebuild the same options.
            AppFunctionUtil.initImageLoader(mContext);
            imageLoaderOption = AppFunctionUtil.getImageLoaderOption(R.drawable.mine_wallet_bank_ic_default_green, R.drawable.mine_wallet_bank_ic_default_green);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // No null check is needed here: getCount returns 0 for a null list, so this method is only
        // reached when the list is non-null.
        MybankInfo bankInfo = mDatas.get(position);

        // The row root's background must be a shape drawable, or this cast throws
        // ClassCastException. It is mutated so that each card keeps its own colour.
        myGrad = (GradientDrawable) holder.relativeItemRoot.getBackground().mutate();

        // The colour string goes to Color.parseColor, which throws IllegalArgumentException for
        // anything that is not a valid colour such as "#ff6600"; an empty or null value falls back
        // to the default green.
        String creditColor = bankInfo.creditColor;

        //卡片背景色,未设置时使用默认绿色
        myGrad.setColor(Color.parseColor(TextUtils.isEmpty(creditColor) ? "#49c9af" : creditColor));


        //加载银行logo
        ImageLoader.getInstance().displayImage(bankInfo.getUrl(), holder.ivLogo, imageLoaderOption);

        // Only the exact string "1" shows the default badge; null or any other value hides it, and
        // the constant-first equals avoids a NullPointerException.
        holder.tvCreditDefault.setVisibility("1".equals(bankInfo.ifdefault) ? View.VISIBLE : View.GONE);
        // The card number is held encrypted in the record and decrypted only for display; the
        // result is dereferenced on the next line, so it must not be null.
        String DEXDecryptString = MathsUtil.DEXDecryptString(bankInfo.BankCard);//银行卡号解密
        // For example, a decrypted number ending in 4321 displays as "****  ****  ****  4321"; a
        // decrypted value shorter than four characters shows four asterisks in place of the
        // digits.
        holder.tvCardNumber.setText("****  ****  ****  " + (DEXDecryptString.length() >= 4 ? DEXDecryptString.substring(DEXDecryptString.length() - 4) : "****"));
        holder.tvCreditCarkName.setText(bankInfo.BankType);

        return convertView;
    }

    /**
     * Shared by every row; it stays null until getView inflates the first row.
     */
    DisplayImageOptions imageLoaderOption;

    /**
     * Stored as each inflated row's tag, so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        TextView tvCreditCarkName, tvCardNumber, tvCreditDefault;
        ImageView ivLogo;

        RelativeLayout relativeItemRoot;
    }

    /**
     * Refers only to the background of the row bound most recently and carries no state between
     * rows.
     */
    private GradientDrawable myGrad;
    private Map<String, BgLogoInfo> idsMap;

    /**
     * Pairs a background drawable id with a logo drawable id for one bank code in idsMap.
     */
    static class BgLogoInfo {
        public int bgIds;
        public int logoIds;

        public BgLogoInfo(int bgIds, int logoIds) {
            this.bgIds = bgIds;
            this.logoIds = logoIds;
        }
    }
}

/*
 * Shows a placeholder for an empty list: an image, a title and a description. The three-argument
 * constructor, which the other two reach, first reads the List_No_Data attributes into fields
 * (initParams) and then inflates view_no_list_data and applies them (initView). That order
 * matters, because initView reads those fields. Later setters switch between a no-network image
 * with fixed text and the no-data image with the stored strings restored.
 */
package com.syneren.parkingfee.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syneren.parkingfee.R;

public class ListNoDataView extends LinearLayout{

    /**暂无数据视图图标**/
    private ImageView messageImg;

    /**暂无数据**/
    private TextView contentTx;

    /**数据描述**/
    private TextView descTx;

    /**缺省图片**/
    private Bitmap bitmap;

    /**提示信息内容**/
    private String content;

    /**提示信息描述内容**/
    private String contentDesc;

    /**
     * Top margin of the image in pixels, taken from attribute index 2 or 74dp by default.
     */
    private int topDistance;

    public ListNoDataView(Context context) {
        this(context,null);
    }

    public ListNoDataView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public ListNoDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs, defStyleAttr);
        initParams(context,attrs, defStyleAttr);
        initView(context,attrs, defStyleAttr);
    }

    private void initParams(Context context, AttributeSet attrs, int defStyleAttr){
        // The indexes below are positions in the List_No_Data styleable array: 0 title, 1
        // description, 2 top margin, 3 image.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.List_No_Data);
        // The image is decoded to a Bitmap once, at construction, with pub_ic_nodata used when
        // attribute 3 is absent.
        bitmap = BitmapFactory.decodeResource(this.getResources(),ta.getResourceId(3, R.drawable.pub_ic_nodata));
        content = ta.getString(0);
        contentDesc = ta.getString(1);
        // Converts the 74dp default to pixels, truncated by the cast; for example, density 3.0
        // gives 222 px.
        int dip = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,74,getResources().getDisplayMetrics()));
        topDistance = ta.getDimensionPixelSize(2, dip);
        // Recycled after the last read; the TypedArray must not be touched after this.
        ta.recycle();
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr){
        LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_no_list_data, this);

        messageImg = (ImageView) findViewById(R.id.no_data_img);
        messageImg.setImageBitmap(bitmap);
        contentTx = (TextView) findViewById(R.id.no_data_content);
        descTx = (TextView) findViewById(R.id.no_data_desc);

        // getString gives null for a missing attribute, so an empty string is shown then.
        contentTx.setText(TextUtils.isEmpty(content) ? "" : content);
        descTx.setText(TextUtils.isEmpty(contentDesc) ? "" : contentDesc);

        // LayoutParams here is LinearLayout's nested class, so this cast expects the image's
        // parent in the layout to be a LinearLayout.
        LayoutParams leftLayoutParams = (LayoutParams)messageImg.getLayoutParams();
        leftLayoutParams.topMargin = topDistance;
        messageImg.setLayoutParams(leftLayoutParams);
    }

    public void setContent(String content) {
        // Stored as well as shown, so setNoDataImg can restore it after setNoNetImg has replaced
        // the text.
        this.content = content;
        contentTx.setText(this.content);
    }

    public void setContentDesc(String contentDesc) {
        this.contentDesc = contentDesc;
        descTx.setText(contentDesc);
    }

    public void setImg(int resId){
        messageImg.setImageResource(resId);
    }

    public void setNoNetImg(){
        messageImg.setImageResource(R.drawable.pub_ic_nonetwork);
        // Only the shown text is replaced; content and contentDesc keep their values for
        // setNoDataImg.
        contentTx.setText("网络不给力");
        descTx.setText("");
    }

    public void setNoDataImg(){
        // Uses the drawable resource, not the bitmap decoded from attributes, so a custom image
        // set in XML is not brought back.
        messageImg.setImageResource(R.drawable.pub_ic_nodata);
        contentTx.setText(TextUtils.isEmpty(content) ? "" : content);
        descTx.setText(TextUtils.isEmpty(contentDesc) ? "" : contentDesc);
    }
}

/*
 * A FrameLayout that shows an image captcha for a phone number and reports whether the user has
 * typed an answer for it. startLoad checks the number and asks DataCenter for a captcha, with the
 * result delivered to handler. handleMsg writes the Base64 image into a cache file and passes it
 * to ImageLoader, and every failed path falls back to loadFail. getState then reads the stored
 * response and the typed text. Tapping the image only calls the registered callback, so the host
 * decides when to call startLoad again.
 */
package com.syneren.parkingfee.view.msg;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.syneren.parkingfee.GlobalConstants;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResImgMsg;
import com.syneren.parkingfee.http.mode.ResImgMsgResult;
import com.syneren.parkingfee.util.AppFunctionUtil;
import com.syneren.parkingfee.util.TagUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 包含有图形验证码的模块
 */

public class ImgMsgView extends FrameLayout implements View.OnClickListener {
    private EditText met;
    /**
     * Clicks on this image go to onClick, which forwards them to callback.
     */
    private ImageView ivMsg;

    /**
     * Holds the number with its spaces removed, set only once it passes the checks in startLoad.
     */
    private String phoneNum;
    /**
     * Holds the last response handed to handleMsg, even one without an image; getState reads its
     * data.sno.
     */
    private ResImgMsg resImgMsg;
    //这个是信用版的判断标志
    private boolean isCredit;

    /**
     * Built once in the constructor and reused for every display, including the fallback in
     * loadFail.
     */
    private DisplayImageOptions imageLoaderOption;

    /**
     * Implemented by the host to react to taps on the captcha image, typically by calling
     * startLoad again.
     */
    public interface ImgMagCallback {

        void imgMsgClick();

    }

    private ImgMagCallback callback;

    /**
     * Created during field initialisation, which runs after the FrameLayout constructor has set
     * the context, so getContext() is already usable here.
     */
    private ResultHandler handler = new ResultHandler(getContext()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == ResultHandler.RESPONSE_SUCCESS is treated as a result. Every other message code shows the fail
            // image.
            if (msg.what == ResultHandler.RESPONSE_SUCCESS) {
                handleMsg(msg.obj);
            } else {
                loadFail();
            }
        }
    };


    public ImgMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before inflation, because isCredit decides which of the two layouts is used.
        initParam(context, attrs);
        int layoutId = R.layout.include_img_code;
        if (isCredit) {
            layoutId = R.layout.include_img_code2;
        }
        LayoutInflater.from(context).inflate(layoutId, this);
        // Both layouts must contain met_msg_check and iv_msg_check, or these casts and the click
        // listener fail.
        met = (EditText) findViewById(R.id.met_msg_check);
        ivMsg = (ImageView) findViewById(R.id.iv_msg_check);
        ivMsg.setOnClickListener(this);
        //初始化 initImageLoader
         AppFunctionUtil.initImageLoader(GlobalConstants.app);
        // Memory and disk caching are off because every captcha is written to the same file name,
        // so a cached copy under that URI would show the previous image.
        imageLoaderOption = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageForEmptyUri(R.drawable.login_renovate_ic)
                .showImageOnLoading(R.drawable.login_upload_ic)
                .showImageOnFail(R.drawable.login_renovate_ic)
                .build();
    }

    /**
     * 获取xml参数
     *
     * @param context
     * @param attrs
     */
    private void initParam(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImgMsgView);
        // Reads index 0 of the ImgMsgView styleable, defaulting to false when the attribute is
        // absent.
        isCredit = typedArray.getBoolean(0, false);
        typedArray.recycle();
    }

    /**
     * 开始加载图片
     *
     * @param phoneNum
     */
    public void startLoad(String phoneNum) {
        // The number must not be null; spaces are stripped first, so "138 0013 8000" becomes
        // 13800138000 and passes.
        String temp = phoneNum.replaceAll(" ", "");
        // Rejects empty input, a number not starting with 1, or one that is not exactly 11 digits,
        // e.g. 10 digits gives the "check the number" toast.
        if (TextUtils.isEmpty(temp) || !temp.startsWith("1") || temp.length() != 11) {
            if ((TextUtils.isEmpty(temp) ) ) {
                TagUtil.showToast("请输入手机号码");
            } else {
                TagUtil.showToast("请确认手机号码是否正确");
            }
            return;
        }
        this.phoneNum = temp;
        // The view's context must be an Activity; the response comes back through handler.
        DataCenter.getInstance((Activity) getContext()).reqImgMsg(this.phoneNum, handler, ResImgMsg.class);
    }

    private void handleMsg(Object obj) {
        if (obj != null) {
            // The cast assumes the request was made with ResImgMsg.class, as in startLoad.
            resImgMsg = (ResImgMsg) obj;
            if (resImgMsg.data != null && !TextUtils.isEmpty(resImgMsg.data.img)) {
                String imgData = resImgMsg.data.img;
                ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(imgData, Base64.DEFAULT));
                // Each load overwrites img_msg1.png in the app cache directory.
                File file = new File(getContext().getCacheDir().getAbsoluteFile(), "img_msg1.png");
                BufferedOutputStream bos = null;
                try {
                    if (file.exists()) file.delete();
                    bos = new BufferedOutputStream(new FileOutputStream(file));
                    // Copies the decoded bytes to the file in 1024-byte chunks until read returns
                    // -1.
                    byte[] bytes = new byte[1024];
                    int len = 0;
                    while ((len = bais.read(bytes)) != -1) {
                        bos.write(bytes, 0, len);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadFail();
                } finally {
                    if (bos != null) {
                        try {
                            bos.flush();
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            loadFail();
                        }
                    }
                }
                String imageUri = "file://" + file.getAbsolutePath();
                loadImag(imageUri);
            } else {
                loadFail();
            }
        } else {
            loadFail();
        }
    }

    /**
     * Passes a URI that names no image, so the drawable shown comes from the failure settings in
     * imageLoaderOption.
     */
    private void loadFail() {
        loadImag("adsf");
    }

    private void loadImag(String uri) {
        ImageLoader.getInstance().displayImage(uri, ivMsg, imageLoaderOption);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_msg_check) {
            if (callback != null) callback.imgMsgClick();
        }
    }

    /**
     * A disabled image view gets no clicks, so no reload callback can fire.
     */
    public void setImgEnable(boolean enable) {
        ivMsg.setEnabled(enable);
    }

    /**
     * Checks run in order and the first failing one sets the message, e.g. no response yet gives
     * "请先获取图形验证码", a response with no sno gives "图形验证码获取失败".
     */
    public ResImgMsgResult getState() {
        if (resImgMsg == null) {
            return new ResImgMsgResult("请先获取图形验证码", false, null, null);
        }
        if (resImgMsg.data == null || TextUtils.isEmpty(resImgMsg.data.sno)) {
            return new ResImgMsgResult("图形验证码获取失败", false, null, null);
        }
        // Surrounding spaces are trimmed, so "  a " counts as one character and is refused as
        // incomplete.
        String imgInputCode = met.getText().toString().trim();
        if (TextUtils.isEmpty(imgInputCode)) {
            return new ResImgMsgResult("请填入图形验证码", false, null, null);
        }
        if (imgInputCode.length() < 2) {
            return new ResImgMsgResult("请填入完整的验证码", false, null, null);
        }
        // Only here is the result marked true, carrying the server's sno together with the typed
        // code, e.g. "ab" is enough.
        return new ResImgMsgResult("获取和填入完成", true, resImgMsg.data.sno, imgInputCode);
    }

    /**
     * Adds a watcher to the listeners on the input field; earlier watchers stay attached.
     */
    public void setTextWatch(TextWatcher textWatch) {
        met.addTextChangedListener(textWatch);
    }



    public void setCallback(ImgMagCallback callback) {
        this.callback = callback;
    }
}

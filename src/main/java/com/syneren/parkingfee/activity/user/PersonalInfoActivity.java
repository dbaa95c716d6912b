/*
 * Shows the user's profile screen: the phone number, a round avatar, and entries to change the
 * login password, change or recover the payment password, and log out. The avatar is a per-user
 * JPEG in the app cache directory, named from the phone number plus "i.jpg". A new avatar comes
 * from the camera or the gallery, is saved locally, is cropped in ImageFilterCropActivity, and is
 * then written back and shown. Both payment-password entries first ask the server for the bind
 * state, and the shared field status tells the response handler which screen to open next. Logging
 * out stops UpdateService, closes activities through ActManager, clears stored user data and opens
 * LoginActivity.
 */
package com.syneren.parkingfee.activity.user;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.LoginActivity;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResPayBind;
import com.syneren.parkingfee.service.UpdateService;
import com.syneren.parkingfee.util.AppFunctionUtil;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.DataFormatUtil;
import com.syneren.parkingfee.util.Environments;
import com.syneren.parkingfee.util.PhotoUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.view.CircleImageView;
import com.syneren.parkingfee.view.PromptDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 个人信息（修改登录密码，修改支付密码，找回支付密码）
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Logout confirmation dialog, built anew on each tap of quit_item. Its confirm button is
     * routed back into onClick as prompt_sub.
     */
    private PromptDialog promptdialog;
    /**
     * Tag passed to reqHasBind. The handler matches the literal case 1, which has the same value,
     * so a change to one must be made to both.
     */
    public static final int GET_BIND_CARK = 1;// 判断银行卡绑定 获取银行卡列表
    private ViewGroup menuView;
    /**
     * Avatar source menu, created on first use in openPopupwin and reused afterwards.
     */
    private PopupWindow popupWindow;
    // 0：修改支付密码，1：找回支付密码
    private int status = 0;// 默认该状态

    /**
     * Path of the cropped image that ImageFilterCropActivity returns under the "path" extra.
     */
    private String imagePath = "";
    private final int SELECT_CAMERA = 1;
    private final int SELECT_PHOTOS = 2;
    private final int IMAGE_CROP = 0;
    private SettingPreferences spf;
    private CircleImageView circleImg;
    /**
     * Path of the stored avatar file. It is also the camera's output target, so a new shot is
     * written to the same file that bitmapGetHead reads.
     */
    private String mPhotosPath;
    /**
     * Set to 1 when the logout dialog opens. prompt_sub logs out only when it is 1, and otherwise
     * just dismisses the dialog.
     */
    private int dialogstatus = 0;
    private View popeview;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        ActManager.getInstance().addActivity(this);
        initView();
        // When permission is not yet granted this call returns false. The avatar is then loaded
        // from onRequestPermissionsResult under code 1003 once the user grants it.
        if (getPermissionManager().requestPermissions(1003, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            if (Environments.isSDEnable()) {
                bitmapGetHead();
            }
        }
    }

    private void initView() {
        AppUiUtil.initTitleLayout("个人信息", this, null);

        spf = SettingPreferences.getInstance();
        findViewById(R.id.quit_item).setOnClickListener(this);

        circleImg = (CircleImageView) findViewById(R.id.circle_img);
        circleImg.setOnClickListener(this);
        circleImg.setBorderColor(getResources().getColor(R.color.edge_line_color));
        findViewById(R.id.update_login_pwd).setOnClickListener(this);
        findViewById(R.id.update_pay_pwd).setOnClickListener(this);
        findViewById(R.id.find_pay_pwd).setOnClickListener(this);
        findViewById(R.id.rl_head).setOnClickListener(this);

        TextView userPhoneTx = (TextView) findViewById(R.id.user_phone);
        userPhoneTx.setText(SettingPreferences.getInstance().getUserPhoneObscure());

    }

    /**
     * 将资源中的图片转换bitmap
     */

    public void bitmapGetHead() {

        // Creates the cache directory on first run so that later file checks and writes under it
        // have a parent folder.
        String filePath = AppFunctionUtil.getCachePath();


        File dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The bundled default portrait is decoded on every call but is shown only when no saved
        // avatar exists.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mine_ipersonal_head_portrait);
        // Plain concatenation with no separator, so the cache path must end with one: "/cache/"
        // and phone "123" give "/cache/123i.jpg".
        mPhotosPath = filePath + spf.getUserPhoneNumber() + "i.jpg";


        File file = new File(mPhotosPath);
        if (!file.exists()) {
            circleImg.setImageBitmap(bitmap);
        } else {
            // The saved avatar is loaded as a 193×193 thumbnail rather than at full size.
            Bitmap bitmap1 = PhotoUtil.getImageThumbnail(this.mPhotosPath, 193, 193);

            circleImg.setImageBitmap(bitmap1);
        }

    }


    @Override
    public void onClick(View v) {

        // One handler serves the screen's rows, the popup menu buttons and the logout dialog's
        // confirm button, all routed here by view id.
        Intent intentRemind;
        switch (v.getId()) {
            case R.id.circle_img:
            case R.id.rl_head:
                openPopupwin();
                break;
            case R.id.update_login_pwd:
                intentRemind = new Intent(this, ChangeLoginPasswordActivity.class);
                startActivity(intentRemind);
                break;
            case R.id.update_pay_pwd:
                // status must be set before the request, because the asynchronous response reads
                // it to choose between the modify screen (0) and the recover screen (1).
                status = 0;
                // requestLogin ignores its first argument and reads the park number again itself;
                // "01" is passed on as the bank type.
                requestLogin(spf.getParkNo(), "01");
                break;
            case R.id.find_pay_pwd:
                status = 1;
                requestLogin(spf.getParkNo(), "01");
                break;
            case R.id.quit_item:
                dialogstatus = 1;
                promptdialog = new PromptDialog(this);
                promptdialog.setCanceledOnTouchOutside(false);
                promptdialog.setCancelable(false);
                promptdialog.show();
                promptdialog.setProgressIMG(R.drawable.doubt);
                promptdialog.setSubButtonOnClickListener(this);
                promptdialog.setCancleButtonOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        promptdialog.dismiss();
                    }
                });
                // All pending network requests are cancelled as soon as the dialog opens, even if
                // the user then taps cancel.
                DataCenter.getInstance(this).cancleAllRequest();
                break;
            case R.id.prompt_sub:
                 // Order matters: the service is stopped and open activities are closed before
                 // user data is cleared and the login screen is started.
                 if (dialogstatus == 1) {
                    Intent intent = new Intent(this, UpdateService.class);
                    stopService(intent);
                    ActManager.getInstance().quit();
                    SettingPreferences.getInstance().clearUserMsg();
                startActivity(new Intent(this, LoginActivity.class));
                    promptdialog.dismiss();
                } else {
                    promptdialog.dismiss();
                }
                break;
            case R.id.proint_cameri:
                // If storage permission still has to be granted, the result for code 1002 calls
                // onTakePhoto later. The menu is dismissed in both cases.
                if (getPermissionManager().requestPermissions(1002, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    onTakePhoto();
                }
                popupWindow.dismiss();
                break;


            //   相册
            case R.id.proint_album:
                // The gallery result comes back as SELECT_PHOTOS and is decoded through the
                // content resolver.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, SELECT_PHOTOS);
                popupWindow.dismiss();
                break;
            case R.id.proint_cancel:
                popupWindow.dismiss();
                break;

            default:
        }
    }

    /**
     * 从相机获取
     */
    private void onTakePhoto() {

        // Without mounted external storage the camera would have nowhere to write, so the method
        // stops with a toast.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            TagUtil.showToast(this, "请插入SD卡");
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            String filePath = AppFunctionUtil.getCachePath();

            File dir = new File(filePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // Same per-user path as bitmapGetHead, so the capture overwrites the stored avatar
            // file.
            mPhotosPath = filePath + spf.getUserPhoneNumber() + "i.jpg";

            File file = new File(mPhotosPath);

            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    AppFunctionUtil.getCameraUri(this, file));

        }

        startActivityForResult(intent, SELECT_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case SELECT_PHOTOS: // 相册
                // -1 is the value of RESULT_OK.
                if (resultCode == -1) {

                    Uri uri = data.getData();

                    Intent intent = new Intent(this,
                            ImageFilterCropActivity.class);
                    String path;
                    ContentResolver cr = getContentResolver();
                    try {
                        // An unreadable URI throws FileNotFoundException here, which skips the
                        // crop step and shows a toast.
                        InputStream in = cr.openInputStream(uri);
                        Bitmap bmp;
                        try {
                            bmp = BitmapFactory
                                    .decodeStream(in);
                        } finally {
                            // The stream is closed in finally, so it is released even when
                            // decoding throws.
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The decoded image is saved to a local file, and that file's path is
                        // handed to the crop screen, whose answer arrives as IMAGE_CROP.
                        path = PhotoUtil.saveToLocal(bmp);
                        intent.putExtra("path", path);
                        startActivityForResult(intent, IMAGE_CROP);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        TagUtil.showToast(this, "选择图片失败,请重新选择. ");
                    }
                }
                break;
            case SELECT_CAMERA:
                if (resultCode == RESULT_OK) {// 相机
                    Intent intent = new Intent(this, ImageFilterCropActivity.class);
                    // The captured photo is read back from mPhotosPath, scaled against the screen
                    // size, saved, and sent for cropping like a gallery pick.
                    Bitmap bitmap = PhotoUtil.createBitmap(mPhotosPath, mScreenWidth, mScreenHeight);// 存储缩略图

                    String path = PhotoUtil.saveToLocal(bitmap);
                    intent.putExtra("path", path);
                    startActivityForResult(intent, IMAGE_CROP);
                }
                break;
            case IMAGE_CROP:
                if (resultCode == RESULT_OK && data != null) { // 对图片裁剪
                    imagePath = data.getStringExtra("path");

                    Bitmap bitmap = PhotoUtil.createBitmap(imagePath, mScreenWidth, mScreenHeight);
                    // Stored under the same phone-number-plus-"i" base name that bitmapGetHead
                    // uses to find the avatar.
                    PhotoUtil.createFileFromBitmap(bitmap, spf.getUserPhoneNumber() + "i");

                    circleImg.setImageBitmap(bitmap);
                    // Tells the calling activity that the avatar changed.
                    setResult(RESULT_OK);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Each granted request code reruns the action that asked for it: 1001 the menu, 1002 the
     * camera, 1003 the avatar load. A denial does nothing here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, boolean success) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults, success);
        if (success) {
            if (requestCode == 1001) {
                openPopupwin();
            } else if (requestCode == 1002) {
                onTakePhoto();

            } else if (requestCode == 1003) {
                if (Environments.isSDEnable()) {
                    bitmapGetHead();
                }
            }
        }
    }

    private void openPopupwin() {
        // Camera and storage access are required before the menu is even shown; once granted, the
        // result for code 1001 reopens it.
        if (!getPermissionManager().requestPermissions(1001, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            return;
        }
        if (popupWindow == null) {
            LayoutInflater infalter = (LayoutInflater) getSystemService(PersonalInfoActivity.this.LAYOUT_INFLATER_SERVICE);

            menuView = (ViewGroup) infalter.inflate(R.layout.pop_user_layout,
                    null, true);


            menuView.findViewById(R.id.proint_cameri).setOnClickListener(this);


            menuView.findViewById(R.id.proint_album).setOnClickListener(this);
            menuView.findViewById(R.id.proint_cancel).setOnClickListener(this);

            // The popup fills the screen and is focusable, so it takes input until it is
            // dismissed.
            popupWindow = new PopupWindow(menuView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            // 设置popwindow希望被[顶起]的话，必须通过设置SOFT_INPUT_MODE_ADJUST_RESIZE解决
            popupWindow
                    .setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // 设置popupWindow的背景为透明色
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setAnimationStyle(R.style.PopupAnimation);
        }
        // Shown at the bottom, raised by 20 dp converted to pixels for this screen.
        popupWindow.showAtLocation(
                (View) menuView.findViewById(R.id.user_bottonLinear),
                Gravity.BOTTOM, 0, DataFormatUtil.setDip2px(this, 20f));
        popupWindow.update();
    }



    /**
     * 获取银行卡列表
     */
    private void requestLogin(String parkuserid, String banktype) {

        // The server's answer is delivered to handler below.
        DataCenter.getInstance(this).reqHasBind(SettingPreferences.getInstance().getParkNo(), GET_BIND_CARK, handler, ResPayBind.class, banktype);
    }


    private ResultHandler handler = new ResultHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only successful responses are handled here; anything else is left to the
            // ResultHandler superclass.
            if (msg.what == ResultHandler.RESPONSE_SUCCESS) {
                switch (msg.arg1) {
                    case 1: {
                        // 已绑定支付密码
                        ResPayBind res = (ResPayBind) msg.obj;
                        // An empty PayPwd means no payment password is set, so neither modifying
                        // nor recovering can go on.
                        if (res.data.PayPwd.equals("")) {
                            TagUtil.showToast(PersonalInfoActivity.this, "当前没有支付密码,无法修改以及找回支付密码");
                        } else {
                            // Bank card fallback: if BankCard is empty and CreditItems holds cards
                            // A and B, the card of A is used.
                            String bankcard = res.data.BankCard;
                            if (TextUtils.isEmpty(bankcard) && res.data.CreditItems != null
                                    && !res.data.CreditItems.isEmpty()) {

                                bankcard = res.data.CreditItems.get(0).BankCard;
                            }

                            // status was set by the entry the user tapped before the request: 0
                            // opens the modify screen, any other value opens recovery with the
                            // card.
                            if (status == 0) {
                                Intent intent = new Intent(PersonalInfoActivity.this, ModiftPaymentActivity.class);
                                startActivity(intent);
                            } else {

                                Intent intent = new Intent(PersonalInfoActivity.this, FindPayPdActivity.class);
                                intent.putExtra("bankcard", bankcard);
                                startActivity(intent);
                            }

                        }

                        break;
                    }
                    default:
                }
            }
        }
    };


}

/*
 * Collects a user's name, ID number, optional plate number and front and back photos of an
 * identity card, then uploads them through DataCenter. Each photo is taken with the camera or
 * picked from the gallery through a popup menu. It is then compressed with Luban, with PhotoUtil
 * scaling as the fallback, and its path is stored for the side named by isCorrect. checkInvaidate
 * enables the submit button once the name, ID number and both photo paths are present. A
 * successful reply deletes the local photos and shows a prompt, and confirming that prompt opens
 * TransferUpdateIdentity or TransferBankActvity2 depending on the "modify" extra.
 */
package com.syneren.parkingfee.activity.user;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.GlobalConstants;
import com.syneren.parkingfee.ParkApplication;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResBase;
import com.syneren.parkingfee.http.mode.ResTransferIdentityInfo;
import com.syneren.parkingfee.util.AppFunctionUtil;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.FileSizeUtil;
import com.syneren.parkingfee.util.PhotoUtil;
import com.syneren.parkingfee.util.StringsUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.view.CustomDialog;
import com.syneren.parkingfee.view.DialogTransferDesc;
import com.syneren.parkingfee.view.PromptDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Activity that is its own click listener for layout views, popup menu entries and dialog buttons,
 * so every tap is routed by view id through onClick.
 */
public class UploadIdentification2 extends BaseActivity implements View.OnClickListener {


    private TextView identityCorrect;
    private TextView identityOpposite;
    private EditText identityNumber;
    private Button uploadBtn;
    private TextView transferModify;
    private RelativeLayout transferCorrect;
    private RelativeLayout transferOpposite;
    private EditText tv_identity_name;
    private EditText et_identity_plate_number;
    private CustomDialog customDialog;
    private PromptDialog promptdialog;
    /**
     * Last successful reply, stored by handler; its data is handed on when the reply prompt's
     * confirm button is pressed.
     */
    private ResTransferIdentityInfo res;
    /**
     * Request codes for startActivityForResult, kept apart from the permission request codes 1001
     * and 1002.
     */
    private final int SELECT_CAMERA = 1;
    private final int SELECT_PHOTOS = 2;
    /**
     * Target file for the camera, built in onTakePhoto and checked in onActivityResult; it is
     * reassigned when a returned bitmap has to be saved locally.
     */
    private String mPhotosPath;
    private DisplayImageOptions imageLoaderOption;
    private PopupWindow popupWindow;
    private ViewGroup menuView;
    /**
     * Paths of the compressed photos, set only by showPicture; an empty string means that side has
     * no photo yet, which both checkInvaidate and the submit validation test with
     * TextUtils.isEmpty.
     */
    private String pictureCorrectPath = "";
    private String pictureOppositePath = "";
    /**
     * Base file names for the two sides, rebuilt in initData. They are static, so a newly created
     * instance overwrites the values for every instance. They name the camera file and the
     * fallback compressed file, and they are sent with the upload.
     */
    public static String pictureCorrect;
    public static String pictureOpposite;
    /**
     * Side the current pick is for. It is set in onClick before the popup opens and read later by
     * onTakePhoto, compressOwn and showPicture, so an asynchronous result goes to the side that
     * was tapped last.
     */
    private boolean isCorrect = true;
    private ImageView iv_identity_correct;
    private ImageView iv_identity_opposite;
    private ImageView iv_identity_correct2;
    private ImageView iv_identity_opposite2;
    /**
     * The full input validation in onClick runs while hasUpload is false or after hasModify has
     * been set by confirming the modify dialog.
     */
    private boolean hasUpload = false;
    private boolean hasModify = false;
    private boolean isModify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate so the window is secure from the start: screenshots are
        // blocked and recent-apps previews are blank.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams
                .FLAG_SECURE);

        super.onCreate(savedInstanceState);
        ActManager.getInstance().addPayActivity(this);
        setContentView(R.layout.activity_upload_identity);
        initView();
        initData();
    }

    private void initData() {
        isModify = getIntent().getBooleanExtra("modify", false);
        // Park number plus current milliseconds plus a side suffix, "1" for the front and "2" for
        // the back. The suffix keeps the two names distinct even when both reads of the clock
        // return the same value.
        pictureCorrect = SettingPreferences.getInstance().getParkNo() + System.currentTimeMillis() + "1";
        pictureOpposite = SettingPreferences.getInstance().getParkNo() + System.currentTimeMillis() + "2";

    }

    private void initView() {
        AppUiUtil.initTitleLayout("编辑账户信息", UploadIdentification2.this, null);
        identityCorrect = (TextView) findViewById(R.id.upload_identity_correct_desc);
        identityOpposite = (TextView) findViewById(R.id.upload_identity_opposite_desc);
        identityNumber = (EditText) findViewById(R.id.identity_number);
        uploadBtn = (Button) findViewById(R.id.transfer_first_btn);
        uploadBtn.setOnClickListener(this);
        // The submit button starts disabled with the pressed background; only checkInvaidate turns
        // it on.
        uploadBtn.setBackgroundResource(R.drawable.login_btn_press);
        uploadBtn.setClickable(false);
        transferModify = (TextView) findViewById(R.id.transfer_modify);
        transferCorrect = (RelativeLayout) findViewById(R.id.rl_identity_correct);
        transferOpposite = (RelativeLayout) findViewById(R.id.rl_identity_opposite);
        iv_identity_correct = (ImageView) findViewById(R.id.iv_identity_correct);
        iv_identity_opposite = (ImageView) findViewById(R.id.iv_identity_opposite);
        tv_identity_name = (EditText) findViewById(R.id.et_identity_name);
        et_identity_plate_number = (EditText) findViewById(R.id.et_identity_plate_number);
        iv_identity_correct2 = (ImageView) findViewById(R.id.iv_identity_correct2);
        iv_identity_opposite2 = (ImageView) findViewById(R.id.iv_identity_opposite2);

        iv_identity_correct2.setOnClickListener(this);
        iv_identity_opposite2.setOnClickListener(this);

        transferCorrect.setOnClickListener(this);
        iv_identity_correct.setOnClickListener(this);

        iv_identity_opposite.setOnClickListener(this);
        transferOpposite.setOnClickListener(this);
        findViewById(R.id.transfer_rule).setOnClickListener(this);

        transferModify.setOnClickListener(this);

        // The three fields share one watcher. Editing the plate number also re-runs the check,
        // although the plate is not part of the enable condition.
        tv_identity_name.addTextChangedListener(textWatcher);
        identityNumber.addTextChangedListener(textWatcher);
        et_identity_plate_number.addTextChangedListener(textWatcher);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            checkInvaidate();
        }
    };

    /**
     * Enables the button only when the trimmed name and ID number are non-empty and both photo
     * paths are set. Whitespace-only input counts as empty. The length and format rules are
     * checked on submit instead, so a name "A" with the ID "123" and two photos still enables the
     * button.
     */
    private void checkInvaidate() {
        if ((identityNumber.getText().toString().trim().length() > 0
                && tv_identity_name.getText().toString().trim().length() > 0) && (!TextUtils.isEmpty(pictureCorrectPath) &&
                !TextUtils.isEmpty(pictureOppositePath))) {
            uploadBtn.setBackgroundResource(R.drawable.login_btn_selector);
            uploadBtn.setClickable(true);
        } else {
            uploadBtn.setBackgroundResource(R.drawable.login_btn_press);
            uploadBtn.setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids come from the activity layout, the photo popup, the modify dialog and the reply
        // prompt.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.rl_identity_correct:
            case R.id.iv_identity_correct:
            case R.id.iv_identity_correct2:
                // The side is recorded before the popup opens because the photo arrives later, in
                // onActivityResult.
                isCorrect = true;
                hiddenKeyBoard(identityNumber);
                openPopupwin();
                break;

            case R.id.rl_identity_opposite:
            case R.id.iv_identity_opposite:
            case R.id.iv_identity_opposite2:
                isCorrect = false;
                hiddenKeyBoard(identityNumber);
                openPopupwin();
                break;
            case R.id.proint_album://相册
                // Gallery picker; its result is handled under SELECT_PHOTOS.
                Intent intent2 = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(intent2, SELECT_PHOTOS);

                // The popup is dismissed right after the picker is launched, because the picker
                // runs as a separate activity.
                popupWindow.dismiss();
                break;
            case R.id.proint_cameri://拍照
                // When requestPermissions returns false, the camera is started later from
                // onRequestPermissionsResult with code 1002.
                if(getPermissionManager().requestPermissions(1002, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest
                        .permission.WRITE_EXTERNAL_STORAGE})){
                    onTakePhoto();
                }
                popupWindow.dismiss();
                break;
            case R.id.proint_cancel:
                popupWindow.dismiss();
                break;
            case R.id.prompt_cal:
                customDialog.dismiss();
                break;
            // The modify dialog shares this id. Otherwise this handler relies on res and
            // promptdialog having been set by a code-96 reply.
            case R.id.prompt_sub:
                if (promptdialog == null) {
                    customDialog.dismiss();
                    // Setting hasModify makes the next submit run the full validation again.
                    hasModify = true;
                    break;
                }
                promptdialog.dismiss();
                // Cleared so that a later confirm from the modify dialog takes the branch above.
                promptdialog = null;
                if(isModify){
                    // In modify mode, the TransferUpdateIdentity instance found by ActManager is
                    // finished before a new one is started with the reply.
                    ActManager.getInstance().finishActivity(ActManager.getInstance().getTopActivity(TransferUpdateIdentity.class));
                }
                // The reply data is passed both through a static field on TransferBankActvity2 and
                // as an intent extra.
                TransferBankActvity2.resTransferIdentityInfo = res.data;
                Intent intent = new Intent(this, isModify ? TransferUpdateIdentity.class : TransferBankActvity2.class);
                intent.putExtra("resTransferIdentityInfo", res.data);
                startActivity(intent);
                // Finishing here means that going back from the next screen does not return to
                // this form.
                finish();

                break;
            case R.id.transfer_first_btn:

                String idenNumber = identityNumber.getText().toString().trim();
                String idenName = tv_identity_name.getText().toString().trim();
                String idenPlateNumber = et_identity_plate_number.getText().toString().trim();
                // Checks run in a fixed order: name, ID number, ID format, plate, front photo,
                // back photo. The first failure shows a toast and returns without uploading.
                if(!hasUpload || hasModify){ // 未上传成功的时候需要对用户姓名，用户账号和图片做校验
                    if (TextUtils.isEmpty(idenName)) {
                        TagUtil.showToast(this, "请输入姓名");
                        return;
                    }
                    if (TextUtils.isEmpty(idenNumber)) {
                        TagUtil.showToast(this, "请输入身份证号");
                        return;
                    }
                    //验证
                    if (!StringsUtil.isNumberOrChar(idenNumber) || idenNumber.length() < 8) {
                        TagUtil.showToast(this, "请输入正确的身份证号");
                        return;
                    }
                    // The plate number is optional. Empty passes, but 1 to 5 characters are
                    // rejected, so "AB123" (5) fails and "AB1234" (6) passes.
                    if(!TextUtils.isEmpty(idenPlateNumber) &&  idenPlateNumber.length() < 6){
                        TagUtil.showToast(this, "请输入正确的车牌号");
                        return;
                    }
                    //图片验证
                    if (TextUtils.isEmpty(pictureCorrectPath)) {
                        TagUtil.showToast(this, "请选择您的身份证照片(正)");
                        return;
                    }
                    if (TextUtils.isEmpty(pictureOppositePath)) {
                        TagUtil.showToast(this, "请选择您的身份证照片(反)");
                        return;
                    }
                }

                // The upload is asynchronous; its outcome arrives in handler.
                uploadIdentityInfo(SettingPreferences.getInstance().getParkNo(), idenName, idenNumber, idenPlateNumber);

                break;
            case R.id.transfer_modify:
                showModifyDialog();
                break;
            case R.id.transfer_rule:
                // Opens the transfer rules text in a DialogTransferDesc sized to the screen width.
                new DialogTransferDesc(this, mScreenWidth, 0, getResources().getString(R.string.transfer_balance_desc)).show();
                break;
        }
    }


    /**
     * The confirmation dialog is built once and reused. Both of its buttons route to onClick,
     * where prompt_sub with no reply prompt open counts as confirming the modification.
     */
    private void showModifyDialog() {
        if (customDialog == null) {
            customDialog = new CustomDialog(this);
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.show();
            Button dialogCal = (Button) customDialog.findViewById(R.id.prompt_cal);
            Button dialogbut = (Button) customDialog.findViewById(R.id.prompt_sub);
            dialogCal.setText("取消");
            dialogbut.setText("确定");
            customDialog.setCancelButtonOnClickListener(this);
            customDialog.setSubButtonOnClickListener(this);
            customDialog.setProgressMsg("确认修改身份信息？");
        } else {
            customDialog.show();
        }
    }

    /**
     * Resets only the ID number and the two side labels; the name, the plate and the stored photo
     * paths are left unchanged.
     */
    private void clearEditData() {
        identityNumber.setText("");
        identityOpposite.setText("选择文件");
        identityCorrect.setText("选择文件");

    }


    /**
     * 隐藏软键盘
     *
     * @param et
     */
    private void hiddenKeyBoard(EditText et) {
        AppUiUtil.setEditTextUnFoucus(et);
        AppUiUtil.hideKeyBoard(this);
    }


    /**
     * 弹出窗
     */
    private void openPopupwin() {
        // Requires camera and storage permissions under code 1001. If they are not granted yet,
        // this returns and is re-entered from onRequestPermissionsResult.
        if(!getPermissionManager().requestPermissions(1001, new String[] {Manifest.permission.CAMERA, Manifest.permission
                .WRITE_EXTERNAL_STORAGE})){
            return;
        }
        // The popup is inflated once, and its three entries are wired to onClick; later calls only
        // show it again.
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            menuView = (ViewGroup) inflater
                    .inflate(R.layout.pop_user_layout, null, true);
            menuView.findViewById(R.id.proint_cameri).setOnClickListener(this);
            menuView.findViewById(R.id.proint_album).setOnClickListener(this);
            menuView.findViewById(R.id.proint_cancel).setOnClickListener(this);
            // A full-screen, focusable popup, so it takes input until it is dismissed.
            popupWindow = new PopupWindow(menuView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // A background drawable is set so the popup can be dismissed with the back key or an
            // outside touch on older platform versions.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setAnimationStyle(R.style.PopupAnimation);
        }
        popupWindow.showAtLocation((View) menuView.findViewById(R.id.user_bottonLinear), Gravity.BOTTOM, 0, 0);
        popupWindow.update();
    }



    /**
     * 拍照
     */
    private void onTakePhoto() {
        // Stops with a toast when external storage is not mounted, because the photo file is
        // written under the cache path.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //SD插入
            TagUtil.showToast(this, "请插入SD卡");
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String filePath = AppFunctionUtil.getCachePath();
            File dir = new File(filePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // With isCorrect true, the file is the cache path plus pictureCorrect plus ".jpg".
            mPhotosPath = filePath + (isCorrect ? pictureCorrect : pictureOpposite) + ".jpg";
            File file = new File(mPhotosPath);

            // The URI from AppFunctionUtil is passed as EXTRA_OUTPUT, so a successful capture
            // leaves a file at mPhotosPath, which onActivityResult checks first.
            Uri uri = AppFunctionUtil.getCameraUri(this, file);

            // 指定存储路径，这样就可以保存原图了
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        startActivityForResult(intent, SELECT_CAMERA);
    }


    /*
    * onActivityResult()返回数据
    * 1.返回uri数据，则需要转换成路劲数据进行网络请求
    * 2.返回null，则可以通过uri获取照片存储的路劲，进行网络请求
    * */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The camera branch does not test resultCode; whether a file exists at mPhotosPath
            // decides the path taken.
            case SELECT_CAMERA:
                try {
                    File photoFile = new File(mPhotosPath);
                    if (photoFile.exists()) {
                        compress(mPhotosPath);
                    } else {
                        // Fallbacks when no file was written: a path derived from the URI, then
                        // the provider's DATA column, then decoding the stream; with no URI, the
                        // "data" bitmap extra is used.
                        Uri uri = data.getData();
                        Bitmap bmp = null;//有一部分地址返回给uri会为空

                        String path = getUriToFile(uri);
                        // A path containing ".jpg" or ".png" is only logged here; it is compressed
                        // further below.
                        if (!TextUtils.isEmpty(path) && (path.contains(".jpg") || path.contains(".png"))) {
                            TagUtil.showLogDebug("!TextUtils.isEmpty(path)&&path.contains(\".jpg\")||path.contains(\".png\")");
                        } else { //uri can not be parsed local address
                            if (null != uri) {
                                ContentResolver cr = this.getContentResolver();
                                Cursor cursor = cr.query(uri, null, null, null, null);
                                if (cursor != null) {
                                    try {
                                        cursor.moveToFirst();
                                        path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                                        TagUtil.showLogDebug("cursor.moveToFirst();");
                                    } finally {
                                        cursor.close();
                                    }
                                }
                                // The stream is decoded only when the cursor query produced no
                                // path.
                                if (TextUtils.isEmpty(path)) {
                                    InputStream in = cr.openInputStream(uri);
                                    try {
                                        bmp = BitmapFactory.decodeStream(in);
                                    } finally {
                                        if (in != null) {
                                            in.close();
                                        }
                                    }
                                    TagUtil.showLogDebug("bmp = BitmapFactory.decodeStream(cr.openInputStream(uri));");
                                }
                            } else { //uri为空
                                //"data"是返回的拍摄位图的关键字
                                Bundle extras = data.getExtras();
                                if (extras != null) {
                                    //get bitmap
                                    bmp = extras.getParcelable("data");
                                    TagUtil.showLogDebug("bmp = extras.getParcelable(\"data\");");
                                }
                            }
                        }
                        //获取到路劲，取得上传网络的路劲
                        if (!TextUtils.isEmpty(path)) {
                            compress(path);

                        } else {
                            //path=null,获取到bitmap，存入本地，取路劲，便可以上传了
                            if (null != bmp) {
                                mPhotosPath = PhotoUtil.savePicToLocal(ParkApplication.getInstance(), bmp);
                                compress(mPhotosPath);

                            } else {
                                TagUtil.showToast(this, "无效文件");
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TagUtil.showToast(this, "相机牌照失败");
                }

                break;
            case SELECT_PHOTOS:
                // Only RESULT_OK is handled, so cancelling the picker keeps the photo that was
                // there before.
                if (resultCode == RESULT_OK) {
                    try{
                        Uri uri = data.getData();
                        String[] filePathColumn = { MediaStore.Images.Media.DATA };
                        // The file path comes from the DATA column. When the provider returns no
                        // cursor, the stream is decoded and saved as a local copy through
                        // PhotoUtil.saveToLocal.
                        Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                        String picturePath;
                        if(cursor != null){
                            try {
                                cursor.moveToFirst();
                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                picturePath = cursor.getString(columnIndex);
                            } finally {
                                cursor.close();
                            }
                        }else{
                            ContentResolver cr = this.getContentResolver();
                            Bitmap bmp;
                            InputStream in = cr.openInputStream(uri);
                            try {
                                bmp = BitmapFactory.decodeStream(in);
                            } finally {
                                if (in != null) {
                                    in.close();
                                }
                            }
                            picturePath = PhotoUtil.saveToLocal(bmp);
                        }
                        // compress ignores an empty path, so a row with no DATA value silently
                        // changes nothing.
                        compress(picturePath);
                    }catch (Exception e){
                        e.printStackTrace();
                        TagUtil.showToast(this, "选择图片失败,请重新选择");
                    }
                }
                break;


            default:
                break;
        }
    }

    /**
     * 相机或其他APP返回的URI有可能是uri格式，有可能是path格式
     *
     * @param uri
     * @return
     */
    private String getUriToFile(Uri uri) {
        if(uri == null)
            return null;
        String path = null;
        String scheme = uri.getScheme();
        if(scheme == null)
            path = uri.getPath();
        else if(ContentResolver.SCHEME_FILE.equals(scheme)){
            path = uri.getPath();
        }else if(ContentResolver.SCHEME_CONTENT.equals(scheme)){
            Cursor cursor = getContentResolver()
                    .query(uri,new String[]{MediaStore.Images.ImageColumns.DATA},null,null,null);
            if(null!=cursor ){
                if(cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if(index>-1)
                        path = cursor.getString(index);
                }
                cursor.close();
            }
        }
        return path;
    }


    /**
     * 展示支付失败dialog
     *
     * @param res
     */
    private void showPaymentFailed(ResBase res) {
        // A new PromptDialog is built on every call, with the cancel button hidden. Its confirm
        // button reaches onClick as prompt_sub while promptdialog is non-null. The message is
        // concatenated with "", so a null msg shows as "null".
        promptdialog = new PromptDialog(this);
        promptdialog.setCanceledOnTouchOutside(false);
        promptdialog.show();
        promptdialog.setProgressMsg("" + res.msg);
        promptdialog.setSubButtonOnClickListener(this);
        Button dialogCal = (Button) promptdialog.findViewById(R.id.prompt_cal);
        Button dialogbut = (Button) promptdialog.findViewById(R.id.prompt_sub);
        dialogbut.setBackgroundResource(R.drawable.login_btn_selector);
        dialogCal.setVisibility(View.GONE);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * RESPONSE_SUCCESS and RESPONSE_FAIL are handled separately; any other message type is
     * reported as a timeout.
     */
    private ResultHandler handler = new ResultHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ResultHandler.RESPONSE_SUCCESS) {
                // The reply is stored first because the prompt's confirm handler reads res.data.
                // The local photo files are removed before the prompt appears.
                UploadIdentification2.this.res = (ResTransferIdentityInfo) msg.obj;
                UploadIdentification2.this.delete();
                UploadIdentification2.this.showPaymentFailed(UploadIdentification2.this.res);
            } else if (msg.what == ResultHandler.RESPONSE_FAIL) {
                // On failure, the server message from the ResBase is shown and the form stays as
                // it is.
                ResBase<?> baseres = (ResBase<?>) msg.obj;
                TagUtil.showToast(UploadIdentification2.this, baseres.msg);
            } else {
                TagUtil.showToast(UploadIdentification2.this, "请求超时");
            }
        }
    };


    /**
     * 上传身份信息
     *
     * @param parkuserid
     * @param idenName
     * @param idenNumber
     * @param idenPlateNumber
     */
    private void uploadIdentityInfo(String parkuserid, String idenName, String idenNumber, String idenPlateNumber) {
        // The name and plate are URL-encoded as UTF-8, so "A 123" is sent as "A+123". The ID
        // number is sent unencoded; it passed the letters-and-digits check on submit, though that
        // check is skipped while hasUpload is true and hasModify is false.
        try {

            String idenNameEncode = URLEncoder.encode(idenName, "utf-8");
            String idenPlateNumberEncode = URLEncoder.encode(idenPlateNumber, "utf-8");
            // Both compressed photo paths and both base names go with the request. If encoding
            // throws, the error is only logged and no request is made.
            DataCenter.getInstance(this).upCardInfo(SettingPreferences.getInstance().getParkNo(),
                    5, handler, ResTransferIdentityInfo.class, idenNameEncode, idenNumber, idenPlateNumberEncode,
                    pictureCorrectPath, pictureOppositePath, pictureCorrect, pictureOpposite);

        } catch (Exception e) {
            e.printStackTrace();
            TagUtil.showLogError("UpdateService--" + e.toString());
        }
    }



    /**
     * 鲁班压缩
     *
     * @param path
     */
    private void compress(final String path) {
        // An empty path returns without compressing or touching the form.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Luban compresses asynchronously. On success the compressed file is shown; on error the
        // original path is scaled by compressOwn instead.
        Luban.with(this).load(new File(path)).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                if (file != null) {
                    showPicture(file);
                }
            }

            @Override
            public void onError(Throwable e) {
                compressOwn(path);
            }
        }).launch();
    }

    /**
     * 普通压缩
     *
     * @param path
     */
    private void compressOwn(String path) {
        // Scales the image to the screen size and writes it under the current side's base name.
        Bitmap bitmap = PhotoUtil.createBitmap(path, mScreenWidth, mScreenHeight);
        File file = PhotoUtil.createFileFromBitmap(bitmap, isCorrect ? pictureCorrect : pictureOpposite);
        // A size above 2 in unit 3 of FileSizeUtil only triggers a warning toast; the file is
        // still shown and used for the upload.
        if (FileSizeUtil.getFileSize(file, 3) > 2) {
            TagUtil.showToast(this, "您的照片过大，上传照片需小于2MB");
        }
        if (file != null) {
            showPicture(file);
        }
    }

    private void showPicture(File file) {
        if (imageLoaderOption == null) {
            AppFunctionUtil.initImageLoader(GlobalConstants.app);
            imageLoaderOption = AppFunctionUtil.getImageLoaderOption();
        }
        if (isCorrect) {
            pictureCorrectPath = file.getAbsolutePath();
            transferCorrect.setVisibility(View.GONE);
            identityCorrect.setText("修改");
            iv_identity_correct.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage("file://" + pictureCorrectPath, iv_identity_correct2);
        } else {
            pictureOppositePath = file.getAbsolutePath();
            transferOpposite.setVisibility(View.GONE);
            identityOpposite.setText("修改");
            iv_identity_opposite.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage("file://" + pictureOppositePath, iv_identity_opposite2);
        }
        checkInvaidate();
    }


    /**
     * 删除图片
     */
    private void delete() {
        // Deletes whichever of the two stored files exist; the path fields keep their values.
        File pictureCorrect = new File(pictureCorrectPath);
        File pictureOpposite = new File(pictureOppositePath);
        if(pictureCorrect.exists()){
            pictureCorrect.delete();
        }
        if(pictureOpposite.exists()){
            pictureOpposite.delete();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, boolean
            success) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults, success);
        // Only granted requests are acted on: code 1001 reopens the popup, code 1002 starts the
        // camera, and other codes are ignored.
        if(success){
            if(requestCode == 1001){
                openPopupwin();
            }else if(requestCode == 1002){
                onTakePhoto();
            }
        }
    }
}

/*
 * Login screen that collects an 11-digit phone number and a password typed on a security keyboard.
 * The login button is enabled only when both inputs are valid and both check boxes are ticked, and
 * the MD5 of the password is sent through LoginPresenterImpl. The presenter answers through the
 * LoginView methods: success stores the session and credentials and opens MainActivity, while an
 * unfamiliar-device failure opens VeriLoginActivity. Once attached to a window, the screen also
 * checks for an app update; a non-zero update flag leads through a storage permission check to the
 * update dialog.
 */
package com.syneren.parkingfee.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lanlatro.keyboard.SecurityKeyboard;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.user.WebViewActivity;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResAppUpdate;
import com.syneren.parkingfee.http.mode.ResLogin;
import com.syneren.parkingfee.http.mode.ResUrl;
import com.syneren.parkingfee.mvp.ipresenter.LoginPresenter;
import com.syneren.parkingfee.mvp.ipresenter.presenterimpl.LoginPresenterImpl;
import com.syneren.parkingfee.mvp.iview.LoginView;
import com.syneren.parkingfee.util.AppFunctionUtil;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.CheckTopInfo;
import com.syneren.parkingfee.util.DataFormatUtil;
import com.syneren.parkingfee.util.DateDeserializer;
import com.syneren.parkingfee.util.MathsUtil;
import com.syneren.parkingfee.util.NetworkUtils;
import com.syneren.parkingfee.util.StringsUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.util.safe.AtyModule;
import com.syneren.parkingfee.view.DialogTransferDesc;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginView {

    private MaterialEditText account, edit_pass;//账号输入框 密码
    private Button LoginBtn;//登录按钮
    private SettingPreferences spf;//存储信息
    private LoginPresenter loginPI;//登录presenter
    private DialogTransferDesc dialogTranDesc;//转账说明dialog
    private CheckBox check,privacy_check;//保存密码，隐私政策同意
    /**
     * pwMD5 and phoneNo are set together in requestLogin and read by loginSuccess and loginFail,
     * so both describe the latest attempt.
     */
    private String pwMD5="",phoneNo="",userphone="";//登录密码，手机号
    private ResAppUpdate resAppUpdate;
    /**
     * Static, so once the update dialog has been shown, later instances of this activity in the
     * same process skip the check.
     */
    public static boolean hasCheckVersion = false;

    /**
     * Only a success reply opens a page; a failure or any other arg1 reaches setHasFailMag alone.
     */
    private ResultHandler handler = new ResultHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 96: 页面地址请求结果, arg1 2: 用户协议, 3: 隐私政策
            if(msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == 2){
                ResUrl rs = (ResUrl)msg.obj;
                Intent intent = new Intent(LoginActivity.this,WebViewActivity.class);
                intent.putExtra("title","用户协议");
                intent.putExtra("url", rs.data.parkrule);
                startActivity(intent);
            }else if(msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == 3){
                ResUrl rs = (ResUrl)msg.obj;
                Intent intent = new Intent(LoginActivity.this,WebViewActivity.class);
                intent.putExtra("title",getResources().getString(R.string.privacy_tips));
                intent.putExtra("url", rs.data.personalclause);
                startActivity(intent);
            }
            handler.setHasFailMag();
        }
    };

    @Override
    protected void onResume() {
        AtyModule.getinstance().onResume();
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE is set before super.onCreate and setContentView, so this screen and its
        // password field stay out of screenshots and the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ActManager.getInstance().addActivity(this);//启动多个activity时--堆栈管理
        loginPI = new LoginPresenterImpl(this,this);//创建登录presenter
        initView();
    }

    private void initView() {
        check = (CheckBox) findViewById(R.id.save_check);
        privacy_check = (CheckBox) findViewById(R.id.privacy_check);
        findViewById(R.id.register_text2).setOnClickListener(this);
        findViewById(R.id.privacy_text).setOnClickListener(this);
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                verdictCommit();
            }
        });
        privacy_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                verdictCommit();
            }
        });
        spf = SettingPreferences.getInstance();//初始化一个preference
        account = (MaterialEditText)findViewById(R.id.login_name);
        edit_pass = (MaterialEditText)findViewById(R.id.login_pw);
        SecurityKeyboard sk = new SecurityKeyboard(this);
        sk.attach(edit_pass);
        LoginBtn = (Button)findViewById(R.id.login_btn);
        LoginBtn.setOnClickListener(this);
        // Starts disabled until verdictCommit finds every condition met.
        LoginBtn.setEnabled(false);
        findViewById(R.id.register_text).setOnClickListener(this);
        findViewById(R.id.fogeter_text).setOnClickListener(this);

        // STATUS 1 means the caller supplied a phone number; otherwise the saved number is used if
        // there is one. In both cases the field shows a masked form, phoneExtraStr keeps the real
        // number, and focus moves to the password.
        int status = getIntent().getIntExtra("STATUS",0);
        if(status == 1){
            phoneExtraStr = getIntent().getStringExtra("phonenumber");
            account.setText(MathsUtil.getPhoneObscure(phoneExtraStr));
            edit_pass.setText("");
            edit_pass.requestFocus();
        }else if(!spf.getUserPhoneNumber().equals("")){
            phoneExtraStr = spf.getUserPhoneNumber();
            account.setText(MathsUtil.getPhoneObscure(phoneExtraStr));
            edit_pass.setText("");
            edit_pass.requestFocus();
        }

        // Evaluated once so the button reflects the prefilled values. The text watchers are added
        // only after the setText calls, so those calls do not trigger the masking check.
        verdictCommit();
        edit_pass.addTextChangedListener(loginWatch);
        account.addTextChangedListener(loginWatch);

        CheckTopInfo.getInstance().startCheck(this);
    }
    /**
     * Real number behind the masked text in the account field; it stays empty when nothing was
     * prefilled.
     */
    private String phoneExtraStr ="";
    private TextWatcher loginWatch = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String name = account.getText().toString();
            // A masked number cannot be edited piece by piece: any change that makes the text
            // differ from the masked stored number clears the field. setText(null) runs this
            // watcher again, but the empty text has no asterisk, so it stops there.
            if(name.contains("*")){
                String phoneObscure = MathsUtil.getPhoneObscure(phoneExtraStr);
                if(TextUtils.isEmpty(phoneObscure) || !name.equals(phoneObscure)){
                    account.setText(null);
                }
            }
            verdictCommit();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void verdictCommit() {
        // Example: an 11-character user name, both boxes ticked and a password at least
        // password_min_length long enable login; a 10-digit number or an unticked box disables it.
        if(getPassword().length() >= (getResources().getInteger(R.integer.password_min_length)) && check.isChecked()
                && privacy_check.isChecked() && getUserName().length() == 11){
            LoginBtn.setEnabled(true);
        }else{
            LoginBtn.setEnabled(false);
        }
    }

    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        //尚未检查过版本时检查更新
        if(!hasCheckVersion){
            // Runs only after the window is attached, and only while hasCheckVersion is false.
            loginPI.doCheckAppVersionUpdate();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login_btn:
                // When offline, a tap only shows a toast and sends no request.
                boolean netAvailable = NetworkUtils.isNetworkAvailable(this);
                if(!netAvailable){
                    TagUtil.showToast(this,"无法连接网络");
                    return;
                }
                requestLogin(getUserName(),getPassword());
                break;
            case R.id.privacy_text:
                // The page type 3 is what handler matches in arg1 to open the privacy policy; 2
                // below selects the user agreement.
                DataCenter.getInstance(this).reqHTML(3, handler, ResUrl.class);
                break;
            case R.id.tran_text://转账说明
                AppUiUtil.hideKeyBoard(this);//隐藏键盘
                dialogTranDesc.show();
                break;
            case R.id.register_text://注册
                Intent mIntent = new Intent(this,RegisterActivity.class);
                startActivity(mIntent);
                break;
            case R.id.register_text2://用户协议
                DataCenter.getInstance(this).reqHTML(2, handler, ResUrl.class);
                break;
            case R.id.fogeter_text://忘记密码
                Intent forgetIntent = new Intent(this,ForgetPasswordActivity.class);
                String userName = getUserName();
                String phoneNum = StringsUtil.deleterTrim(userName);
                forgetIntent.putExtra("phoneNum",phoneNum);
                startActivity(forgetIntent);
                break;
            default:
                break;
        }
    }


    //-----------------------------------------Main Function----------------------------------------

    private void requestLogin(String name, String pwd) {
    	// Only the MD5 digest is passed on and stored; the plain password is not kept in a field.
    	pwMD5=MathsUtil.getMD5Code(pwd);//md5加密
    	phoneNo=name;//赋值手机号
        loginPI.doLogin(name, pwMD5);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The transfer dialog is built once, on the first focus change.
        if(dialogTranDesc == null)
            showDescDetail();
    }

    /**
     * 转账详细
     */
    private void showDescDetail() {
        if(dialogTranDesc == null){
            int width = getWindowManager().getDefaultDisplay().getWidth();
        	// The dialog width is the display width minus 3dp.
        	width -= DataFormatUtil.setDip2px(this, 3);
            dialogTranDesc = new DialogTransferDesc(this, width, 0,
            		 getResources().getString(R.string.transfer_balance_desc), "销户退费说明");
        }
	}

    //---------------------------------------LoginView----------------------------------------------

    @Override
    public String getUserName() {
        String userName = StringsUtil.deleterTrim(account.getText().toString());
        // While the field still shows the masked number, the real number from phoneExtraStr is
        // returned, so login and forgot-password get the full number.
        if(userName.contains("****"))
            userName = phoneExtraStr;
        return userName;
    }

    @Override
    public String getPassword() {
        return edit_pass.getText().toString();
    }

    @Override
    public void loginSuccess(ResLogin res) {
        // Resets MainActivity.parkState so the new MainActivity does not see a value left from an
        // earlier login.
        if(MainActivity.parkState != null)MainActivity.parkState = null;
        //登录后的会话编号
        SettingPreferences.getInstance().saveSid(res.data.sesionId);
        TagUtil.showLogDebug("sid="+res.data.sesionId);

        //把MD5的密码存储
        spf.setUserMsg(phoneNo,pwMD5,res.data.ParkId);

        Intent mIntent = new Intent(this,MainActivity.class);
        if(res.data.SystemTime!=null)
        {
            // Saves the server time together with the local time of the same moment. This step is
            // skipped when the reply has no SystemTime.
            spf.setServerTimeStamp(DateDeserializer.strToDateLong(res.data.SystemTime));
            spf.setLoginTimeStamp(System.currentTimeMillis());
        }

        startActivity(mIntent);
        // Finishing here means Back from MainActivity does not return to login.
        finish();

    }

    @Override
    public void loginFail(ResLogin res) {
        if(res.data.SystemTime!=null)
        {
            spf.setServerTimeStamp(DateDeserializer.strToDateLong(res.data.SystemTime));
            spf.setLoginTimeStamp(System.currentTimeMillis());
        }

        // Only the unfamiliar-device message is handled further; any other failure just updates
        // the time stamps.
        if(res.msg.indexOf("登录设备与常用设备不匹配")!=-1)
        {
            userphone=phoneNo;//user phone
            // Masks the middle four digits, so 13812345678 becomes 138****5678. phoneNo has 11
            // characters, because verdictCommit enables login only for that length.
            String s=userphone.substring(0,3);
            s=s+"****"+userphone.substring(7,userphone.length());
            String phonetext="您不在常用设备上登录,已向"+s+"的手机上发送了验证码短信";
            userphone=s;

            // Credentials are stored although login is not complete; the same values, plus the
            // session id, are also passed as extras.
            spf.setUserMsg(phoneNo,pwMD5,res.data.ParkId);//存此次登录的手机 密码 服务器编号
            Intent mIntent = new Intent(this,VeriLoginActivity.class);
            mIntent.putExtra("phonetext",phonetext);//提示文字
            mIntent.putExtra("sid",res.data.sesionId);//会话编号
            mIntent.putExtra("phoneNo", getUserName());     //登录手机号
            mIntent.putExtra("pwMD5",pwMD5);                //MD5加密密码
            mIntent.putExtra("ParkId",res.data.ParkId);     //停车场编号

            startActivity(mIntent);
        }
    }

    @Override
    public void checkAppVersionSuccess(ResAppUpdate res) {
        resAppUpdate = res;
        // The permission flow starts only while the screen is not finishing and the reply carries
        // a non-zero flag; the reply is kept in resAppUpdate for getPermission.
        if(!isFinishing() &&res.data != null && res.data.flag != 0){
            LoginActivityPermissionsDispatcher.getPermissionWithCheck(this);
        }
    }

    @Override
    public void checkAppVersionFail(ResAppUpdate res) {

    }


    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    void getPermission() {
        // Shows the update dialog only if a reply was stored, then sets hasCheckVersion so
        // onAttachedToWindow skips the check next time.
        if(resAppUpdate!=null){
            AppUiUtil.showDialog(resAppUpdate, this);
            MainActivity.versionType = 1;
            hasCheckVersion = true;
        }

    }

    @OnShowRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
    void showRationaleForCallPhone(final PermissionRequest request) {
        // Confirming asks the system again; declining cancels the request.
        AppFunctionUtil.showSelectMsgDialog(this, "需要您授权sd权限", new AppFunctionUtil.ParkCallBackListener() {
            @Override
            public void callBackOnly() {
                request.proceed();
            }
        },new AppFunctionUtil.ParkCallBackListener() {
            @Override
            public void callBackOnly() {
                request.cancel();
            }
        },false,"","");
    }

    /**
     * 在用户拒绝了某次权限请求后调用此方法
     */
    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE)
    void showDeniedForCallPhone() {
        TagUtil.showToast(this, "未授权");
    }

    /**
     * 在用户不再提醒之后执行此方法
     */
    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE)
    void showNeverAskForPhoneCall() {
        // After a permanent refusal, storage can only be granted on the app's system settings
        // page, which the dialog's button opens.
        getPermissionManager().showPermissionRationaleDialog(null, "存储", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to LoginActivityPermissionsDispatcher so the annotated callbacks above
        // can run.
        LoginActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}

/*
 * Splash screen that first makes entry depend on the user accepting the protocol, then shows the
 * start page and moves on. Acceptance is kept in SettingPreferences under accept_protocol; until
 * it is true a ProtocolDialog is shown, and declining finishes the activity. Once it is accepted,
 * initView2 either calls goToMain at once or builds the splash layout, starts UpdateService,
 * registers for RxBus events, schedules isShowAdv and requests certificate files. Links in the
 * dialog fetch the protocol or privacy page address through the ResultHandler field and open it in
 * WebViewActivity. The StartActivity$4, $5 and $6 classes use the package-private rpbTime and
 * mStartPageEntity fields and call goToMain.
 */
package com.syneren.parkingfee.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.secidea.helper.NativeHelper;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.user.WebViewActivity;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResUrl;
import com.syneren.parkingfee.http.mode.StartPageEntity;
import com.syneren.parkingfee.mvp.ipresenter.presenterimpl.CerModelImpl;
import com.syneren.parkingfee.mvp.presenter.StartPagePresenter;
import com.syneren.parkingfee.service.UpdateService;
import com.syneren.parkingfee.util.CheckTopInfo;
import com.syneren.parkingfee.util.safe.AtyModule;
import com.syneren.parkingfee.view.ProtocolDialog;
import com.syneren.parkingfee.view.RoundProgressBar;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;
import rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact;

public class StartActivity extends BaseActivity {
    private ImageView ivAdv,ivLogoTop,ivLogoBtm;
    private View viewRootBg;
    private TextView txTestTips;
    /**
     * Package-private so that the StartActivity$4 click listener can clear its callback.
     */
    RoundProgressBar rpbTime;
    private StartPagePresenter startPagePresenter;
    /**
     * Set by the RxBus event below and read by the StartActivity$4 click listener; it stays null
     * until such an event arrives.
     */
    StartPageEntity mStartPageEntity;
    private SettingPreferences spf;
    private boolean result;
    private final String acceptProtocol="accept_protocol";
    private ProtocolDialog mProtocolDialog;

    static {
        NativeHelper.a(StartActivity.class, 1);
    }
    private native void initView();

    final native void goToMain();

    private void initRxBus() {
        // Registration lets RxBus deliver events to the @RxBusReact method below; it happens only
        // on the initView2 path that builds the splash layout.
        RxBus.getDefault().register(this);
    }

    public interface Tags {
         String SET_VALID_START_PAGE_ENTITY = "set_valid_start_page_entity";
    }

    @RxBusReact(clazz = StartPageEntity.class,tag = Tags.SET_VALID_START_PAGE_ENTITY)
    public void setValidStartPageEntity(StartPageEntity startPageEntity) {
        this.mStartPageEntity = startPageEntity;
    }

    @Override
    protected native void onResume();

    @Override
    public native void setStatusBar();

    @Override
    protected void onPause() {
        // AtyModule is told of the pause before the framework's own onPause runs.
        AtyModule.getinstance().onPause(StartActivity.this);
        super.onPause();
    }
    private void initView2() {
        // When getFirstStart returns true, the splash layout, update service, RxBus registration
        // and certificate request are all skipped and goToMain runs directly.
        if (spf.getFirstStart()){
            goToMain();
        }else {
            setContentView(R.layout.activity_start);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // 在欢迎界面启动版本更新服务
             startService(new Intent(StartActivity.this, UpdateService.class));

            initView();
            initRxBus();

            txTestTips.setVisibility(View.GONE);

            // isShowAdv runs 800 ms later on the UI thread, posted through the root background
            // view.
            viewRootBg.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isShowAdv();
                }
            }, 800);
            //请求数字证书
            new CerModelImpl(this).reqCerfiles();

        }
    }

    private native void isShowAdv();

    private ResultHandler handler=new ResultHandler(this){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 tells which reqHTML call replied: 2 is the user protocol (parkrule url) and 3
            // is the privacy terms (personalclause url); any other arg1 or a failed reply opens
            // nothing.
            if (msg.what== ResultHandler.RESPONSE_SUCCESS&&msg.arg1== 2){//用户注册协议
                ResUrl rs=(ResUrl) msg.obj;
                Intent intent=new Intent(StartActivity.this,WebViewActivity.class);
                intent.putExtra("title","用户协议");
                intent.putExtra("url",rs.data.parkrule);
                startActivity(intent);
            }else if (msg.what==ResultHandler.RESPONSE_SUCCESS&&msg.arg1==3){
                ResUrl rs=(ResUrl) msg.obj;
                Intent intent=new Intent(StartActivity.this,WebViewActivity.class);
                intent.putExtra("title",getResources().getString(R.string.privacy_tips));
                intent.putExtra("url",rs.data.personalclause);
                startActivity(intent);
            }
            handler.setHasFailMag();
        }
    };

    private void reqHtmlAddress(String htmlKey) {
        // Only the exact flag userprotocol maps to request 2; every other non-null flag requests
        // the privacy page with 3.
        if (htmlKey.equals("userprotocol")){
            DataCenter.getInstance(this).reqHTML(2,handler,ResUrl.class);
        }else {
            DataCenter.getInstance(this).reqHTML(3,handler,ResUrl.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CheckTopInfo.getInstance().startCheck(this);
        spf=SettingPreferences.getInstance();
        // A missing value reads as false, so a first launch shows the protocol dialog.
        result=(boolean)spf.getData(acceptProtocol,Boolean.class,false);

        if (!result) {
            // The dialog is built once and reused; the isShowing check keeps it from being shown
            // twice.
            if (mProtocolDialog==null){
                mProtocolDialog=new ProtocolDialog(this, new ProtocolDialog.Callback() {
                    @Override
                    public void onCall(boolean accept) {
                        if (accept){
                            spf.save(acceptProtocol,true);
                            initView2();
                        }else {
                            finish();
                        }
                    }

                    @Override
                    public void onClick(String flag) {
                        if (flag!=null){
                            reqHtmlAddress(flag);
                        }
                    }
                });
            }
            if (!mProtocolDialog.isShowing()){
                mProtocolDialog.show();
            }
            // Returning here defers initView2 until the user accepts in the dialog callback.
            return;
        }

        initView2();

    }

    @Override
    protected native void onDestroy();

}

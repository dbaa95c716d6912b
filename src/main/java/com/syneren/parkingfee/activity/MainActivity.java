/*
 * Hosts the main tabbed screen. A bottom GroupTabView drives fragment transactions: each one hides
 * every tab fragment, then adds or shows the chosen one. A MainModelImpl presenter fetches parking
 * state, advertisements and login status, and calls back through the MainView methods, most of
 * which pass the data on to the parking fragment when it exists. Parking state is cached in a
 * static field that other code can read. Broadcasts trigger polling, delayed refreshes after a
 * successful park, and a reset when the car leaves. An RxBus event can lay a start-page image over
 * the screen.
 */
package com.syneren.parkingfee.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.near.SearchAcitivity;
import com.syneren.parkingfee.activity.user.UserCreditActivity;
import com.syneren.parkingfee.activity.user.WebViewActivity;
import com.syneren.parkingfee.db.DBPreferences;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.mode.ResMainInfo;
import com.syneren.parkingfee.http.mode.ResParkState;
import com.syneren.parkingfee.http.mode.StartPageEntity;
import com.syneren.parkingfee.mvp.ipresenter.MainPresenter;
import com.syneren.parkingfee.mvp.ipresenter.presenterimpl.CerModelImpl;
import com.syneren.parkingfee.mvp.ipresenter.presenterimpl.MainModelImpl;
import com.syneren.parkingfee.mvp.iview.MainView;
import com.syneren.parkingfee.mvp.presenter.StartPagePresenter;
import com.syneren.parkingfee.service.UpdateService;
import com.syneren.parkingfee.util.AppFunctionUtil;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.ImageLoaderUtils;
import com.syneren.parkingfee.util.RootUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.util.safe.Const;
import com.syneren.parkingfee.view.AdvertisementUtil;
import com.syneren.parkingfee.view.GroupTabView;
import com.syneren.parkingfee.view.PromptDialog;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;
import rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact;

/**
 * 主界面，管理各标签页Fragment
 */
public class MainActivity extends BaseActivity implements GroupTabView.OnTabCheckedListener, MainView {

    /**
     * Created lazily by isTabPark and set back to null on exit, so the callbacks below check it
     * before passing data on.
     */
    private ParkingFragment parkFragment;
    private ParkNearViewFragment nearFragment;
    private ParkUserFragment userFragment;
    private ParkServiceFragment serviceFragment;
    /**
     * Initialised with the field, so it is fetched while the activity object is being constructed.
     */
    private FragmentManager fm = getSupportFragmentManager();
    /**
     * Shared transaction: onChecked, initView and closeClockNoAnim each open it, and hideFragments
     * and the isTab* helpers add operations to it before the caller commits.
     */
    private FragmentTransaction ft;
    private GroupTabView group;
    private ImageButton listBtn;
    private ServiceReceiver serviceReceiver = null;
    public static int versionType = 0;
    /**
     * Nothing in this class sets it to true; closeClockNoAnim only acts while it is true.
     */
    private boolean showClock = false;
    /**
     * Time of the last back press that showed the exit prompt. It starts at 0, so the first press
     * always prompts, because the current time minus 0 is far above 1500.
     */
    private long mExitTime;
    /**
     * Static, so it outlives this instance; written by setStateData and cleared by
     * setParkStateNull.
     */
    public static ResParkState parkState = null;
    /**
     * Set by onChecked: 1 for the parking tab, 2 for nearby, 3 for the user tab. onRestart
     * refreshes park state while it is 1.
     */
    public static int currentTab = 1;
    private MainPresenter mMainModelImpl;
    private StartPagePresenter startPagePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered here and unregistered in onDestroy; the receiver only raises a global
        // screen-off flag.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mScreenOffReceiver, filter);
        ActManager.getInstance().addActivity(this);

        findViewById(R.id.robotservice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The web page opens at once only when requestPermissions returns true. Otherwise
                // the answer arrives in onRequestPermissionsResult under the same code 1112, which
                // opens the page if the first permission was granted.
                if(getPermissionManager().requestPermissions(1112,new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE})){
                    gotoWebYI();
                }
            }
        });

        // Home-up is enabled only when a framework action bar exists.
        if (getActionBar() != null) {
            this.getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Both order flags in DBPreferences are reset to false each time this activity is created.
        new DBPreferences().setOrderFlag(false, false);
        // Must be built before initView, because isTabPark and initMapFragment, which initView
        // calls, use it.
        mMainModelImpl = new MainModelImpl(this, this);
        // The field is static, so it is reset here in case an earlier instance left a different
        // tab in it.
        currentTab = 1;
        initView();
        initRxBus();
        clearPwd();
        // The update service is started on every creation of this activity.
        startService(new Intent(this, UpdateService.class));
        checkRoot();
        /**初始化根证书*/
        new CerModelImpl(this).reqCerfiles();
    }

    /**
     * Opens WebViewActivity with JavaScript enabled and a fixed title and page address. It is
     * reached from the robot-service button, either directly or after the permission grant.
     */
    private void gotoWebYI() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("SetJavaScriptEnabled", true);
        intent.putExtra("title", "小宜");
        intent.putExtra("url", "http://203.0.113.10:8010/#/wechat");
        startActivity(intent);
    }

    private void initRxBus() {
        // Registering lets setValidStartPageEntity receive tagged StartPageEntity events;
        // onDestroy undoes this.
        RxBus.getDefault().register(this);
    }

    private void checkRoot() {
        if (RootUtil.isRoot()) {
            showTootAsk();
        }
    }

    PromptDialog mPromptDialog;

    /**
     * The dialog is built once and kept; later calls only show it again if it is hidden. Nothing
     * appears once the user has picked the middle button, which turns off the preference checked
     * first.
     */
    private void showTootAsk() {
        if (!SettingPreferences.getInstance().isShowRootAsk()) {
            return;
        }
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
            mPromptDialog.setCanceledOnTouchOutside(true);
            mPromptDialog.show();
            mPromptDialog.setProgressMsg("检测到您的手机已Root，是否继续使用 ?");
            mPromptDialog.setProgressIMG(R.drawable.doubt);
            mPromptDialog.setSubButtonOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Exits every activity tracked by ActManager.
                    ActManager.getInstance().exit();
                }
            });
            mPromptDialog.setMiddleButtonOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the choice so that later launches skip this prompt.
                    SettingPreferences.getInstance().setShowRootAsk(false);
                    mPromptDialog.dismiss();
                }
            });
            mPromptDialog.setCancleButtonOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPromptDialog.dismiss();

                }
            });

            mPromptDialog.setBtnName("退出", "不再提示", "继续");
        } else if (!mPromptDialog.isShowing()) {
            mPromptDialog.show();
        }
    }

    /**
     * Wipes any stored password on every start. It also shows a warning toast when AppFunctionUtil
     * reports root, a check separate from the RootUtil one in checkRoot.
     */
    private void clearPwd() {
        if (!TextUtils.isEmpty(SettingPreferences.getInstance().getPassword())) {
            SettingPreferences.getInstance().setPassword("");
        }
        if (AppFunctionUtil.isRoot()) {
            TagUtil.showToast("检测到运行手机已root，请处于账户安全");
        }
    }

    /**
     * Left empty, so this screen does nothing here in place of the base version.
     */
    @Override
    protected void setStatusBar() {

    }

    //head
    private TextView title;
    private ImageView headButton;
    private ImageButton head_parknear_search;

    private void initView() {
        title = (TextView) findViewById(R.id.head_title);
        listBtn = (ImageButton) findViewById(R.id.head_list_btn);
        head_parknear_search = (ImageButton) findViewById(R.id.head_parknear_search);
        listBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the near fragment up by the "near" tag given when initView added it; the
                // cast and call rely on it being present.
                ParkNearViewFragment frag = (ParkNearViewFragment) getSupportFragmentManager().findFragmentByTag("near");
                frag.getIntentToList();
            }
        });

        head_parknear_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SearchAcitivity.class));
            }
        });

        title.setText("");
        headButton = (ImageView) findViewById(R.id.head_btn);
        group = (GroupTabView) findViewById(R.id.groupTab);
        group.setOnTabCheckedListener(this);

        // The near fragment is added hidden first, so it exists under its tag for the list button.
        // The park fragment goes into the same transaction, so the parking tab is what shows at
        // start.
        ft = fm.beginTransaction();
        nearFragment = new ParkNearViewFragment();
        ft.add(R.id.realtabcontent, nearFragment, "near");
        ft.hide(nearFragment);
        isTabPark();
        ft.commit();
        // The receiver is created only once. It listens for four actions, but ServiceReceiver has
        // branches for only three, so the recharge broadcast is received and ignored.
        if (serviceReceiver == null) {
            serviceReceiver = new ServiceReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.syneren.parkingfee.services.acition");
            intentFilter.addAction("com.syneren.parkingfee.park.success.acition");
            intentFilter.addAction("com.syneren.parkingfee.recharge.acition");
            intentFilter.addAction("com.syneren.parkingfee.leave.acition");
            AppFunctionUtil.registerReceiver(this, serviceReceiver, intentFilter);
        }
        // Must exist before setMongoliaLayer, whose else-branch calls it.
        startPagePresenter = new StartPagePresenter(this);
        // Passing false means "not parking", so the first-open guide may appear; otherwise
        // start-page information is requested.
        setMongoliaLayer(false);

        initMapFragment();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The login check runs once the window is attached rather than in onCreate.
        judgeLogin();
    }


    /**
     * 判断登陆是否过期
     */
    private void judgeLogin() {
        mMainModelImpl.judgeLogin();
    }


    /**
     * Adds the park fragment the first time and shows it on later calls; park state is requested
     * again either way. resetTheme runs before the caller commits the transaction.
     */
    private void isTabPark() {
        if (parkFragment == null) {
            parkFragment = new ParkingFragment();
            ft.add(R.id.realtabcontent, parkFragment, "park");
        } else {
            ft.show(parkFragment);
        }
        requestParkState(null);
        parkFragment.resetTheme();
    }

    /**
     * Besides showing the user fragment, this hides the header button and search icon, and no
     * other helper here makes them visible again.
     */
    private void isTabUser() {
        if (userFragment == null) {
            userFragment = new ParkUserFragment();
            ft.add(R.id.realtabcontent, userFragment, "user");
        } else {
            ft.show(userFragment);
        }
        headButton.setVisibility(View.INVISIBLE);
        head_parknear_search.setVisibility(View.INVISIBLE);
        userFragment.resetTheme();
    }

    private void isTabService() {
        if (serviceFragment == null) {
            serviceFragment = new ParkServiceFragment();
            ft.add(R.id.realtabcontent, serviceFragment, "service");
        } else {
            ft.show(serviceFragment);
        }

    }

    /**
     * Unlike the other helpers, show is called even right after a fresh add, and the list is
     * refreshed on every selection.
     */
    private void isTabNear() {
        if (nearFragment == null) {
            nearFragment = new ParkNearViewFragment();
            ft.add(R.id.realtabcontent, nearFragment, "near");
        }
        ft.show(nearFragment);
        nearFragment.refreshData();
        nearFragment.resetTheme();
    }

    @Override
    public void initMapFragment() {
        // Here this map hook only requests advertisements.
        reqAdvertiment();
    }

    @Override
    public void onChecked(int checkedId) {
        ft = fm.beginTransaction();
        hideFragments();
        showClock = false;
        switch (checkedId) {
            case R.id.tab1:
                currentTab = 1;
                isTabPark();
                title.setText("");
                break;
            case R.id.tab2:
                currentTab = 2;
                isTabNear();
                title.setText("附近");
                break;
            case R.id.tab4:
                currentTab = 3;
                isTabUser();
                title.setText("");
                break;
            default:
                isTabPark();
                break;
        }
        ft.commit();
    }

    /**
     * An overload taking String, separate from Activity's setTitle(CharSequence); it writes only
     * to the header text view.
     */
    public void setTitle(String titleStr) {
        title.setText(titleStr);
    }

    /***
     * 隐藏所有Fragment
     */
    private void hideFragments() {
        if (parkFragment != null) {
            ft.hide(parkFragment);
        }
        if (userFragment != null) {
            ft.hide(userFragment);
        }
        if (serviceFragment != null) {
            ft.hide(serviceFragment);
        }
        if (nearFragment != null) {
            ft.hide(nearFragment);
        }
    }

    /**
     * 请求广告信息
     */
    public void reqAdvertiment() {
        mMainModelImpl.reqAdvertiment();
    }

    /**
     * -------------------------获取车辆信息--------------------------
     */
    /***
     * 获取车辆信息
     */
    public void requestParkState(Context context) {
        // Every refresh path ends here: tab switch, restart, broadcasts and the getGetParking
        // callback.
        mMainModelImpl.reqGetParking();
    }


    @Override
    public void getGetParking() {
        // A presenter callback asking the view to fetch parking state, which leads straight back
        // into the presenter.
        requestParkState(this);
    }

    @Override
    public void setStateData(ResParkState parkState) {
        // Kept in the static field so getParkState, getAccountMoney and other classes can read the
        // latest state.
        MainActivity.parkState = parkState;
    }

    public void queryParkState() {
        mMainModelImpl.reqRequestParking();
    }

    /***
     * 获取缴费状态的方法
     */
    public void getParkStateOnTime() {
        // Triggered by the services broadcast in ServiceReceiver.
        mMainModelImpl.reqPollingParking();
    }

    /***
     * 获取缴费状态信息
     */
    public ResParkState getParkState() {
        return parkState;
    }

    private void reqParkAction(int delayMillis) {
        // Posting through the title view runs the request on the main thread after delayMillis.
        title.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestParkState(MainActivity.this);
            }
        }, delayMillis);
    }

    private final BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The flag is only ever set here; nothing in this class clears it.
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                //标记屏幕已关闭
                Const.SCREEN_OFF = true;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mScreenOffReceiver != null) {
            // Mirrors the registrations made in onCreate and initView.
            unregisterReceiver(mScreenOffReceiver);
        }
        if (serviceReceiver != null) {
            AppFunctionUtil.unregisterReceiver(this, serviceReceiver);
        }
        RxBus.getDefault().unregister(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // The back key is always consumed here; exit decides whether the app quits.
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private static final int INTERVAL = 1500;

    /**
     * 如果下次点击的时间位移小于INTERVAL，则为双击事件，执行退出
     */
    public void exit() {
        // Example: presses at 10000 ms and 11200 ms differ by 1200, which is not above 1500, so
        // the second press quits. Presses at 10000 and 12000 differ by 2000, so the prompt shows
        // again and the timer restarts. Quitting finishes the activity and then kills the process.
        if ((System.currentTimeMillis() - mExitTime) > INTERVAL) {
            TagUtil.showToast(this, "再按一次退出宜停车");
            mExitTime = System.currentTimeMillis();
        } else {
            parkFragment = null;
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * A static flag that other code can set to force a park-state refresh on the next restart.
     */
    public static boolean TO_REQUEST = false;

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes when returning to the parking tab or when asked to. The flag is cleared in
        // both cases.
        if (currentTab == 1 || TO_REQUEST) {
            requestParkState(null);
            TO_REQUEST = false;
        }
    }

    @Override
    public void showNetError() {
        TagUtil.showToast("请求超时");
    }

    /**
     * 弹出广告
     */
    @Override
    public void showAdvertisement(ResMainInfo resMainActivity) {
        // The popup gets the title view and the park fragment along with the advertisement data.
        new AdvertisementUtil(this, title, resMainActivity, parkFragment).createPop();
    }

    /**
     * 获取金额
     */
    public double getAccountMoney() {

        // Returns 0 when no state is cached; when state exists, its data object is read without a
        // null check.
        if (parkState != null) {
            return parkState.data.OveragePrice;
        } else {
            return 0;
        }
    }

    /**
     * 获取news创建时间
     */
    public String getNewsCreateTime() {
        return mMainModelImpl.getNewsCreateTime();
    }

    /**
     * 获取question创建时间
     */
    public String getQuestionCreateTime() {
        return mMainModelImpl.getQuestionCreateTime();
    }

    /**
     * 设置红色气泡显示状态
     *
     * @param isRed
     */
    public void setParkRed(boolean isRed) {
        // Toggles the red badge on the first tab.
        group.setRed1Visible(isRed);
    }

    @Override
    public void setMongoliaLayer(boolean isParking) {
        // The first-open guide shows once: when not parking and the preference marks a first open,
        // the stub is inflated and the preference cleared. In every other case start-page adverts
        // are requested, and the result can come back through setValidStartPageEntity.
        if (!isParking && SettingPreferences.getInstance().isFirstOpenPark()) {
            ViewStub stub = (ViewStub) findViewById(R.id.viewstub_mypark_image);
            // A ViewStub can be inflated only once, because inflating replaces it in the view
            // hierarchy; isShowAdv inflates this same stub.
            stub.inflate();
            final View mainGuideView = findViewById(R.id.iv_park_first);
            View ivGuideBgImage = findViewById(R.id.iv_guide_bg_image);
            mainGuideView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainGuideView.setVisibility(View.GONE);
                }
            });

            ivGuideBgImage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the guide image opens UserCreditActivity and also hides the guide.
                    Intent intent = new Intent(MainActivity.this, UserCreditActivity.class);
                    MainActivity.this.startActivity(intent);
                    mainGuideView.setVisibility(View.GONE);
                }
            });
            SettingPreferences.getInstance().setFirstOpenPark(false);

        } else {
            startPagePresenter.reqAdvInfos();
        }
    }

    @Override
    public void setRedFlag(int redFlag, boolean hasBackBill) {
        if (parkFragment != null) {
            parkFragment.setRedImg(redFlag, hasBackBill);
        }
    }

    @Override
    public void setTomorrowDes(String str) {
        if (parkFragment != null && !isFinishing()) {
            parkFragment.setTomorrowDes(str);
        }
    }

    @Override
    public void setUserMoney(String s) {
        if (parkFragment != null) {
            parkFragment.setDisplayMoney(s);
        }
    }

    @Override
    public void closeCountText() {
        if (parkFragment != null) {
            parkFragment.closeCountText();
        }
    }

    /**
     * -------------------------计时相关函数------------------------
     **/
    @Override
    public void setMainTimeState(int showTime, boolean mainShowing) {
        // Shows the counter text and passes the time value to AppUiUtil with the fragment's two
        // text views, then clears the fragment's clock error flag.
        if (parkFragment != null) {
            parkFragment.showCountText();
            AppUiUtil.showClockTime(showTime, parkFragment.timeTx, parkFragment.getTx, true);
            parkFragment.clockError = false;
        }
    }

    public void closeClockNoAnim() {
        // Only acts while showClock is true. It switches back to the park tab in a fresh
        // transaction, closes the counter, requests state again, then clears the cached state.
        if (showClock) {
            ft = fm.beginTransaction();
            hideFragments();
            isTabPark();
            showClock = false;
            ft.commit();
            parkFragment.closeCountText();
            requestParkState(null);
            setParkStateNull();
        }
    }

    private void setParkStateNull() {
        // Clears the static cache and the presenter's own copy together.
        parkState = null;
        mMainModelImpl.setStateNull();
    }

    private StartPageEntity mStartPageEntity;

    @RxBusReact(clazz = StartPageEntity.class, tag = "set_valid_start_page_entity")
    public void setValidStartPageEntity(final StartPageEntity startPageEntity) {
        // The entity is stored first, then the view work is posted to the main thread, because
        // inflating and changing views must happen there.
        mStartPageEntity = startPageEntity;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isShowAdv();
            }
        });
    }

    private void isShowAdv() {
        // Only an entity with an image path is shown; it is cached through the presenter before
        // display.
        if (mStartPageEntity != null && !TextUtils.isEmpty(mStartPageEntity.filepath)) {
            startPagePresenter.saveEntityCache(mStartPageEntity);
            ViewStub stub = (ViewStub) findViewById(R.id.viewstub_mypark_image);
            stub.inflate();
            final View mainGuideView = findViewById(R.id.iv_park_first);
            ImageView ivGuideBgImage = (ImageView) findViewById(R.id.iv_guide_bg_image);
            ImageView iv_guide_ic_delete = (ImageView) findViewById(R.id.iv_guide_ic_delete);
            iv_guide_ic_delete.setImageResource(R.drawable.delete);
            iv_guide_ic_delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainGuideView.setVisibility(View.GONE);
                }
            });
            // An empty listener makes the overlay clickable, so taps on it do not reach the views
            // beneath.
            mainGuideView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // Cleared so an older drawable does not stay visible while the new image loads.
            ivGuideBgImage.setImageDrawable(null);
            ivGuideBgImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainGuideView.setVisibility(View.GONE);
                }
            });
            // Copies the current layout params and sets 50 dp left and right margins converted to
            // pixels; at density 2.0 that gives 100 px, with the cast dropping any fraction.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ivGuideBgImage.getLayoutParams());
            lp.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()), lp.topMargin, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()), lp.bottomMargin);
            ivGuideBgImage.setLayoutParams(lp);
            ivGuideBgImage.setVisibility(View.VISIBLE);
            // Fades the image in from fully transparent to opaque over 500 ms.
            AppUiUtil.setAlphaAnim(ivGuideBgImage, 0f, 1f, 500, 0);

            // With a URL, this listener replaces the dismiss-only one set above, so a tap opens
            // the page and also hides the overlay.
            if (!TextUtils.isEmpty(mStartPageEntity.url)) {
                ivGuideBgImage.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                        intent.putExtra("url", mStartPageEntity.url);
                        intent.putExtra("title", mStartPageEntity.name);
                        intent.putExtra("StartPageEntity", mStartPageEntity);
                        MainActivity.this.startActivity(intent);
                        mainGuideView.setVisibility(View.GONE);
                    }
                });
            }

            ImageLoaderUtils.displayImage(this, ivGuideBgImage, mStartPageEntity.filepath);

        }
    }


    class ServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each branch matches one action. Services polls the payment state, park success
            // schedules two refreshes, and leave resets the clock.
            if (intent != null && intent.getAction().equals("com.syneren.parkingfee.services.acition")) {
                getParkStateOnTime();
            } else if (intent != null && intent.getAction().equals("com.syneren.parkingfee.park.success.acition")) {
                // Example: with delaymillis 3000, refreshes run about 3000 ms and 5000 ms after
                // receipt; with the default 0, one runs right away and one after 2000 ms.
                final int delayMillis = intent.getIntExtra("delaymillis", 0);
                reqParkAction(delayMillis);
                title.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        reqParkAction(delayMillis);
                    }
                }, 2000);
                TagUtil.showLogDebug("PARK_SUCCESS_ACTION");
            } else if (intent != null && intent.getAction().equals("com.syneren.parkingfee.leave.acition")) {
                // Takes effect only while showClock is true.
                closeClockNoAnim();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to the near fragment, whatever the request code.
        if (nearFragment != null)

        {
            nearFragment.onActivityResult(requestCode, resultCode, data);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1112 belongs to the robot-service button; only the first grant result, the camera
        // one, is checked.
        if (requestCode == 1112) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                gotoWebYI();
            } else {
                Toast.makeText(this, "拒绝权限", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 1111 && userFragment != null) {
            // the invoice page's storage request: ParkUserFragment opens the page under this code
            // whatever the result, so it is handed on only once storage is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                userFragment.onActivityResult(requestCode, RESULT_OK, null);
            }
        }
    }
}

/*
 * Shows the parking dashboard: a collapsible clock panel with the elapsed or remaining parking
 * time, the bay, the amount and the balance, plus shortcuts to parking, search, recharge,
 * back-pay, news and questionnaire pages. Timer broadcasts reach the ResultHandler through
 * MsgReceiver, and the handler calls setViewData to redraw the panel. Most actions read the shared
 * static MainActivity.parkState and call MainActivity.requestParkState to refresh it. A
 * connectivity receiver and an RxBus "netconnect" event both toggle the offline banner.
 * onViewCreated registers the receivers and RxBus, and onDestroy unregisters them and drops
 * pending handler messages.
 */
package com.syneren.parkingfee.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synedex.mylibrary.StatusBarUtil;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.base.BaseFragment;
import com.syneren.parkingfee.activity.parking.BenthSearchViewActivity;
import com.syneren.parkingfee.activity.parking.FastParkActivity;
import com.syneren.parkingfee.activity.parking.ParkAddTimeActivity;
import com.syneren.parkingfee.activity.parking.ParkOrderSuccessActivity;
import com.syneren.parkingfee.activity.parking.ParkOrderSuccessPostPayActivity;
import com.syneren.parkingfee.activity.parking.ParkingListActivity;
import com.syneren.parkingfee.activity.service.BackPayActivity;
import com.syneren.parkingfee.activity.service.EnergyOrderDetailActivity;
import com.syneren.parkingfee.activity.service.RechargeActivity;
import com.syneren.parkingfee.activity.user.WebViewActivity;
import com.syneren.parkingfee.db.DBPreferences;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.HttpUrl;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResEnergerOrder;
import com.syneren.parkingfee.http.mode.ResParkState;
import com.syneren.parkingfee.http.mode.ResTimeInfo;
import com.syneren.parkingfee.service.MsgReceiver;
import com.syneren.parkingfee.util.AppFunctionUtil;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.DataFormatUtil;
import com.syneren.parkingfee.util.MathsUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.view.LeaveViewRoundRectManager;
import com.syneren.parkingfee.view.MainRelativeLayoutEx;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;
import rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact;

/**
 * Acts as the click listener for every view wired in initView, and onClick dispatches on the view
 * id.
 */
public class ParkingFragment extends BaseFragment implements View.OnClickListener{
    public TextView timeTx;
    private TextView berthNum;
    private TextView moneyText;
    private TextView overtimeDescTx;
    private TextView txNeedPay;
    private TextView txNeedPayTip;
    private LinearLayout clock_account_recharge_view;
    private LeaveViewRoundRectManager view_save;
    private TextView txBegin;
    private TextView tomorrowTx;
    private TextView timeTag;
    public TextView getTx;
    private View recharegeTx;
    private LeaveViewRoundRectManager btnAddTimeView,btnCarLeave;
    private MainRelativeLayoutEx rlPark;
    private MsgReceiver msgReceiver;
    private View netView;
    private View fastView;
    private NetWorkStateRecevier mNetWorkStateRecevier;
    private View questionRed, consultRed, backRed;
    /**
     * Each red-dot flag is a separate bit (BACK 256, QUESTION 16, NEWS 1), so several can be set
     * in redFlag at once; for example, news plus questionnaire gives 17.
     */
    public static int BACK_RED_FLAG = 1 << 8;
    public static int QUESTION_RED_FLAG = 1 << 4;
    public static int NEWS_RED_FLAG = 1 << 0;
    /**
     * Set by setViewData from which timer message arrived; goToAddTime refuses renewal while it is
     * true.
     */
    private boolean overTimeFlag;
    /**
     * Compared with bespeakInfo.OrderType in onClick to choose the post-pay order page over the
     * prepaid one.
     */
    private final String Order_Type_Post_pay = "2";
    /**
     * Bitmask of the red dots currently shown, built from the *_RED_FLAG bits by setRedImg;
     * nonzero means MainActivity shows its park-tab dot.
     */
    public int redFlag = 0;
    /**
     * Passed as the request id to DataCenter.reqLeave; the handler sends a successful message with
     * arg1 5 to handleToPay as the leave-car reply.
     */
    private static final int REQUEST_LEAVE_CAR = 5;
    private TextView moneyDispayTx;
    /**
     * FAST_PARK, ORDER_PARK and ORDER_DETAIL are startActivityForResult request codes that
     * onActivityResult tells apart.
     */
    public static final int FAST_PARK = 0;
    public static final int ORDER_PARK = 1;
    public static final int ORDER_DETAIL = 2;
    /**
     * When true, a tap on the clock area re-requests park state instead of opening the panel.
     */
    public boolean clockError;
    /**
     * Non-null only while the overtime flicker runs on timeTx; dispalyTimeEffect checks it so the
     * animation starts once and is cleared once.
     */
    private AlphaAnimation alphaAnimationPark;
    private View rootView;

    /**
     * Routes messages by arg1: 3 is a normal timer tick, 4 an overtime tick (both carry a
     * ResTimeInfo), and 5 with RESPONSE_SUCCESS is the leave-car reply.
     */
    private ResultHandler handler = new ResultHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            // Drops every message while the fragment is detached or hidden, so views are never
            // updated off screen or after detachment.
            if(!isAdded() || !isVisible())return;
            if (msg.arg1 == 3) {
                ResTimeInfo timeInfo = (ResTimeInfo) msg.obj;
                setViewData(timeInfo,false);
            }else if (msg.arg1 == 4) {
                ResTimeInfo timeInfo = (ResTimeInfo) msg.obj;
                setViewData(timeInfo, true);
            }else if(msg.what==ResultHandler.RESPONSE_SUCCESS && msg.arg1==5){
                handleToPay(msg.obj);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.activity_maint_relalayout, container, false);
        return v;
    }

    /**
     * Stays true until the fragment is first paused or hidden; showCountText opens the panel by
     * itself only while it is true.
     */
    boolean isFirst = true;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        registerRxBus();
        initReceiver();
    }

    private void initView(View view) {
        rootView = view;
        rlPark = (MainRelativeLayoutEx) view.findViewById(R.id.park_relative);
        View v = view.findViewById(R.id.consult_view);
        v.setOnClickListener(this);
        v = view.findViewById(R.id.park_view);
        v.setOnClickListener(this);
        v = view.findViewById(R.id.search_view);
        v.setOnClickListener(this);
        v = view.findViewById(R.id.fast_recharge_view);
        v.setOnClickListener(this);
        v = view.findViewById(R.id.backpay_item);
        v.setOnClickListener(this);
        v = view.findViewById(R.id.add_time_view);
        v.setOnClickListener(this);
        v = view.findViewById(R.id.questionnaire_view);
        v.setOnClickListener(this);
        questionRed = view.findViewById(R.id.questionnaire_view_red);
        consultRed = view.findViewById(R.id.consult_view_red);
        backRed=view.findViewById(R.id.backpay_view_red);
        tomorrowTx = (TextView) view.findViewById(R.id.tomorrowDesc);
        timeTag = (TextView) view.findViewById(R.id.park_clock_text_count_desc);
        fastView = view.findViewById(R.id.parkandrecharge);
        fastView.setOnClickListener(this);
        timeTx = (TextView) view.findViewById(R.id.park_clock_text_count);
        getTx= (TextView) view.findViewById(R.id.park_clock_gx);
        moneyDispayTx = (TextView) view.findViewById(R.id.park_display_money);
        netView = view.findViewById(R.id.rl_main_no_net);
        netView.setOnClickListener(this);
        berthNum = (TextView) view.findViewById(R.id.park_number_tx);
        txBegin = (TextView) view.findViewById(R.id.tx_begin);
        btnAddTimeView = (LeaveViewRoundRectManager) view.findViewById(R.id.view_clock_add_time);
        btnAddTimeView.setOnClickListener(this);
        // The three round buttons share one view class and are told apart only by the text set
        // here: renew, recharge and leave.
        btnAddTimeView.setBtnText("续费");
        recharegeTx=view.findViewById(R.id.charge_view);
        clock_account_recharge_view = (LinearLayout) view.findViewById(R.id.clock_account_recharge_view);
        clock_account_recharge_view.setOnClickListener(this);
        view_save = (LeaveViewRoundRectManager) view.findViewById(R.id.view_save);
        view_save.setBtnText("充值");
        view_save.setOnClickListener(this);
        recharegeTx.setOnClickListener(this);
        moneyText = (TextView) view.findViewById(R.id.money_clock);
        overtimeDescTx = (TextView) view.findViewById(R.id.overtime_desc);
        txNeedPay = (TextView) view.findViewById(R.id.need_pay_money);
        txNeedPayTip = (TextView) view.findViewById(R.id.need_pay_money_tip);

        btnCarLeave = (LeaveViewRoundRectManager) view.findViewById(R.id.view_clock_car_leave);
        btnCarLeave.setBtnText("驶离");
        btnCarLeave.setVisibility(View.VISIBLE);
        btnCarLeave.setOnClickListener(this);
        // The receiver gets the fragment's handler, so timer broadcasts for this action arrive as
        // handler messages that setViewData consumes.
        msgReceiver = new MsgReceiver(handler);
        msgReceiver.resisterCountReceiver(getActivity(), "com.syneren.parkingfee.times.acition.sz");
        // Starts collapsed with the fast-park entry visible until a park state or a tap opens the
        // clock.
        closeCountText();
    }

    private void initReceiver() {
        mNetWorkStateRecevier = new NetWorkStateRecevier();
        IntentFilter filter = new IntentFilter();
        // This action string is the system connectivity-change broadcast that NetWorkStateRecevier
        // handles.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        AppFunctionUtil.registerReceiver(getActivity(), mNetWorkStateRecevier, filter);
    }



    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume because the status-bar styling is per window and depends on
        // which tab is showing.
        resetTheme();
    }

    public void resetTheme(){
        // Applies the translucent status bar, offset by rlay_parking, only when the current tab is
        // 1; otherwise does nothing.
        if(getActivity()!=null && MainActivity.currentTab == 1)
            StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), 0, rootView.findViewById(R.id.rlay_parking));
        else return;
    }

    private void registerRxBus() {
        RxBus.getDefault().register(this);
    }

    /**
     * RxBus delivers a Boolean posted under the tag "netconnect"; true hides the offline banner
     * and false shows it.
     */
    @RxBusReact(clazz = Boolean.class, tag = "netconnect")
    public void showNetState(boolean isConnected) {
        netView.setVisibility(isConnected ? View.GONE : View.VISIBLE);
    }

    /**
     * Sets or clears the type's bits in redFlag, toggles the matching dot, then tells MainActivity
     * whether any dot remains; for example, clearing QUESTION from 17 leaves 1, so the tab dot
     * stays on.
     */
    public void setRedImg(int type, boolean visable) {
        if (visable) {
            redFlag |= type;
        } else {
            redFlag &= ~type;
        }
        if (type == NEWS_RED_FLAG) setRedImg(consultRed, visable);
        else if (type == QUESTION_RED_FLAG) setRedImg(questionRed, visable);
        else if(type == BACK_RED_FLAG) setRedImg(backRed,visable);
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            // All flags are low positive bits, so redFlag > 0 exactly when at least one flag is
            // set.
            mainActivity.setParkRed(redFlag > 0 ? true : false);
        }
    }

    public void setRedImg(View v, boolean visable) {
        v.setVisibility(visable ? View.VISIBLE : View.GONE);
    }

    /**
     * Empty or null input restores the default hint in the title colour; any other text is shown
     * in the tip colour.
     */
    public void setTomorrowDes(String str) {
        if (TextUtils.isEmpty(str)) {
            tomorrowTx.setTextColor(getResources().getColor(R.color.title_tip_color));
            tomorrowTx.setText("次日泊位提前申请，助您停车省心");
        } else {
            tomorrowTx.setTextColor(getResources().getColor(R.color.tip_color));
            tomorrowTx.setText(str);
        }
    }

    public void setDisplayMoney(String money) {
        // For example, "12.5" produces "您当前的账户余额是12.5元"; an empty or null amount leaves only the
        // prefix.
        money = TextUtils.isEmpty(money) ? "" : "是" + money + "元";
        moneyDispayTx.setText( "您当前的账户余额" + money);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (msgReceiver != null)
            AppFunctionUtil.unregisterReceiver(getActivity(), msgReceiver);
        // Removing pending messages stops handler callbacks that would otherwise run after the
        // fragment is destroyed.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        RxBus.getDefault().unregister(this);
        if (mNetWorkStateRecevier != null)
            AppFunctionUtil.unregisterReceiver(getActivity(), mNetWorkStateRecevier);
    }

    @Override
    public void onClick(View v) {
        int parkId = v.getId();
        MainActivity mainActivity = (MainActivity)getActivity();
        switch (parkId) {
            case R.id.park_view:
                // With no park state yet, this tap only starts a query, and the user must tap
                // again once it has loaded.
                if (MainActivity.parkState == null){
                    mainActivity.queryParkState();
                } else {
                    // The "未停车" (not parked) message opens fast parking with the current data; any
                    // other state opens the clock panel, and both paths then refresh the park
                    // state.
                    if (MainActivity.parkState.msg.equals("未停车")) {
                        Intent fIntent = new Intent(getActivity(), FastParkActivity.class);
                        fIntent.putExtra("data",MainActivity.parkState.data);
                        startActivityForResult(fIntent, FAST_PARK);
                    } else {
                        showCountText();
                    }
                    mainActivity.requestParkState(null);
                }
                break;
            case R.id.search_view:
                startActivity(new Intent(getActivity(), BenthSearchViewActivity.class));
                break;
            case R.id.add_time_view:
                // Without a stored order flag this opens the add-time page; with one it opens the
                // existing order, which is the post-pay page when OrderType is "2" or the stored
                // post-pay flag is set, and otherwise the prepaid page with the account balance.
                if(!new DBPreferences().getOrderFlag()) {
                    Intent mIntent = new Intent(getActivity(), ParkAddTimeActivity.class);
                    if(MainActivity.parkState != null && MainActivity.parkState.data != null) mIntent.putExtra("data", MainActivity.parkState.data);
                    startActivityForResult(mIntent, ORDER_PARK);
                } else {
                    Intent aIntent = null;
                    MainActivity mActivity = (MainActivity) getActivity();
                    if ((mActivity.getParkState() != null &&
                            mActivity.getParkState().data != null && mActivity.getParkState().data.bespeakInfo != null
                            && Order_Type_Post_pay.equals(mActivity.getParkState().data.bespeakInfo.OrderType))
                            || new DBPreferences().getOrderPostPayFlag()) {
                        aIntent = new Intent(getActivity(), ParkOrderSuccessPostPayActivity.class);
                    } else {
                        aIntent = new Intent(getActivity(), ParkOrderSuccessActivity.class);
                        aIntent.putExtra("account",mActivity.getAccountMoney());
                    }
                    startActivityForResult(aIntent, ORDER_DETAIL);
                }
            break;
            case R.id.questionnaire_view:
                String savefirstQuestionCreateTime = SettingPreferences.getInstance().getFirstQuestionCreateTime();
                // A stored time that differs from the current questionnaire time means an unseen
                // questionnaire; storing it and clearing the dot marks it as seen.
                if (!savefirstQuestionCreateTime.equals(mainActivity.getQuestionCreateTime())) {
                    SettingPreferences.getInstance().setFirstQuestionCreateTime(mainActivity.getQuestionCreateTime());
                    setRedImg(ParkingFragment.QUESTION_RED_FLAG, false);
                }
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                String parkid = SettingPreferences.getInstance().getParkNo();
                // The parking user id goes through MathsUtil.DEXString before being added to the
                // questionnaire URL.
                String url = HttpUrl.GetQuestionUrl + "parkuserid=" + MathsUtil.DEXString(parkid);
                intent.putExtra("url", url);
                intent.putExtra("title", "问卷调查");
                intent.putExtra("SetJavaScriptEnabled", true);
                startActivity(intent);
                break;
            case R.id.fast_recharge_view:
            case R.id.view_save:
                startActivity(new Intent(getActivity(), RechargeActivity.class));
                break;
            case R.id.park_clock_Linear_count:
                // When clockError is set, a tap re-fetches the park state instead of opening the
                // panel.
                if(clockError) mainActivity.requestParkState(null);
                else showCountText();
                break;
            case R.id.consult_view:
                String savefirstNewsCTime = SettingPreferences.getInstance().getFirstNewsCreateTime();
                if (!savefirstNewsCTime.equals(mainActivity.getNewsCreateTime())) {
                    SettingPreferences.getInstance().setFirstNewsCreateTime(mainActivity.getNewsCreateTime());
                    setRedImg(ParkingFragment.NEWS_RED_FLAG, false);
                }
                startActivity(new Intent(getActivity(), ParkingListActivity.class));
                break;
            case R.id.backpay_item:
                startActivity(new Intent(getActivity(),BackPayActivity.class));
                break;
            case R.id.view_clock_add_time:
                goToAddTime();
                break;
            case R.id.rl_main_no_net:
                // Opens the system settings screen so the user can restore connectivity.
                Intent netIntent= new Intent(Settings.ACTION_SETTINGS);
                startActivity(netIntent);
                break;
            case R.id.clock_account_recharge_view:
            case R.id.charge_view:
                toRecharge();
                break;
            case R.id.view_clock_car_leave:
                leaveCar();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful fast park, waits 5000 ms and then refreshes the park state; a
        // successful order detail clears both stored order flags.
        if (requestCode == FAST_PARK && resultCode == Activity.RESULT_OK) {
            // The activity is captured now so the delayed runnable uses this reference rather than
            // a later getActivity() call.
            final MainActivity main =(MainActivity)getActivity();
            getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    main.requestParkState(getActivity());
                }
            }, 5000);
        } else if(requestCode == ORDER_PARK && resultCode==Activity.RESULT_OK){
        } else if (requestCode == ORDER_DETAIL && resultCode == Activity.RESULT_OK) {
            new DBPreferences().setOrderFlag(false,false);
        } else if(resultCode == Activity.RESULT_OK && requestCode == ORDER_PARK){
            ((MainActivity)getActivity()).requestParkState(null);
        }
    }

    /**
     * Renewal opens FastParkActivity in type 1 with the current park data; it needs
     * MainActivity.parkState to be loaded, and in overtime it shows a refusal dialog instead.
     */
    private void goToAddTime(){
        if(!overTimeFlag){
            final MainActivity mainActivity = (MainActivity) getActivity();
            Intent mIntent = new Intent(getActivity(), FastParkActivity.class);
            mIntent.putExtra("type",1);
            mIntent.putExtra("data", MainActivity.parkState.data);
            startActivityForResult(mIntent, ORDER_PARK);
        } else {
            AppFunctionUtil.showOnlyMsgDialog(getActivity(),"您已停车超时，不能续费",null,true);
        }
    }

    private void toRecharge() {
        Intent cIntent = new Intent(getActivity(), RechargeActivity.class);
        // Started from the activity, so the result goes to the activity's onActivityResult, not
        // this fragment's.
        getActivity().startActivityForResult(cIntent, ORDER_PARK);
    }

    private void leaveCar() {
        MainActivity mainActivity =(MainActivity) getActivity();
        // With no order code there is nothing to end, so the panel just collapses; otherwise a
        // confirmation dialog asks first, and confirming sends the leave request with an empty
        // amount.
        if (MainActivity.parkState == null || MainActivity.parkState.data == null
                || TextUtils.isEmpty(MainActivity.parkState.data.OrderCode)) {
            closeCountText();
            return;
        }
        AppFunctionUtil.showSelectMsgDialog(getActivity(), "确定结束本次停车？", new AppFunctionUtil.ParkCallBackListener() {
            @Override
            public void callBackOnly() {
                reqLeaveCar("");
            }
        }, false);
    }

    private void reqLeaveCar(String money) {
        MainActivity mainActivity = (MainActivity) getActivity();
        String paruserid = SettingPreferences.getInstance().getParkNo();
        // Reads MainActivity.parkState again at confirm time, so the order must still be loaded
        // when the user confirms.
        String benthCode = MainActivity.parkState.data.BerthCode;
        String orderCode = MainActivity.parkState.data.OrderCode;

        String ifnewenergycar;
        String plateNumber;
        // An empty plate sends flag "0" and an empty plate; a present plate sends flag "1" and the
        // plate encoded by DataFormatUtil.getEncodedStr.
        if (TextUtils.isEmpty(MainActivity.parkState.data.platenumber)) {
            ifnewenergycar = "0";
            plateNumber = "";
        } else {
            ifnewenergycar = "1";
            plateNumber = DataFormatUtil.getEncodedStr(MainActivity.parkState.data.platenumber);
        }
        DataCenter.getInstance(getActivity()).reqLeave(paruserid, REQUEST_LEAVE_CAR, handler, ResEnergerOrder.class, benthCode, orderCode, money, ifnewenergycar, plateNumber);
    }

    private void handleToPay(Object obj) {
        ResEnergerOrder res = (ResEnergerOrder) obj;
        // The arrears start at 0; a missing response leaves them at 0, and an unparsable
        // ArrearsPrice shows a toast and also leaves 0.
        double overMount = 0;
        if(res!=null && res.data!=null){
            try {
                overMount = Double.parseDouble(res.data.ArrearsPrice);
            } catch (Exception e) {
                TagUtil.showToast(getActivity(), "停车费用获取失败");
            }
        }
        // No arrears (for example "0" or a failed parse) broadcasts the leave action; a positive
        // amount such as "12.30" opens the order detail page.
        if (overMount<=0) {
            AppFunctionUtil.sendBroadMsg(getActivity(),new Intent("com.syneren.parkingfee.leave.acition"));
        } else {
            Intent intent = new Intent(getActivity(), EnergyOrderDetailActivity.class);
            // Slashes in the time strings become dashes before display, so a/b/c becomes a-b-c;
            // the start and end times are converted only when ActualParkingTime is empty.
            if(!TextUtils.isEmpty(res.data.ActualParkingTime)) {
                res.data.ActualParkingTime=res.data.ActualParkingTime.replaceAll("/","-");
            } else {
                res.data.StartParkingTime=res.data.StartParkingTime.replaceAll("/","-");
                res.data.EndParkingTime=res.data.EndParkingTime.replaceAll("/","-");
            }
            res.data.ArrearsPrice= MathsUtil.formatMoneyData(res.data.ArrearsPrice);
            intent.putExtra("orderdata", res.data);
            intent.putExtra("fromclock",true);
            // Request code 1 goes to the activity's result handling, not this fragment's.
            getActivity().startActivityForResult(intent,1);
        }
        // The panel collapses after every leave reply, whether or not payment is still due.
        closeCountText();
    }

    /**
     * Always enables dragging and hides the fast-park entry, but opens the panel automatically
     * only before the first pause or hide.
     */
    public void showCountText() {
        rlPark.setCanTranY(true);
        fastView.setVisibility(View.GONE);
        if(isFirst) rlPark.open();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Once hidden or paused, later showCountText calls no longer open the panel by themselves.
        if(hidden) isFirst = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        isFirst = false;
    }

    /**
     * Reverses showCountText: disables dragging, shows the fast-park entry again and closes the
     * panel.
     */
    public void closeCountText() {
        rlPark.setCanTranY(false);
        fastView.setVisibility(View.VISIBLE);
        rlPark.close();
    }

    private void setViewData(ResTimeInfo timeInfo, boolean isOverTime) {
        // Stores the overtime state first so goToAddTime sees the latest tick; button type 1 is
        // reset here and setTimeTip raises it to 2 in overtime.
        overTimeFlag = isOverTime;
        btnAddTimeView.setType(1);
        setTimeTip(timeInfo, isOverTime);
        dispalyTimeEffect(timeInfo, isOverTime);
        setViewVisable(isOverTime,timeInfo.isBuyed);
        showUserMoney(timeInfo);
    }

    /**
     * 设置计时标题与提示文字
     */
    public void setTimeTip(ResTimeInfo timeInfo, boolean isOverTime) {
        String des;
        // Three cases: overtime shows the exceeded time in yellow, pre-bought shows the remaining
        // time and the prepaid amount label, and otherwise shows the elapsed time and the order
        // amount label.
        if (isOverTime) {
            des = "已超时长";
            des = getTimeDesc(des);
            timeTag.setText(des);
            overtimeDescTx.setText("温馨提示：如果计时出现误差，请退出后重新进入核实时间");
            btnAddTimeView.setType(2);
            timeTag.setTextColor(getResources().getColor(R.color.yellow));
        } else if (timeInfo.isBuyed){
            timeTag.setTextColor(isOverTime ? getResources().getColor(R.color.yellow) : getResources().getColor(R.color.white));
            des ="剩余停车时长";
            des = getTimeDesc(des);
            timeTag.setText(des);
            overtimeDescTx.setText("温馨提示：如果计时出现误差，请退出后重新进入核实时间");
            txNeedPayTip.setText("预买金额(元)");
            timeTag.setTextColor(getResources().getColor(R.color.white));
        } else{
            des = "已停时长";
            des = getTimeDesc(des);
            timeTag.setText(des);
            overtimeDescTx.setText("温馨提示：如有疑问,请拨打000-0000。");
            txNeedPayTip.setText("订单金额(元)");
            timeTag.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Adds the plate in brackets when one is known; for example, plate "X1" with "已停时长" gives
     * "[X1] 已停时长", and without a plate the text is returned unchanged.
     */
    private String getTimeDesc(String des){
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null && MainActivity.parkState != null && MainActivity.parkState.data != null &&
                !TextUtils.isEmpty(MainActivity.parkState.data.platenumber)) {
            des = "[" + MainActivity.parkState.data.platenumber + "]" + " " + des;
        }
        return des;
    }

    private void dispalyTimeEffect(ResTimeInfo timeInfo, boolean isNegative) {
        timeTx.setText(timeInfo.time);
        MainActivity mainActivity = (MainActivity) getActivity();
        // The bay and start time are refreshed only when a bay code exists, so otherwise the
        // previous values stay on screen.
        if (mainActivity != null && MainActivity.parkState != null && MainActivity.parkState.data != null &&
                !TextUtils.isEmpty(MainActivity.parkState.data.BerthCode)) {
            berthNum.setText(MainActivity.parkState.data.BerthCode);
            txBegin.setText(MainActivity.parkState.data.StartParkTime);
        }

        if (isNegative) {//超时
            // Starts the flicker only if none is running, so repeated overtime ticks do not
            // restart it.
            if (alphaAnimationPark == null) {
                alphaAnimationPark = AppUiUtil.flickerAnima(alphaAnimationPark, true, timeTx);
            }
            return;
        }
        if (!isNegative) {//正常显示
            // Leaving overtime stops the flicker and clears the reference, so a later overtime
            // starts it again.
            if (alphaAnimationPark != null) {
                timeTx.clearAnimation();
                alphaAnimationPark = null;
            }
        }
    }

    private void setViewVisable(boolean isOverTime, boolean isBuyed) {
        // The account-recharge row is always hidden; the renew button shows only for pre-bought
        // parking, and unbought parking shows the recharge link and balance text.
        clock_account_recharge_view.setVisibility(View.GONE);
        btnAddTimeView.setVisibility(isBuyed?View.VISIBLE:View.GONE);
        if(!isBuyed){
            recharegeTx.setVisibility(View.VISIBLE);
            moneyText.setVisibility(View.VISIBLE);
        }
    }

    private void showUserMoney(ResTimeInfo timeInfo) {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (MainActivity.parkState != null && MainActivity.parkState.data != null) {
            // The balance always comes from OveragePrice; the amount due is ApplyPrice for
            // pre-bought parking and price otherwise.
            moneyText.setText("账户余额" + DataFormatUtil.formatData(MainActivity.parkState.data.OveragePrice) + "元，");
            if (timeInfo.isBuyed) {
                txNeedPay.setText(DataFormatUtil.formatData(MainActivity.parkState.data.ApplyPrice));
            } else {
                txNeedPay.setText(DataFormatUtil.formatData(MainActivity.parkState.data.price));
            }
        }
    }

    /**
     * Refreshes the park state whenever either mobile or wifi reports a connection, and shows the
     * offline banner when neither does.
     */
    private class NetWorkStateRecevier extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo net2g3g = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // devices without a mobile or wifi radio return null here
            if ((net2g3g == null || !net2g3g.isConnected()) && (wifi == null || !wifi.isConnected())) {
                netView.setVisibility(View.VISIBLE);
            } else {
                netView.setVisibility(View.GONE);
                MainActivity mainActivity =(MainActivity)getActivity();
                mainActivity.requestParkState(mainActivity);
            }
        }
    }
}

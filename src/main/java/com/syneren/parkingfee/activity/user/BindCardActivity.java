/*
 * Shows the user's bank cards in a tabbed pager. The recharge-card page is always present, and a
 * deduction-card page is placed ahead of it only when AppFunctionUtil.isOpenPayAfter() is true.
 * Each onResume fetches the wallet info for the current park account. The handler stores the bank
 * and credit lists on this activity and tells the fragments to update.
 */
package com.syneren.parkingfee.activity.user;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.base.BaseFragment;
import com.syneren.parkingfee.activity.user.fragment.DeductionsCardFragment;
import com.syneren.parkingfee.activity.user.fragment.RechargeCardFragment;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.MybankInfo;
import com.syneren.parkingfee.http.mode.ResMyBank;
import com.syneren.parkingfee.util.AppFunctionUtil;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.CheckTopInfo;
import com.syneren.parkingfee.util.TagUtil;

import java.util.ArrayList;
import java.util.List;

public class BindCardActivity extends BaseActivity implements
        OnTabSelectListener {


    /**
     * Always created in initView; the handler calls setListData on it after every successful
     * wallet reply.
     */
    private RechargeCardFragment reFragment;

    /**
     * Created only when pay-after is on; the handler checks the same flag before touching it.
     */
    private DeductionsCardFragment deFragment;

    private static final int REQUEST_MY_BAG_INFO = 1;


    private CardPagerAdapter mAdapter;
    private ArrayList<BaseFragment> mFragments = new ArrayList<>();
    /**
     * getPageTitle indexes this array by page position.
     */
    private final String[] mTitles = {
            "缴费卡", "充值卡"
    };

    /**
     * Replaced by res.data.items on each successful reply, and may be null.
     */
    public List<MybankInfo> mBankInfoList;
    /**
     * Cleared and refilled in place rather than replaced, so the same list object lasts for the
     * whole activity.
     */
    public List<MybankInfo> mCreditInfoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_card);
        ActManager.getInstance().addActivity(this);
        initView();
        CheckTopInfo.getInstance().startCheck(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CheckTopInfo.getInstance().startCheck(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 每次返回到这先获取最新的钱包信息
        reqMyBagInfos();
    }

    /**
     * The reply reaches the handler with arg1 equal to REQUEST_MY_BAG_INFO.
     */
    public void reqMyBagInfos() {
        DataCenter.getInstance(this).reqMyBags(
                SettingPreferences.getInstance().getParkNo(),
                REQUEST_MY_BAG_INFO, handler, ResMyBank.class);
    }

    private void initView() {

        AppUiUtil.initTitleLayout("绑定银行卡", this, null);

        final SlidingTabLayout tabLayout = (SlidingTabLayout) findViewById(R.id.tablayout_card);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_card);

        // Page order: with pay-after on, the deduction page sits at index 0 and the recharge page
        // at index 1; otherwise the recharge page is alone at index 0.
        reFragment = new RechargeCardFragment();
        boolean openPayAfter = AppFunctionUtil.isOpenPayAfter();
        if (openPayAfter) {
            deFragment = new DeductionsCardFragment();
            mFragments.add(deFragment);
            // The tab strip is set visible only here, when there are two pages.
            tabLayout.setVisibility(View.VISIBLE);
        }
        mFragments.add(reFragment);
        mAdapter = new CardPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnTabSelectListener(this);
    }

    @Override
    public void onTabSelect(int position) {

    }

    @Override
    public void onTabReselect(int position) {

    }

    /**
     * Pages come straight from mFragments, so the page count is the number of fragments added in
     * initView.
     */
    private class CardPagerAdapter extends FragmentPagerAdapter {

        public CardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

    }

    private ResultHandler handler = new ResultHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == ResultHandler.RESPONSE_SUCCESS) {
                if (msg.arg1 == REQUEST_MY_BAG_INFO) {
                    ResMyBank res = (ResMyBank) msg.obj;
                    mBankInfoList = res.data.items;
                    List<MybankInfo> credititems = res.data.credititems;
                    // A list counts as holding cards only if its first entry has a non-empty
                    // BankCard; for example, one item with an empty BankCard gives
                    // setListData(false).
                    if (mBankInfoList != null && mBankInfoList.size() > 0 && !TextUtils.isEmpty(mBankInfoList.get(0).BankCard)) {
                        reFragment.setListData(true);
                    } else {
                        reFragment.setListData(false);
                    }
                    mCreditInfoList.clear();
                    if (credititems != null) {
                        // Same first-entry test for credit cards; if it fails, mCreditInfoList
                        // stays empty after the clear.
                        if(credititems.size() != 0 && !TextUtils.isEmpty(credititems.get(0).BankCard)) {
                            mCreditInfoList.addAll(credititems);
                        }
                    }
                    // Rechecks the flag from initView, since deFragment exists only when it was
                    // true there.
                    boolean openPayAfter = AppFunctionUtil.isOpenPayAfter();
                    if (openPayAfter) {
                        deFragment.setUpCreditCardAdapter();
                    }
                }
            } else if (msg.what == ResultHandler.RESPONSE_FAIL) {
                if (msg.arg1 == REQUEST_MY_BAG_INFO) {
                    ResMyBank res = (ResMyBank) msg.obj;
                    // The failure toast appears only when the server sent a message.
                    if (!TextUtils.isEmpty(res.msg)) {
                        TagUtil.showToast(res.msg);
                    }
                }
            } else if (msg.what == ResultHandler.RESPONSE_TIME_OUT) {
                TagUtil.showToast("请求超时");
            } else {
                TagUtil.showToast("请求超时");
            }
        }
    };

}

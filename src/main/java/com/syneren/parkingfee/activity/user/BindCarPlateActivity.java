/*
 * Lists the car plates bound to the current park account and lets the user bind a new plate or
 * unbind an existing one. Every list load goes to DataCenter with REQUEST_CAR_PLATE_RECORD, and
 * every bind or unbind goes with REQUEST_BIND_CAR_PLATE. The one shared handler tells the replies
 * apart by msg.arg1. A successful bind or unbind closes the add dialog and reloads the list, and
 * the list is also reloaded on each onResume. When the screen is opened with the "fromApply"
 * extra, the add dialog opens at once, and leaving by either back path reports RESULT_OK to the
 * caller.
 */
package com.syneren.parkingfee.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syneren.parkingfee.ActManager;
import com.syneren.parkingfee.BaseActivity;
import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.adapter.CarPlateAdapter;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResBase;
import com.syneren.parkingfee.http.mode.ResCarPlate;
import com.syneren.parkingfee.http.mode.ResCarPlateList;
import com.syneren.parkingfee.util.AppUiUtil;
import com.syneren.parkingfee.util.DataFormatUtil;
import com.syneren.parkingfee.util.TagUtil;
import com.syneren.parkingfee.view.DialogAddCar;
import com.syneren.parkingfee.view.PromptDialog;

import java.util.ArrayList;
import java.util.List;

public class BindCarPlateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes handed to DataCenter and matched against msg.arg1 in the handler; the two must
     * differ so bind replies and list replies take separate branches.
     */
    private static final int REQUEST_BIND_CAR_PLATE = 1;
    private static final int REQUEST_CAR_PLATE_RECORD = 2;

    private ImageButton mBindCarPlateBtn;
    private ListView mLvHasBindCarPlate;
    private Button mBtnBindCarPlate;
    private LinearLayout mLinearNoBindCarPlate;

    /**
     * Backs both the list adapter and the unbind lookup by position; replaced wholesale by the
     * server's item list on each successful load.
     */
    private List<ResCarPlate> mCarPlateList = new ArrayList<>();
    private PromptDialog mPromptDialog;
    /**
     * Row picked by the last item click, read by the unbind confirm button; stays -1 until a row
     * is tapped.
     */
    private int mCurrentItemPosition = -1;
    private CarPlateAdapter mCarPlateAdapter;

    private DialogAddCar mAddCarDialog;

    /**
     * Last list response; its data.items becomes mCarPlateList.
     */
    private ResCarPlateList res;
    private boolean isFromApply;

    /**
     * Each server reply arrives here. On success, arg1 picks the request. On failure, only the
     * "member_plantnumber_not_exist" code switches to the empty view. Every non-success path
     * closes the add dialog so it does not stay open after an error.
     */
    private ResultHandler handler = new ResultHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == ResultHandler.RESPONSE_SUCCESS) {
                switch (msg.arg1) {
                    // Bind and unbind replies share this branch, so the toast and list refresh
                    // serve both.
                    case REQUEST_BIND_CAR_PLATE: {     // 绑定或解绑车牌
                        ResBase res = (ResBase) msg.obj;
                        TagUtil.showToast(res.msg);
                        hideAddCarDialog();
                        refreshCarPlateData();
                        break;
                    }
                    case REQUEST_CAR_PLATE_RECORD:
                        BindCarPlateActivity.this.res = (ResCarPlateList) msg.obj;
                        if(mCarPlateList != null && mCarPlateList.size() != 0) {
                            mCarPlateList.clear();
                        }
                        // A null or empty items list falls to the else branch. There the adapter
                        // is detached so stale rows disappear, and the no-plate view is shown.
                        mCarPlateList=BindCarPlateActivity.this.res.data.items;
                        if(mCarPlateList != null && mCarPlateList.size() > 0) {
                            isShowCarPlateList(true);
                            isShowNoDataView(false);
                            setUpAdapter();
                        } else {
                            mLvHasBindCarPlate.setAdapter(null);
                            mCarPlateAdapter = null;
                            isShowNoDataView(true);
                            isShowCarPlateList(false);
                        }
                        break;
                }
            } else if(msg.what==ResultHandler.RESPONSE_FAIL) {
                ResBase res = (ResBase) msg.obj;
                // This code means the account has no bound plates, so it is shown as an empty list
                // rather than as an error.
                if(res.code.equals("member_plantnumber_not_exist")) {
                    isShowNoDataView(true);
                    isShowCarPlateList(false);
                }
                hideAddCarDialog();
            } else {
                hideAddCarDialog();
            }
        }
    };

    /**
     * Dismisses and drops the add dialog, so the next showAddCarPlateDialog builds a new one; any
     * exception from dismiss is caught and logged.
     */
    private void hideAddCarDialog() {
        try{
            if(mAddCarDialog != null) {
                mAddCarDialog.dismiss();
                mAddCarDialog = null;
            } else {
                TagUtil.d("mAddCarDialog"+"=="+(mAddCarDialog == null));
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /** 重新获取已绑定车牌列表 */
    private void refreshCarPlateData() {
        // Same request as onResume; the reply lands in the REQUEST_CAR_PLATE_RECORD branch.
        DataCenter.getInstance(this).reqBindNewEnergyPlateRecord(REQUEST_CAR_PLATE_RECORD,
                SettingPreferences.getInstance().getParkNo(), handler, ResCarPlateList.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_car_plate);
        ActManager.getInstance().addActivity(this);
        // True when the caller expects a result back; defaults to false when the extra is absent.
        isFromApply = getIntent().getBooleanExtra("fromApply", false);
        initView();
    }

    private void initView() {
        mLvHasBindCarPlate = (ListView) findViewById(R.id.lv_bind_car_plate);
        mBindCarPlateBtn = (ImageButton) findViewById(R.id.head_btn);
        mBtnBindCarPlate = (Button) findViewById(R.id.btn_bind_car);
        mLinearNoBindCarPlate = (LinearLayout) findViewById(R.id.linear_no_bind_car_plate);

        mBindCarPlateBtn.setImageResource(R.drawable.mine_bangding_ic_add);
        mBindCarPlateBtn.setVisibility(View.VISIBLE);

        mBindCarPlateBtn.setOnClickListener(this);
        mBtnBindCarPlate.setOnClickListener(this);

        // The title back button sets the result before finishing, the same as the hardware back
        // key.
        AppUiUtil.initTitleLayout("绑定车牌",this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBundle();
                finish();
            }
        });

        // Simulates a tap on the bind button, so onClick opens the add-plate dialog straight away.
        if (isFromApply) {
            mBtnBindCarPlate.performClick();
        }
    }

    /**
     * Sets RESULT_OK with an empty intent only in the fromApply case; otherwise the result is left
     * unchanged.
     */
    private void handleBundle() {
        if (isFromApply) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // The key still goes to super after the result is set, so the default back handling
        // follows.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            handleBundle();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A new adapter is built on every successful load, because mCarPlateList may be a different
     * list object each time.
     */
    private void setUpAdapter() {
            mCarPlateAdapter = new CarPlateAdapter(this,mCarPlateList);
            mLvHasBindCarPlate.setAdapter(mCarPlateAdapter);
        // 设置列表点击事件
        mLvHasBindCarPlate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position indexes straight into mCarPlateList, the same list the adapter
                // shows.
                mCurrentItemPosition = position;
                showUnbindDialog();
            }
        });
    }

    private void showUnbindDialog() {
        // The null check keeps a second tap from stacking another dialog; either button resets the
        // field to null when it closes the dialog.
        if(mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
            mPromptDialog.setCanceledOnTouchOutside(false);
            mPromptDialog.show();
            // The prompt names the plate at mCurrentItemPosition.
            mPromptDialog.setProgressMsg("是否确认解除车牌：".concat(mCarPlateList.get(mCurrentItemPosition).PlateNumber).concat("的绑定?"));
            mPromptDialog.setProgressIMG(R.drawable.doubt);
            // Both buttons route to this activity's onClick, where the prompt_sub and prompt_cal
            // ids handle them.
            mPromptDialog.setSubButtonOnClickListener(this);
            mPromptDialog.setCancleButtonOnClickListener(this);
            mPromptDialog.setBtnName("解绑","不解绑");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list each time the screen comes back to the
        // front.
        DataCenter.getInstance(this).reqBindNewEnergyPlateRecord(REQUEST_CAR_PLATE_RECORD,
                SettingPreferences.getInstance().getParkNo(), handler, ResCarPlateList.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_btn:
            case R.id.btn_bind_car:
                showAddCarPlateDialog();
                break;
            // Confirms the unbind. The plate number is encoded and sent with "2" and the plate's
            // Vin, while the add dialog sends "1" for a bind.
            case R.id.prompt_sub:
                ResCarPlate resCarPlate = mCarPlateList.get(mCurrentItemPosition);
                DataCenter.getInstance(this).reqBindOrUnbindCarPlate(REQUEST_BIND_CAR_PLATE, SettingPreferences.getInstance().getParkNo(),
                        DataFormatUtil.getEncodedStr(resCarPlate.PlateNumber), "2", resCarPlate.Vin, handler, ResBase.class);
                // Nulling the field lets showUnbindDialog build a new dialog on the next tap.
                mPromptDialog.dismiss();
                mPromptDialog = null;
                break;
            case R.id.prompt_cal:
                mPromptDialog.dismiss();
                mPromptDialog = null;
                break;
            default:
                TagUtil.showLogDebug("view的id出错");
                break;
        }
    }

    /**
     * The dialog is built once and reused until hideAddCarDialog clears it. Its callback joins
     * carCode and carNum, so "A" and "12345" go as the encoded "A12345", with carriageNum passed
     * alongside.
     */
    private void showAddCarPlateDialog() {
        if(mAddCarDialog == null) {
            mAddCarDialog = new DialogAddCar(this);
            mAddCarDialog.setOnSureButtonListener(new DialogAddCar.OnSureButtonListener() {
                @Override
                public void callback(String carCode, String carNum, String carriageNum) {
                    TagUtil.showLogDebug(carCode+"-"+carNum+"-"+carriageNum);
                    DataCenter.getInstance(BindCarPlateActivity.this).reqBindOrUnbindCarPlate(REQUEST_BIND_CAR_PLATE, SettingPreferences.getInstance().getParkNo(),
                            DataFormatUtil.getEncodedStr(carCode.concat(carNum)), "1", carriageNum, handler, ResBase.class);
                }
            });
            mAddCarDialog.getWindow().setWindowAnimations(R.style.anim_bottom);
        }
        mAddCarDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs still showing are dismissed so they are not left attached to a destroyed window.
        if(mAddCarDialog != null && mAddCarDialog.isShowing()) {
            mAddCarDialog.dismiss();
            mAddCarDialog = null;
        }
        if(mPromptDialog != null && mPromptDialog.isShowing()) {
            mPromptDialog.dismiss();
            mPromptDialog = null;
        }
        // Dropping queued messages stops late replies from reaching views after destroy.
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Both visibility helpers switch only between VISIBLE and GONE, and change the view only from
     * the opposite state; a view that is INVISIBLE is left as it is.
     */
    private void isShowCarPlateList(boolean flag) {
        if (flag) {
            if(mLvHasBindCarPlate.getVisibility() == View.GONE) {
                mLvHasBindCarPlate.setVisibility(View.VISIBLE);
            }
        } else {
            if(mLvHasBindCarPlate.getVisibility() == View.VISIBLE) {
                mLvHasBindCarPlate.setVisibility(View.GONE);
            }
        }
    }
    /**没有已绑车牌记录页面*/
    private void isShowNoDataView(boolean flag) {
        if (flag) {
            if(mLinearNoBindCarPlate.getVisibility() == View.GONE) {
                mLinearNoBindCarPlate.setVisibility(View.VISIBLE);
            }
        } else {
            if(mLinearNoBindCarPlate.getVisibility() == View.VISIBLE) {
                mLinearNoBindCarPlate.setVisibility(View.GONE);
            }
        }
    }
}

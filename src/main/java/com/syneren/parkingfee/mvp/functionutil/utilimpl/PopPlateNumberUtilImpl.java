/*
 * Shows a bottom popup listing the user's plates, filled either from a network request or from a
 * list supplied by the caller. checkmebnewenergycar asks for plate records for the stored park
 * number. The handler routes a success for REQUEST_CAR_PLATE_RECORD into items, and a failure or
 * timeout into an empty list; both then call showPopPlate. The popup and its views are built on
 * the first showPopPlate and reused afterwards, and the adapter is built over the shared items
 * list. Tapping a row reports that plate to the listener; the add button starts plate binding for
 * a result.
 */
package com.syneren.parkingfee.mvp.functionutil.utilimpl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.adapter.PlateNumberPopAdpater;
import com.syneren.parkingfee.activity.user.BindCarPlateActivity;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResCarPlate;
import com.syneren.parkingfee.http.mode.ResCarPlateList;
import com.syneren.parkingfee.mvp.functionutil.PopPlateNumberUtil;
import com.syneren.parkingfee.util.AppFunctionUtil;
import com.syneren.parkingfee.view.PopupBasic;

import java.util.ArrayList;
import java.util.List;

public class PopPlateNumberUtilImpl implements PopPlateNumberUtil, View.OnClickListener {

    private Activity context;
    private ResultHandler handler;
    /**
     * Request code passed to DataCenter and matched against msg.arg1, so other replies on this
     * handler are ignored.
     */
    public static final int REQUEST_CAR_PLATE_RECORD = 0x02;
    /**
     * Its contents are always replaced with clear and addAll rather than by reassigning the field,
     * so the list handed to the adapter is the one being refilled.
     */
    private List<ResCarPlate> items = new ArrayList<ResCarPlate>();
    private PlateNumberPopAdpater adpater;
    private PopupBasic popCar;
    private View parentView;
    private TextView txNoData;
    private PlateListener listener;
    private ListView listViewPop;

    public PopPlateNumberUtilImpl(Activity context) {
        this.context = context;
        initHandler();
    }

    @Override
    public void initHandler() {

        handler = new ResultHandler(context) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == ResultHandler.RESPONSE_SUCCESS && msg.arg1 == REQUEST_CAR_PLATE_RECORD) {
                    handlePlateData(msg.obj);
                } else if ((msg.what == ResultHandler.RESPONSE_TIME_OUT || msg.what == ResultHandler.RESPONSE_FAIL) && msg.arg1 == REQUEST_CAR_PLATE_RECORD) {
                    handlePlateDataFail();
                }
            }
        };

    }

    /**
     * 车牌获取失败
     */
    private void handlePlateDataFail() {
        items.clear();
        showPopPlate();
    }

    /**
     * 处理车牌数据
     *
     * @param obj
     */
    private void handlePlateData(Object obj) {
        ResCarPlateList listPlate = (ResCarPlateList) obj;
        items.clear();
        // A successful reply must carry non-null data and items, or addAll throws.
        items.addAll(listPlate.data.items);
        showPopPlate();
    }


    /**
     * The adapter is attached each time the popup opens. The refresh and the no-data toggle run on
     * every call, even when the popup is already visible.
     */
    public void showPopPlate() {
        if (popCar == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 引入窗口配置文件
            parentView = inflater.inflate(R.layout.pop_plate_number, null);
            // 创建PopupWindow对象
            popCar = new PopupBasic(context.getWindow(),
                    parentView, -1, -1);
            txNoData = (TextView) parentView.findViewById(R.id.tx_plate_no_data);
            parentView.findViewById(R.id.img_close_car).setOnClickListener(this);
            parentView.findViewById(R.id.add_plate_number).setOnClickListener(this);
            listViewPop = (ListView) parentView.findViewById(R.id.list_plate_number);
            adpater = new PlateNumberPopAdpater(context, items);
            listViewPop.setOnItemClickListener(new PlateItemListener());
            popCar.setClickOutsideClose(true);
        }

        if (!popCar.isShowing()) {
            popCar.show(parentView.findViewById(R.id.pop_plate_parent),
                    Gravity.BOTTOM, 0, 0, 0.95f);
            listViewPop.setAdapter(adpater);
        }
        adpater.notifyDataSetChanged();
        isShowList();
    }

    @Override
    public void setPopPlateListener(PlateListener listener) {
        this.listener = listener;
    }

    @Override
    public void checkmebnewenergycar() {

        DataCenter.getInstance(context).reqBindNewEnergyPlateRecord(REQUEST_CAR_PLATE_RECORD, SettingPreferences.getInstance().getParkNo(), handler,
                ResCarPlateList.class);

    }

    /**
     * Must follow a first showPopPlate, because popCar, adpater and txNoData are created only
     * there. If isNotify is false or the popup is hidden, rows refresh on the next show.
     */
    @Override
    public void addResCarPlateInfo(List<ResCarPlate> infos, boolean isNotify) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        items.addAll(infos);
        if (popCar.isShowing() && isNotify) {
            adpater.notifyDataSetChanged();
        }

        isShowList();
    }

    /**
     * Run after every change to items so the no-data text matches the list.
     */
    private void isShowList() {
        if (items.isEmpty()) {
            txNoData.setVisibility(View.VISIBLE);
        } else {
            txNoData.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_close_car) {//关闭
            popCar.hide();
        } else if (id == R.id.add_plate_number) {//添加车牌
            toBindPlateNum();
        }
    }

    @Override
    public boolean isShowing() {
        // False until the popup has been built.
        return popCar == null ? false : popCar.isShowing();
    }

    private void toBindPlateNum() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromApply", true);
        // Request code 1001 goes to the hosting activity's onActivityResult; nothing here receives
        // the result.
        AppFunctionUtil.openActivityWithBundleForResult(context, BindCarPlateActivity.class, bundle, 1001);
    }

    // 车牌列表监听
    private class PlateItemListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
            // pos indexes items directly. Without a listener a tap does nothing and the popup
            // stays open.
            if (listener != null) {
                listener.selecPlate(items.get(pos));
                popCar.hide();
            }
        }
    }


}

/*
 * Shows a check box, a title and a plate number for choosing a new-energy plate, and reports taps
 * to an EnergyChoiceListener instead of completing the choice itself. The checked flag lives in
 * isSelect and the chosen plate in resCarPlate. The setImgSelect overloads update the icon and the
 * plate's visibility together. setUnClickState turns the view into a read-only display driven by a
 * park state.
 */
package com.syneren.parkingfee.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.http.mode.ResCarPlate;
import com.syneren.parkingfee.http.mode.ResParkState;

/**
 * 绿牌车是勾选还是正常车辆切换了
 */
public class EnergyChoiceView extends LinearLayout implements View.OnClickListener {

    private View viewParent;
    private ImageView imgSelection;// 是否选中
    private TextView tvDesc, tvPlateNumber;// 标题以及车牌号
    private TextView tvDiscount;
    private boolean isSelect;
    private EnergyChoiceListener listener;
    private ResCarPlate resCarPlate;// resCarPlate返回服务器车牌的信息

    public EnergyChoiceView(Context context) {
        super(context);
        initView();
    }

    public EnergyChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EnergyChoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParams();
        initView();
    }

    private void initParams() {
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's children directly to this
        // LinearLayout.
        inflater.inflate(R.layout.view_energy_choice, this);

        viewParent = findViewById(R.id.energy_parent_view);
        imgSelection = (ImageView) findViewById(R.id.energy_flag_img);
        tvPlateNumber = (TextView) findViewById(R.id.energy_plate_number);
        tvDesc = (TextView) findViewById(R.id.energy_title_tv);
        tvDiscount = (TextView) findViewById(R.id.energy_discount_tx);

        imgSelection.setOnClickListener(this);
        tvDesc.setOnClickListener(this);
        tvPlateNumber.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.energy_flag_img) {
            // Checking only sets the flag and notifies the listener; the icon and plate text stay
            // unchanged until setImgSelect is called with a plate.
            if (!isSelect) {
                if (listener != null) {
                    listener.clickSelectImage(true);
                }
                isSelect = true;
            } else {
                // Unchecking clears the stored plate and resets the icon before the listener is
                // told.
                setImgUnSelect();
                isSelect = false;
                // 绿牌车取消勾选
                if (listener != null) {
                    listener.cancelSelect(true);
                }
            }
        } else if (v.getId() == R.id.energy_plate_number || v.getId() == R.id.energy_title_tv) {
            // 选择绿牌车车牌
            if (listener != null) {
                // Tapping the plate or the title asks the listener to pick a plate without
                // changing the checked state.
                listener.clickSelectImage(false);
            }
        }
    }

    public void setImgUnSelect() {
        resCarPlate = null;
        tvPlateNumber.setText("");
        setImgSelect(false);
    }

    public void setImgSelect(ResCarPlate resCarPlate) {
        // resCarPlate must be non-null; a plate with an empty number leaves every field as it was.
        if (!TextUtils.isEmpty(resCarPlate.PlateNumber)) {
            this.resCarPlate = resCarPlate;
            tvPlateNumber.setText(resCarPlate.PlateNumber);
            setImgSelect(true);
        }
    }

    public void setImgSelect(boolean isSelect) {
        this.isSelect = isSelect;
        imgSelection.setImageResource(isSelect ? R.drawable.pub_ic_check_square_selected : R.drawable.pub_ic_check_square_nornal);
        // The plate number shows only while checked, so unchecking hides it even if its text
        // remains.
        tvPlateNumber.setVisibility(isSelect ? VISIBLE : GONE);
    }

    public boolean getEnergySelectState() {
        return isSelect;
    }

    public ResCarPlate getEnergySelectInfo() {
        return resCarPlate;
    }

    /**
     * Reads the displayed text, so after setUnClickState it returns the park state's plate while
     * getEnergySelectInfo still returns whatever was stored before.
     */
    public String getEnergyPlateNum() {
        return tvPlateNumber.getText().toString();
    }

    public interface EnergyChoiceListener {
        void clickSelectImage(boolean isClickImage);// true 是点击了勾选框，false 是点击了车牌或标题

        /**
         * Called only after an uncheck from the check box, always with true.
         */
        void cancelSelect(boolean isClickImage);
    }

    public void setListener(EnergyChoiceListener l) {
        listener = l;
    }

    /**
     * Disables all three tap targets; a new-energy park state is shown checked with its plate,
     * while a null or any other state hides the whole view.
     */
    public void setUnClickState(ResParkState parkState) {
        imgSelection.setClickable(false);
        tvDesc.setClickable(false);
        tvPlateNumber.setClickable(false);
        if (parkState != null && parkState.isNewEnergy()) {
            tvPlateNumber.setText(parkState.platenumber);
            setImgSelect(true);
        } else {
            setVisibility(GONE);
            setImgSelect(false);
        }

    }
}

/*
 * Checks the server for a newer app version and, if one is offered, shows a dialog that can start
 * a download. checkVersionUpdate sends the version values, the OS string, the device model and the
 * stored park number through DataCenter. The reply comes back to this object's ResultHandler,
 * tagged with UPDATE_APP. A nonzero flag in the reply opens the dialog, sets
 * MainActivity.versionType to 1 and sets LoginActivity.hasCheckVersion to true. The flag also
 * decides which buttons the dialog offers. setListener ignores its argument.
 */
package com.syneren.parkingfee.mvp.functionutil.utilimpl;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import com.syneren.parkingfee.R;
import com.syneren.parkingfee.activity.LoginActivity;
import com.syneren.parkingfee.activity.MainActivity;
import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.ResAppUpdate;
import com.syneren.parkingfee.mvp.functionutil.UpDateAppUtil;
import com.syneren.parkingfee.util.Environments;
import com.syneren.parkingfee.util.UpdateManager;
import com.syneren.parkingfee.view.UpdateDialog;

public class UpdateAppUtilImpl implements UpDateAppUtil {

    private Activity context;
    private ResultHandler handler;
    public static final int UPDATE_APP = 3;
    private ResAppUpdate resUpdate;

    public UpdateAppUtilImpl(Activity context) {
        this.context = context;
        initHandler();
    }

    @Override
    public void setListener(UpdateAppListener listener) {

    }

    @Override
    public void checkVersionUpdate() {
        // The same Environments helper is called with true and then false, and its two results are
        // sent as versionCode and versionName.
        String versionCode = Environments.getVersionName(context, true);
        String versionName = Environments.getVersionName(context, false);
        String os = "android";
        String phone_model = Environments.getOsBuildModel();
        String parkuserid = SettingPreferences.getInstance().getParkNo();
        DataCenter.getInstance(context).checkVersionUpdate(parkuserid,
                UPDATE_APP, handler, ResAppUpdate.class, versionCode,
                versionName, os, phone_model);
    }


    public void initHandler() {

        // Reacts only to a successful reply whose arg1 equals UPDATE_APP; other messages go only
        // to the superclass.
        this.handler = new ResultHandler(context) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == ResultHandler.RESPONSE_SUCCESS
                        && msg.arg1 == UPDATE_APP) {
                    handleUpdate(msg.obj);
                }

            }
        };
    }

    /**
     * 处理更新信息
     *
     * @param object
     */
    private void handleUpdate(Object object) {
        resUpdate = (ResAppUpdate) object;
        // A null context or a reply without data does nothing, so no dialog opens and no flag is
        // set.
        if (context != null && resUpdate.data != null) {
            // A flag of 0 means no update: no dialog, and the static version flags keep their
            // previous values.
            if (resUpdate.data.flag != 0) {
                showUpdateDialog();
                setMainVersionFlag(1);
                LoginActivity.hasCheckVersion = true;
            }
        }
    }

    /**
     * 设置app有版本更新
     *
     * @param i
     */
    private void setMainVersionFlag(int i) {

        MainActivity.versionType = i;
    }

    /**
     * 显示更新Dialog
     */
    private void showUpdateDialog() {
        // The dialog is shown before its text is set; null message fields become "".
        final UpdateDialog dialog = new UpdateDialog(context);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);

        dialog.setProgressMsg(resUpdate.data.version_msg == null ? "" : resUpdate.data.version_msg);
        dialog.setProgressMsgDes(resUpdate.data.version_msg_content != null ? resUpdate.data.version_msg_content : "");

        // Flag 1 keeps both buttons, so the user can dismiss or download. Flag 2 hides the first
        // button, leaving only download. Any other nonzero flag shows the dialog with no listeners
        // set here.
        if (resUpdate.data.flag == 1) {
            dialog.setButton1OnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setButton2OnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click builds a new UpdateManager from the reply's download_url and
                    // starts the download before dismissing.
                    UpdateManager updateManager = new UpdateManager(context, resUpdate.data.download_url);
                    updateManager.startDownloadFile();
                    dialog.dismiss();
                }
            }, "立即更新", R.drawable.btn_yellow_selector);

        } else if (resUpdate.data.flag == 2) {
            dialog.hideCustomBtn1();
            dialog.setButton2OnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UpdateManager updateManager = new UpdateManager(context, resUpdate.data.download_url);
                    updateManager.startDownloadFile();
                    dialog.dismiss();
                }
            }, "更新", R.drawable.btn_yellow_selector);
        }

    }
}

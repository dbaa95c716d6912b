/*
 * Requests the certificate-files model from the server for the park number stored in settings, and
 * stores the reply through CerfilesAssist.save. The constructor reads the park number and builds
 * the handler, so reqCerfiles can be called at any time after construction. The reply comes back
 * on the handler's message thread and is routed by its request code.
 */
package com.syneren.parkingfee.mvp.ipresenter.presenterimpl;

import android.app.Activity;
import android.os.Message;

import com.syneren.parkingfee.db.SettingPreferences;
import com.syneren.parkingfee.http.DataCenter;
import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.http.mode.CerfilesModel;
import com.syneren.parkingfee.http.ssl.CerfilesAssist;

public class CerModelImpl {
    private Activity context;
    private ResultHandler handler;
    public static final int GET_CERFILES = 10;
    private String parkuserid;

    public CerModelImpl(Activity context) {
        this.context = context;
        // The park number is read only once, so every later reqCerfiles call sends this value even
        // if the setting changes.
        this.parkuserid = SettingPreferences.getInstance().getParkNo();
        initHandler();
    }

    private void initHandler() {
        handler = new ResultHandler(context) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == ResultHandler.RESPONSE_SUCCESS) {
                    // arg1 carries the request code given to getCerfiles, so only GET_CERFILES
                    // replies reach handleCerfiles.
                    if (msg.arg1 == GET_CERFILES) {
                        handleCerfiles(msg.obj);
                    }
                }
            }
        };
    }

    public void reqCerfiles() {
        String versioncode = CerfilesAssist.getVersionCode();
        // These flags make the request run quietly in the background, with no failure message,
        // timeout notice, login-timeout notice or progress bar.
        handler.setNoFailMsg();
        handler.setShowOutTime(false);
        handler.setShowLoginTimeOut(false);
        handler.setShowProBar(false);
        DataCenter.getInstance(context).getCerfiles(parkuserid, GET_CERFILES, handler, CerfilesModel.class, versioncode);
    }

    private void handleCerfiles(Object obj) {
        // A reply of any other type is ignored and nothing is saved.
        if (obj instanceof CerfilesModel) {
            CerfilesModel model = (CerfilesModel) obj;
            CerfilesAssist.save(model);
        }
    }
}

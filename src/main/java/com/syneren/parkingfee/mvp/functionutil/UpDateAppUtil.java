/*
 * Contract for checking app version updates, with UpdateAppListener.canUpdate as its only
 * callback.
 */
package com.syneren.parkingfee.mvp.functionutil;

import com.syneren.parkingfee.mvp.base.ModelBase;

public interface UpDateAppUtil extends ModelBase{
    void checkVersionUpdate();
    void setListener(UpdateAppListener listener);
    public interface UpdateAppListener{
        void canUpdate();
    }
}

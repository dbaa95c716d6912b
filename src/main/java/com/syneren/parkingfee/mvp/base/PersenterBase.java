/*
 * Abstract base for presenters that holds the Activity plus a ResultHandler, PayOrderUtil and
 * UpDateAppUtil, which subclasses create in the init hooks.
 */
package com.syneren.parkingfee.mvp.base;

import android.app.Activity;

import com.syneren.parkingfee.http.ResultHandler;
import com.syneren.parkingfee.mvp.functionutil.PayOrderUtil;
import com.syneren.parkingfee.mvp.functionutil.UpDateAppUtil;

public  abstract class PersenterBase{
    protected Activity context;
    protected ResultHandler mHandler;
    protected UpDateAppUtil upDateUtilImpl;
    protected PayOrderUtil payOrderUtil ;
    public PersenterBase(Activity context){
        this.context = context;
        // These hooks run from the superclass constructor, before subclass field initializers and
        // constructor bodies, so overrides must not depend on subclass state.
        initHander();
        initPayOrderUtil();
        initUpDateAppUtil();
    }
    protected  void initPayOrderUtil(){}
    protected  void initUpDateAppUtil(){}
    protected abstract void initHander();

    private void initModel(){}
}

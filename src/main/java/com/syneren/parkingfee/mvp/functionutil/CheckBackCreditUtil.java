/*
 * Contract for requesting the check-back-credit status and receiving its outcomes through
 * CheckBackCreditUtilListener. The boolean overload and setFlag control the flag that isFlag
 * reports. CheckBackCreditImpl gives timeout and hasBacks empty bodies, so subclasses must
 * implement only noneDefault and isBindCredit.
 */
package com.syneren.parkingfee.mvp.functionutil;

import com.syneren.parkingfee.http.mode.ResBase;
import com.syneren.parkingfee.mvp.base.ModelBase;

public interface CheckBackCreditUtil extends ModelBase {
    void setListener(CheckBackCreditUtilListener listener);
    void reqCheckBackCredit(String fromBespeak);
    void reqCheckBackCredit(String fromBespeak,boolean flag);
    void setFlag(boolean flag);
    boolean isFlag();
    void setFromPark(boolean b);

    public interface CheckBackCreditUtilListener {
        void noneDefault();
        void isBindCredit(boolean isbind ,ResBase res);
        void timeout();
        void hasBacks(String msg);
    }
    public abstract class CheckBackCreditImpl implements CheckBackCreditUtilListener{
        @Override
        public void timeout() {

        }

        @Override
        public void hasBacks(String msg) {

        }
    }
}

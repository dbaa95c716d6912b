/*
 * Mutable holder of a message, a completion flag, an sno and an input string. The constructor sets
 * all four together, and each can be changed later through its setter.
 */
package com.syneren.parkingfee.http.mode;

public class ResImgMsgResult {

    public ResImgMsgResult(String msg,boolean isComplete,String sno, String inputStr) {
        this.msg = msg ;
        this.isComplete = isComplete ;
        this.sno = sno ;
        this.inputStr = inputStr;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    private String msg ;
    private boolean isComplete ;

    public boolean isComplete() {
        return isComplete;
    }

    /**
     * Named setComplete rather than setIsComplete, to pair with isComplete().
     */
    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    private String sno ;

    public String getSno() {
        return sno;
    }

    public void setSno(String sno) {
        this.sno = sno;
    }

    public String getInputStr() {
        return inputStr;
    }

    public void setInputStr(String inputStr) {
        this.inputStr = inputStr;
    }

    private String inputStr;
}

/*
 * Selectable payment option shown by name and description, with a selection flag toggled through
 * setIsSelected.
 */
package com.syneren.parkingfee.http.mode;

public class PayWayInfo {
    public String payWayName;
    public String payWayDesc;
    /**
     * Set only by the four-argument constructor; the other constructors leave it at 0.
     */
    private int index;

    public boolean isSelected() {
        return isSelected;
    }
    /**
     * The field is public as well as reachable through isSelected() and setIsSelected, so callers
     * may also write it directly.
     */
    public boolean isSelected ;
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public PayWayInfo(String payWayName,String payWayDesc,boolean isSelected,int index){
        this.payWayName = payWayName;
        this.payWayDesc = payWayDesc;
        this.isSelected = isSelected;
        this.index = index;
    }
    /**
     * index keeps its default of 0 here.
     */
    public PayWayInfo(String payWayName,String payWayDesc,boolean isSelected){
        this.payWayName = payWayName;
        this.payWayDesc = payWayDesc;
        this.isSelected = isSelected;
    }
    /**
     * Starts unselected; the explicit false matches the field's default value.
     */
    public PayWayInfo(String payWayName,String payWayDesc){
        this.payWayName = payWayName;
        this.payWayDesc =payWayDesc;
        isSelected = false ;
    }

    public void setPayWayName(String payWayName) {
        this.payWayName = payWayName;
    }

    public void setPayWayDesc(String payWayDesc) {
        this.payWayDesc = payWayDesc;
    }

    public String getPayWayName() {
        return payWayName;
    }

    public String getPayWayDesc() {
        return payWayDesc;
    }

}

/*
 * Holds one line of an order's payment details, with every amount, time and status code kept as a
 * string.
 */
package com.syneren.parkingfee.http.mode;

public class StopOnePayDetailsInfo
{
    public String ArrearsStatus;
    
    public String BillDetailsType;   //1、欠费 7、归还欠费
    
    public String ItemMoney;
    
    public String ItemTime;
    
    public String Itemdetail;
    
    public String backStatus;   //申请订单状态  1 未申请退款  2 已申请退款
}

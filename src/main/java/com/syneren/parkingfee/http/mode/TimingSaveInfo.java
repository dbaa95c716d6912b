/*
 * Collects the card and holder details for a card request. One constructor fills eight fields, and
 * the other also fills primaryCreditNum. reCode is set by neither constructor and stays null until
 * it is assigned.
 */
package com.syneren.parkingfee.http.mode;

public class TimingSaveInfo
{
    //存卡
    public TimingSaveInfo(String creditNum, String userName, String identityCode, String validatyDate, String cvnNum, String userPhone, String inputCode, String bankId)
    {
        // Arguments are stored exactly as given, with no check for null or format; this
        // constructor leaves primaryCreditNum null.
        this.creditNum = creditNum;
        this.userName = userName;
        this.identityCode = identityCode;
        this.validatyDate = validatyDate;
        this.cvnNum = cvnNum;
        this.userPhone = userPhone;
        this.inputCode = inputCode;
        this.bankId = bankId;
    }
    
    //快捷支付，绑定卡
    public TimingSaveInfo(String creditNum, String userName, String identityCode, String validatyDate, String cvnNum, String userPhone, String inputCode, String bankId, String primaryCreditNum)
    {
        this.creditNum = creditNum;
        this.userName = userName;
        this.identityCode = identityCode;
        this.validatyDate = validatyDate;
        this.cvnNum = cvnNum;
        this.userPhone = userPhone;
        this.inputCode = inputCode;
        this.bankId = bankId;
        // primaryCreditNum is the only field this constructor sets that the eight-argument one
        // does not.
        this.primaryCreditNum = primaryCreditNum;
    }
    
    public String creditNum;
    
    public String userName;
    
    public String identityCode;
    
    public String validatyDate;
    
    public String cvnNum;
    public String userPhone;
    
    public String inputCode;
    
    public String bankId;
    
    public String primaryCreditNum;
    
    
    /**
     * Set by neither constructor, so it is null until code assigns it.
     */
    public String reCode;
}

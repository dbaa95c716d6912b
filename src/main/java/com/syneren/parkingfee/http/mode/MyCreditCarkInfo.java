/*
 * Pairs a bank name with a card number; the constructor stores bankName into creditCardName.
 */
package com.syneren.parkingfee.http.mode;

public class MyCreditCarkInfo {
    public MyCreditCarkInfo (String bankName,String creditCardNumber){
        this.creditCardName = bankName ;
        this.creditCardNumber = creditCardNumber ;
    }
    public String creditCardName ;
    public String creditCardNumber ;
}

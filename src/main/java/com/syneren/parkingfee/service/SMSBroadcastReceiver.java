/*
 * Listens for incoming SMS broadcasts, finds the first run of exactly six digits in each message
 * body and hands it to a listener. registerSMSBroadCast sets a listener that writes the code into
 * an EditText and then registers the receiver, so codes only arrive after that call. A body with
 * no such code yields an empty string, which that listener ignores.
 */
package com.syneren.parkingfee.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.widget.EditText;

import com.syneren.parkingfee.util.Environments;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSBroadcastReceiver extends BroadcastReceiver {
    /**
     * The system broadcast action for a received SMS.
     */
    public static final String SMS_RECEIVED_ACTION="android.provider.Telephony.SMS_RECEIVED";
    private MessageListener mMessageListener;
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(SMS_RECEIVED_ACTION)){
            Bundle bundle =intent.getExtras();
            if (bundle!=null&&bundle.get("pdus")!=null){
                // Each pdu is decoded and parsed separately, so a message split into several pdus
                // triggers several listener calls.
                Object[] rawSms=(Object[])intent.getExtras().get("pdus");
                for (Object raw:rawSms){
                    SmsMessage smsMessage=SmsMessage.createFromPdu((byte[])raw);
                    String content=smsMessage.getDisplayMessageBody();
                    String vericode=getVericode(content);
                    mMessageListener.onReceived(vericode);
                }
            }
        }
    }

    private String getVericode(String content) {
        String vericode="";
        try {
            // The pattern also matches empty runs, so find() steps through every position. Only a
            // run of exactly six digits is taken: in "1234567 or 654321" the seven-digit run is
            // skipped and 654321 is returned.
            String regex="\\d*";
            Pattern p=Pattern.compile(regex);
            Matcher m=p.matcher(content);
            while (m.find()){
                if(m.group() != null){
                    if(m.group().length() == 6) {
                        vericode = m.group();
                     break;
                    }
                }
            }
            return vericode;
        }catch (Exception e){
         return "";
        }
   }

    public interface MessageListener{
        public void onReceived(String vericode);
    }

    public void setOnReceivedMessageListener (MessageListener messageListener){
        this.mMessageListener=messageListener;
    }

    public void registerSMSBroadCast(Context context,final EditText viewId ){
        // the code of an incoming SMS goes into the given box
        setOnReceivedMessageListener(new MessageListener() {
            @Override
            public void onReceived(String vericode) {
                if (!TextUtils.isEmpty(vericode)) viewId.setText(vericode);
            }
        });
        context.registerReceiver(this, new IntentFilter(SMS_RECEIVED_ACTION));
        }

        /**
         * True when the build model contains HUAWEI, MI or SM; for example, "Redmi Note" contains
         * "mi" and matches.
         */
        private boolean multiType(){
        String phone_model= Environments.getOsBuildModel();
        String[] phoneTypes={"HUAWEI", "MI", "SM"};
        boolean isHave=false;
        int size=phoneTypes.length;
        for (int i=0;i<size;i++){
            boolean m_bool=isMainPhone(phone_model,phoneTypes[i]);
            if(m_bool){
                isHave=m_bool;
                return isHave;
            }
        }
        return isHave;
    }
    private boolean isMainPhone(String phone_model, String phoneType) {
        // Only the upper-case and all-lower-case forms are compared, so "huawei" matches but
        // "Huawei" does not; an empty model never matches.
        return !TextUtils.isEmpty(phone_model) && (phone_model.contains(phoneType) || phone_model.contains(phoneType.toLowerCase()));
    }
}

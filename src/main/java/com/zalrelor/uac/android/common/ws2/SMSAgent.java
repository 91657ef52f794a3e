/*
 * Listens for incoming SMS broadcasts and extracts a verification code from them. register keeps
 * one receiver installed at a time and replaces any earlier one. The abstract SMSReceiver turns
 * either a standard SMS-received broadcast or a second action that carries a single body into one
 * text string. SmsCodeReceiver then pulls the first run of four or more digits from that text. On
 * the first message that yields a code, the receiver unregisters itself and calls the
 * SMSCodeCallback. Messages without such a run leave it listening.
 */
package com.zalrelor.uac.android.common.ws2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.zalrelor.uac.android.common.util.LogUtils;

public class SMSAgent
{

    private static final String TAG    = "SMSAgent";
    Context                     context      = null;
    
    public SMSAgent(Context context)
    {
        this.context = context;
    }

    /**
     * Holds the currently registered receiver. It is read and written only under the SMSAgent
     * monitor, which register and SmsCodeReceiver.onMessage share.
     */
    SMSReceiver                 receiver   = null;
    public synchronized boolean register(SMSCodeCallback callback)
    {
        // Unregistering the previous receiver first keeps at most one listener active, so a single
        // SMS cannot fire two callbacks.
        if (receiver != null)
        {
            LogUtils.info(TAG, "unregister old receiver, register new");
            this.context.unregisterReceiver(receiver);
        }
        receiver = new SmsCodeReceiver(this, callback);
        this.context.registerReceiver(receiver, SMSReceiver.createFilter());

        return true;
    }

    // 取短信内容中第一段至少4位的数字作为验证码
    String extractCode(String content) {
		String code = "";
		// Splitting on runs of non-digits keeps only the digit groups. "Code 123456, valid 5 min"
		// gives "", "123456" and "5", so "123456" is returned. "ID 12 code 3456" returns "3456".
		// Text without four adjacent digits returns "".
		String[] strs = content.split("[^0-9]{1,}");
		for (String str : strs) {
			if(str.length() >= 4)
			{
				code = str;
				break;
			}
		}
		return code;
	}

	public static interface SMSCodeCallback {
		void onCode(String code);
	}

    public static abstract class SMSReceiver extends BroadcastReceiver
    {

		private final static String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
		
		private final static String NEW_MESSAGE_ACTION = "com.yulong.mms.NEW_MESSAGE_EXTERNAL";
        
        
        public static IntentFilter createFilter(){
            IntentFilter filter = new IntentFilter();
            filter.addAction(SMS_RECEIVED_ACTION);
            filter.addAction(NEW_MESSAGE_ACTION);
            return filter;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {

            String action = intent.getAction();
            if (action == null)
            {
                return;
            }

            if (SMS_RECEIVED_ACTION.equals(action)) {
                Bundle bundle = intent.getExtras();
                // Each pdu is one segment of a possibly multi-part message. Concatenating their
                // display bodies in order rebuilds the full text before extraction.
                Object[] pdus = (Object[]) bundle.get("pdus");
                SmsMessage[] messages = new SmsMessage[pdus.length];
                for (int i = 0; i < pdus.length; i++) {
                    messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                }
                StringBuffer messageBody = new StringBuffer();
                for (SmsMessage message : messages) {
                    messageBody.append(message.getDisplayMessageBody());
                }
                onMessage(messageBody.toString());
            } else if (NEW_MESSAGE_ACTION.equals(action)) {
                // This action carries the message text directly in the "body" extra instead of in
                // pdus.
                String msgBody = intent.getStringExtra("body");
                onMessage(msgBody);
            }

        }
        
        public abstract void onMessage(String message);
    }

    private class SmsCodeReceiver extends SMSReceiver
    {

        private static final String TAG = "SmsCodeReceiver";
        
        private SMSCodeCallback     callback;
        
        public SmsCodeReceiver(SMSAgent agent, SMSCodeCallback callback)
        {
            this.callback = callback;
        }

        @Override
        public void onMessage(String message)
        {
        		String code = extractCode(message);
        		if (code != null && !"".equals(code)) {
                // Uses the same lock as register. The receiver == this check skips unregistering
                // when register has already replaced and unregistered this receiver, because
                // Android throws IllegalArgumentException for a receiver that is not registered.
                synchronized (SMSAgent.this) {
                    if (receiver == this) {
                        context.unregisterReceiver(this);
                        receiver = null;
                    }
                }
                // Called outside the lock, after the receiver is detached, so the callback can
                // safely call register again for the next code.
                this.callback.onCode(code);
        		} else {
				LogUtils.error(TAG, "error:" + SMSAgent.class.getCanonicalName() + " code is : " + code);
			}
        }
        
    }

}

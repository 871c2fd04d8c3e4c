/*
 * Runs a push-type check on each main-thread message, then calls the handler's own handleMessage;
 * returning true stops the handler from handling the message a second time.
 */
package com.calnotro.tessar.hook;

import android.os.Handler;
import android.os.Message;

import com.calnotro.tessar.AppStartType;

public class HandlerCallBackNew implements Handler.Callback {

    private Handler mBase;

    public HandlerCallBackNew(Handler base) {
        mBase = base;
    }

    @Override
    public boolean handleMessage(Message msg) {
        AppStartType.checkPushType(msg);
        mBase.handleMessage(msg);
        return true;
    }

}

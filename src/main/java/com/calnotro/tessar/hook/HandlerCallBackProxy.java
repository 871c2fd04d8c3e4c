/*
 * Wraps an existing Handler.Callback. Any call whose first argument is a Message gets a push-type
 * check first and is then forwarded to the original callback. The callback's return value still
 * decides whether the handler runs its own handleMessage.
 */
package com.calnotro.tessar.hook;

import android.os.Message;

import com.calnotro.tessar.AppStartType;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HandlerCallBackProxy implements InvocationHandler {

    private Object mBase;

    public HandlerCallBackProxy(Object base) {
        mBase = base;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (args != null && args.length > 0 && args[0] instanceof Message) {
            AppStartType.checkPushType((Message) args[0]);
        }
        try {
            return method.invoke(mBase, args);
        } catch (InvocationTargetException e) {
            // Rethrows the callback's own exception rather than the reflection wrapper.
            throw e.getTargetException();
        }
    }

}

/*
 * A dynamic-proxy handler placed in front of the activity manager binder; it marks intents that
 * pass through and then forwards every call to the original object. getIntentSender marks its
 * pending intents with PENDING_OPEN. sendIntentSender and IntentSender.send mark their fill-in
 * intent with PENDING_CLOSE. startActivity marks the launch intent with APP_INSIDE. Exceptions
 * thrown by the target are unwrapped and rethrown, so callers see the real framework error.
 */
package com.calnotro.tessar.hook;

import android.content.Intent;
import android.os.Build;

import com.calnotro.tessar.AppStartType;
import com.calnotro.tessar.log.LogPrint;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ActivityManagerNativeProxy implements InvocationHandler {

    private final static String TAG = "ActivityManagerNative";

    private Object mOriginActivityManagerNative;

    private final static String GET_INTENT_SENDER_METHOD = "getIntentSender";

    private final static String START_ACTIVITY_METHOD = "startActivity";

    private final static String SEND_METHOD = "send";

    private final static String SEND_INTENT_SENDER_METHOD = "sendIntentSender";

    public ActivityManagerNativeProxy(Object obj) {
        mOriginActivityManagerNative = obj;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (GET_INTENT_SENDER_METHOD.equals(method.getName())) {
            LogPrint.Debug_Print(TAG, "invoke: getIntentSender");
            try {
                // args[5] is read as the Intent array of getIntentSender. Each intent in it gets
                // the PENDING_OPEN extra before the sender is created, so the flag travels with
                // the pending intent.
                Intent[] intentParameters = (Intent[]) args[5];
                for (int i = 0; i < intentParameters.length; i++) {
                    intentParameters[i].putExtra(AppStartType.PENDING_OPEN, true);
                    LogPrint.Debug_Print(TAG, "invoke: getIntentSender success");
                }
                Object rawIIntentSender = method.invoke(mOriginActivityManagerNative, args);

                // Below Android N, the returned sender is wrapped so that its send calls can mark
                // the fill-in intent; from N on, it is returned as is.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    return Proxy.newProxyInstance(rawIIntentSender.getClass().getClassLoader(),
                            rawIIntentSender.getClass().getInterfaces(), new IntentSenderProxy(rawIIntentSender));
                } else {
                    return rawIIntentSender;
                }

            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            } catch (Exception e) {
                // Any other failure, such as a different argument layout, is only logged and falls
                // through to the forwarding at the end, which calls the original object.
                LogPrint.Error_Print(TAG, "getIntentSender: " + e);
            }
        }
        // The fill-in intent is taken from args[2], and only when there are more than three
        // arguments; a null intent is replaced by a new one that carries just the extra.
        if (SEND_INTENT_SENDER_METHOD.equals(method.getName()) && args != null && args.length > 3) {
            LogPrint.Debug_Print(TAG, "invoke: sendIntentSender");
            try {
                args[2] = setIntentExtra(args[2]);
            } catch (Exception e) {
                LogPrint.Debug_Print(TAG, "sendIntentSender: " + e);
            }
        }
        if (START_ACTIVITY_METHOD.equals(method.getName())) {
            try {
                Intent intent = null;
                // The intent is at index 1 below JELLY_BEAN_MR2 and at index 2 from then on,
                // matching the startActivity parameter order of those releases.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    intent = (Intent) args[1];
                } else {
                    intent = (Intent) args[2];
                }
                // Every intent started through this binder gets this extra before the real call,
                // so the launched activity can tell that the start came from inside the app.
                intent.putExtra(AppStartType.APP_INSIDE, true);
                if (intent.getComponent() == null) {
                    LogPrint.Debug_Print(TAG, "startActivity: " + intent.getAction());
                } else {
                    LogPrint.Debug_Print(TAG, "startActivity: " + intent.getComponent());
                }
            } catch (Exception e) {
                LogPrint.Error_Print(TAG, "start Activity: " + e);
            }
        }
        try {
            return method.invoke(mOriginActivityManagerNative, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    /**
     * Returns the given intent, or a new one if it is null, with PENDING_CLOSE set. Callers write
     * the result back into the argument array, so that object is the one sent.
     */
    private Intent setIntentExtra(Object argument) {
        Intent intent = (Intent) argument;
        if (intent == null) {
            intent = new Intent();
        }
        intent.putExtra(AppStartType.PENDING_CLOSE, true);
        LogPrint.Debug_Print(TAG, "invoke: sendIntentSender success");
        return intent;
    }


    /**
     * Used only below Android N; it wraps an IIntentSender so its send call can mark the fill-in
     * intent at index 1 when more than two arguments are passed.
     */
    class IntentSenderProxy implements InvocationHandler {

        private Object mOriginIntentSender;

        public IntentSenderProxy(Object obj) {
            this.mOriginIntentSender = obj;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

            if (SEND_METHOD.equals(method.getName()) && args != null && args.length > 2) {
                LogPrint.Debug_Print(TAG, "invoke: sendIntentSender");
                args[1] = setIntentExtra(args[1]);
            }
            try {
                return method.invoke(mOriginIntentSender, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        }
    }

}

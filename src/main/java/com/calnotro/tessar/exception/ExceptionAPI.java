/*
 * Records a crash cause through the event recorder and, for release builds, then ends the process;
 * all callers share one lazily created instance.
 */
package com.calnotro.tessar.exception;

import com.calnotro.tessar.event.EventRecordAPI;

public class ExceptionAPI {

    private static volatile ExceptionAPI instance;

    public static ExceptionAPI getInstance(){
        if(instance==null){
            synchronized (ExceptionAPI.class){
                if(instance==null)
                    instance=new ExceptionAPI();
            }
        }
        return instance;
    }

    /**
     * A flag of true records the crash as "debug" and keeps the app running. False records it as
     * "release" and then exits. A null flag throws when it is unboxed.
     */
    public synchronized void SendException(String causeText, Boolean debugVer){
        String logType;
        if(debugVer){
            logType = "debug";
        } else{
            logType = "release";
        }
        EventRecordAPI.getInstance().recordAppCrash("reactnative", causeText, logType, true);
        if(!debugVer){
            System.exit(0);
        }
    }
}

/*
 * Given an OkHttpClient.Builder, it adds an application interceptor that records connection
 * failures and a network interceptor that records sessions. Any other object is ignored. It must
 * run before build() for the built client to use them.
 */
package com.calnotro.tessar.hook;

import com.calnotro.tessar.intercept.RecordHttpConnectFail;
import com.calnotro.tessar.intercept.RecordHttpSession;
import com.calnotro.tessar.log.LogPrint;

import okhttp3.OkHttpClient;

public final class OkHttpHook {

    public static void hookOkHttpInit(Object obj){
         if(obj instanceof OkHttpClient.Builder){
             ((OkHttpClient.Builder) obj).addInterceptor(new RecordHttpConnectFail())
                     .addNetworkInterceptor(new RecordHttpSession());
             LogPrint.Debug_Print("OkHttpClient hook ok");
         }
    }

}

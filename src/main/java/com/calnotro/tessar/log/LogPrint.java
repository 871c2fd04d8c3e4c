/*
 * A logging helper over Android's Log class. Debug output can be turned off with a static switch
 * and is split into 3 KB pieces, while info and error output is always written in one call.
 */
package com.calnotro.tessar.log;

import android.util.Log;

public class LogPrint {
    /**
     * Public and mutable, and it only affects the Debug_Print methods.
     */
    public static boolean DEBUG = true;
    private static final String TAG = "tessar";
    public static void Debug_Print(String tag,String value){
        if(!DEBUG) return ;
        // TAG 打印
        print(tag,value);
    }
    public static void Debug_Print(String value){
        if(!DEBUG) return ;
        // TAG 打印
        print(TAG,value);
    }


    public static void Info_Print(String tag,String value){
        Log.i(tag,value);
    }
    public static void Info_Print(String value){
        Log.i(TAG,value);
    }

    public static void Error_Print(String tag,String value){
        Log.e(tag,value);
    }
    public static void Error_Print(String value){
        Log.e(TAG,value);
    }

    private static void print(String tag, String msg) {

        // Debug output with a null or empty tag or message is dropped silently.
        if (tag == null || tag.length() == 0
                || msg == null || msg.length() == 0)
            return;

        // Logcat truncates long lines, so print in 3 KB segments
        int segmentSize = 3 * 1024;
        long length = msg.length();
        if (length <= segmentSize) {
            Log.d(tag, msg);
        } else {
            // For example, a 7000-character message is printed as 3072, 3072 and then 856
            // characters.
            while (msg.length() > segmentSize) {
                String logContent = msg.substring(0, segmentSize);
                msg = msg.substring(segmentSize);
                Log.d(tag, logContent);
            }
            Log.d(tag, msg);
        }
    }


}

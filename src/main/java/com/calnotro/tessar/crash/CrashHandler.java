package com.calnotro.tessar.crash;

import com.calnotro.tessar.event.EventRecordAPI;
import com.calnotro.tessar.log.LogPrint;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Records uncaught exceptions as crash events, then passes each one to the default handler that
 * was installed before it.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private ExecutorService executor;
    private static volatile CrashHandler instance;
    private Thread.UncaughtExceptionHandler previousExceptionHandler;

    private CrashHandler() {
        executor = Executors.newCachedThreadPool();
    }

    public static CrashHandler getInstance(){
        if(instance == null) {
            synchronized (CrashHandler.class) {
                if(instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Follows getCause() down to the innermost throwable. A null input yields a placeholder
     * "Unknown cause" throwable, so this never returns null.
     */
    private static Throwable getRootCause(Throwable t) {

        try {
            if (t != null) {
                Throwable cause = t.getCause();
                if (cause == null) {
                    return t;
                } else {
                    return getRootCause(cause);
                }
            } else {
                return new Throwable("Unknown cause");
            }
        } catch (Exception e) {
            if (t != null) {
                return t;
            } else {
                return new Throwable("Unknown cause");
            }
        }
    }

    @Override
    public void uncaughtException(Thread thread, final Throwable throwable) {

        try {
            // Recording runs on the executor, and the crashing thread waits for it before the
            // chained handler, which may end the process.
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    Throwable rootCause = getRootCause(throwable);
                    StringWriter stringWriter = new StringWriter();
                    PrintWriter writer = new PrintWriter(stringWriter);
                    rootCause.printStackTrace(writer);
                    writer.close();
                    String attrStackTrace = stringWriter.toString();
                    String attrName = rootCause.getClass().getName();
                    // A null message is recorded as an empty string.
                    String attrMessage = rootCause.getMessage() != null ? rootCause.getMessage() : "";
                    EventRecordAPI.getInstance().recordAppCrash(attrName,attrMessage,attrStackTrace,false);
                }
            }).get();
        } catch (Exception e) {

        } finally {
            // Placed in finally so the previous handler is called even if submit throws.
            chainExceptionHandler(thread, throwable);
        }
    }

    public void installCrashHandler() {
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Returns early when a CrashHandler is already the default, so a second install cannot
        // make it chain to itself.
        if (defaultHandler != null) {
            if (defaultHandler instanceof CrashHandler) {
                return;
            }
            previousExceptionHandler = defaultHandler;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    private void chainExceptionHandler(Thread t, Throwable e) {
        if (this.previousExceptionHandler != null) {
            LogPrint.Debug_Print("Chaining crash reporting duties to " + this.previousExceptionHandler.getClass().getSimpleName());
            this.previousExceptionHandler.uncaughtException(t, e);
        }
    }
}

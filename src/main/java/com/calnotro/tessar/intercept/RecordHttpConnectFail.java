/*
 * An OkHttp interceptor that passes each request on and, when the call fails with an IOException,
 * records one failure entry through EventRecordAPI before rethrowing the same exception. The
 * failure code is chosen by exception type: failed host lookup, socket error, TLS error,
 * interrupted I/O, or a plain IOException, which is split into canceled and undefined by its
 * message. Exceptions that ReadOrWriteSuppressed reports as marked are only logged and rethrown.
 * RecordHttpSession marks an exception with addSuppressed when it handles a failure, so such a
 * failure gets no second entry here.
 */
package com.calnotro.tessar.intercept;

import android.text.TextUtils;

import com.calnotro.tessar.AppUtil;
import com.calnotro.tessar.event.EventRecordAPI;
import com.calnotro.tessar.exception.ReadOrWriteSuppressed;
import com.calnotro.tessar.log.LogPrint;
import com.calnotro.tessar.model.RecordItemElem;
import com.calnotro.tessar.model.SocketErrorCode;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 拦截器，用来获取
 * socket 连接失败
 * 域名解析失败
 * 拒绝连接（DNS地址未取到，到服务器未通）
 */
public class RecordHttpConnectFail implements Interceptor {
    private static final String TAG = "HttpConnectFail";

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Taken before proceeding, so the recorded time covers the whole failed call from this
        // point down the chain.
        long startTime = System.currentTimeMillis();
        try {
            return chain.proceed(chain.request());
        } catch (UnknownHostException e) {
            if (ReadOrWriteSuppressed.haveRWSuppressed(e)) {
                LogPrint.Debug_Print(TAG, "ReadOrWriteException" + e);
                throw e;
            } else {
                LogPrint.Debug_Print(TAG, "UnknownHostException" + e);
                // 记录  //域名解析失败
                writeLog(chain, startTime, SocketErrorCode.DNSErrorType_VALUE);
                throw e;
            }
        } catch (SocketTimeoutException | SocketException e) {
            if (ReadOrWriteSuppressed.haveRWSuppressed(e)) {
                LogPrint.Debug_Print(TAG, "ReadOrWriteException" + e);
                throw e;
            } else {
                LogPrint.Debug_Print(TAG, "SocketTimeoutException |SocketException" + e);
                // 记录  //突然拒绝连接
                writeLog(chain, startTime, SocketErrorCode.SocketConnectErrorType_VALUE);
                throw e;
            }
        } catch (SSLException e) {
            if (ReadOrWriteSuppressed.haveRWSuppressed(e)) {
                LogPrint.Debug_Print(TAG, "ReadOrWriteException" + e);
                throw e;
            } else {
                LogPrint.Debug_Print(TAG, "SSLException" + e);
                // 记录  //证书校验失败
                writeLog(chain, startTime, SocketErrorCode.SocketSSLErrorType_VALUE);
                throw e;
            }
        } catch (InterruptedIOException e) {
            if (ReadOrWriteSuppressed.haveRWSuppressed(e)) {
                LogPrint.Debug_Print(TAG, "ReadOrWriteException" + e);
                throw e;
            } else {
                LogPrint.Debug_Print(TAG, "InterruptedIOException" + e);
                // 记录  // 超时
                writeLog(chain, startTime, SocketErrorCode.UserCancelErrorType_VALUE);
                throw e;
            }
        } catch (IOException e) {
            if (ReadOrWriteSuppressed.haveRWSuppressed(e)) {
                LogPrint.Debug_Print(TAG, "ReadOrWriteException" + e);
                throw e;
            } else {
                String message = e.getMessage();
                // OkHttp reports a canceled call as an IOException with the message "Canceled", so
                // that case gets the cancel code. A null message falls to the undefined code.
                if (message != null && message.contains("Canceled")) {
                    LogPrint.Debug_Print(TAG, "Canceled Exception" + e);
                    writeLog(chain, startTime, SocketErrorCode.UserCancelErrorType_VALUE);
                } else {
                    LogPrint.Debug_Print(TAG, "undefine Exception" + e);
                    writeLog(chain, startTime, SocketErrorCode.UndefinedSocketType_VALUE);
                }
            }
            throw e;
        }
    }

    /**
     * Builds one failure record with the given code. The server addresses are looked up again,
     * except after a failed lookup (1002). Any exception inside ends the method without recording
     * and is never passed on.
     */
    private void writeLog(Chain chain, long startTime, int code) {
        try {
            //此处记录错误信息
            RecordItemElem mPerformance = new RecordItemElem();
            // The timestamp is the interceptor's start time, and the duration is measured from it
            // to this moment.
            mPerformance.setRequestinfo_ts(startTime);
            mPerformance.setRequestinfo_code(code);
            mPerformance.setRequestinfo_time(System.currentTimeMillis()-startTime);
            if (chain.request()!=null){
                if (chain.request().url()!=null){
                    mPerformance.setRequestinfo_domain(chain.request().url().host());
                    mPerformance.setRequestinfo_schema(chain.request().url().scheme());
                    String urlPath = chain.request().url().toString();
                    String domain = chain.request().url().host();
                    // Keeps everything after the first occurrence of the host in the full URL, so
                    // a port, path and query remain, such as ":8443/a?b=1".
                    String subPath = urlPath.substring(urlPath.indexOf(domain)+ domain.length());
                    mPerformance.setRequestinfo_url(subPath);
                }
                if (chain.request().method()!=null){
                    mPerformance.setRequestinfo_method(chain.request().method());
                }
                if (chain.request().body()!=null){
                    // contentLength() can be -1 when the body's length is not known in advance,
                    // and that value is stored as is.
                    mPerformance.setRequestinfo_reqsize(chain.request().body().contentLength());
                }
                // Starts empty so that the first address is stored without a leading separator.
                mPerformance.setRequestinfo_serverip("");
                // getAllByName does a blocking lookup. It is skipped when the failure was itself a
                // lookup failure, because it would only fail again.
                InetAddress[] addresses = code == SocketErrorCode.DNSErrorType_VALUE ? null : InetAddress.getAllByName(mPerformance.getRequestinfo_domain());
                if (addresses != null){
                    for (InetAddress address : addresses){
                        if (TextUtils.isEmpty(mPerformance.getRequestinfo_serverip())){
                            mPerformance.setRequestinfo_serverip(address.getHostAddress());
                        }else{
                            // Later addresses are appended with ";", so two addresses a and b give
                            // "a;b".
                            mPerformance.setRequestinfo_serverip(mPerformance.getRequestinfo_serverip()+";"+address.getHostAddress());
                        }
                    }
                }
                mPerformance.setRequestinfo_clientip(AppUtil.getLocalIpAddress());
            }
            EventRecordAPI.getInstance().recordAppHttp(mPerformance);
        } catch (Exception e) {
        }
    }
}

/*
 * An OkHttp interceptor that builds one performance record per call and emits it through
 * EventRecordAPI once the call is finished. A single RecordItemElem is shared by the interceptor,
 * a wrapper around the request body that counts the bytes written, and a wrapper around the
 * response source that counts the bytes read. The record is first stamped with a stream-error code
 * and the start time. A failure before headers are received records it with that code. When
 * headers arrive, the timestamp, time to first byte and HTTP status are set. The record is then
 * emitted when the response body ends, fails or is closed. With no response body, it is emitted at
 * once.
 */
package com.calnotro.tessar.intercept;

import com.calnotro.tessar.AppUtil;
import com.calnotro.tessar.event.EventRecordAPI;
import com.calnotro.tessar.exception.ReadOrWriteSuppressed;
import com.calnotro.tessar.log.LogPrint;
import com.calnotro.tessar.model.RecordItemElem;
import com.calnotro.tessar.model.SocketErrorCode;

import java.io.IOException;

import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSink;
import okio.ForwardingSource;
import okio.Okio;
import okio.Sink;
import okio.Source;

/**
 * 拦截器，用来获取
 * 连接信息
 * <p>
 * 发送数据的开始和结束时间
 * 与server的连接时间
 * 读取数据的开始和H时间
 * <p>
 * 开始书写、flush到服务器 前时间
 * TTFB 发送完成时间 - 收到响应时间
 * 开始读取、完成显示时间
 */
public class RecordHttpSession implements Interceptor {
    private static final String TAG = "RecordHttpSession";


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RecordItemElem mPerformance = new RecordItemElem();
        // /准备数据
        ListenStateRequestBody listenStateRequestBody = null;
        if (request != null) {
            if (request.url() != null) {
                mPerformance.setRequestinfo_domain(request.url().host());
                mPerformance.setRequestinfo_schema(request.url().scheme());
                String urlPath = chain.request().url().toString();
                String domain = chain.request().url().host();
                // Same path extraction as the failure interceptor: the text after the host, so a
                // port, path and query are kept.
                String subPath = urlPath.substring(urlPath.indexOf(domain) + domain.length());
                mPerformance.setRequestinfo_url(subPath);
            }
            if (request.method() != null) {
                mPerformance.setRequestinfo_method(request.method());
            }
            if (request.body() != null) {
                // This is the declared length, which can be -1. writeOver later replaces it with
                // the bytes actually written.
                mPerformance.setRequestinfo_reqsize(request.body().contentLength());
                // 获取结束时间
                // 拦截发送数据时的 addProgressRequestBody Interceptor
                listenStateRequestBody = new ListenStateRequestBody(request.body(), mPerformance);
                // The request is rebuilt with the same method but the counting body, so OkHttp
                // writes through the wrapper.
                request = request.newBuilder()
                        .method(mPerformance.getRequestinfo_method(), listenStateRequestBody).build();
            }
        }

        // 记录
        mPerformance.setRequestinfo_code(SocketErrorCode.RWStreamError_VALUE);
        // Start of the call, used to compute the duration if the call fails before a response. It
        // is replaced by the send time once a response exists.
        mPerformance.setRequestinfo_ts(System.currentTimeMillis());
        // 再获取connect信息
        // 如果此时已经建立了TCP连接，则会返回不为空
        if (chain.connection() != null) {
            Connection connection = chain.connection();
            try {
                String remoteIp = connection.socket().getInetAddress().getHostAddress();
                mPerformance.setRequestinfo_serverip(remoteIp);
                mPerformance.setRequestinfo_clientip(AppUtil.getLocalIpAddress());
            } catch (Exception e) {
            }
        }
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // An exception already marked, for example by the body wrapper after it recorded a
            // write failure, is not recorded again. Marking it before recording also makes
            // RecordHttpConnectFail skip it further out in the chain.
            if (!ReadOrWriteSuppressed.haveRWSuppressed(e)) {
                LogPrint.Debug_Print(TAG, "proceed" + e);
                ReadOrWriteSuppressed.addSuppressed(e);
                record(mPerformance);
            }
            throw e;
        }
        // 本函数结束，说明已经获取到了HEADER
        if (response != null) {
            // From here on, durations are measured from the moment the request was sent.
            mPerformance.setRequestinfo_ts(response.sentRequestAtMillis());
            // For example, sent at 1000 ms and response received at 1180 ms gives a TTFB of 180
            // ms.
            mPerformance.setRequestinfo_ttfb(response.receivedResponseAtMillis() - response.sentRequestAtMillis());
            mPerformance.setRequestinfo_code(response.code());
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                // 不能再 .  .string() 由于获取整个body，对大文件可能OOM，所以需要自己拼接
                // 获取body做一层保护即可(比如堵塞可以加时间限制，超时后立刻取消流读取操作)
                mPerformance.setRequestinfo_ressize(responseBody.contentLength());
                ListenStateSource listenStateSource = new ListenStateSource(responseBody.source(), mPerformance);
                BufferedSource realSource = Okio.buffer(listenStateSource);

                MediaType mediaType = responseBody.contentType();
                ResponseBody wrappedBody = ResponseBody.create(mediaType,
                        responseBody.contentLength(), realSource);
                response = response.newBuilder()
                        .body(wrappedBody)
                        .build();
                // 记录在 关闭 数据流时.看ListenStateSource的处理
            } else {
                // 到这里说明请求结束
                if (listenStateRequestBody != null) {
                    // 说明发送的是数据流，需要此处闭环
                    listenStateRequestBody.writeOver();
                } else {
                    // With no request body wrapper, this call is the only place the record is
                    // emitted for a response without a body.
                    record(mPerformance);
                }
            }
        }
        return response;
    }

    private void record(RecordItemElem appRequestInfo) {
        if (appRequestInfo != null) {
            // The duration runs from the stored timestamp, which is the send time when a response
            // exists and the start time otherwise.
            appRequestInfo.setRequestinfo_time(System.currentTimeMillis() - appRequestInfo.getRequestinfo_ts());
            EventRecordAPI.getInstance().recordAppHttp(appRequestInfo);
        }
    }


    /**
     * 像Request拦截必须对writeTo 进行拦截处理
     * <p>
     * 只要有 response的url，就会有请求，所以只需要在 responseBody 赋值新对象
     * ==> listenStateSource =
     * ==> responseBody = ResponseBody.create(mediaType, body.contentLength(), Okio.buffer(listenStateSource))
     * 挂了listenStateSource
     * ==> 关流时加了记录
     */
    class ListenStateRequestBody extends RequestBody {
        /**
         * Kept in a field, but it is recreated on each writeTo.
         */
        private BufferedSink bufferedSink;
        private final RequestBody requestBody;
        // 自己的额外内容
        private long totalBytesWritten = 0;
        private RecordItemElem mAppRequestInfo;

        public ListenStateRequestBody(RequestBody requestBody, RecordItemElem appRequestInfo) {
            this.requestBody = requestBody;
            mAppRequestInfo = appRequestInfo;
        }


        @Override
        public MediaType contentType() {
            return this.requestBody.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return this.requestBody.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // A failure anywhere in writing is marked so that the interceptor's catch block does
            // not record it a second time.
            try {
                // Each writeTo, such as a retry's, gets a counting sink around its own sink and
                // counts from 0.
                //对原sink进行包装，本例中实现流量的统计
                bufferedSink = Okio.buffer(sink(sink));
                totalBytesWritten = 0;
                requestBody.writeTo(bufferedSink);
                // Flushing pushes the remaining buffered bytes through the counting sink before
                // writeTo returns, so the count is complete.
                bufferedSink.flush();
            } catch (IOException e) {
                LogPrint.Debug_Print(TAG, " ListenStateRequestBody writeTo IOException e : " + e);
                ReadOrWriteSuppressed.addSuppressed(e);
                throw e;
            }
        }

        private Sink sink(Sink sink) {
            return new ForwardingSink(sink) {
                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    try {
                        //写入的同时，累加写入字节数
                        super.write(source, byteCount);
                        // Counted only after the delegate accepted the bytes, so a failed write
                        // adds nothing.
                        totalBytesWritten += byteCount;
                    } catch (IOException e) {
                        LogPrint.Debug_Print(TAG, " ListenStateRequestBody write IOException e : " + e);
                        // 数据流关闭
                        writeOver();
                        ReadOrWriteSuppressed.addSuppressed(e);
                        throw e;
                    }
                }
            };
        }


        /**
         * 发送完毕(正常/异常)，记录
         */
        public void writeOver() {
            // Emits the shared record with the upload's byte count in place of the declared
            // length. This has no guard against being called more than once.
            if (mAppRequestInfo != null) {
                // 到这里end time
                long endTime = System.currentTimeMillis();
                // 计算耗时
                long costTime = (endTime - mAppRequestInfo.getRequestinfo_ts());
                mAppRequestInfo.setRequestinfo_time(costTime);
                // 设置结束
                mAppRequestInfo.setRequestinfo_reqsize(totalBytesWritten);
                // 记录
                EventRecordAPI.getInstance().recordAppHttp(mAppRequestInfo);
            }
        }
    }

    /**
     * * 1.保护数据是否获取完成
     * *2. 可能存在关流，但实际没有读取干净，数据不完整
     */
    class ListenStateSource extends ForwardingSource {
        private static final String TAG = "HttpPerformance";
        /**
         * Bytes read so far, compared after each read against the declared response size.
         */
        private long totalBytesRead = 0;
        /**
         * Set after the first record, so end of stream, reaching the declared length, an error and
         * close together emit only one entry.
         */
        private boolean isFinish = false;
        private RecordItemElem mAppRequestInfo;

        ListenStateSource(Source delegate, RecordItemElem appRequestInfo) {
            super(delegate);
            mAppRequestInfo = appRequestInfo;
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            try {
                long readBytesCount = super.read(sink, byteCount);
                //数据结束
                if (readBytesCount != -1) {
                    totalBytesRead += readBytesCount;
                } else {
                    readOver(0);
                }
                //本次读取完成
                if (totalBytesRead == mAppRequestInfo.getRequestinfo_ressize()) {
                    readOver(0);
                }

                return readBytesCount;
            } catch (IOException e) {
                readOver(SocketErrorCode.RWStreamError_VALUE);
                LogPrint.Debug_Print(TAG, "ListenStateSource IOException e : " + e);
                // Marked after recording so that the outer interceptors do not record this read
                // failure again.
                ReadOrWriteSuppressed.addSuppressed(e);
                throw e;
            }
        }

        /**
         * A body closed before EOF or its declared length is recorded with the bytes read so far.
         */
        @Override
        public void close() throws IOException {
            // Recorded before the delegate closes. Once the body has already been recorded, this
            // call does nothing more.
            readOver(0);
            super.close();
        }

        private void readOver(int error_code) {
            // mAppRequestInfo 保护重复写入
            if (mAppRequestInfo != null && !isFinish) {
                // 到这里end time
                long endTime = System.currentTimeMillis();
                // 计算耗时
                long costTime = (endTime - mAppRequestInfo.getRequestinfo_ts());
                mAppRequestInfo.setRequestinfo_time(costTime);
                // 设置已经读的字节数，对比后续确认是否读取完成
                mAppRequestInfo.setRequestinfo_ressize(totalBytesRead);
                totalBytesRead = 0;
                // A non-zero error_code, such as 1005 for a failed read, replaces the HTTP status
                // set earlier. With 0 the status stays.
                if (error_code != 0) {
                    mAppRequestInfo.setRequestinfo_code(error_code);
                }
                // 记录
                EventRecordAPI.getInstance().recordAppHttp(mAppRequestInfo);
                // Set only after the record is sent. Any later call returns without changing the
                // record.
                isFinish = true;
            }
        }
    }
}

/*
 * Fetches a GlideUrl over HTTP through an OkHttp Call.Factory and hands Glide the body as an
 * InputStream. loadData builds the request from the URL string and headers, then enqueues it with
 * this object as the callback. onResponse or onFailure later runs on an OkHttp thread and reports
 * to the stored Glide callback. The call, body and stream stay in fields so cancel and cleanup can
 * reach them.
 */
package app.network;

import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;

import com.bumptech.glide.load.model.GlideUrl;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpFetcher implements DataFetcher, Callback {
    /**
     * Volatile because cancel may run on a different thread from loadData; cancel reads it once
     * into a local so the null check and the cancel use the same reference.
     */
    private volatile Call call;
    private final Call.Factory client;
    private final GlideUrl url;

    private InputStream stream;
    /**
     * Kept so cleanup closes the body even for unsuccessful responses whose body is never read.
     */
    private ResponseBody responseBody;
    private DataFetcher.DataCallback callback;


    public OkHttpFetcher(Call.Factory client, GlideUrl url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public void cleanup() {
        // An IOException from closing the stream is swallowed so the body is still closed and the
        // callback still cleared.
        try {
            if (this.stream != null) {
                this.stream.close();
            }
        } catch (IOException ignored) {
        }
        if (this.responseBody != null) {
            this.responseBody.close();
        }
        this.callback = null;
    }

    @Override
    public void cancel() {
        Call call = this.call;
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback callback) {
        Request.Builder requestBuilder = new Request.Builder().url(this.url.toStringUrl());
        // copia os headers da URL para a requisição
        for (Map.Entry<String, String> headerEntry : url.getHeaders().entrySet()) {
            requestBuilder.addHeader(headerEntry.getKey(), headerEntry.getValue());
        }

        // cria o objeto Request
        Request request = requestBuilder.build();
        // Set before enqueue, since onResponse or onFailure may run on another thread as soon as
        // the call is queued.
        this.callback = callback;
        this.call = client.newCall(request);
        this.call.enqueue(this);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (Log.isLoggable("OkHttpFetcher", Log.DEBUG)) {
            Log.d("OkHttpFetcher", "OkHttp failed to obtain result", e);
        }

        this.callback.onLoadFailed(e);
    }


    @Override
    public void onResponse(Call call, Response httpResponse) {
        this.responseBody = httpResponse.body();
        // isSuccessful means a code from 200 to 299; a 404, for example, becomes an HttpException
        // with the status message and 404.
        if (httpResponse.isSuccessful()) {
            long contentLength = Preconditions.checkNotNull(this.responseBody).contentLength();
            this.stream = ContentLengthInputStream.obtain(this.responseBody.byteStream(), contentLength);
            this.callback.onDataReady(this.stream);
        } else {
            this.callback.onLoadFailed(new HttpException(httpResponse.message(), httpResponse.code()));
        }

    }
}

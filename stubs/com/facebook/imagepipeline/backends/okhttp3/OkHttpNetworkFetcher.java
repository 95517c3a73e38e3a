// Stand-in for Fresco's imagepipeline-okhttp3 backend, which no registry serves here: only the
// members this app calls.
package com.facebook.imagepipeline.backends.okhttp3;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.ProducerContext;

import java.io.IOException;

import okhttp3.Call;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Fetches image bytes with OkHttp; cancelling the image request cancels the call. */
public class OkHttpNetworkFetcher extends BaseNetworkFetcher<FetchState> {

    private final OkHttpClient client;

    public OkHttpNetworkFetcher(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public FetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext context) {
        return new FetchState(consumer, context);
    }

    @Override
    public void fetch(final FetchState fetchState, final NetworkFetcher.Callback callback) {
        final Call call = client.newCall(new Request.Builder().url(fetchState.getUri().toString()).get().build());
        fetchState.getContext().addCallbacks(new BaseProducerContextCallbacks() {
            @Override
            public void onCancellationRequested() {
                call.cancel();
            }
        });
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    callback.onCancellation();
                } else {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                try {
                    if (!response.isSuccessful() || body == null) {
                        callback.onFailure(new IOException("Unexpected HTTP code " + response.code()));
                        return;
                    }
                    long length = body.contentLength();
                    callback.onResponse(body.byteStream(), length < 0 ? 0 : (int) length);
                } catch (Exception e) {
                    callback.onFailure(e);
                } finally {
                    if (body != null) {
                        body.close();
                    }
                }
            }
        });
    }
}

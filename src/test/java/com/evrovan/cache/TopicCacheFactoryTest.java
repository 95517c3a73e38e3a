package com.evrovan.cache;

import static org.junit.Assert.assertEquals;

import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class TopicCacheFactoryTest {

    interface Api {
        void fetchItem(String id, ResponseCallback<String> callback);

        void report(String id, ResponseCallback<String> callback);
    }

    static class CountingApi implements Api {
        final List<ResponseCallback<String>> pending = new ArrayList<>();
        int fetches;
        int reports;

        @Override
        public void fetchItem(String id, ResponseCallback<String> callback) {
            fetches++;
            pending.add(callback);
        }

        @Override
        public void report(String id, ResponseCallback<String> callback) {
            reports++;
        }
    }

    private static ResponseCallback<String> collect(final List<Object> into) {
        return new ResponseCallback<String>() {
            @Override
            public void onResponse(HttpResponse2<String> resp) {
                into.add(resp);
            }
        };
    }

    @Test
    public void identicalFetchInFlightIsSentOnceAndAnsweredToAll() {
        CountingApi target = new CountingApi();
        Api api = TopicCacheFactory.create(target);
        List<Object> first = new ArrayList<>();
        List<Object> second = new ArrayList<>();
        api.fetchItem("a", collect(first));
        api.fetchItem("a", collect(second));
        api.fetchItem("b", collect(new ArrayList<Object>()));
        assertEquals(2, target.fetches);

        target.pending.get(0).onResponse(null);
        assertEquals(1, first.size());
        assertEquals(1, second.size());

        // Once answered, the same request goes out again.
        api.fetchItem("a", collect(new ArrayList<Object>()));
        assertEquals(3, target.fetches);
    }

    @Test
    public void otherCallsAreNotMerged() {
        CountingApi target = new CountingApi();
        Api api = TopicCacheFactory.create(target);
        api.report("a", collect(new ArrayList<Object>()));
        api.report("a", collect(new ArrayList<Object>()));
        assertEquals(2, target.reports);
    }
}

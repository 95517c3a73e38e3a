package okhttp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Queued calls run in OkPriority order: HIGH before NORMAL, then the larger sequence first (so
 * HIGH requests run newest first and NORMAL ones, with negated sequences, oldest first).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OkPriorityThreadPoolExecutorTest {

    @Test
    public void queuedCallsRunByPriorityThenSequence() throws Exception {
        OkPriorityThreadPoolExecutor executor = new OkPriorityThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "test-net");
            }
        });
        OkHttpClient client = new OkHttpClient.Builder().dispatcher(new Dispatcher(executor)).build();

        // Occupy the only thread so every call below waits in the priority queue.
        final CountDownLatch gate = new CountDownLatch(1);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    gate.await();
                } catch (InterruptedException ignored) {
                }
            }
        });

        // A port with nothing listening: each call fails at once, which is all the order needs.
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        final List<String> order = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch done = new CountDownLatch(4);
        String[][] calls = {{"n1", "NORMAL", "-1"}, {"h2", "HIGH", "2"}, {"n3", "NORMAL", "-3"}, {"h4", "HIGH", "4"}};
        for (final String[] c : calls) {
            Request request = new Request.Builder().url("http://127.0.0.1:" + port + "/" + c[0]).build();
            OkPriority.setPriority(request, new OkPriority(OkPriority.PriorityValue.valueOf(c[1]), Long.parseLong(c[2])));
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    order.add(c[0]);
                    done.countDown();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    response.close();
                    order.add(c[0]);
                    done.countDown();
                }
            });
        }
        gate.countDown();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("h4", "h2", "n1", "n3"), order);
        executor.shutdown();
    }
}

package com.evrovan.weixintopic.read.comment.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommentEventBusTest {

    private static class Recorder implements CommentEventListener {
        final List<CommentEvent> events = new ArrayList<>();

        @Override
        public void onCommentEvent(CommentEvent event) {
            events.add(event);
        }
    }

    @Test
    public void postReachesOnlyListenersOfThatTypeUntilUnregistered() {
        CommentEventBus bus = CommentEventBus.getInstance();
        Recorder posted = new Recorder();
        Recorder deleted = new Recorder();
        bus.register(5, posted);
        bus.register(5, posted);
        bus.register(7, deleted);
        try {
            CommentEvent event = new CommentEvent(5, "doc-1");
            bus.post(event);
            assertEquals(1, posted.events.size());
            assertSame(event, posted.events.get(0));
            assertEquals(0, deleted.events.size());

            bus.unregister(5, posted);
            bus.post(new CommentEvent(5, "doc-2"));
            assertEquals(1, posted.events.size());
        } finally {
            bus.unregister(5, posted);
            bus.unregister(7, deleted);
        }
    }

    @Test
    public void listenerMayUnregisterWhileHandlingAndOthersStillGetTheEvent() {
        final CommentEventBus bus = CommentEventBus.getInstance();
        final Recorder second = new Recorder();
        CommentEventListener once = new CommentEventListener() {
            @Override
            public void onCommentEvent(CommentEvent event) {
                bus.unregister(1, this);
            }
        };
        bus.register(1, once);
        bus.register(1, second);
        try {
            bus.post(new CommentEvent(1, null, 1));
            bus.post(new CommentEvent(1, null, 1));
            assertEquals(2, second.events.size());
            assertEquals(1, second.events.get(0).getFlag());
        } finally {
            bus.unregister(1, once);
            bus.unregister(1, second);
        }
    }

    /** A response parser posts the comment count from the network thread; its listeners touch views. */
    @Test
    public void eventPostedFromTheNetworkThreadReachesListenersOnTheMainThread() throws Exception {
        final CommentEventBus bus = CommentEventBus.getInstance();
        final List<Thread> threads = new ArrayList<>();
        CommentEventListener listener = event -> threads.add(Thread.currentThread());
        bus.register(1, listener);
        try {
            Thread network = new Thread(() -> bus.post(new CommentEvent(1, null, 1)));
            network.start();
            network.join();
            ShadowLooper.idleMainLooper();
            assertEquals(1, threads.size());
            assertSame(Looper.getMainLooper().getThread(), threads.get(0));
        } finally {
            bus.unregister(1, listener);
        }
    }

    @Test
    public void refreshEventNamesItsChannelOnlyWhenDataIsANumber() {
        assertEquals(3, new CommentEvent(7, 3).getChannelId());
        assertEquals(0, new CommentEvent(7, null).getChannelId());
        assertEquals(0, new CommentEvent(7, "3").getChannelId());
    }
}

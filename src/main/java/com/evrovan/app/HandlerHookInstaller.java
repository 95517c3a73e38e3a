/*
 * Hooks the framework's main-thread message handler through reflection, so a chain of checks sees
 * each of its messages first. installHooks builds a CompositeCallback of three MessageHandlers and
 * stores it as the mCallback of ActivityThread's mH handler. Android's Handler skips its own
 * handleMessage whenever that callback returns true. Two of the checks consume messages by code:
 * one matches code 134 with a matching obj text, the other matches code 137. The third clears
 * QueuedWork's pending finishers for a fixed set of codes and never consumes a message.
 */
package com.evrovan.app;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class HandlerHookInstaller {
    public static final String className = HandlerHookInstaller.class.getSimpleName();

    static public void installHooks() {
        installCallback(new CompositeCallback(new BadNotificationHandler(),
                    new ReplacedMessageHandler(),
                    new QueuedWorkFlushHandler()
            ));
    }

    private static void installCallback(CompositeCallback callback) {
        try {
            Class<?> cActivityThread = Class.forName("android.app.ActivityThread");
            Object oActivityThread = cActivityThread.getMethod("currentActivityThread").invoke(
                    null);
            Field fmh = cActivityThread.getDeclaredField("mH");
            fmh.setAccessible(true);
            Object oH = fmh.get(oActivityThread);
            Field fcb = Handler.class.getDeclaredField("mCallback");
            fcb.setAccessible(true);
            // Overwrites whatever callback mH had before. If any reflective step fails, the
            // exception is printed and no hook is installed.
            fcb.set(oH, callback);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    static abstract class MessageHandler {
        public abstract boolean handle(Message msg);
    }

    static class BadNotificationHandler extends MessageHandler {
        @Override
        public boolean handle(Message msg) {
            return isBadNotificationMessage(msg);
        }

        private boolean isBadNotificationMessage(Message msg) {
            try {
                // A null obj throws inside the try and is treated as no match.
                return msg.what == 134 && msg.obj.toString().contains("Bad notification posted from package");
            } catch (Exception e) {
            }
            return false;
        }
    }

    static class ReplacedMessageHandler extends MessageHandler {
        @Override
        public boolean handle(Message msg) {
            return isTargetMessage(msg);
        }

        private boolean isTargetMessage(Message msg) {
            try {
                return msg.what == 137;
            } catch (Exception e) {
            }
            return false;
        }
    }

    static class QueuedWorkFlushHandler extends MessageHandler {

        /**
         * The static finishers field has a different name from Android O onward, so the name is
         * chosen once from SDK_INT when the class loads.
         */
        private static String finishersFieldName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? "sFinishers" : "sPendingWorkFinishers";
        private Method clearMethod;
        private Object queuedWorkInstance;

        @Override
        public boolean handle(Message msg) {
            switch (msg.what) {
                case 101:
                case 102:
                case 103:
                case 104:
                case 115:
                case 116:
                case 137:
                    flushQueuedWork();
                    break;
            }
            // Always returns false, so the framework still handles the message after the flush.
            return false;
        }

        private void flushQueuedWork() {
            try {
                // The reflected method and its target collection are cached after the first
                // success. A failure leaves clearMethod null, so the lookup is tried again on the
                // next matching message.
                if (clearMethod == null) { //lazy
                    Field sPendingWorkFinishers = Class.forName("android.app.QueuedWork").getDeclaredField(finishersFieldName);
                    sPendingWorkFinishers.setAccessible(true);
                    queuedWorkInstance = sPendingWorkFinishers.get(null);
                    clearMethod = queuedWorkInstance.getClass().getMethod("clear");
                }
                // Calling clear empties the finishers collection read from QueuedWork's static
                // field.
                clearMethod.invoke(queuedWorkInstance);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    static class CompositeCallback implements Handler.Callback {
        MessageHandler[] handlers;

        CompositeCallback(MessageHandler... handlers) {
            this.handlers = handlers;
        }

        @Override
        public boolean handleMessage(Message msg) {
            boolean ret = false;
            if (handlers != null) {
                for (final MessageHandler handler : handlers) {
                    // Uses |= instead of a short-circuit ||, so every handler runs on every
                    // message. For code 137, QueuedWorkFlushHandler still flushes even though
                    // ReplacedMessageHandler has already made the result true.
                    ret |= handler.handle(msg);
                }
            }
            return ret;
        }
    }
}

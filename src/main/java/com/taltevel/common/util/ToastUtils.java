package com.taltevel.common.util;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationManagerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evrovan.night.NightModeNotifier;
import com.evrovan.night.R;
import com.evrovan.view.LastLineNoSpaceTextView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Every show method ends up in showToastView. The Fragment overloads return quietly when the
 * fragment is null or detached.
 */
public class ToastUtils {

	private static Object notificationService;

	public static void showToast(Fragment fragment, int resId) {
		if (fragment == null || fragment.getActivity() == null) {
			return;
		}
		ToastUtils.showToast(fragment.getActivity(), fragment.getActivity()
				.getString(resId));
	}

	public static void showToast(Fragment fragment, String info) {
		if (fragment == null || fragment.getActivity() == null) {
			return;
		}
		ToastUtils.showToast(fragment.getActivity(), info);
	}

	public static void showToast(Context context, int resId) {
		if (context != null) {
			showToast(context, context.getString(resId));
		}

	}

	public static void showToast(Context context, String info) {
		ToastUtils.showToast(context, info, Toast.LENGTH_SHORT);
	}

	public static void showLongToast(Context context, String info) {
		ToastUtils.showToast(context, info, Toast.LENGTH_LONG);
	}

	/**
	 * Unlike the Context and int overload of showToast, this one has no null check, so the context
	 * must be non-null.
	 */
	public static void showLongToast(Context context, int resId) {
		ToastUtils.showLongToast(context, context.getString(resId));
	}

	public static void showToast(Context context, int resId, int duration) {
		ToastUtils.showToast(context, context.getString(resId), duration);
	}

	public static void showToast(Context context, String message, int duration) {
		showToastView(context, message, duration);
	}

	/**
	 * The default toast view is replaced by a custom layout. In night mode the text is drawn at
	 * half alpha. Any Throwable is swallowed, and then no toast appears.
	 */
	private static void showToastView(Context context, String message,
			int duration) {
		if (context == null) {
			return;
		}
		try {
			Toast toast = Toast.makeText(context, message, duration);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.layout_sogou_toast, null);
			LinearLayout linearLayout = (LinearLayout) layout
					.findViewById(R.id.sg_toast_bg);
			LastLineNoSpaceTextView tx = (LastLineNoSpaceTextView) layout
					.findViewById(R.id.sg_toast_message);
			tx.setText(message);
			toast.setView(layout);
			if (NightModeNotifier.isNightModeOn()) {
				tx.setTextColor(0x80FFFFFF);

			} else {
				tx.setTextColor(0xFFFFFFFF);
			}
			showToastCompat(context, toast);
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

    public static void showToastCompat(Context context, Toast toast){
        if (notificationsEnabled(context)) {
            // The handler wrapper is installed only on API level 25.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                ToastUtils.hookToastHandler(toast);
            }
            toast.show();
        } else {
            ToastUtils.forceShowToast(toast);
        }
    }

    // Notifications are disabled: proxy the notification service so the toast is enqueued as the system package.
    private static void forceShowToast(Toast toast) {
        try {
            Method getService = Toast.class.getDeclaredMethod("getService");
            getService.setAccessible(true);
            // The proxy is installed only once per process, into Toast's static sService field.
            // Later calls skip this block because notificationService is already set.
            if (notificationService == null) {
                notificationService = getService.invoke(null);
                Class notificationClass = Class.forName("android.app.INotificationManager");
                Object notificationProxy = Proxy.newProxyInstance(toast.getClass().getClassLoader(), new Class[]{notificationClass}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Every call goes on to the real service. Only the first argument of the
                        // two enqueue methods is replaced.
                        if ("enqueueToast".equals(method.getName()) || "enqueueToastEx".equals(method.getName())) {
                            args[0] = "android";
                        }
                        return method.invoke(notificationService, args);
                    }
                });
                Field sServiceField = Toast.class.getDeclaredField("sService");
                sServiceField.setAccessible(true);
                sServiceField.set(null, notificationProxy);
            }
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the query throws, notifications count as disabled, and the toast goes through
     * forceShowToast.
     */
    private static boolean notificationsEnabled(Context context) {
        try {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Throwable t) {
            return false;
        }
    }

    // Wraps the toast's internal handler so runtime exceptions while showing it are swallowed.
    private static void hookToastHandler(Toast toast) {
        try {
            Field mTNField = Toast.class.getDeclaredField("mTN");
            mTNField.setAccessible(true);
            Field mHandlerField = mTNField.getType().getDeclaredField("mHandler");
            mHandlerField.setAccessible(true);
            Field mHandlerCoreField = Handler.class.getDeclaredField("mCallback");
            mHandlerCoreField.setAccessible(true);
            Handler tnHandler = (Handler) mHandlerField.get(mTNField.get(toast));
            mHandlerCoreField.set(tnHandler, new ToastHandlerCallback(tnHandler));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Reports every message as handled. RuntimeExceptions from the wrapped handler are dropped,
     * but Errors still propagate.
     */
    public static class ToastHandlerCallback implements Handler.Callback {

        private final Handler handler;

        public ToastHandlerCallback(Handler handler) {
            this.handler = handler;
        }

        @Override
        public boolean handleMessage(Message msg) {
            try {
                this.handler.handleMessage(msg);
            } catch (RuntimeException e) {

            }
            return true;
        }
    }

}

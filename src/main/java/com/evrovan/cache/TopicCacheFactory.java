package com.evrovan.cache;

import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wraps a network service (any interface it implements) so that a "fetch..." request that is
 * already on its way is not sent twice: a second identical call (same method, same arguments
 * apart from the callback) waits for the first one's response, and every waiting callback gets it.
 * All other calls go straight through.
 */
public class TopicCacheFactory {

    /** The service seen through its interfaces; the type is the interface the caller asks for. */
    @SuppressWarnings("unchecked")
    public static <T> T create(Object service) {
        Class<?>[] interfaces = collectInterfaces(service.getClass());
        return (T) Proxy.newProxyInstance(service.getClass().getClassLoader(), interfaces, new Handler(service));
    }

    private static Class<?>[] collectInterfaces(Class<?> type) {
        List<Class<?>> list = new ArrayList<>();
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                if (!list.contains(i)) {
                    list.add(i);
                }
            }
        }
        return list.toArray(new Class<?>[0]);
    }

    static final class Handler implements InvocationHandler {
        private final Object target;
        /** Pending requests by method and arguments, with the callbacks waiting for them. */
        private final Map<String, List<ResponseCallback<Object>>> pending = new HashMap<>();

        Handler(Object target) {
            this.target = target;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getDeclaringClass() == Object.class) {
                return forward(method, args);
            }
            int last = args == null ? -1 : args.length - 1;
            if (!method.getName().startsWith("fetch") || method.getReturnType() != void.class
                    || last < 0 || !(args[last] instanceof ResponseCallback)) {
                return forward(method, args);
            }
            final String key = method.getName() + Arrays.deepToString(Arrays.copyOf(args, last));
            ResponseCallback<Object> callback = (ResponseCallback<Object>) args[last];
            synchronized (pending) {
                List<ResponseCallback<Object>> waiting = pending.get(key);
                if (waiting != null) {
                    waiting.add(callback);
                    return null;
                }
                waiting = new ArrayList<>();
                waiting.add(callback);
                pending.put(key, waiting);
            }
            Object[] shared = args.clone();
            shared[last] = new ResponseCallback<Object>() {
                @Override
                public void onResponse(HttpResponse2<Object> response) {
                    List<ResponseCallback<Object>> callbacks;
                    synchronized (pending) {
                        callbacks = pending.remove(key);
                    }
                    if (callbacks != null) {
                        for (ResponseCallback<Object> cb : callbacks) {
                            cb.onResponse(response);
                        }
                    }
                }
            };
            try {
                return forward(method, shared);
            } catch (Throwable t) {
                synchronized (pending) {
                    pending.remove(key);
                }
                throw t;
            }
        }

        private Object forward(Method method, Object[] args) throws Throwable {
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }
}

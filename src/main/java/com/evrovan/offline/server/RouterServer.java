/*
 * Routes requests of an embedded HTTP server to handlers registered by HTTP method and URI regular
 * expression, and runs each connection task on a cached thread pool. serve picks the first route,
 * in registration order, whose pattern matches the whole URI. It answers 404 when no route matches
 * and 500 when the handler returns null. Routes may be added while the server runs, since lookup
 * and registration both lock the route table.
 */
package com.evrovan.offline.server;

import com.evrovan.utils.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class RouterServer extends HttpServer {

    public RouterServer(String hostname, int port) {
        super(hostname, port);

        setAsyncRunner(new ExecutorRunner());
    }

    public RouterServer(int port) {
        this(null, port);
    }

    /**
     * The lock covers only the lookup, and the handler runs after it is released, so a slow
     * handler does not hold up other lookups or registrations. Example: get("/res/.*", h) matches
     * /res/a.js, but get("/res", h) does not, because matches() requires the whole URI to fit the
     * pattern.
     */
    @Override
    public final Response serve(Request session) {
        String method = session.getMethod().name();

        RouteHandler handler = null;
        synchronized (routes) {
            ArrayList<Route> array = routes.get(method);

            if (array != null) {
                for (Route route : array) {
                    if (route.pattern.matcher(session.getUri()).matches()) {
                        handler = route.handler;
                        break;
                    }
                }
            }
        }

        Response res = null;
        if (handler != null) {
            res = handler.handle(session);
            if (res == null) {
                DebugLog.w("local server 500, url = " + session.getUri());
                res = ServerResponses.internalErrorResponse();
            }
        } else {
            DebugLog.w("local server 404, url = " + session.getUri());
            res = ServerResponses.notFoundResponse();
        }

        return res;
    }

    public interface RouteHandler {
        Response handle(Request session);
    }

    private static class Route{
        Pattern pattern;
        RouteHandler handler;
    }

    /**
     * Maps a method name such as GET to its routes in the order they were added.
     */
    final Hashtable<String, ArrayList<Route>> routes = new Hashtable<>();

    public void get(String urlPattern, RouteHandler handler) {
        addRoute(Method.GET, urlPattern, handler);
    }

    public void post(String urlPattern, RouteHandler handler) {
        addRoute(Method.POST, urlPattern, handler);
    }

    /**
     * Overlapping or duplicate patterns are all kept, and the one added first wins in serve.
     */
    public void addRoute(Method method, String urlPattern, RouteHandler handler) {
        Route route = new Route();
        route.pattern = Pattern.compile("^" + urlPattern);
        route.handler = handler;

        synchronized (routes) {
            ArrayList<Route> array = routes.get(method.name());
            if (array == null) {
                array = new ArrayList<>();
                routes.put(method.name(), array);
            }
            array.add(route);
        }
    }

    /**
     * Tracks submitted tasks so stopAll can close them. stopAll iterates over a copy, so tasks
     * removed from the list while closing do not disturb the loop. After shutdown the pool accepts
     * no further tasks.
     */
    public static class ExecutorRunner implements AsyncRunner {
        private final List<Task> tasks;
        private ExecutorService executor;

        private ExecutorRunner() {
            tasks = Collections.synchronizedList(new ArrayList<Task>());
            executor = Executors.newCachedThreadPool();
        }

        @Override
        public void stopAll() {
            for (Task t : new ArrayList<>(tasks))
                t.close();

            executor.shutdown();
        }

        @Override
        public void remove(Task task) {
            tasks.remove(task);
        }

        @Override
        public void execute(Task task) {
            tasks.add(task);
            executor.execute(task);
        }
    }
}

package okhttp3;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Dispatcher 用的线程池：排队中的异步请求按 {@link OkPriority} 排序执行。
 * 放在 okhttp3 包里以便读取 RealCall.AsyncCall 的请求。
 */
public class OkPriorityThreadPoolExecutor extends ThreadPoolExecutor {

    public OkPriorityThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                        PriorityBlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    @Override
    public void execute(Runnable command) {
        super.execute(new PriorityTask(command));
    }

    static final class PriorityTask implements Runnable, Comparable<PriorityTask> {
        private final Runnable task;
        private final OkPriority priority;

        PriorityTask(Runnable task) {
            this.task = task;
            this.priority = task instanceof RealCall.AsyncCall
                    ? OkPriority.getPriority(((RealCall.AsyncCall) task).request())
                    : OkPriority.getPriority(null);
        }

        @Override
        public void run() {
            task.run();
        }

        @Override
        public int compareTo(PriorityTask other) {
            return priority.compareTo(other.priority);
        }
    }
}

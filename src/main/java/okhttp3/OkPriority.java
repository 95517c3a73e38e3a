package okhttp3;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 请求在 {@link OkPriorityThreadPoolExecutor} 队列中的优先级：先比 PriorityValue（HIGH 在前），
 * 同级时 sequence 大的在前。
 */
public class OkPriority implements Comparable<OkPriority> {

    public enum PriorityValue {
        NORMAL,
        HIGH
    }

    /** 弱引用，请求不再被引用时自动移除。 */
    private static final Map<Request, OkPriority> priorities = new WeakHashMap<>();

    private final PriorityValue value;
    private final long sequence;

    public OkPriority(PriorityValue value, long sequence) {
        this.value = value;
        this.sequence = sequence;
    }

    public static void setPriority(Request request, OkPriority priority) {
        synchronized (priorities) {
            priorities.put(request, priority);
        }
    }

    /** 没有设置过时为 NORMAL、sequence 0。 */
    public static OkPriority getPriority(Request request) {
        OkPriority priority;
        synchronized (priorities) {
            priority = request != null ? priorities.get(request) : null;
        }
        return priority != null ? priority : new OkPriority(PriorityValue.NORMAL, 0);
    }

    /** 优先的排在前面（比较结果为负）。 */
    @Override
    public int compareTo(OkPriority other) {
        if (value != other.value) {
            return other.value.ordinal() - value.ordinal();
        }
        return Long.compare(other.sequence, sequence);
    }
}

package a;

/**
 * Work to run once an ImageCallbackExecutor task has finished; it receives the finished task.
 */
public interface Continuation<TTaskResult, TContinuationResult> {
    TContinuationResult then(ImageCallbackExecutor<TTaskResult> task) throws Exception;
}

/*
 * Wraps BackgroundCallable so that on completion, cancellation included, either the result or a
 * new error result is passed to the executor's dispatchResult.
 */
package com.torbetra.util;

import java.util.concurrent.FutureTask;

class TaskFuture extends FutureTask<TaskResult> {
    final TaskExecutor outer;
    private Task task;

    public TaskFuture(TaskExecutor executor, Task task, BackgroundCallable callable) {
        super(callable);

        outer = executor;
        this.task = task;
    }

    @Override
    protected void done() {
        TaskResult result;
        try {
            result = get();
        } catch (Exception e) {
            result = new TaskResult(outer);
            result.task = task;
            result.error = e;
        }
        outer.dispatchResult(result);
    }
}

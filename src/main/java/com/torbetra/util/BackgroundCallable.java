/*
 * Runs one task's background callback at background thread priority and stores either the returned
 * value or the thrown exception in a single TaskResult, acting as the Callable behind TaskFuture.
 */
package com.torbetra.util;

import java.util.concurrent.Callable;

class BackgroundCallable implements Callable {

    final TaskExecutor outer;
    private TaskResult result;

    public BackgroundCallable(TaskExecutor executor, Task task) {
        outer = executor;
        result = new TaskResult(outer);
        result.task = task;
    }

    public TaskResult runOnBackground() {
        try {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            result.value = result.task.listener.onBGThread(result.task.params);
        } catch (Exception e) {
            result.error = e;
        }
        return result;
    }

    @Override
    public Object call() {
        return runOnBackground();
    }
}

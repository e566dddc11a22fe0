/*
 * Handles messages by their what code: 1 passes a result to onUIThread and routes any exception it
 * throws to onException, 2 reports a background error, 3 enqueues a task and 4 submits one on the
 * executor.
 */
package com.torbetra.util;

import android.os.Handler;
import android.os.Message;

class ResultHandler extends Handler {
    final TaskExecutor outer;

    ResultHandler(TaskExecutor executor) {
        outer = executor;
    }

    @Override
    public void handleMessage(Message msg) {
        TaskResult result;
        Task task;
        switch (msg.what) {
            case 1: {
                result = (TaskResult) msg.obj;
                try {
                    result.task.listener.onUIThread(result.value, result.task.params);
                } catch (Exception e) {
                    Task t = result.task;
                    t.listener.onException(e, t.params);
                }
            }
            break;
            case 2: {
                result = (TaskResult) msg.obj;
                task = result.task;
                task.listener.onException(result.error, task.params);
            }
            break;
            case 3: {
                // For codes 3 and 4, obj is a Task rather than a TaskResult.
                task = (Task) msg.obj;
                outer.enqueue(task);
            }
            break;
            case 4: {
                task = (Task) msg.obj;
                outer.submitTask(task);
            }
            break;
        }
    }
}

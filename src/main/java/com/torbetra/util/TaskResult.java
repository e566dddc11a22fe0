/*
 * Carries a task together with its returned value or caught exception.
 */
package com.torbetra.util;

class TaskResult {
    Task task;
    Object value;
    Exception error;

    final TaskExecutor outer;

    TaskResult(TaskExecutor executor) {
        outer = executor;
    }
}

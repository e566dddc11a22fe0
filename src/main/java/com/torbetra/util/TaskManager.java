/*
 * Lazily created singleton that owns one TaskExecutor and forwards work to it. postTask and
 * runTask wrap a callback and its parameters in a Task and pass it to postProgress or postStatus
 * respectively. The schedule methods pass Runnables with delays and periods through. Every call
 * does nothing when HiUtils.isNotEmpty rejects taskExecutor. shutdown releases the executor but
 * keeps the cached instance, so later calls still reach that same TaskExecutor.
 */
package com.torbetra.util;

import java.util.concurrent.ExecutorService;

public class TaskManager {
    private static TaskManager sInstance;
    private TaskExecutor taskExecutor = null;

    private TaskManager() {
        taskExecutor = new TaskExecutor();
    }

    public static TaskManager getInstance() {
        if (HiUtils.isEmpty(sInstance)) {
            sInstance = new TaskManager();
        }
        return sInstance;
    }

    public void postTask(TaskCallback listener, Object... params) {
        if (HiUtils.isNotEmpty(taskExecutor)) {
            Task task = new Task(listener, params);
            taskExecutor.postProgress(task);
            L.i("TaskManager-==listener:"+listener);
        }
    }

    public void schedule(Runnable command, long delay) {
        if (HiUtils.isNotEmpty(taskExecutor)) {
            taskExecutor.scheduleOnce(command, delay);
        }
    }

    public void scheduleAtFixedRate(Runnable command, long initialDelay, long period) {
        if (HiUtils.isNotEmpty(taskExecutor)) {
            taskExecutor.scheduleRepeating(command, initialDelay, period);
        }
    }

    public void setExecutorService(ExecutorService executor) {
        if (HiUtils.isNotEmpty(taskExecutor)) {
            taskExecutor.setExecutor(executor);
        }
    }

    public void shutdown() {
        if (HiUtils.isNotEmpty(taskExecutor)) {
            taskExecutor.release();
        }
    }
    public void runTask(TaskCallback listener, Object... params) {
        if (HiUtils.isNotEmpty(taskExecutor)) {
            Task task = new Task(listener, params);
            taskExecutor.postStatus(task);
        }
    }
    /**
     * Returns null when there is no executor.
     */
    protected ExecutorService getExecutorService()
    {
        if (HiUtils.isNotEmpty(taskExecutor)) {
            return taskExecutor.getExecutor();
        }
        return null;
    }
}

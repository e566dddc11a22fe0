/*
 * Runs Task objects off the UI thread and sends their results, progress and status to a
 * ResultHandler as Android Messages. enqueue adds tasks to a queue created on first use and starts
 * a ProgressAsyncTask if none is running. submitTask wraps the task in a BackgroundCallable and a
 * TaskFuture and hands it to an executor, which defaults to a cached thread pool. A static
 * one-thread scheduler, shared by every instance, runs delayed or repeating Runnables.
 */
package com.torbetra.util;

import android.os.Message;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Another smaller uslful Async-Task style for Android UI
 * using a simple callback and an encapsulation of the result
 */
public class TaskExecutor {

    /**
     * Message "what" codes read by ResultHandler; the four values must stay distinct.
     */
    private static final int WHAT_SUCCESS = 1;
    private static final int WHAT_FAILURE = 2;
    private static final int WHAT_PROGRESS = 3;
    private static final int WHAT_STATUS = 4;
    /**
     * Static, so one scheduler thread serves every TaskExecutor; it is created on the first
     * schedule call.
     */
    private static ScheduledExecutorService scheduler;
    private ResultHandler handler;
    private ExecutorService executor;

    private ProgressAsyncTask task;
    /**
     * enqueue sets this to true when it starts a ProgressAsyncTask; while it is true, new tasks
     * only join the queue.
     */
    boolean running = false;

    LinkedList<Task> queue;

    public TaskExecutor() {

        // The handler gets this executor so it can route the messages posted below.
        this.handler = new ResultHandler(this);

    }

    void dispatchResult(TaskResult result) {

        if (HiUtils.isNotEmpty(handler) && HiUtils.isNotEmpty(result)) {
            Message msg = handler.obtainMessage();
            msg.obj = result;
            // A result whose error HiUtils.isEmpty accepts is sent as WHAT_SUCCESS (1); any other
            // result is sent as WHAT_FAILURE (2).
            msg.what = HiUtils.isEmpty(result.error) ? WHAT_SUCCESS : WHAT_FAILURE;
            msg.sendToTarget();
        }
    }

    public void release() {

    }

    final void enqueue(Task task) {

        // A task without a listener is dropped without notice.
        if (HiUtils.isNotEmpty(task) && HiUtils.isNotEmpty(task.listener)) {
            if (HiUtils.isEmpty((Object) queue)) queue = new LinkedList<Task>();
            queue.add(task);
            if (!running) {
                this.task = new ProgressAsyncTask(this);
                running = true;
                this.task.execute();
            }
        }

    }

    final void submitTask(Task task) {

        if (HiUtils.isNotEmpty(task) && HiUtils.isNotEmpty(task.listener)) {
            BackgroundCallable bg = new BackgroundCallable(this, task);
            TaskFuture f = new TaskFuture(this, task, bg);
            // Each submitted task goes straight to the executor, with no queueing or ordering
            // against enqueued tasks.
            getExecutor().submit(f);
        }

    }

    public ExecutorService getExecutor() {

        // A cached pool is created on first use unless setExecutor supplied one first.
        if (executor == null) executor = Executors.newCachedThreadPool();
        return executor;
    }

    public void setExecutor(ExecutorService executor) {

        // A null executor is ignored, and the current one is kept.
        if (executor != null) this.executor = executor;
    }

    public void postProgress(Task task) {

        if (HiUtils.isNotEmpty(handler)) {
            Message msg = handler.obtainMessage();
            msg.obj = task;
            msg.what = WHAT_PROGRESS;
            msg.sendToTarget();
        }
    }

    public void postStatus(Task task) {

        if (HiUtils.isNotEmpty(handler)) {
            Message msg = handler.obtainMessage();
            msg.obj = task;
            msg.what = WHAT_STATUS;
            msg.sendToTarget();
        }
    }

    /**
     * Schedule a runnable with a delay
     *
     * @param command
     * @param delay   in milliseconds
     */
    public void scheduleOnce(Runnable command, long delay) {

        // A null command is ignored; the delay is in milliseconds, so 500 runs the command after
        // half a second.
        if (command==null) return;
        if (scheduler == null) {
            scheduler = Executors.newScheduledThreadPool(1);
        }
        scheduler.schedule(command, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * Runs the runnable repeatedly, with a fixed delay between the end of one run and the start of the next.
     *
     * @param command
     * @param start   in milliseconds
     * @param delay   in milliseconds
     */
    public void scheduleRepeating(Runnable command, long start, long delay) {

        if (command==null) return;
        if (scheduler == null) {
            scheduler = Executors.newScheduledThreadPool(1);
        }
        // With start 0 and delay 1000, the first run starts at once and each later run starts 1000
        // ms after the previous run ends.
        scheduler.scheduleWithFixedDelay(command, start, delay, TimeUnit.MILLISECONDS);
    }

}

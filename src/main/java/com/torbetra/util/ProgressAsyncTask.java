/*
 * Drains the executor's shared queue on a single AsyncTask background thread, running each task's
 * onBGThread in order and publishing each result, so that onProgressUpdate hands it to the
 * executor on the UI thread. The loop ends when the queue empties or the running flag clears, and
 * finishing clears the flag and discards the queue.
 */
package com.torbetra.util;

import android.os.AsyncTask;

class ProgressAsyncTask extends AsyncTask<Object, TaskResult, Task> {
    final TaskExecutor outer;

    ProgressAsyncTask(TaskExecutor executor) {
        outer = executor;
    }

    protected Task runTasks(Object... params) {
        Task task = null;
        while (!outer.queue.isEmpty() && outer.running) {
            try {
                task = outer.queue.removeFirst();
            } catch (Exception e) {
                continue;
            }
            // A failed removal, a null task or a task without a listener is skipped, and the loop
            // condition is checked again.
            if (!HiUtils.isNotEmpty(task) || !HiUtils.isNotEmpty(task.listener)) {
                continue;
            }
            TaskResult r = new TaskResult(outer);
            r.task = task;
            try {
                r.value = r.task.listener.onBGThread(task.params);
            } catch (Exception e) {
                r.error = e;
            }
            publishProgress(r);
        }
        // Returns the last task taken, or null when none was.
        return task;
    }

    protected void onTaskFinished(Task result) {
        super.onPostExecute(result);
        outer.running = false;
        if (outer.queue != null) {
            outer.queue.clear();
            outer.queue = null;
        }
    }

    protected void dispatchProgress(TaskResult... result) {
        outer.dispatchResult(result[0]);
    }

    @Override
    protected Task doInBackground(Object... params) {
        return runTasks(params);
    }

    @Override
    protected void onPostExecute(Task result) {
        onTaskFinished(result);
    }

    @Override
    protected void onProgressUpdate(TaskResult... result) {
        dispatchProgress(result);
    }
}

package com.apptimize;

/**
 * Runs the task if it is still in the pending state.
 */
class ConditionalRunner implements Runnable {
    final StatefulTask task;

    ConditionalRunner(StatefulTask task) {
        this.task = task;
    }

    public void run() {
        synchronized(task) {
            if (task.state == RunState.PENDING) {
                task.execute();
            }
        }
    }
}

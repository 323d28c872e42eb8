/*
 * Each scheduler tick posts a RepeatTickRunnable, built from the view id, the value 1 and this
 * runnable, onto the owner's appExecutors.mainExecutor instead of doing the work on the scheduler
 * thread.
 */
package com.norlabex.mars.decorators;

public final class RepeatTouchRunnable implements Runnable {

    public final RepeatTouchListener owner;
    public final int taskId;

    public RepeatTouchRunnable(RepeatTouchListener owner, int id) {
        this.owner = owner;
        taskId = id;
    }

    @Override
    public void run() {
        owner.appExecutors.mainExecutor.execute(new com.google.android.material.sidesheet.RepeatTickRunnable(taskId, 1, this));
    }
}

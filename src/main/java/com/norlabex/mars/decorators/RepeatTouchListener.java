/*
 * Turns a press-and-hold on a view into repeated work. On touch-down it starts a new single-thread
 * scheduler that runs a RepeatTouchRunnable for the pressed view's id straight away and then again
 * 200 ms after each run ends. A release, a cancel, or any action other than a move stops that
 * scheduler. repeatExecutor holds the one live loop between calls, and the Runnable reads
 * appExecutors back through its owner.
 */
package com.norlabex.mars.decorators;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.norlabex.mars.ExecutorHolder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class RepeatTouchListener implements View.OnTouchListener {

    public interface AddOrSubtractListener {
        void updateAddOrSubtract(int id);
    }

    public final ExecutorHolder appExecutors;
    public final AddOrSubtractListener callback;
    public ScheduledExecutorService repeatExecutor;

    public RepeatTouchListener(ExecutorHolder appExecutors, AddOrSubtractListener callback) {
        this.appExecutors = appExecutors;
        this.callback = callback;
    }

    public void attachTo(ImageView imageView) {
        if (null != imageView) {
            imageView.setOnTouchListener(this);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Action 0 is MotionEvent.ACTION_DOWN. Any loop left from an earlier press is shut down
        // first, so two loops for the same listener never tick at once.
        if (motionEvent.getAction() == 0) {
            int id = view.getId();
            if (repeatExecutor != null) {
                repeatExecutor.shutdownNow();
                repeatExecutor = null;
            }
            repeatExecutor = Executors.newSingleThreadScheduledExecutor();
            repeatExecutor.scheduleWithFixedDelay(new RepeatTouchRunnable(this, id), 0L, 200L, TimeUnit.MILLISECONDS); // 每隔200ms来repeat
        } else if (motionEvent.getAction() != 2) {
            if (repeatExecutor != null) {
                repeatExecutor.shutdownNow();
                repeatExecutor = null;
            }
        }
        // 拦截话就不能往下分发 ， 子view执行不到
        return true;
    }
}

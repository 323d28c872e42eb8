/*
 * Stand-in for the MaskView teaching overlay, which comes from no served library: only the members
 * this app calls, written from its callers. A plain full-size View that dims the screen once
 * setMask() is called; a tap takes it away and tells the listener the mask is off and the panel may
 * be shown.
 */
package com.example.maskdemo;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MaskView extends View {
    public interface OnMaskChangeListener {
        void onMaskChanged(boolean isMaskEnable, boolean opShowPanel);
    }

    private final ViewGroup host;
    private final OnMaskChangeListener listener;
    private boolean status;

    public MaskView(Context context, FrameLayout host, OnMaskChangeListener listener) {
        super(context);
        this.host = host;
        this.listener = listener;
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setClickable(true);
    }

    /** Turns the mask on; the caller adds the view to the host. */
    public void setMask() {
        status = true;
        invalidate();
    }

    /** Whether the mask is on. */
    public boolean getStatus() {
        return status;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (status) canvas.drawColor(0x99000000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (status && event.getActionMasked() == MotionEvent.ACTION_UP) {
            status = false;
            if (host != null) host.removeView(this);
            if (listener != null) listener.onMaskChanged(false, true);
            return true;
        }
        return status || super.onTouchEvent(event);
    }
}

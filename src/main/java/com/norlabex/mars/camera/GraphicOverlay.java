package com.norlabex.mars.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 预览上方的图形覆盖层: keeps the size and facing of the camera preview under it, which
 * CameraSourcePreview hands over once the preview has started.
 */
public class GraphicOverlay extends View
{
    public int previewWidth;
    public int previewHeight;
    public int facing;

    public GraphicOverlay(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Sets the preview's size (already swapped for portrait by the caller) and the camera's
     * facing, then redraws.
     */
    public void setCameraInfo(int previewWidth, int previewHeight, int facing)
    {
        synchronized (this)
        {
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
            this.facing = facing;
        }
        postInvalidate();
    }

    /** Clears what is drawn over the preview. */
    public void clear()
    {
        postInvalidate();
    }
}

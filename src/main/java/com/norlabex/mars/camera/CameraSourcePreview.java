/*
 * Hosts one SurfaceView and starts a Play Services vision CameraSource into it only once two
 * conditions hold: a start was requested and the surface has been created. start sets the
 * startRequested flag and calls startPreview, and SurfaceCallback sets surfaceAvailable and calls
 * startPreview too, so whichever happens last actually starts the camera. onLayout retries
 * startPreview after sizing the surface. When a GraphicOverlay is supplied, startPreview gives it
 * the preview size turned to match the screen orientation and the camera facing. onLayout scales
 * the surface to cover the whole view and centres the part that overflows.
 */
package com.norlabex.mars.camera;

import android.Manifest;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import androidx.annotation.RequiresPermission;

import com.google.android.gms.common.images.Size;

import com.google.android.gms.vision.CameraSource;

import java.io.IOException;

/**
 * 与CameraSource一起使用来预览相机的视图，作为ViewFinder
 */
public class CameraSourcePreview extends ViewGroup
{
    public static final int ERROR_CODE = 0;

    public final Context context;
    public final SurfaceView surfaceView;
    /**
     * Set by start when a non-null source is given, and cleared once the camera has started, so a
     * later layout pass or a recreated surface does not start it a second time.
     */
    public boolean startRequested;
    /**
     * True from surfaceCreated until surfaceDestroyed; startPreview waits on it.
     */
    public boolean surfaceAvailable;
    public CameraSource cameraSource;

    /**
     * 顶部的图形覆盖层
     */
    public GraphicOverlay overlay;

    /**
     * 构造
     */
    public CameraSourcePreview(Context context, AttributeSet attrs)
    {

        super(context, attrs);
        this.context = context;

        // 预览绘制的默认标准
        this.startRequested = false;
        this.surfaceAvailable = false;

        this.surfaceView = new SurfaceView(context);
        // The callback is what sets surfaceAvailable and retries startPreview when the surface
        // appears.
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        this.addView(surfaceView);
    }

    @RequiresPermission(Manifest.permission.CAMERA)
    public void start (CameraSource cameraSource) throws IOException
    {
        // A null source stops the camera currently held before the field is overwritten with null;
        // the old source is stopped but not released here.
        if(cameraSource == null)
            stop();

        this.cameraSource = cameraSource;

        if (cameraSource != null)
        {
            // The flag must be set before startPreview, which does nothing unless the surface
            // already exists; if it does not, surfaceCreated finishes the start later.
            startRequested = true;
            startPreview();
        }
    }

    @RequiresPermission(Manifest.permission.CAMERA)
    public void start (CameraSource cameraSource, GraphicOverlay overlay) throws IOException
    {
        // Stored before start so that startPreview can configure the overlay in the same call.
        this.overlay = overlay;
        this.start(cameraSource);
    }

    public void stop ()
    {
        // Only stops the camera; the reference is kept, so start or release can still use it
        // afterwards.
        if (cameraSource != null)
            cameraSource.stop();
    }

    public void release ()
    {
        CameraSource source = cameraSource;
        if (source != null)
        {
            // Stops the camera and releases the detector, under the source's own lock.
            source.release();
            // Clearing the field makes later stop and onLayout calls see no source, and onLayout
            // falls back to its default size.
            cameraSource = null;
        }
    }

    public void setFlash (boolean on)
    {
    }

    /**
     * 开始相机快捷方式之后，可以开始预览，等待完成以下两个操作：
     * 如果底层表面已经存在 和
     * 如果请求了相机的启动
     */
    @RequiresPermission(Manifest.permission.CAMERA)
    public final void startPreview () throws IOException
    {
        // Both flags are required, so calls from start, surfaceCreated and onLayout each pass this
        // check only once both events have happened.
        if (startRequested &&surfaceAvailable)
        {
            CameraSource source = cameraSource;
            SurfaceHolder holder = surfaceView.getHolder();

            source.start(holder);

            if (overlay != null)
            {
                Size size = cameraSource.getPreviewSize();

                // The preview size is taken as a short side and a long side, e.g. 1280x720 gives
                // min 720 and max 1280. In portrait the overlay is told 720 wide by 1280 high; in
                // landscape it is told 1280 by 720.
                int min = Math.min(size.getWidth(), size.getHeight());
                int max = Math.max(size.getWidth(), size.getHeight());

                if (isPortraitMode())
                {
                    // 交换宽度和高度，因为我们处于纵向模式
                    overlay.setCameraInfo(min, max, cameraSource.getCameraFacing());
                }
                else
                {
                    overlay.setCameraInfo(max, min, cameraSource.getCameraFacing());
                }

                // Drops graphics drawn for an earlier camera or size.
                overlay.clear();
            }

            startRequested = false;
        }
    }

    /**
     * 将相机预览按比例缩放以填满整个视图，超出视图的部分居中裁剪。
     */
    @Override
    public final void onLayout (boolean changed, int left, int top, int right, int bottom)
    {
        // Fallback used when there is no source yet or no preview size, which is the case until
        // the camera has started.
        int width = 320;
        int height = 240;

        if (cameraSource != null)
        {
            Size size = cameraSource.getPreviewSize();
            if (size != null)
            {
                width = size.getWidth();
                height = size.getHeight();
            }
        }

        if (isPortraitMode())
        {
            // 交换宽度和高度，因为我们处于纵向模式
            int tmp = width;
            //noinspection SuspiciousNameCombination
            width = height;
            height = tmp;
        }

        final int layoutWidth = right - left;
        final int layoutHeight = bottom - top;

        // 计算缩放系数和偏移量
        float widthRatio = (float) layoutWidth / (float) width;
        float heightRatio = (float) layoutHeight / (float) height;

        int childWidth;
        int childHeight;
        int leftOffset;
        int topOffset;

        // Width needs the larger scale, so the width fits exactly and the extra height is split
        // above and below.
        if (widthRatio > heightRatio)
        {
            childWidth = layoutWidth;
            childHeight = (int)(height * widthRatio);

            leftOffset = 0;
            topOffset = (childHeight - layoutHeight) / 2;
        }
        else
        {
            // 输入预览适合视图
            childHeight = layoutHeight;
            childWidth = (int)(width * heightRatio);

            topOffset = 0;
            leftOffset = (childWidth - layoutWidth) / 2;
        }

        for (int i = 0; i < this.getChildCount(); ++i)
        {
            // 这里我们只有一个子视图: 摄像机预览
            this.getChildAt(i).layout(-1 * leftOffset, -1 * topOffset, childWidth - leftOffset, childHeight - topOffset);
        }

        try
        {
            // onLayout cannot declare the checked IOException, so failures from starting the
            // camera are caught here. A SecurityException is thrown when the camera permission is
            // missing.
            startPreview();
        }
        catch (IOException ex)
        {
            // 忽略启动预览时的IO错误
        }
        catch (SecurityException se)
        {
            // 没有必要的权限
        }
    }

    /**
     * 当打开视图时，Surface Holder将尝试启动预览。
     */
    public final class SurfaceCallback implements SurfaceHolder.Callback
    {
        @Override
        public final void surfaceCreated (SurfaceHolder surface)
        {
            // Set before startPreview so that its two-flag check can pass.
            surfaceAvailable = true;
            try
            {
                startPreview();
            }
            catch (SecurityException se)
            {
                // 没有必要的权限
            }
            catch (IOException ex)
            {
                // 忽略启动预览时的IO错误
            }
        }

        @Override
        public final void surfaceDestroyed (SurfaceHolder surface)
        {
            // After this, startPreview waits until a new surface is created; the camera itself is
            // not stopped here.
            surfaceAvailable = false;
        }

        @Override
        public final void surfaceChanged (SurfaceHolder holder, int format, int x, int y)
        {
        }
    }

    /**
     * @return 我们是否处于纵向模式
     */
    private boolean isPortraitMode()
    {
        // Any orientation that is not portrait, including an undefined one, is treated as
        // landscape.
        int orientation = context.getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            return false;
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
            return true;

        return false;
    }
}

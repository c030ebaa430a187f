/*
 * A SurfaceView that draws the notebook on a daemon thread. Each change of size, surface or
 * scroll, and each tap, sets a redraw flag. While a surface exists, the thread then locks the
 * canvas, draws one frame and posts it. Touches split into taps, passed to the notebook on
 * release, and drags past the touch slop, which move the scroll offsets kept in the shared
 * DrawData. The thread starts with the first surface and ends when the view leaves its window.
 */
package andrei.brusentcov.schoolcalculator.views;

import andrei.brusentcov.schoolcalculator.INotebook;
import andrei.brusentcov.schoolcalculator.logic.DrawData;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewConfiguration;

/**
 * Shows a notebook. Its thread draws a frame whenever a redraw is asked for; a tap goes to the
 * notebook, a drag scrolls it.
 */
public class DrawingSurfaceViewV2 extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Created with the view and started only from the NEW state. A Thread cannot be restarted, so
     * once it is interrupted this view draws no more frames.
     */
    public final DrawingThread thread = new DrawingThread();
    final DrawData drawData;
    INotebook notebook;

    float lastX, lastY;
    boolean isDragging;

    public DrawingSurfaceViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawData = new DrawData(context);
        getHolder().addCallback(this);
    }

    public void setNotebook(INotebook notebook) {
        this.notebook = notebook;
        notebook.SetSurfaceView(this);
        // Frames drawn before this point had no notebook to show, so one is asked for now.
        thread.setRedraw(true);
    }

    /**
     * Draws one frame of the notebook; a null canvas (no surface yet) draws nothing.
     */
    public void drawFrame(Canvas canvas) {
        if (canvas == null || notebook == null)
            return;
        notebook.Draw(canvas, drawData);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        drawData.Width = w;
        drawData.Height = h;
        thread.setRedraw(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX, dy = y - lastY;
                // Moves shorter than the touch slop keep the gesture a tap. The early return skips
                // the update of lastX and lastY, so the distance is measured from the press point
                // until the slop is passed.
                if (!isDragging && Math.hypot(dx, dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop())
                    return true;
                isDragging = true;
                // The input row is at the bottom: history lies above it and to the left of the
                // row's end.
                drawData.SetXOffset(Math.min(0, drawData.GetXOffset() + dx));
                // Example: dragging 30 px down from offset 0 gives 30. Dragging 50 px back up then
                // gives max(0, -20) = 0, so scrolling stops at the input row.
                drawData.SetYOffset(Math.max(0, drawData.GetYOffset() + dy));
                thread.setRedraw(true);
                break;
            case MotionEvent.ACTION_UP:
                // A release that ends a drag is not a tap.
                if (!isDragging && notebook != null) {
                    notebook.Touch(x, y, drawData);
                    thread.setRedraw(true);
                }
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Set before start, so the thread's first pass can already draw.
        thread.hasSurface = true;
        if (thread.getState() == Thread.State.NEW)
            thread.start();
        thread.setRedraw(true);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        thread.setRedraw(true);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The thread keeps running but stops drawing. A pending redraw stays set and is drawn once
        // a new surface arrives.
        thread.hasSurface = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the loop whether the thread is drawing or asleep.
        thread.interrupt();
    }

    public class DrawingThread extends Thread {
        volatile boolean redraw;
        volatile boolean hasSurface;

        DrawingThread() {
            setDaemon(true);
        }

        public void setRedraw(boolean redraw) {
            this.redraw = redraw;
        }

        @Override
        public void run() {
            while (!isInterrupted()) {
                if (redraw && hasSurface) {
                    // Cleared before the frame is drawn, so a redraw asked for during this frame
                    // produces another one.
                    redraw = false;
                    Canvas canvas = getHolder().lockCanvas();
                    try {
                        drawFrame(canvas);
                    } finally {
                        if (canvas != null)
                            getHolder().unlockCanvasAndPost(canvas);
                    }
                } else {
                    try {
                        // About 60 checks a second while idle.
                        sleep(16);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
    }
}

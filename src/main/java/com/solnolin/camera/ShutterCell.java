/*
 * Draws a round shutter and turns touches into delegate calls. A down posts longPressRunnable
 * after the system long-press timeout. An up before it fires counts as a tap through performClick;
 * an up after it clears longPressed. Both paths end in shutterReleased. A cancel resets the button
 * and reports shutterCancel only while the state is RECORDING; state and progress are set from
 * outside and change only the drawing.
 */
package com.solnolin.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The round shutter. A tap releases it; holding it is a long press, and letting go afterwards
 * releases it too. A touch taken away during a recording cancels it. While recording it turns
 * red and draws the elapsed part of the 20 s limit around its edge.
 */
public class ShutterCell extends View {

    public interface ShutterCellDelegate {
        void shutterLongPressed();

        void shutterReleased();

        void shutterCancel();
    }

    /**
     * Milliseconds for a full ring, matching CameraController's maximum video duration.
     */
    private static final int MAX_PROGRESS = 20000;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private ShutterCellDelegate delegate;
    private ShutterButton.State state = ShutterButton.State.DEFAULT;
    private int progress;
    /**
     * Set when longPressRunnable fires, telling the up handler the press already counted as long.
     */
    private boolean longPressed;

    private final Runnable longPressRunnable = () -> {
        longPressed = true;
        if (delegate != null) {
            delegate.shutterLongPressed();
        }
    };

    public ShutterCell(Context context) {
        this(context, null);
    }

    public ShutterCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStrokeWidth(AndroidUtilities.dp(4));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(Color.RED);
        progressPaint.setStrokeWidth(AndroidUtilities.dp(4));
        setClickable(true);
        setContentDescription("Shutter");
    }

    public void setDelegate(ShutterCellDelegate shutterCellDelegate) {
        delegate = shutterCellDelegate;
    }

    /** The recorded time in milliseconds, out of 20000. */
    public void setProgress(int value) {
        progress = value;
        invalidate();
    }

    public void setState(ShutterButton.State value, boolean animated) {
        state = value;
        if (value == ShutterButton.State.DEFAULT) {
            // Going back to ready clears progress, so the next recording's ring starts empty.
            progress = 0;
        }
        invalidate();
    }

    public ShutterButton.State getState() {
        return state;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !isClickable()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reset so a flag left from an earlier press cannot turn this press into a long
                // release.
                longPressed = false;
                setPressed(true);
                // Fires only if no up or cancel removes it first.
                postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPressRunnable);
                setPressed(false);
                if (longPressed) {
                    longPressed = false;
                    if (delegate != null) {
                        delegate.shutterReleased();
                    }
                } else {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPressRunnable);
                setPressed(false);
                longPressed = false;
                // Only a recording is cancelled; a cancelled tap or pending long press just stops.
                if (state == ShutterButton.State.RECORDING) {
                    setState(ShutterButton.State.DEFAULT, true);
                    if (delegate != null) {
                        delegate.shutterCancel();
                    }
                }
                return true;
        }
        // Other actions such as moves are consumed, so the rest of the gesture keeps coming here.
        return true;
    }

    /** A tap: takes a picture. */
    @Override
    public boolean performClick() {
        super.performClick();
        if (delegate != null) {
            delegate.shutterReleased();
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Keeps a long press from firing after the view has left its window.
        removeCallbacks(longPressRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float stroke = ringPaint.getStrokeWidth();
        // Inset by the stroke so the ring fits inside the view.
        float radius = Math.min(cx, cy) - stroke;
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, radius, ringPaint);
        boolean recording = state == ShutterButton.State.RECORDING;
        fillPaint.setColor(recording ? Color.RED : (isPressed() ? Color.LTGRAY : Color.WHITE));
        // For an 80 px view at density 2, dp(4) gives an 8 px stroke and ring radius 40 - 8 = 32;
        // the fill radius is 32 - 12 = 20 when ready and 16 when recording.
        canvas.drawCircle(cx, cy, recording ? radius * 0.5f : radius - stroke * 1.5f, fillPaint);
        if (recording && progress > 0) {
            arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
            // Starts at the top (-90 degrees) and sweeps clockwise; 5000 ms gives 360 x 5000 /
            // 20000 = 90 degrees, and progress above 20000 is capped at a full circle.
            canvas.drawArc(arcRect, -90, 360f * Math.min(progress, MAX_PROGRESS) / MAX_PROGRESS, false, progressPaint);
        }
    }
}

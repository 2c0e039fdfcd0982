/*
 * Draws a grey ring with a primary-coloured arc over it and turns touches into progress. Down,
 * move and up positions go to setProgressFromTouch, which turns the angle into progress, redraws
 * and tells the listener. onDraw turns progress back into the arc's sweep. Progress changes only
 * through touch, so fromUser is always true.
 */
package com.jaldedex.whereismycar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * A ring whose progress, 0 to MAX, follows the angle of the touch around its centre, clockwise
 * from the top.
 */
public class CircularSeekBar extends View {

    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(CircularSeekBar seekBar);

        void onStopTrackingTouch(CircularSeekBar seekBar);
    }

    private static final int MAX = 100;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleRect = new RectF();
    private int progress = 0;
    private OnCircularSeekBarChangeListener onSeekBarChangeListener;

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
        circlePaint.setColor(Color.LTGRAY);
        // Copies style and stroke width from circlePaint, so only the colour needs setting
        // afterwards.
        progressPaint.set(circlePaint);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        onSeekBarChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (200 * getResources().getDisplayMetrics().density);
        // Falls back to 200 dp unless the parent gives an exact size or a smaller limit.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Subtracting the full stroke width keeps the centred stroke inside the view. A 400 by 300
        // view with a 16 px stroke gives a radius of 134.
        float radius = Math.min(cx, cy) - circlePaint.getStrokeWidth();
        circleRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawCircle(cx, cy, radius, circlePaint);
        // Starts at -90 degrees, which is the top, and sweeps 3.6 degrees per point, so progress
        // 25 fills a quarter of the ring.
        canvas.drawArc(circleRect, -90, 360f * progress / MAX, false, progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on down is what keeps the later move and up events coming to this
                // view.
                if (onSeekBarChangeListener != null) onSeekBarChangeListener.onStartTrackingTouch(this);
                setProgressFromTouch(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgressFromTouch(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                setProgressFromTouch(event.getX(), event.getY());
                if (onSeekBarChangeListener != null) onSeekBarChangeListener.onStopTrackingTouch(this);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel ends tracking without moving the progress.
                if (onSeekBarChangeListener != null) onSeekBarChangeListener.onStopTrackingTouch(this);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void setProgressFromTouch(float x, float y) {
        // The x offset goes first and the upward offset second, so 0 degrees points up and angles
        // grow clockwise. A touch right of centre gives 90 and one below gives 180. One to the
        // left gives -90, which the next line turns into 270.
        double angle = Math.toDegrees(Math.atan2(x - getWidth() / 2f, getHeight() / 2f - y));
        if (angle < 0) angle += 360;
        // For example, 90 degrees gives 25, and 359 rounds to 100, so MAX itself can be reached.
        int newProgress = (int) Math.round(angle * MAX / 360);
        // No redraw and no callback when the rounded value is unchanged.
        if (newProgress == progress) return;
        progress = newProgress;
        invalidate();
        if (onSeekBarChangeListener != null) onSeekBarChangeListener.onProgressChanged(this, progress, true);
    }
}

package com.fentedex.batterypro2018.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A fidget spinner: the bitmap turns around the view centre. A finger drag or fling around the
 * centre, or a turn of the phone (gyroscope), speeds it up; friction slows it down. The speed, in
 * degrees per millisecond, is reported to the listener while it changes.
 */
public class FingerGyroscopeView extends View implements SensorEventListener {

    public interface RotationSpeedListener {
        void OnSpeedChange(float speed);
    }

    /**
     * Each millisecond takes 0.0004 deg/ms off the speed, so 0.4 deg/ms (400 deg/s) stops after
     * 1000 ms.
     */
    private static final float FRICTION_PER_MS = 0.0004f;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private RotationSpeedListener speedListener;
    private boolean running;
    private float angle;
    /** degrees per millisecond, positive is clockwise */
    private float speed;
    /**
     * NaN equals no float, so the first report always reaches the listener.
     */
    private float lastReportedSpeed = Float.NaN;
    private long lastFrame;
    private float lastTouchAngle;
    private long lastTouchTime;

    public FingerGyroscopeView(Context context) {
        this(context, null);
    }

    public FingerGyroscopeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGyBmp(Bitmap bmp) {
        bitmap = bmp;
        invalidate();
    }

    public void setRotationSpeedListener(RotationSpeedListener listener) {
        speedListener = listener;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * Only the first call registers the gyroscope, if there is one, and resets the frame clock.
     * Later calls just redraw.
     */
    public void startCircle() {
        if (!running) {
            running = true;
            lastFrame = SystemClock.uptimeMillis();
            SensorManager sm = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
            Sensor gyro = sm == null ? null : sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (gyro != null) {
                sm.registerListener(this, gyro, SensorManager.SENSOR_DELAY_GAME);
            }
        }
        invalidate();
    }

    /**
     * Also called on detach, so the sensor listener does not outlive the view.
     */
    public void stopCircle() {
        running = false;
        SensorManager sm = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        if (sm != null) {
            sm.unregisterListener(this);
        }
    }

    /** Advances the spin by elapsed milliseconds. */
    void step(long elapsed) {
        // Java's % keeps the sign, so the angle stays within -360..360.
        angle = (angle + speed * elapsed) % 360;
        float slow = FRICTION_PER_MS * elapsed;
        // Friction pulls toward zero and stops at exactly 0 instead of crossing it.
        speed = Math.abs(speed) <= slow ? 0 : speed - Math.signum(speed) * slow;
        report();
    }

    private void report() {
        // The listener hears only changes. Once the speed settles at 0, calls stop.
        if (speedListener != null && speed != lastReportedSpeed) {
            lastReportedSpeed = speed;
            speedListener.OnSpeedChange(speed);
        }
    }

    private float touchAngle(MotionEvent e) {
        // Degrees in -180..180 around the centre, 0 to the right, growing clockwise because screen
        // y points down.
        return (float) Math.toDegrees(Math.atan2(e.getY() - getHeight() / 2f, e.getX() - getWidth() / 2f));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchAngle = touchAngle(event);
                lastTouchTime = event.getEventTime();
                return true;
            case MotionEvent.ACTION_MOVE:
                float a = touchAngle(event);
                float delta = a - lastTouchAngle;
                // Unwraps a crossing of ±180: 170 to -170 counts as +20, not -340.
                if (delta > 180) {
                    delta -= 360;
                } else if (delta < -180) {
                    delta += 360;
                }
                // At least 1 ms, so two events with one timestamp do not divide by zero.
                long dt = Math.max(1, event.getEventTime() - lastTouchTime);
                angle += delta;
                // A drag replaces the speed rather than adding to it. The last move's rate is the
                // fling speed after release.
                speed = delta / dt;
                lastTouchAngle = a;
                lastTouchTime = event.getEventTime();
                report();
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Each event adds to the speed, so the push also scales with the event rate: 1 rad/s adds
     * about 0.0029 deg/ms per event.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // z rotation rate in rad/s adds to the spin
        speed += (float) Math.toDegrees(-event.values[2]) / 1000f * 0.05f;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected void onDetachedFromWindow() {
        stopCircle();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // lastFrame advances even while stopped, so the first step after a pause does not cover
        // the whole pause.
        long now = SystemClock.uptimeMillis();
        if (running) {
            step(now - lastFrame);
        }
        lastFrame = now;
        if (bitmap != null) {
            // Fits the whole bitmap with its aspect kept. Centring it on the origin before scaling
            // and rotating makes it spin around its own middle.
            float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
            matrix.reset();
            matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
            matrix.postScale(scale, scale);
            matrix.postRotate(angle);
            matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
            canvas.drawBitmap(bitmap, matrix, null);
        }
        // The frame loop runs only while spinning. Touches redraw through invalidate.
        if (running) {
            postInvalidateOnAnimation();
        }
    }
}

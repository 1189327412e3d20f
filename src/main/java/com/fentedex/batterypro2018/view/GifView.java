package com.fentedex.batterypro2018.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays a GIF file from a local path, scaled to fill the view.
 */
public class GifView extends View {

    private Movie movie;
    private String gifPath;
    private boolean playing;
    private long startTime;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setGifPath(String path) {
        gifPath = path;
        try {
            // A null path or any decode failure leaves no movie, and the view draws nothing.
            movie = path == null ? null : Movie.decodeFile(path);
        } catch (Throwable t) {
            movie = null;
        }
        invalidate();
    }

    public String getGifPath() {
        return gifPath;
    }

    public void startGif() {
        playing = true;
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stopGif() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Zero sizes would divide by zero in the scale below.
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        // A duration of 0 becomes 1000 ms so the modulo cannot divide by zero. Playback loops
        // within the duration.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        if (playing) {
            // When stopped, the last set time is kept, so the frame freezes.
            movie.setTime((int) ((SystemClock.uptimeMillis() - startTime) % duration));
        }
        canvas.save();
        // Stretches to fill the view without keeping the aspect.
        canvas.scale(getWidth() / (float) movie.width(), getHeight() / (float) movie.height());
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // stopGif only ends this loop on the next frame.
        if (playing) {
            postInvalidateOnAnimation();
        }
    }
}

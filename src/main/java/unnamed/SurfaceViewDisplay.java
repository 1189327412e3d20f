package unnamed;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/** Hands a SurfaceView's surface to VideoPlayer's MediaPlayer, now or once it is created. */
public class SurfaceViewDisplay implements SurfaceHolder.Callback {

    private final SurfaceHolder holder;
    private MediaPlayer player;
    private boolean created;

    public SurfaceViewDisplay(SurfaceView view) {
        holder = view.getHolder();
        holder.addCallback(this);
        // The surface may already exist, in which case surfaceCreated will not fire for it. Its
        // current state is recorded here instead.
        created = holder.getSurface() != null && holder.getSurface().isValid();
    }

    void attach(MediaPlayer mediaPlayer) {
        player = mediaPlayer;
        // Without a valid surface, setDisplay waits until surfaceCreated.
        if (created && player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        created = true;
        if (player != null) {
            try {
                // The player may already be released or in a bad state. A failure here is only
                // logged.
                player.setDisplay(surfaceHolder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // From here until the next surfaceCreated, attach stores the player but does not hand it a
        // display.
        created = false;
        if (player != null) {
            try {
                // Detaching first keeps the player from drawing to a surface that is going away.
                player.setDisplay(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

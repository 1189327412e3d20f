package unnamed;

import android.media.MediaPlayer;

/** Loops one local video file on a SurfaceViewDisplay, with the sound on or off. */
public class VideoPlayer {

    private MediaPlayer mediaPlayer;
    private SurfaceViewDisplay display;
    private String source;
    private boolean volumeOpen = true;

    public void setDisplay(SurfaceViewDisplay display) {
        this.display = display;
        // Attaches the player now if one exists; otherwise play() attaches the display when it
        // creates the player.
        if (mediaPlayer != null && display != null) {
            display.attach(mediaPlayer);
        }
    }

    /** A new path takes effect at the next play(). */
    public void setSource(String path) {
        // A different path drops the current player, so play() builds a new one for it. A null
        // path keeps the player, but play() then does nothing.
        if (path != null && !path.equals(source)) {
            release();
        }
        source = path;
    }

    public String getSource() {
        return source;
    }

    public boolean isPlaying() {
        // An IllegalStateException from the player is reported as not playing.
        try {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void play() {
        if (source == null || source.length() == 0) {
            return;
        }
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(source);
                mediaPlayer.setLooping(true);
                if (display != null) {
                    display.attach(mediaPlayer);
                }
                mediaPlayer.prepare();
                // The volume is set on every new player, so a mute chosen earlier still applies.
                applyVolume();
            }
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            release();
        }
    }

    public void pause() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes only a player that already exists; it never creates one.
     */
    public void onResume() {
        if (mediaPlayer != null) {
            play();
        }
    }

    public void onPause() {
        pause();
    }

    /**
     * Clearing the source makes play() do nothing until setSource gets a new path.
     */
    public void onDestroy() {
        release();
        source = null;
    }

    public void OpenVolume() {
        volumeOpen = true;
        applyVolume();
    }

    public void CloseVolume() {
        volumeOpen = false;
        applyVolume();
    }

    /**
     * The choice stays in volumeOpen even with no player, and play() applies it later.
     */
    private void applyVolume() {
        if (mediaPlayer != null) {
            float v = volumeOpen ? 1f : 0f;
            mediaPlayer.setVolume(v, v);
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer = null;
        }
    }
}

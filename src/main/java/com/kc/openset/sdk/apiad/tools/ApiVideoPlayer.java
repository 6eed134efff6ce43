/*
 * Plays one video url on the surface of a TextureView using a MediaPlayer, and reports playback
 * events to a listener. init must be called before start, because start reads the texture view.
 * Playback opens either in start, if the surface already exists, or later in
 * onSurfaceTextureAvailable, whichever sees both the url and the surface. The prepared and
 * completed flags stop pause, resume, volume and position calls from reaching the player in states
 * where it would not accept them. destroy releases the player and the surface, and runs by itself
 * when the texture's surface is destroyed.
 */
package com.kc.openset.sdk.apiad.tools;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import com.kc.openset.util.LogUtils;

/**
 * Plays an ad's video with a {@link MediaPlayer} on a {@link TextureView}'s surface and reports
 * start, pause, resume, completion and errors to its listener.
 */
public class ApiVideoPlayer implements TextureView.SurfaceTextureListener {
    private static final String TAG = "ApiVideoPlayer";

    private TextureView textureView;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private String videoUrl;
    private ADVPlayerListener listener;
    private boolean prepared;
    /**
     * Set at completion and never cleared, so resume stays off after the video ends, even across
     * destroy.
     */
    private boolean completed;
    /**
     * Remembered so a mute requested before preparation is applied once the player is prepared.
     */
    private boolean mute;
    /**
     * The last MediaPlayer error codes. They stay 0 until an error arrives and are not cleared by
     * destroy.
     */
    private int onErrorWhat;
    private int onErrorExtra;

    public interface ADVPlayerListener {
        void onVideoStart(MediaPlayer mediaPlayer, long duration);

        void onVideoPause();

        void onVideoResume(long position);

        void onVideoComplete();

        void onVideoError(String msg);
    }

    public ApiVideoPlayer init(Context context, TextureView textureView) {
        this.textureView = textureView;
        textureView.setSurfaceTextureListener(this);
        return this;
    }

    /**
     * Plays the url as soon as the texture view's surface is there.
     */
    public void start(String videoUrl, ADVPlayerListener listener) {
        this.videoUrl = videoUrl;
        this.listener = listener;
        // If the surface is not ready yet, nothing happens here. onSurfaceTextureAvailable opens
        // the player later with the url stored above.
        if (textureView.isAvailable()) {
            open(textureView.getSurfaceTexture());
        }
    }

    private void open(SurfaceTexture surfaceTexture) {
        // Guards both entry points. A second call does not build a second player, and a surface
        // that arrives before start waits for the url.
        if (mediaPlayer != null || videoUrl == null) {
            return;
        }
        surface = new Surface(surfaceTexture);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setSurface(surface);
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            // Runs after prepared is set, because applyVolume skips an unprepared player.
            applyVolume();
            mp.start();
            if (listener != null) {
                listener.onVideoStart(mp, mp.getDuration());
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            completed = true;
            if (listener != null) {
                listener.onVideoComplete();
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            onErrorWhat = what;
            onErrorExtra = extra;
            if (listener != null) {
                listener.onVideoError("what=" + what + " extra=" + extra);
            }
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        try {
            mediaPlayer.setDataSource(videoUrl);
            // Preparation is async. Playback and onVideoStart come from the prepared listener
            // above.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtils.writeE(TAG, "video open failed url=" + videoUrl + " " + e);
            if (listener != null) {
                // String.valueOf turns a null message into "null" rather than throwing.
                listener.onVideoError(String.valueOf(e.getMessage()));
            }
        }
    }

    public void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (listener != null) {
                listener.onVideoPause();
            }
        }
    }

    public void resume() {
        // Resumes only a prepared, paused, unfinished video. A call while it is playing, or after
        // it has completed, does nothing.
        if (mediaPlayer != null && prepared && !completed && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            if (listener != null) {
                listener.onVideoResume(mediaPlayer.getCurrentPosition());
            }
        }
    }

    /**
     * Mutes the video, or turns the sound back on.
     */
    public void setVolume(boolean mute) {
        this.mute = mute;
        applyVolume();
    }

    private void applyVolume() {
        if (mediaPlayer != null && prepared) {
            float volume = mute ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * Fits the texture view's height to the video's aspect ratio at the view's width.
     */
    public void changeVideoSize() {
        if (mediaPlayer == null || textureView == null) {
            return;
        }
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        int viewWidth = textureView.getWidth();
        if (videoWidth <= 0 || videoHeight <= 0 || viewWidth <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = textureView.getLayoutParams();
        if (params != null) {
            // For example, a 1920x1080 video in a view 1080 wide gives 1080*1080/1920 = 607.
            // Integer division drops the .5.
            params.height = viewWidth * videoHeight / videoWidth;
            textureView.setLayoutParams(params);
        }
    }

    public int getCurrentPosition() {
        // Gives 0 before preparation or after destroy, instead of asking an unready player.
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getOnErrorWhat() {
        return onErrorWhat;
    }

    public int getOnErrorExtra() {
        return onErrorExtra;
    }

    public void destroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // With the player gone, a later start can open a new one, because open checks for a null
        // player. completed is not reset.
        prepared = false;
        listener = null;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        open(surfaceTexture);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        destroy();
        // True tells the TextureView to release the SurfaceTexture itself once the player and
        // surface are freed.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}

/*
 * Plays one video from a file path on its own TextureView surface. When the surface becomes
 * available, prepareMediaPlayer picks the dark or normal path from the night-mode setting,
 * attaches a new Surface and prepares asynchronously. onPrepared starts playback, pauses it unless
 * autoPlay is set, applies looping and resizes this view inside its owner layout to keep the
 * aspect ratio. Destroying the surface releases the player, and the next available surface creates
 * a new one. The paths must therefore be set before the surface appears.
 */
package com.hihonor.android.quanelix.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.widget.LinearLayout;

import player.PlayerContainer;

import java.io.IOException;
import java.util.Locale;

public class VideoView extends TextureView implements TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    public boolean autoPlay;

    /**
     * Must be a VideoViewLayout at runtime, because onPrepared casts it to that type to read the
     * owner's size.
     */
    public PlayerContainer layoutOwner;

    public boolean looping;

    /**
     * Set to null by releaseMediaPlayer and recreated by the next prepareMediaPlayer.
     */
    public MediaPlayer mediaPlayer;

    public SurfaceTexture surfaceTexture;

    public Surface surface;

    public String videoPath;

    public String darkVideoPath;

    public VideoView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VideoView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr, 0);
        this.looping = true;
        this.autoPlay = false;
        this.mediaPlayer = new MediaPlayer();
        setSurfaceTextureListener(this);
    }

    /**
     * Does nothing until both a path and a surface texture exist, so whichever of the two arrives
     * last triggers playback.
     */
    public final void prepareMediaPlayer() {
        if (this.videoPath == null || this.surfaceTexture == null || getContext() == null) {
            return;
        }
        if (this.mediaPlayer == null) {
            this.mediaPlayer = new MediaPlayer();
        }
        // Returns the player to the idle state so a new data source can be set even after an
        // earlier prepare.
        this.mediaPlayer.reset();
        try {
            // Use the dark variant when night mode is on.
            String dataSource;
            if (this.darkVideoPath == null) {
                dataSource = this.videoPath;
            } else if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                    == Configuration.UI_MODE_NIGHT_YES) {
                dataSource = this.darkVideoPath;
            } else {
                dataSource = this.videoPath;
            }
            this.mediaPlayer.setDataSource(dataSource);
            // The surface of an earlier prepare is released before a new one is made.
            if (this.surface != null) {
                this.surface.release();
            }
            this.surface = new Surface(this.surfaceTexture);
            this.mediaPlayer.setSurface(this.surface);
            this.mediaPlayer.prepareAsync();
            this.mediaPlayer.setOnPreparedListener(this);
            this.mediaPlayer.setOnErrorListener(this);
        } catch (IOException e) {
            Log.w("VideoView", "Unable to init media player: IOException");
            releaseMediaPlayer();
        } catch (IllegalStateException e) {
            Log.w("VideoView", "Unable to init media player: IllegalStateException");
            releaseMediaPlayer();
        }
    }

    public final void releaseMediaPlayer() {
        if (this.mediaPlayer == null) {
            return;
        }
        this.mediaPlayer.reset();
        this.mediaPlayer.release();
        this.mediaPlayer = null;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Log.e("VideoView", "onError what = " + what + ", extra = " + extra);
        // Returning false makes MediaPlayer go on to call its completion listener.
        return false;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        if (this.mediaPlayer == null) {
            return;
        }
        this.mediaPlayer.start();
        if (!this.autoPlay) {
            this.mediaPlayer.pause();
        }
        this.mediaPlayer.setLooping(this.looping);
        int videoWidth = this.mediaPlayer.getVideoWidth();
        int videoHeight = this.mediaPlayer.getVideoHeight();
        PlayerContainer playerContainer = this.layoutOwner;
        if (playerContainer != null) {
            VideoViewLayout videoViewLayout = (VideoViewLayout) playerContainer;
            if (videoViewLayout.videoView != null) {
                int width = videoViewLayout.getWidth();
                int height = videoViewLayout.getHeight();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoViewLayout.videoView.getLayoutParams();
                // Fit the video into the layout keeping its aspect ratio, then center it.
                float layoutWidth = width;
                float layoutHeight = height;
                float videoRatio = (float) videoWidth / videoHeight;
                int targetWidth;
                int targetHeight;
                if (layoutWidth / layoutHeight > videoRatio) {
                    targetWidth = (int) (layoutHeight * videoRatio);
                    targetHeight = height;
                } else {
                    targetHeight = (int) (layoutWidth / videoRatio);
                    targetWidth = width;
                }
                // The clamps keep float rounding from giving a size larger than the layout.
                if (targetWidth > width) {
                    targetWidth = width;
                }
                if (targetHeight > height) {
                    targetHeight = height;
                }
                layoutParams.width = targetWidth;
                layoutParams.height = targetHeight;
                // Right to left, the horizontal offset goes into the right margin.
                if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == LAYOUT_DIRECTION_RTL) {
                    layoutParams.setMargins(0, (height - targetHeight) / 2, (width - targetWidth) / 2, 0);
                } else {
                    layoutParams.setMargins((width - targetWidth) / 2, (height - targetHeight) / 2, 0, 0);
                }
                videoViewLayout.videoView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        this.surfaceTexture = surfaceTexture;
        prepareMediaPlayer();
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = null;
        releaseMediaPlayer();
        // Returning true tells the TextureView it may release the surface texture itself.
        return true;
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}

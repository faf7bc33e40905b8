/*
 * LinearLayout that holds a VideoView and serves as its PlayerContainer; the VideoView casts its
 * owner back to this type to read the size used to fit the video.
 */
package com.hihonor.android.quanelix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import player.PlayerContainer;

public class VideoViewLayout extends LinearLayout implements PlayerContainer {
    public VideoView videoView;

    public VideoViewLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VideoViewLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr, 0);
    }
}

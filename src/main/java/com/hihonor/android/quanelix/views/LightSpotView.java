/*
 * Shows one guide page made of an image, a title, a content text and a video area. onFinishInflate
 * binds these child views and sizes the video container. In landscape on a non-foldable device
 * UIUtil sets its margins; otherwise the container is half the real display height. showVideo
 * hides the image and, on first use, builds a VideoViewLayout holding a VideoView linked to it in
 * both directions. It then passes the video paths on to that VideoView.
 */
package com.hihonor.android.quanelix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.hihonor.android.quanelix.R;
import com.hihonor.android.quanelix.app.QuaneLixApp;
import com.hihonor.android.quanelix.utils.UIUtil;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class LightSpotView extends LinearLayout {
    public HwImageView imageView;

    public HwTextView titleView;

    public HwTextView contentView;

    public LinearLayout videoContainer;

    public VideoViewLayout videoViewLayout;

    public DisplayMetrics displayMetrics;

    public LinearLayout.LayoutParams containerParams;

    public LightSpotView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Requires onFinishInflate to have run, since videoContainer is read here. The paths are only
     * stored; the VideoView reads them when its surface becomes available. A later call on a view
     * whose surface already exists does not restart playback from here.
     */
    public final void showVideo(String videoPath, String darkVideoPath) {
        if (this.imageView != null) {
            this.imageView.setVisibility(View.GONE);
        }
        if (this.videoViewLayout == null) {
            VideoViewLayout videoViewLayout = new VideoViewLayout(videoContainer.getContext(), null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            VideoView videoView = new VideoView(videoContainer.getContext(), null);
            videoViewLayout.addView(videoView, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            videoContainer.addView(videoViewLayout, layoutParams);
            videoViewLayout.videoView = videoView;
            // The back link lets the VideoView read this layout's size when it fits the video
            // after preparing.
            videoView.layoutOwner = videoViewLayout;
            this.videoViewLayout = videoViewLayout;
        }
        VideoView currentVideoView = this.videoViewLayout.videoView;
        if (currentVideoView != null) {
            currentVideoView.videoPath = videoPath;
            currentVideoView.darkVideoPath = darkVideoPath;
        }
        this.videoViewLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        this.imageView = findViewById(R.id.imageView);
        this.titleView = findViewById(R.id.title);
        this.titleView.setGravity(Gravity.CENTER);
        this.contentView = findViewById(R.id.content);
        this.videoContainer = findViewById(R.id.vp_container);
        this.displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) QuaneLixApp.context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(this.displayMetrics);
        // Half of the full display height including system bars; for example, a 2400 px tall
        // display gives a 1200 px container.
        this.containerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.displayMetrics.heightPixels / 2);
        if (UIUtil.isLandScreen(QuaneLixApp.context) && !UIUtil.isFoldableDevice()) {
            UIUtil.setLandColumnMargin(getContext(), this.videoContainer, findViewById(R.id.scrollView_land));
        } else {
            this.videoContainer.setLayoutParams(this.containerParams);
        }
    }
}

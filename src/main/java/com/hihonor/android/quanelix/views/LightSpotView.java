package com.hihonor.android.quanelix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.hihonor.android.quanelix.R;
import com.hihonor.android.quanelix.app.QuaneLixApp;
import com.hihonor.android.quanelix.utils.UIUtil;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * One guide page with a title, text and either an image or a video. The video views are created
 * lazily on the first showVideo.
 */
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
     * Hides the image and shows the video layout. Later calls reuse the same views and only swap
     * the paths, which take effect the next time the surface becomes available.
     */
    public final void showVideo(String videoPath, String darkVideoPath) {
        HwImageView hwImageView = this.imageView;
        if (hwImageView != null) {
            // 8 is View.GONE and 0 is View.VISIBLE.
            hwImageView.setVisibility(8);
        }
        if (this.videoViewLayout == null) {
            LinearLayout linearLayout = this.videoContainer;
            VideoViewLayout videoViewLayout = new VideoViewLayout(linearLayout.getContext(), null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
            // 17 is Gravity.CENTER.
            layoutParams.gravity = 17;
            VideoView videoView = new VideoView(linearLayout.getContext(), null);
            videoViewLayout.addView(videoView, new LinearLayout.LayoutParams(-1, -1));
            linearLayout.addView(videoViewLayout, layoutParams);
            // Linked both ways so VideoView.onPrepared can size the video against this layout.
            videoViewLayout.videoView = videoView;
            videoView.layoutOwner = videoViewLayout;
            this.videoViewLayout = videoViewLayout;
        }
        VideoViewLayout currentLayout = this.videoViewLayout;
        if (currentLayout != null) {
            VideoView currentVideoView = currentLayout.videoView;
            if (currentVideoView != null) {
                currentVideoView.videoPath = videoPath;
                currentVideoView.darkVideoPath = darkVideoPath;
            }
            currentLayout.setVisibility(0);
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        this.imageView = (HwImageView) findViewById(R.id.imageView);
        HwTextView hwTextView = (HwTextView) findViewById(R.id.title);
        this.titleView = hwTextView;
        hwTextView.setGravity(17);
        this.contentView = (HwTextView) findViewById(R.id.content);
        this.videoContainer = (LinearLayout) findViewById(R.id.vp_container);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.displayMetrics = displayMetrics;
        // Real metrics include the system bars, so the container is half the full display height:
        // 1200 px on a 2400 px screen.
        WindowManager windowManager = (WindowManager) QuaneLixApp.context.getSystemService("window");
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        this.containerParams = new LinearLayout.LayoutParams(-1, displayMetrics.heightPixels / 2);
        // In landscape on a non-foldable device, UIUtil sets the margins instead of applying the
        // half-height params.
        if (UIUtil.isLandScreen(QuaneLixApp.context) && !UIUtil.isFoldableDevice()) {
            UIUtil.setLandColumnMargin(getContext(), this.videoContainer, (HwScrollView) findViewById(R.id.scrollView_land));
        } else {
            this.videoContainer.setLayoutParams(this.containerParams);
        }
    }
}

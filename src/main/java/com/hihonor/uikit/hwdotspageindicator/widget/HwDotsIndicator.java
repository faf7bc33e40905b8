/*
 * Draws a row of grey dots, one per page, centred in the padded area, plus one focus-coloured dot
 * drawn at mFocusPosition. Selecting a page starts a ValueAnimator that moves mFocusPosition from
 * wherever the focus dot is drawn toward mCurrentPage and redraws on each frame. initData creates
 * both paints and converts the dp sizes to pixels, so it has to have run before the view is
 * measured or drawn.
 */
package com.hihonor.uikit.hwdotspageindicator.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one dot per page in a row, with the selected page's dot in the focus colour. A new
 * selection slides the focus dot over in a short animation.
 */
public class HwDotsIndicator extends View {
    private static final float DOT_RADIUS_DP = 3f;

    private static final float DOT_GAP_DP = 8f;

    private static final long SELECT_DURATION = 150L;

    private static final int DOT_COLOR = Color.LTGRAY;

    private static final int FOCUS_COLOR = 0xFF256FFF;

    protected int mPageCount;

    protected int mCurrentPage;

    protected boolean mIsAutoPlay;

    protected boolean mIsTurnedPages;

    private Paint mDotPaint;

    private Paint mFocusPaint;

    private float mRadius;

    private float mGap;

    // Where the focus dot is drawn, in pages; it trails mCurrentPage while the animation runs.
    private float mFocusPosition;

    private ValueAnimator mAnimator;

    public HwDotsIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void initData(Context context, AttributeSet attrs, int defStyleAttr) {
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2 this gives a 6 px radius and a 16 px gap.
        mRadius = DOT_RADIUS_DP * density;
        mGap = DOT_GAP_DP * density;
        mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDotPaint.setColor(DOT_COLOR);
        mFocusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFocusPaint.setColor(FOCUS_COLOR);
    }

    public void setPageCount(int pageCount) {
        mPageCount = pageCount;
        // A shrunk pager keeps the selection on its last page.
        if (mCurrentPage > pageCount - 1) {
            // With five pages on page 4, shrinking to 3 moves the selection to page 2, and
            // shrinking to 0 gives max(-1, 0) = 0.
            mCurrentPage = Math.max(pageCount - 1, 0);
            // A running slide would otherwise keep overwriting mFocusPosition with values toward
            // the old, now out-of-range target.
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            mFocusPosition = mCurrentPage;
        }
        requestLayout();
        invalidate();
    }

    public void setSelectedPage(int selectedPage) {
        mCurrentPage = selectedPage;
        mIsTurnedPages = false;
        startDotsAnimation();
    }

    public void setCurrentPageImmediate() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mFocusPosition = mCurrentPage;
        invalidate();
    }

    /**
     * Slides the focus dot from where it is drawn to the current page.
     */
    protected void startDotsAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Starting from the drawn position rather than the previous page lets a new selection made
        // mid-slide carry on smoothly without a jump.
        mAnimator = ValueAnimator.ofFloat(mFocusPosition, mCurrentPage);
        mAnimator.setDuration(SELECT_DURATION);
        mAnimator.addUpdateListener(animation -> {
            mFocusPosition = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Three pages at radius 6 and gap 16 need 36 + 32 = 68 px plus padding; the max stops zero
        // pages from giving a negative gap count.
        int width = (int) Math.ceil(mPageCount * 2 * mRadius + Math.max(mPageCount - 1, 0) * mGap)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * mRadius) + getPaddingTop() + getPaddingBottom();
        // resolveSize lets the parent's exact or at-most limit override the wanted size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPageCount <= 0) {
            return;
        }
        float step = 2 * mRadius + mGap;
        // Three pages with step 28 give 84 - 16 = 68, since the last dot has no gap after it.
        float rowWidth = mPageCount * step - mGap;
        float startX = getPaddingLeft()
                + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2 + mRadius;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < mPageCount; i++) {
            canvas.drawCircle(startX + i * step, centerY, mRadius, mDotPaint);
        }
        // The focus dot is drawn last so it covers a grey dot, and a fractional position such as
        // 1.5 draws it halfway between dots 1 and 2.
        canvas.drawCircle(startX + mFocusPosition * step, centerY, mRadius, mFocusPaint);
    }
}

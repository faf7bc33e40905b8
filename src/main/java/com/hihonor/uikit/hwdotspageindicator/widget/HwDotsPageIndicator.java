/*
 * Binds a dots indicator to an HwViewPager. setViewPager copies the page count, threshold and
 * current item, then registers this object as page-change listener and a PagerDataObserver for
 * count changes. Page callbacks update inherited dot state and are then forwarded to an optional
 * outer listener. Auto-play posts an AutoPlayRunnable on a Handler at a fixed interval, and
 * AttachStateListener stops it on detach and restarts it on attach. The static accessors give
 * those helper classes the private fields.
 */
package com.hihonor.uikit.hwdotspageindicator.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwdotspageindicator.R;
import com.hihonor.uikit.hwresources.utils.HwWidgetInstantiator;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

public class HwDotsPageIndicator extends HwDotsIndicator implements HwViewPager.OnPageChangeListener {
    private static final int PAGE_INDICATOR_DEVICE_TYPE = 11;

    private static final String TAG = "HwDotsPageIndicator";

    private static final int EDIT_MODE_PAGE_COUNT = 3;

    private static final int DEFAULT_AUTO_PLAY_INTERVAL = 5000;

    private static final int SCROLL_STATE_SETTLING = 2;

    private HwViewPager mViewPager;

    private HwViewPager.OnPageChangeListener mPageChangeListener;

    private int mAutoPlayInterval = DEFAULT_AUTO_PLAY_INTERVAL;

    private Handler mAutoPlayHandler;

    /**
     * Created once per indicator and reused, so removeCallbacks with this same object cancels any
     * pending auto-play step.
     */
    private Runnable mAutoPlayRunnable = new AutoPlayRunnable(this);
    /**
     * Set only through setAttached by AttachStateListener; false until the view is first attached.
     */
    private boolean mAttached;

    /**
     * Stays 0 until setViewPager copies the pager's threshold.
     */
    private float mPageThreshold;

    public HwDotsPageIndicator(Context context) {
        this(context, null);
    }

    public HwDotsPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hwDotsPageIndicatorStyle);
    }

    /**
     * 支持分形
     *
     * @param context Context
     */
    public static HwDotsPageIndicator instantiate(Context context) {
        Object instantiate = HwWidgetInstantiator.instantiate(context,
                HwWidgetInstantiator.getDeviceClassName(context, HwDotsPageIndicator.class,
                        HwWidgetInstantiator.getCurrentType(context, PAGE_INDICATOR_DEVICE_TYPE, 1)),
                HwDotsPageIndicator.class);
        // Returns null when the instantiator yields anything other than an HwDotsPageIndicator, so
        // callers must check the result.
        if (instantiate instanceof HwDotsPageIndicator) {
            return (HwDotsPageIndicator) instantiate;
        } else {
            return null;
        }
    }

    public HwDotsPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(super.getContext(), attrs, defStyleAttr);
        initView();
    }

    /**
     * These static accessors let AutoPlayRunnable, AttachStateListener and PagerDataObserver reach
     * private state; setAttached returns the value it stores.
     */
    public static HwViewPager getViewPager(HwDotsPageIndicator indicator) {
        return indicator.mViewPager;
    }

    public static boolean setAttached(HwDotsPageIndicator indicator, boolean attached) {
        indicator.mAttached = attached;
        return attached;
    }

    public static Runnable getAutoPlayRunnable(HwDotsPageIndicator indicator) {
        return indicator.mAutoPlayRunnable;
    }

    public static int getAutoPlayInterval(HwDotsPageIndicator indicator) {
        return indicator.mAutoPlayInterval;
    }

    public static Handler getAutoPlayHandler(HwDotsPageIndicator indicator) {
        return indicator.mAutoPlayHandler;
    }

    private void initView() {
        // In the layout editor a fixed count of three pages is used for the preview.
        if (isInEditMode()) {
            mPageCount = EDIT_MODE_PAGE_COUNT;
        }
        // The handler is created here only if the inherited auto-play flag is already set;
        // otherwise startAutoPlay creates it lazily.
        if (mIsAutoPlay) {
            initHandler();
        }
        addOnAttachStateChangeListener(new AttachStateListener(this));
    }

    private void initHandler() {
        mAutoPlayHandler = new Handler();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 滑动状态改变通知点页面根据不同的状态做对应处理
        if (state == SCROLL_STATE_SETTLING) {
            startDotsAnimation();
        }
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Marks a page turn once the drag passes the threshold in either direction. E.g. with
        // threshold 0.5 and current page 2, position 2 at offset 0.6 counts as forward, and
        // position 1 at offset 0.4 counts as backward.
        if ((position == mCurrentPage && positionOffset >= mPageThreshold) || (position != mCurrentPage
            && positionOffset <= 1 - mPageThreshold)) {
            mIsTurnedPages = true;
        }
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) { // 框架成功转到下一个页面
        // While detached it skips setSelectedPage and syncs straight to the pager's current item.
        if (mAttached) {
            setSelectedPage(position);
        } else {
            setCurrentPageImmediate();
        }

        if (mPageChangeListener != null) {
            mPageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void setCurrentPageImmediate() {
        if (mViewPager != null) {
            // Reads the pager's item rather than a passed position, and falls back to page 0
            // before any pager is set.
            mCurrentPage = mViewPager.getCurrentItem();
        } else {
            mCurrentPage = 0;
        }
        super.setCurrentPageImmediate();
    }

    /**
     * 设置页面切换监听器
     *
     * @param pageChangeListener 监听
     */
    public void setOnPageChangeListener(HwViewPager.OnPageChangeListener pageChangeListener) {
        mPageChangeListener = pageChangeListener;
    }

    @Override
    public void setPageCount(int pageCount) {
        super.setPageCount(pageCount);
    }

    @Override
    public void setSelectedPage(int selectedPage) {
        super.setSelectedPage(selectedPage);
    }

    /**
     * 设置ViewPager
     *
     * @param viewPager viewPager
     */
    public void setViewPager(HwViewPager viewPager) {
        // A pager without an adapter is rejected too, because the page count comes from the
        // adapter.
        if (viewPager == null || viewPager.getAdapter() == null) {
            HnLogger.warning(TAG, "setViewPage, viewPager = " + viewPager);
            return;
        }
        mViewPager = viewPager;
        setPageCount(mViewPager.getAdapter().getCount());
        mPageThreshold = mViewPager.getPageThreshold();
        viewPager.getAdapter().registerDataSetObserver(new PagerDataObserver(this));

        viewPager.addOnPageChangeListener(this);
        // Runs after setPageCount, so the current page is applied once the count is known.
        setCurrentPageImmediate();
    }

    /**
     * 动态开启自动切换
     */
    public void startAutoPlay(int interval) {
        mAutoPlayInterval = interval;
        this.mIsAutoPlay = true;
        if (this.mAutoPlayHandler == null) {
            initHandler();
        }
        // Removing the pending runnable first keeps one step queued from this call. Repeated calls
        // therefore reset the timer instead of speeding up paging.
        this.mAutoPlayHandler.removeCallbacks(this.mAutoPlayRunnable);
        this.mAutoPlayHandler.postDelayed(this.mAutoPlayRunnable, this.mAutoPlayInterval);
    }

    /**
     * 默认开启自动切换
     */
    public void startAutoPlay() {
        startAutoPlay(DEFAULT_AUTO_PLAY_INTERVAL);
    }

    /**
     * 停止自动切换
     */
    public void stopAutoPlay() {
        mIsAutoPlay = false;
        if (mAutoPlayHandler != null) {
            mAutoPlayHandler.removeCallbacks(mAutoPlayRunnable);
        }
        // Dropping the handler means the next startAutoPlay builds a new one.
        mAutoPlayHandler = null;
    }
}

/*
 * Stand-in for the UI kit's HwViewPager (widget library not served here): a small pager that shows
 * the adapter's current page, reports page events on setCurrentItem and turns one page per swipe.
 */
package com.hihonor.uikit.hwviewpager.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager showing one adapter page at a time; the adapter adds and removes the page views.
 */
public class HwViewPager extends FrameLayout {
    private static final int SCROLL_STATE_IDLE = 0;

    private static final int SCROLL_STATE_SETTLING = 2;

    private static final float PAGE_THRESHOLD = 0.5f;

    private final List<OnPageChangeListener> mListeners = new ArrayList<>();

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Rebuilds the shown page; a shrunk adapter keeps the pager on its last page.
            showPage(Math.max(Math.min(mCurItem, mAdapter.getCount() - 1), 0));
        }
    };

    private final int mTouchSlop;

    private HwPagerAdapter mAdapter;

    private int mCurItem;

    private Object mCurObject;

    private float mDownX;

    public HwViewPager(Context context) {
        this(context, null);
    }

    public HwViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(HwPagerAdapter adapter) {
        mAdapter = adapter;
        adapter.registerDataSetObserver(mObserver);
        showPage(mCurItem);
    }

    public HwPagerAdapter getAdapter() {
        return mAdapter;
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        int target = Math.max(Math.min(item, mAdapter.getCount() - 1), 0);
        if (target == mCurItem) {
            return;
        }
        showPage(target);
        // Each event reaches every listener before the next event is sent.
        if (smoothScroll) {
            for (OnPageChangeListener listener : mListeners) {
                listener.onPageScrollStateChanged(SCROLL_STATE_SETTLING);
            }
        }
        for (OnPageChangeListener listener : mListeners) {
            listener.onPageSelected(target);
        }
        for (OnPageChangeListener listener : mListeners) {
            listener.onPageScrolled(target, 0f, 0);
        }
        if (smoothScroll) {
            for (OnPageChangeListener listener : mListeners) {
                listener.onPageScrollStateChanged(SCROLL_STATE_IDLE);
            }
        }
    }

    public boolean isSupportLoop() {
        return false;
    }

    public float getPageThreshold() {
        return PAGE_THRESHOLD;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
        }
        // A horizontal drag is taken from the page's own views.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mAdapter != null) {
            float dx = ev.getX() - mDownX;
            if (Math.abs(dx) > mTouchSlop) {
                // A leftward swipe shows the next page.
                setCurrentItem(dx < 0 ? mCurItem + 1 : mCurItem - 1);
            }
        }
        return true;
    }

    private void showPage(int item) {
        if (mCurObject != null) {
            mAdapter.destroyItem(this, mCurItem, mCurObject);
            mCurObject = null;
        }
        mCurItem = item;
        if (mAdapter.getCount() > 0) {
            mCurObject = mAdapter.instantiateItem(this, item);
        }
    }

    /**
     * Receives page events.
     */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}

/*
 * Tests the dots indicator against a real pager inside a Robolectric activity. The tests check
 * that it copies the pager's page count and current page, draws one dot per page with the current
 * one coloured, passes the pager's callbacks on to its own listener, follows adapter changes, and
 * auto-advances the pager only while attached. Each test starts from a fresh root that holds a new
 * pager and indicator.
 */
package com.hihonor.uikit.hwdotspageindicator.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HwDotsPageIndicatorTest {
    /**
     * The page count can be changed; the tests change count and then call notifyDataSetChanged so
     * that the pager and the indicator read it again.
     */
    private final TextAdapter adapter = new TextAdapter();
    private LinearLayout root;
    private HwViewPager pager;
    private HwDotsPageIndicator indicator;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        pager = new HwViewPager(activity);
        pager.setAdapter(adapter);
        indicator = new HwDotsPageIndicator(activity);
        // The fixed height of 400 gives the pager a real size. The indicator uses wrap_content, so
        // its width comes from its dots alone, as the width assertion checks.
        root.addView(pager, ViewGroup.LayoutParams.MATCH_PARENT, 400);
        root.addView(indicator, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        activity.setContentView(root);
        // Runs the pending layout so both views have sizes before any test runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void followsPagerAndForwardsEvents() {
        // The item is set before the indicator is attached, so the indicator must pick up page 2
        // from the pager in setViewPager rather than start at 0.
        pager.setCurrentItem(2, false);
        indicator.setViewPager(pager);
        List<String> events = new ArrayList<>();
        indicator.setOnPageChangeListener(new HwViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float offset, int pixels) {
                events.add("scrolled " + position + " " + offset);
            }

            public void onPageSelected(int position) {
                events.add("selected " + position);
            }

            public void onPageScrollStateChanged(int state) {
                events.add("state " + state);
            }
        });
        assertEquals(3, indicator.mPageCount);
        assertEquals(2, indicator.mCurrentPage);
        // Lets layout measure the indicator to the width of its three dots before it is drawn into
        // a bitmap of that size.
        shadowOf(Looper.getMainLooper()).idle();
        // Three dots 6 px wide with 8 px gaps (density 1): grey at dot 0, the focus colour at dot 2.
        Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap));
        // 3 × 6 + 2 × 8 = 34. Pixel x 3 is the middle of dot 0 (0–5), and x 31 is the middle of
        // dot 2 (28–33).
        assertEquals(34, indicator.getWidth());
        assertEquals(0xFFCCCCCC, bitmap.getPixel(3, 3));
        assertEquals(0xFF256FFF, bitmap.getPixel(31, 3));

        // A smooth change, checked without idling the looper. The assertion fixes the exact order
        // of calls the listener set on the indicator receives.
        pager.setCurrentItem(1);
        assertEquals(List.of("state 2", "selected 1", "scrolled 1 0.0", "state 0"), events);
        assertEquals(1, indicator.mCurrentPage);

        // Growing to 5 updates the count. Shrinking to 1 pulls both the indicator and the pager
        // back to page 0, the only page left.
        adapter.count = 5;
        adapter.notifyDataSetChanged();
        assertEquals(5, indicator.mPageCount);
        adapter.count = 1;
        adapter.notifyDataSetChanged();
        assertEquals(1, indicator.mPageCount);
        assertEquals(0, indicator.mCurrentPage);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void autoPlayWrapsAndPausesWhileDetached() {
        indicator.setViewPager(pager);
        // The argument is the period in milliseconds, so each 1000 ms step of the looper should
        // advance the pager by one page.
        indicator.startAutoPlay(1000);
        // Starting from page 0, three ticks go to 1, then 2, then wrap to 0 after the last page.
        int[] expected = {1, 2, 0};
        for (int page : expected) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertEquals(page, pager.getCurrentItem());
            assertEquals(page, indicator.mCurrentPage);
        }
        // While the indicator is detached, 5000 ms of idle time must leave the pager on page 0.
        root.removeView(indicator);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(0, pager.getCurrentItem());
        // Once the indicator is attached again the pager moves again; the test pins the page
        // reached after 5000 ms at 1.
        root.addView(indicator);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * Each page is a TextView added to and removed from the container directly. The returned view
     * is the object passed back to destroyItem.
     */
    private static class TextAdapter extends HwPagerAdapter {
        int count = 3;

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextView view = new TextView(container.getContext());
            view.setText("page " + position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

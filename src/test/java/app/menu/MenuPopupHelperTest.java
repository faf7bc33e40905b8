/*
 * Drives MenuPopupHelper with a real PopupMenu's menu to check how it shows items, reuses its
 * cached popup, picks items, opens the submenu and reports closing. The presenter callback and the
 * dismiss listener both append to one event list, so each test checks the order of calls as a
 * single string. Screen size chooses the popup kind. The default small display opens the submenu
 * inside the same standard popup, while an 800dp-wide display cascades it into a second window.
 */
package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuPopupHelperTest
{
    /**
     * Shared log of callbacks in call order. Close and open entries record whether the menu passed
     * is the root menu or the submenu.
     */
    private final List<String> events = new ArrayList<>();
    private Menu menu;
    private SubMenu subMenu;
    private MenuPopupHelper helper;

    @Before
    public void setUp()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button anchor = new Button(activity);
        activity.setContentView(anchor);
        menu = new PopupMenu(activity, anchor).getMenu();
        menu.add(0, 1, 0, "one").setOnMenuItemClickListener(this::picked);
        // Hidden item 2 must not appear in the lists, leaving one, more and five at positions 0 to
        // 2.
        menu.add(0, 2, 0, "hidden").setVisible(false);
        subMenu = menu.addSubMenu(0, 3, 0, "more");
        subMenu.add(0, 4, 0, "four").setOnMenuItemClickListener(this::picked);
        menu.add(0, 5, 0, "five").setOnMenuItemClickListener(this::picked);
        helper = new MenuPopupHelper(0, 0, activity, anchor, menu, false);
        helper.presenterCallback = new MenuPresenterCallback()
        {
            @Override
            public void onCloseMenu(Menu closed, boolean isDismiss)
            {
                events.add("close " + (closed == menu));
            }

            @Override
            public boolean onOpenSubMenu(Menu opened)
            {
                events.add("open " + (opened == subMenu));
                return true;
            }
        };
        // Records whether the helper still counts as showing when dismissal is reported; the tests
        // expect false.
        helper.dismissListener = () -> events.add("dismissed " + helper.isShowing());
    }

    private boolean picked(MenuItem item)
    {
        events.add("picked " + item.getTitle());
        return true;
    }

    private static ListView list(PopupWindow window)
    {
        // Showing may leave work queued, so the looper is idled before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) window.getContentView();
    }

    private static void pick(ListView list, int position)
    {
        // The click uses the list's own item-click path. The idle lets any queued dismissal finish
        // before events are checked.
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String titles(ListView list)
    {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++)
        {
            titles.append(((MenuItem) list.getItemAtPosition(i)).getTitle()).append(' ');
        }
        return titles.toString();
    }

    @Test
    public void showsPicksAndDismisses()
    {
        helper.showAt(0, 0, false, false);
        MenuPopup first = helper.cachedPopup;
        assertTrue(first instanceof StandardMenuPopup);
        assertTrue(helper.isShowing());
        PopupWindow window = first.popup;
        // A second showAt while the popup is showing keeps the same popup window.
        helper.showAt(0, 0, false, false);
        assertSame(window, first.popup);
        assertNotNull(window.getBackground());
        ListView list = list(first.popup);
        assertEquals("one more five ", titles(list));
        pick(list, 2);
        // Picking a plain item runs its listener and closes the root menu. Dismissal is then
        // reported with the helper already not showing.
        assertEquals("[picked five, close true, dismissed false]", events.toString());
        assertFalse(helper.isShowing());
        assertFalse(first.popup.isShowing());
        helper.showAt(0, 0, false, false);
        // After dismissal the cache is dropped, so the next show builds a new popup.
        assertNotSame(first, helper.cachedPopup);
        assertTrue(helper.isShowing());
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void largeDisplayCascadesSubmenuBesideList()
    {
        helper.showAt(0, 0, false, false);
        PopupWindow main = helper.cachedPopup.popup;
        // Position 1 is the submenu item more. The callback accepts it, and the main window stays
        // up.
        pick(list(main), 1);
        assertEquals("[open true]", events.toString());
        assertTrue(main.isShowing());
        PopupWindow sub = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotSame(main, sub);
        ListView subList = list(sub);
        assertEquals("four ", titles(subList));
        pick(subList, 0);
        assertEquals("[open true, picked four, close true, dismissed false]", events.toString());
        // Picking in the cascaded list closes the whole menu, so both windows go.
        assertFalse(main.isShowing());
        assertFalse(sub.isShowing());
    }

    @Test
    public void smallDisplayShowsStandardAtPoint()
    {
        helper.showAt(30, 40, true, false);
        MenuPopup popup = helper.cachedPopup;
        assertTrue(popup instanceof StandardMenuPopup);
        // With the third argument true, the epicenter is a square reaching 24 pixels each way from
        // (30, 40).
        assertEquals(new Rect(30 - 24, 40 - 24, 30 + 24, 40 + 24), popup.popup.getEpicenterBounds());
        ListView list = list(popup.popup);
        pick(list, 1);
        assertEquals("[open true]", events.toString());
        // The submenu replaces the items in the same list view instead of opening a new window.
        assertSame(list, popup.popup.getContentView());
        assertEquals("four ", titles(list));
        popup.popup.dismiss();
        // Dismissing the window directly still reports the root menu closed and the helper not
        // showing.
        assertEquals("[open true, close true, dismissed false]", events.toString());
        assertFalse(helper.isShowing());
    }
}

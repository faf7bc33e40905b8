/*
 * Builds a menu popup for an anchor view on first use and caches it. It uses a CascadingMenuPopup
 * when the display's shorter real side reaches a dimension resource, and a StandardMenuPopup
 * otherwise. gravity, forceShowIcon and presenterCallback are copied into the popup only when it
 * is built, so they must be set before the first getPopup or showAt. When the popup is dismissed
 * it runs itemDismissListener, which clears the cache and forwards the event to dismissListener.
 */
package app.menu;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.hihonor.android.quanelix.R;

public class MenuPopupHelper
{
    public final Context context;
    public final int xOffset;
    public final int yOffset;
    public final Menu menu;
    public View anchorView;
    /**
     * Null until getPopup builds a popup, and null again after dismiss, so the next show creates a
     * fresh popup.
     */
    public MenuPopup cachedPopup;
    public final boolean isSubMenu;
    public int gravity = Gravity.START;
    public boolean forceShowIcon;
    public MenuPresenterCallback presenterCallback;
    public PopupWindow.OnDismissListener dismissListener;
    public final PopupWindow.OnDismissListener itemDismissListener = new PopupWindow.OnDismissListener()
    {
        @Override
        public void onDismiss()
        {
            dismiss();
        }
    };
    
    public MenuPopupHelper(int xOffset, int yOffset, Context context, View anchorView, Menu menu, boolean isAsSubMenu)
    {
        this.context = context;
        this.menu = menu;
        this.anchorView = anchorView;
        this.isSubMenu = isAsSubMenu;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    public final MenuPopup getPopup()
    {
        if (cachedPopup == null)
        {
            // get display real width
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            MenuPopup popup;
            // The shorter side of the real display size decides, so rotation does not change the
            // choice. For example, a 1080x2340 screen compares 1080 px with the pixel size of
            // abc_cascading_menus_min_smallest_width.
            if (Math.min(point.x, point.y) >= context.getResources().getDimensionPixelSize(R.dimen.abc_cascading_menus_min_smallest_width))
            {
                popup = new CascadingMenuPopup(xOffset, yOffset, context, anchorView, menu, isSubMenu);
            }
            else
            {
                popup = new StandardMenuPopup(context, anchorView, xOffset, yOffset, isSubMenu);
            }
            popup.setMenu(menu);
            popup.setOnDismissListener(itemDismissListener);
            popup.setAnchorView(anchorView);
            popup.setPresenterCallback(presenterCallback);
            popup.setForceShowIcon(forceShowIcon);
            popup.setGravity(gravity);
            cachedPopup = popup;
        }
        return cachedPopup;
    }

    public final boolean isShowing()
    {
        // Reports false before the first popup is built, rather than creating one.
        return cachedPopup != null && cachedPopup.isShowing();
    }

    public void dismiss()
    {
        // The cache is cleared before the listener is notified, so a listener that shows the menu
        // again gets a newly built popup.
        cachedPopup = null;
        if (dismissListener != null)
        {
            dismissListener.onDismiss();
        }
    }

    /**
     * Only when useOffsets is true are x and y applied as offsets and epicenter. Otherwise the
     * popup keeps the offsets given at construction.
     */
    public final void showAt(int x, int y, boolean useOffsets, boolean isShowTitle)
    {
        MenuPopup popup = getPopup();
        popup.setShowTitle(isShowTitle);
        if (useOffsets)
        {
            // Gravity is resolved against the anchor's layout direction, so START under
            // right-to-left counts as RIGHT, and x is then moved left by the anchor width.
            if ((Gravity.getAbsoluteGravity(gravity, anchorView.getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT)
            {
                x -= anchorView.getWidth();
            }
            popup.setHorizontalOffset(x);
            popup.setVerticalOffset(y);
            final float scale = context.getResources().getDisplayMetrics().density;
            // The epicenter is a 48 dp square centred on (x, y). At density 3.0 the half size is
            // 72 px, so the bounds run from x-72 to x+72.
            final int epicenterSize = (int) (48.0F * scale / 2.0F);
            popup.epicenterBounds = new Rect(x - epicenterSize, y - epicenterSize, x + epicenterSize, y + epicenterSize);
        }
        popup.show();
    }
}

/*
 * Shows a menu's visible items in a PopupWindow below an anchor. show creates the list, adds an
 * optional title header and wraps it through createWindow and fill. It registers itself as the
 * dismiss listener, so onDismiss tells the presenter callback and the outside listener. setMenu
 * and an anchor must be set before show. Picking a plain item performs it on the menu that listed
 * it and dismisses the main popup. Picking a submenu item hands it to the subclass's openSubMenu.
 */
package app.menu;

import android.content.Context;
import android.graphics.Rect;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup window listing a menu's visible items at its anchor. Picking an item performs it and
 * closes the menu; an item with a submenu opens it in the way of the kind.
 */
public abstract class MenuPopup implements PopupWindow.OnDismissListener
{
    /**
     * Passed to the popup as its epicenter bounds when show runs.
     */
    public Rect epicenterBounds;
    protected final Context context;
    protected View anchorView;
    protected Menu menu;
    protected int xOffset;
    protected int yOffset;
    protected int gravity;
    protected boolean forceShowIcon;
    protected boolean showTitle;
    protected MenuPresenterCallback presenterCallback;
    protected PopupWindow.OnDismissListener dismissListener;
    protected PopupWindow popup;

    /**
     * Leaves menu unset; it must be given through setMenu before show.
     */
    protected MenuPopup(Context context, View anchorView, int xOffset, int yOffset)
    {
        this.context = context;
        this.anchorView = anchorView;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    public void setMenu(Menu menu)
    {
        this.menu = menu;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener)
    {
        dismissListener = listener;
    }

    public void setAnchorView(View anchorView)
    {
        this.anchorView = anchorView;
    }

    public void setPresenterCallback(MenuPresenterCallback callback)
    {
        presenterCallback = callback;
    }

    public void setForceShowIcon(boolean forceShowIcon)
    {
        this.forceShowIcon = forceShowIcon;
    }

    public void setGravity(int gravity)
    {
        this.gravity = gravity;
    }

    public void setShowTitle(boolean showTitle)
    {
        this.showTitle = showTitle;
    }

    public void setHorizontalOffset(int x)
    {
        xOffset = x;
    }

    public void setVerticalOffset(int y)
    {
        yOffset = y;
    }

    public boolean isShowing()
    {
        return popup != null && popup.isShowing();
    }

    public void show()
    {
        // A second show while visible keeps the existing popup.
        if (isShowing())
        {
            return;
        }
        // A new list each show, so items reflect the menu's state at that moment.
        ListView list = new ListView(context);
        // A submenu's title is its item's title.
        if (showTitle && menu instanceof SubMenu)
        {
            TextView title = new TextView(context);
            title.setText(((SubMenu) menu).getItem().getTitle());
            // The header is not selectable, so it takes no click.
            list.addHeaderView(title, null, false);
        }
        popup = createWindow(list, menu);
        // Dismissal reaches onDismiss below, by any route.
        popup.setOnDismissListener(this);
        popup.setEpicenterBounds(epicenterBounds);
        // gravity defaults to 0 unless setGravity was called.
        popup.showAsDropDown(anchorView, xOffset, yOffset, gravity);
    }

    /**
     * The popup is gone: the menu is closed.
     */
    @Override
    public void onDismiss()
    {
        if (presenterCallback != null)
        {
            // The callback is told first, then the outside listener.
            presenterCallback.onCloseMenu(menu, true);
        }
        if (dismissListener != null)
        {
            dismissListener.onDismiss();
        }
    }

    /**
     * Opens the submenu of the item shown by itemView.
     */
    protected abstract void openSubMenu(SubMenu subMenu, View itemView);

    /**
     * A focusable window with the theme's popup background holding the list, filled with the
     * shown menu's items.
     */
    protected final PopupWindow createWindow(ListView list, Menu shown)
    {
        // The list is filled before it becomes the window's content.
        fill(list, shown);
        PopupWindow window = new PopupWindow(context);
        window.setContentView(list);
        // Focusable so the window takes key input.
        window.setFocusable(true);
        return window;
    }

    /**
     * Lists the shown menu's visible items. Picking one performs it and closes the menu, or opens
     * its submenu and tells the presenter callback.
     */
    protected final void fill(ListView list, final Menu shown)
    {
        // Visibility is read once, at fill time.
        List<MenuItem> items = new ArrayList<>();
        for (int i = 0; i < shown.size(); i++)
        {
            if (shown.getItem(i).isVisible())
            {
                items.add(shown.getItem(i));
            }
        }
        // simple_list_item_1 gives a TextView.
        list.setAdapter(new ArrayAdapter<MenuItem>(context, android.R.layout.simple_list_item_1, items)
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                TextView view = (TextView) super.getView(position, convertView, parent);
                MenuItem item = getItem(position);
                // ArrayAdapter would show item.toString(), so the title replaces it.
                view.setText(item.getTitle());
                // The icon goes on the start side, so it moves to the right in RTL; it is shown
                // only with forceShowIcon.
                view.setCompoundDrawablesRelativeWithIntrinsicBounds(forceShowIcon ? item.getIcon() : null, null, null, null);
                return view;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // getItemAtPosition accounts for a header, so positions match the items even when
                // a title is shown.
                MenuItem item = (MenuItem) parent.getItemAtPosition(position);
                if (item.hasSubMenu())
                {
                    openSubMenu(item.getSubMenu(), view);
                    if (presenterCallback != null)
                    {
                        presenterCallback.onOpenSubMenu(item.getSubMenu());
                    }
                }
                else
                {
                    // Performed on the menu whose list was tapped, which may be a submenu.
                    shown.performIdentifierAction(item.getItemId(), 0);
                    // Always the main popup, even for a tap in another window, so its dismissal
                    // runs onDismiss.
                    popup.dismiss();
                }
            }
        });
    }
}

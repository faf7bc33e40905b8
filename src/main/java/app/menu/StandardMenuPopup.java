package app.menu;

import android.content.Context;
import android.view.SubMenu;
import android.view.View;
import android.widget.ListView;

/**
 * A menu popup that opens a submenu in place: its list at the anchor then shows the submenu's items.
 */
public class StandardMenuPopup extends MenuPopup
{
    public StandardMenuPopup(Context context, View anchorView, int xOffset, int yOffset, boolean isSubMenu)
    {
        super(context, anchorView, xOffset, yOffset);
    }

    @Override
    protected void openSubMenu(SubMenu subMenu, View itemView)
    {
        fill((ListView) popup.getContentView(), subMenu);
    }
}

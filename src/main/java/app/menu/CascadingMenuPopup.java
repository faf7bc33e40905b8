package app.menu;

import android.content.Context;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu popup that opens a submenu in a second popup beside the list, level with its item.
 */
public class CascadingMenuPopup extends MenuPopup
{
    private final List<PopupWindow> subPopups = new ArrayList<>();

    public CascadingMenuPopup(int xOffset, int yOffset, Context context, View anchorView, Menu menu, boolean isSubMenu)
    {
        super(context, anchorView, xOffset, yOffset);
        setMenu(menu);
    }

    @Override
    protected void openSubMenu(SubMenu subMenu, View itemView)
    {
        PopupWindow subPopup = createWindow(new ListView(context), subMenu);
        subPopups.add(subPopup);
        subPopup.showAsDropDown(itemView, itemView.getWidth(), -itemView.getHeight());
    }

    /**
     * Closing the menu closes its submenus too.
     */
    @Override
    public void onDismiss()
    {
        for (PopupWindow subPopup : subPopups)
        {
            subPopup.dismiss();
        }
        subPopups.clear();
        super.onDismiss();
    }
}

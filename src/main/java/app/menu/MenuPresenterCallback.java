/*
 * Callback with one call for a menu closing, which carries a dismiss flag, and one for a submenu
 * that is asked to open.
 */
package app.menu;

import android.view.Menu;

public interface MenuPresenterCallback
{
    void onCloseMenu(Menu menu, boolean isDismiss);
    
    boolean onOpenSubMenu(Menu subMenu);
}

/*
 * Immutable holder exposing a menu item's title, icon and id through OptionItem, so menu items can
 * be listed as option rows.
 */
package widgets;

import app.widgets.OptionItem;

/**
 * A menu item shown as an option row: its title, icon resource (0 for none) and menu id.
 */
public final class MenuEntry implements OptionItem {
    private final String title;
    private final int iconRes;
    private final int menuId;

    public MenuEntry(String title, int iconRes, int menuId) {
        this.title = title;
        this.iconRes = iconRes;
        this.menuId = menuId;
    }

    @Override
    public int getId() {
        // The menu id serves as the option id, linking a chosen row back to its menu item.
        return menuId;
    }

    @Override
    public int getIconRes() {
        return iconRes;
    }

    @Override
    public String getLabel() {
        return title;
    }
}

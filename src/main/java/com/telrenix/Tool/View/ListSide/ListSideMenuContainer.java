package com.telrenix.Tool.View.ListSide;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the side menu buttons an adapter gives every row, in addItem order. A disabled container
 * reports no buttons, so rows get no side menu.
 */
public class ListSideMenuContainer {

    private boolean enable;
    private List<ListSideMenu> listSideMenuList = new ArrayList<ListSideMenu>();

    public ListSideMenuContainer(boolean enable) {
        this.enable = enable;
    }

    public void addItem(ListSideMenu listSideMenu) {
        listSideMenuList.add(listSideMenu);
    }

    /**
     * The buttons of one direction (e.g. -1 for the right side), in addItem order.
     */
    public List<ListSideMenu> getMenuList(int direction) {
        List<ListSideMenu> menuList = new ArrayList<ListSideMenu>();
        if (enable) {
            for (ListSideMenu listSideMenu : listSideMenuList) {
                if (listSideMenu.direction == direction) {
                    menuList.add(listSideMenu);
                }
            }
        }
        return menuList;
    }

    public int getTotalButtonWidth(int direction) {
        int totalButtonWidth = 0;
        for (ListSideMenu listSideMenu : getMenuList(direction)) {
            totalButtonWidth += listSideMenu.menuWidth;
        }
        return totalButtonWidth;
    }
}

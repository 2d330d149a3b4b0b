/*
 * Holder for a side-menu row: the outer slide layout plus parallel lists of menu button layouts
 * and their click handlers, matched by index in initSideListMenuClickInterface.
 */
package com.telrenix.Tool.BaseClass;

import com.telrenix.Tool.Interface.SideListMenuClickInterface;
import com.telrenix.Tool.View.ListSide.ListSideMainLayout;
import com.telrenix.Tool.View.ListSide.ListSideMenuLayout;

import java.util.ArrayList;

public class BaseSideViewHolder {

    public ListSideMainLayout sideListMainLayout;

    public ArrayList<ListSideMenuLayout.SlideMenuLayout> sideMenuLayoutList = new ArrayList<>();

    public ArrayList<SideListMenuClickInterface> listSideMenuClickInterfaceList = new ArrayList<>();

}

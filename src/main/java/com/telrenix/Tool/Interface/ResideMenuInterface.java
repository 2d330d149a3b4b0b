/*
 * Reside menu contract: init binds it to a ResideMenuContainer and an int direction, openMenu and
 * closeMenu change its state, and getResideMenuView exposes its View.
 */
package com.telrenix.Tool.Interface;

import android.view.View;

import com.telrenix.Tool.View.ResideMenu.ResideMenuContainer;

public interface ResideMenuInterface {

    public void init(ResideMenuContainer resideMenuContainer, int direction);

    /**
     * open menu
     */
    public void openMenu();

    /**
     * close menu
     */
    public void closeMenu();

    public View getResideMenuView();
}

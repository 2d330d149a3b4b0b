package com.telrenix.Tool.Interface;

import com.telrenix.Tool.View.ResideMenu.ResideMenuContainer;

/**
 * Drag contract: handleVerticalMove receives a delta for each move, and handleVerticalMoveFinish
 * closes the gesture.
 */
public interface ResideMenuOperateInterface {

    public void setResideMenuContainer(ResideMenuContainer resideMenuContainer);


    /**
     * move content container
     * @param deltaVerticalX the move x value
     */
    public void handleVerticalMove(float deltaVerticalX);

    /**
     * handle move finish
     */
    public void handleVerticalMoveFinish();

    /**
     * start move
     */
    public void move();
}

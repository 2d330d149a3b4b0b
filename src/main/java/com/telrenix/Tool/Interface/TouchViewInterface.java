package com.telrenix.Tool.Interface;

/**
 * Drag contract per axis: repeated delta calls, then one finish call. Horizontal and vertical
 * drags are reported separately.
 */
public interface TouchViewInterface {
    /**
     * move content view on touch move
     * @param deltaHorizontalX moving x
     */
    public void handleHorizontalMove(float deltaHorizontalX);

    /**
     * handle horizontal move finish
     */
    public void handleHorizontalMoveFinish();

    /**
     * move content view on touch move
     * @param deltaVerticalY moving y
     */
    public void handleVerticalMove(float deltaVerticalY);

    /**
     * handle vertical move finish
     */
    public void handleVerticalMoveFinish();
}

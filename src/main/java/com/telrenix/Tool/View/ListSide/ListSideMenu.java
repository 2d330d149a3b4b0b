package com.telrenix.Tool.View.ListSide;

import android.graphics.drawable.Drawable;

import com.telrenix.Tool.Interface.SideListMenuClickInterface;

/**
 * One button of a row's side menu, made with the Builder. direction 1 packs it from the left edge
 * of the menu, any other value from the right edge.
 */
public class ListSideMenu {

    /**
     * Button width as a share of the screen width, e.g. 1080 px gives 216 px.
     */
    private static final float MenuWidthProgress = 0.2f;

    public String text;
    public int backgroundResource;
    public Drawable background;
    public float textSize;
    public int textColor;
    public int menuWidth;
    public int direction;
    public SideListMenuClickInterface listSideMenuClickInterface;

    public static class Builder {
        private ListSideMenu listSideMenu = new ListSideMenu();

        public Builder setText(String text) {
            listSideMenu.text = text;
            return this;
        }

        public Builder setBackgroundResource(int backgroundResource) {
            listSideMenu.backgroundResource = backgroundResource;
            return this;
        }

        public Builder setBackground(Drawable background) {
            listSideMenu.background = background;
            return this;
        }

        public Builder setTextSize(float textSize) {
            listSideMenu.textSize = textSize;
            return this;
        }

        public Builder setTextColor(int textColor) {
            listSideMenu.textColor = textColor;
            return this;
        }

        public Builder setDirection(int direction) {
            listSideMenu.direction = direction;
            return this;
        }

        public Builder setListSideMenuClickInterface(SideListMenuClickInterface listSideMenuClickInterface) {
            listSideMenu.listSideMenuClickInterface = listSideMenuClickInterface;
            return this;
        }

        public ListSideMenu build(int screenWidth) {
            listSideMenu.menuWidth = (int) (screenWidth * MenuWidthProgress);
            return listSideMenu;
        }
    }
}

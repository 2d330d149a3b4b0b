/*
 * Supplies fixed layout numbers for the interface as public static final primitives, grouped
 * roughly by screen element. The fractions are named Percentage or Scale, the absolute text values
 * are named Size, and the integer aspect pairs are named AspectX and AspectY. Each field is a
 * compile-time constant of a primitive type, so the Java compiler copies its value into every
 * class that reads it, and a changed value takes effect only in callers that are recompiled. Every
 * Percentage field holds a value between 0 and 1, while three Scale fields are greater than 1.
 */
package com.telrenix.Tool.Global;

/**
 * Contains only constants and reads no screen metrics itself, so whatever base a fraction is
 * multiplied by must come from the caller.
 */
public class ViewSizeConstant {

    /**
     * A scale of exactly 1.0, so it leaves a dimension unchanged. Compare the border scales below:
     * 0.025 of a 1000 base is 25, and 0.045 is 45.
     */
    public static final float userAlbumImageScale = 1.0F;
    public static final float littleBorderScale = 0.025F;
    public static final float borderScale = 0.045F;
    public static final float authenticationImageScale = 0.25F;
    public static final float goWidthPercentage = 0.03F;
    public static final float goHeightWidthPercentage = 0.05F;
    public static final float goHorizontalMarginPercentage = 0.055F;
    /**
     * Like the other values below 1, it shrinks what it multiplies: 0.6 of 50 is 30.
     */
    public static final float playingMarkImageScale = 0.6F;
    public static final float pullButtonWidthPercentage = 0.08F;
    public static final float photoHeightPercentage = 0.09F;
    public static final float sidebarWidthPercentage = 0.036F;
    /**
     * Kept at full float precision, not rounded to a few digits like the fractions around it.
     */
    public static final float behaviorShadowHeightWidthScale = 0.30266666F;
    public static final float behaviorInformationLayoutHeightScale = 0.335F;
    public static final float behaviorPhotoHeightScale = 0.195F;
    /**
     * One of the few scales above 1, so its product is larger than its input: 31 times 1.6451613
     * is about 51.
     */
    public static final float switchHeightWidthScale = 1.6451613F;
    public static final float heardCountLayoutHeightScale = 0.108F;
    public static final float moreOperateImageWidthPercentage = 0.08F;
    public static final float behaviorOperateLayoutScale = 0.64F;
    /**
     * Slightly smaller than albumLayoutWidthPercentage at 0.25, which leaves 0.0125 of the base
     * between the two. On a 1080 base that is 256.5 against 270.
     */
    public static final float albumImageWidthPercentage = 0.2375F;
    public static final float albumLayoutWidthPercentage = 0.25F;
    public static final float albumLayoutHeightWidthPercentage = 0.25F;
    /**
     * Together with the Y value below it forms a 1:1 ratio, and the userAlbumImage pair is also
     * 1:1, so both describe square shapes.
     */
    public static final int behaviorImageAspectX = 1;
    public static final int behaviorImageAspectY = 1;
    public static final int userAlbumImageAspectX = 1;
    public static final int userAlbumImageAspectY = 1;
    /**
     * Greater than 1, so the result exceeds its base by 9.6 percent.
     */
    public static final float circularBackgroundImageScale = 1.096F;
    public static final float circularProgressWidthPercentage = 0.18F;
    /**
     * A plain factor of 6 rather than a fraction, and the largest scale in this class.
     */
    public static final float newRecordPlayImageWidthHeightScale = 6F;
    public static final float loadingImageHeightPercentage = 0.075F;
    /**
     * Exactly twice loadingImageHeightPercentage: 0.15 against 0.075.
     */
    public static final float pageLoadingImageHeightPercentage = 0.15F;
    /**
     * The middle of three list row heights, between listViewLessHeightPercentage at 0.08 and
     * listViewLargeHeightPercentage at 0.125. On a 1920 base the three give 153.6, 192 and 240.
     */
    public static final float listViewHeightPercentage = 0.1F;
    public static final float listViewOperateImageLargeVerticalMarginPercentage = 0.015F;
    public static final float listViewLessHeightPercentage = 0.08F;
    public static final float listViewNameVerticalMarginPercentage = 0.006F;
    public static final float listPlayingViewScale = 0.72F;
    public static final float listPlayingViewWidthPercentage = 0.009F;

    /**
     * The Size values from here on are plain numbers, not fractions of another dimension.
     */
    public static final float listViewNameSize = 17F;
    public static final float listViewInformationSize = 11.5F;
    public static final float listFileSizeTextSize = 11F;
    public static final float checkboxWidthPercentage = 0.0675F;
    public static final float checkboxLittleWidthPercentage = 0.045F;
    /**
     * Exactly twice checkboxWidthPercentage (0.135 against 0.0675). Likewise, the little layout at
     * 0.09 is twice checkboxLittleWidthPercentage at 0.045.
     */
    public static final float checkboxLayoutWidthPercentage = 0.135F;
    public static final float checkboxLayoutLittleWidthPercentage = 0.09F;
    public static final float checkboxLayoutHorizontalMarginPercentage = 0.036F;
    public static final float listViewLargeHeightPercentage = 0.125F;
    /**
     * If the 0.1 margin below is applied on both sides, the image and its margins together take
     * 0.2 + 2 × 0.1 = 0.4 of the base.
     */
    public static final float tagImageWidthPercentage = 0.2F;
    public static final float tagImageHorizontalMarginPercentage = 0.1F;
    /**
     * The smallest of three unread-marker values: this one at 0.009,
     * unreadMessageLittleHeightPercentage at 0.015 and unreadMessageHeightPercentage at 0.0275.
     */
    public static final float unreadMessageLessHeightPercentage = 0.009F;
    public static final float tagLayoutHeightPercentage = 0.05F;
    public static final float behaviorTagLayoutHeightPercentage = 0.05F;
    public static final float behaviorTagLayoutWidthPercentage = 0.225F;
    /**
     * The little variant below is 0.4, so switching between the two changes the width by 0.175 of
     * the base.
     */
    public static final float emptyStateWidthPercentage = 0.575F;
    public static final float emptyStateLittleWidthPercentage = 0.4F;
    public static final float emptyStateTextSize = 17.5F;
    public static final float emptyStateHintSize = 14.5F;
    public static final float tagTextSize = 15F;
    public static final float emptyStateHintVerticalMarginPercentage = 0.009F;
    public static final float emptyStateHintLittleVerticalMarginPercentage = 0.006F;
    public static final float categoryLayoutHeightPercentage = 0.064F;
    public static final float paddingViewHeightPercentage = 0.05F;
    public static final float paddingViewLargeHeightPercentage = 0.1F;
    public static final float unreadMessageLittleHeightPercentage = 0.015F;
    public static final float categoryTextSize = 13.5F;

    public static final float titleLabelLayoutHeightPercentage = 0.08F;
    public static final float startTitleLayoutHeightPercentage = 0.08F;
    public static final float searchBarLayoutHeightPercentage = 0.1F;
    /**
     * titleLargeHeightPercentage below raises this 0.072 to 0.1, and
     * dialogOperateLayoutHeightPercentage uses the same 0.072.
     */
    public static final float titleHeightPercentage = 0.072F;
    public static final float titleLargeHeightPercentage = 0.1F;
    /**
     * Equal to the multipleLayout, singleLayout and operateLayout heights, which are all 0.075, so
     * changing only one of them makes them differ.
     */
    public static final float buttonHeightPercentage = 0.075F;
    public static final float scrollTextRowHeightPercentage = 0.1F;
    public static final float multipleLayoutHeightPercentage = 0.075F;
    public static final float singleLayoutHeightPercentage = 0.075F;
    public static final float operateLayoutHeightPercentage = 0.075F;
    public static final float dialogOperateLayoutHeightPercentage = 0.072F;
    public static final float scrollLayoutVerticalMarginPercentage = 0.025F;
    public static final float clearTextImageHorizontalMarginPercentage = 0.03F;
    public static final float clearImageHeightPercentage = 0.04F;
    public static final float forwardImageHeightPercentage = 0.045F;
    public static final float listViewLittleOperateImageWidthPercentage = 0.05F;
    public static final float multipleOperateTextHorizontalMarginPercentage = 0.01F;
    public static final float forwardImageLittleHorizontalMarginPercentage = 0.02F;
    public static final float forwardImageLargeHeightPercentage = 0.06F;
    public static final float forwardImageHorizontalMarginPercentage = 0.04F;
    public static final float settingHorizontalMarginPercentage = 0.04F;
    public static final float multipleOperateImageWidthPercentage = 0.072F;
    public static final float musicLayoutHorizontalMarginPercentage = 0.04F;
    public static final float switchFragmentMenuLayoutHeightWidthPercentage = 0.15F;
    public static final float emptyStatLayoutLittleVerticalMarginPercentage = 0.03F;
    public static final float emptyStatLayoutVerticalMarginPercentage = 0.06F;
    public static final float fileSizeLeftHorizontalMarginPercentage = 0.015F;
    public static final float fileSizeRightHorizontalMarginPercentage = 0.03F;
    public static final float accountIconHeightPercentage = 0.045F;
    public static final float accountIconHorizontalMarginPercentage = 0.02F;
    public static final float accountFrameVerticalMarginPercentage = 0.03F;
    public static final float floatHeaderViewWidthPercentage = 0.225F;
    public static final float floatTitleLayoutHeightWidthPercentage = 0.15F;
    /**
     * The widest fraction here. 0.9 leaves 0.1 of the base, which is 0.05 per side if the view is
     * centered.
     */
    public static final float lyricViewWidthPercentage = 0.9F;

    /**
     * If both are applied to each lyric row, this height and the padding below add up to 0.046 of
     * the base.
     */
    public static final float DefaultLyricRowHeightPercentage = 0.0315F;
    public static final float DefaultLyricRowPaddingHeightPercentage = 0.0145F;

    /**
     * Text width, image width and twice the text margin sum to 0.21 + 0.06 + 0.015 = 0.285, under
     * operateLayoutWidthPercentage at 0.36.
     */
    public static final float operateTextWidthPercentage = 0.21F;
    public static final float operateImageWidthPercentage = 0.06F;
    public static final float operateLayoutWidthPercentage = 0.36F;
    public static final float operateTextHorizontalMarginPercentage = 0.0075F;
    public static final float multipleOperateTextSize = 16.5F;

    public static final float unreadMessageHeightPercentage = 0.0275F;
    /**
     * The same 18 as titleSize and dialogTitleSize below. These titles match only as long as all
     * three values are kept equal.
     */
    public static final float floatTitleSize = 18F;
    public static final float buttonWidthPercentage = 0.8F;
    public static final float listDialogItemHeightPercentage = 0.056F;
    public static final float listDialogItemChosenTextSize = 19.5F;

    public static final float accountSize = 16.5F;
    public static final float titleSize = 18F;
    public static final float searchHistorySize = 15F;
    public static final float searchHotWordSize = 13.5F;
    public static final float settingTextSize = 16F;
    /**
     * The largest text value in the class, a little over three times titleSize (56 against 18).
     */
    public static final float floatHeaderTextSize = 56F;
    public static final float titleLabelTextSize = 16F;
    public static final float operateTextSize = 15F;
    public static final float dialogTitleSize = 18F;
    public static final float dialogMessageSize = 15F;
    public static final float dialogOptionSize = 12.5F;
    public static final float settingHintTextSize = 12F;

    public static final float largeButtonTextSize = 22.5F;
    public static final float buttonTextSize = 17F;
    public static final float littleButtonTextSize = 15F;
    public static final float listDialogTitleSize = 20F;
    public static final float dialogButtonTextSize = 16F;
    public static final float listDialogButtonTextSize = 17.5F;
    public static final float listDialogItemNormalTextSize = 17.5F;
    public static final float unreadMessageNumberTextSize = 12.5F;
    public static final float listSideMenuTextSize = 15F;
    public static final float littleSettingTextSize = 13.5F;

    public static final float listDialogOperateButtonWidthPercentage = 0.3F;
    // 功能图标大小百分比
    public static final float titleOperateImageWidthPercentage = 0.08F;
    /**
     * Exceeds titleOperateImageWidthPercentage at 0.08 by 0.1, which leaves room beyond the icon
     * width.
     */
    public static final float titleOperateLayoutWidthPercentage = 0.18F;
    public static final float titleOperateSize = 17F;
    public static final float titleOperateBackImageWidthPercentage = 0.09F;
    public static final float moreOperateLayoutWidthPercentage = 0.16F;
    public static final float cancelLayoutWidthPercentage = 0.16F;
    public static final float titleLabelImageHeightPercentage = 0.05F;
    public static final float titleLabelImageHorizontalMarginHeightPercentage = 0.01F;
    /**
     * Three quarters of the base, for example 810 on a 1080 base.
     */
    public static final float dialogWidthPercentage = 0.75F;
    public static final float normalDialogTitleHeightPercentage = 0.096F;
    public static final float listDialogTitleHeightPercentage = 0.08F;
    public static final float titleViewMaxWidthPercentage = 0.6F;
    public static final float downloadMarkImageHeightPercentage = 0.018F;
    public static final float titleOperateBackLayoutWidthPercentage = 0.16F;
    public static final float settingLayoutItemHeightPercentage = 0.075F;
    public static final float settingLayoutItemLargeHeightPercentage = 0.0925F;
    public static final float searchHistoryListViewHeightPercentage = 0.09F;
    public static final float settingTextHorizontalMarginPercentage = 0.08F;
    /**
     * 0.095 of a 1080 base gives 102.6, not a whole number, so a caller needing integers has to
     * round or truncate.
     */
    public static final float praiseImageHorizontalMarginPercentage = 0.095F;

}

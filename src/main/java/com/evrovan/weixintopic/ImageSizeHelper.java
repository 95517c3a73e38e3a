/*
 * Sizes image views for feed layouts by writing pixel width and height into each view's existing
 * layout params. Most sizes derive from the screen width minus fixed dp paddings and gaps. They
 * are computed on the first call and kept in static fields for the rest of the process, so later
 * calls reuse them even if the screen width changes. setCardSize and setFitImageSize instead scale
 * from a given image width and height on every call.
 */
package com.evrovan.weixintopic;

import android.view.View;
import android.view.ViewGroup;

import com.evrovan.utils.DebugLog;
import com.taltevel.common.util.ScreenUtils;

public class ImageSizeHelper {
    private static int sImgWidthNews = 0;
    private static int sImgHeightNews = 0;
    private static int sBigImgWidthNews = 0;
    private static int sBigImgHeightNews = 0;

    private static int sADBigImgWidthNews = 0;
    private static int sADBigImgHeightNews = 0;
    private static int sRelativeImgWidthNews = 0;
    private static int sRelativeImgHeightNews = 0;

    private static int sUnusedImgWidth = 0;
    private static int sUnusedImgHeight = 0;
    private static final double IMG_WIDTH_HEIGHT_RADIO_NOVEL = 1.26;
    private static int sImgWidthNovel = 0;
    private static int sImgHeightNovel = 0;

    private static int sFunnyImgWidthNews = 0;
    private static int sUnusedFunnyHeight = 0;

    public static void setNewsImageSize(View view) {
        // The view must already have layout params. They are changed in place and set again so the
        // view picks up the new size.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Three images per row, with two 3dp gaps and 17dp side padding. Example at 3 px per dp on
        // a 1080 px screen: (1080 - 18 - 102) / 3 = 320 wide, 320 / 1.55 = 206 high.
        if((sImgHeightNews == 0) || (sImgWidthNews == 0)) {
            int rightMargin = ScreenUtils.dp2px(3);
            int paddingLeft = ScreenUtils.dp2px(17);
            int paddingRight = ScreenUtils.dp2px(17);

            sImgWidthNews = (ScreenUtils.getScreenWidth() - rightMargin * 2 - paddingLeft - paddingRight) / 3;
            sImgHeightNews = (int) (sImgWidthNews * 1 / 1.55);
        }

        if(DebugLog.debugEnabled) {
            DebugLog.log("sImgWidthNews : " + sImgWidthNews);
            DebugLog.log("sImgHeightNews : " + sImgHeightNews);
        }
        params.height = sImgHeightNews;
        params.width = sImgWidthNews;

        view.setLayoutParams(params);
    }

    public static void setBigNewsImageSize(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();

        if(sBigImgWidthNews == 0 || sBigImgHeightNews == 0) {
            // Full width minus 17dp on each side, at about 1.77:1. Example: 1080 - 102 = 978 wide,
            // 978 / 1.77 = 552 high.
            sBigImgWidthNews = ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(17) * 2;
            sBigImgHeightNews = (int) (sBigImgWidthNews / 1.77);
        }

        if(DebugLog.debugEnabled) {
            DebugLog.log("sBigImgWidthNews : " + sBigImgWidthNews);
            DebugLog.log("sBigImgHeightNews : " + sBigImgHeightNews);
        }

        params.height = sBigImgHeightNews;
        params.width = sBigImgWidthNews;

        view.setLayoutParams(params);
    }

    public static void setCardSize(View view, int width, int height, int ratio) {
        ViewGroup.LayoutParams params = view.getLayoutParams();

        int tempWidth = 140;
        int tempHeight = 210;
        // Width is fixed at 140dp, and height follows the image's aspect, capped at 210dp; a zero
        // dimension gives a 140dp square. Example: a 600x800 image gives 140 * 800 / 600 = 186dp
        // after integer division, and a 400x800 image gives 280, capped to 210.
        if (width == 0 || height == 0) {
            tempHeight = tempWidth;
        } else {
            tempHeight = tempWidth * height / width;
        }

        if (tempHeight < 210) {
            tempHeight = tempHeight;
        } else {
            tempHeight = 210;
        }
        if(DebugLog.debugEnabled) {
            DebugLog.logVerbose ("handy", width + " setWidth : " + tempWidth + " " + ScreenUtils.dp2px(tempWidth) + " " + (width == 0 ? tempWidth : height * tempWidth / width));
            DebugLog.log ("handy", height + " setHeight : " + tempHeight + " " + ScreenUtils.dp2px(tempHeight));
        }
        // Only here are the dp values converted to pixels.
        params.width = ScreenUtils.dp2px(tempWidth);
        params.height = ScreenUtils.dp2px(tempHeight);
        view.setLayoutParams (params);
    }

    public static void setFitImageSize(View view, int width, int height, int ratio) {
        ViewGroup.LayoutParams params = view.getLayoutParams();

        int maxWidth = ScreenUtils.dp2px(215);
        int minWidth = ScreenUtils.dp2px(215);
        // ratio -1 selects the default 160dp cap; any other value is used directly as a pixel
        // height cap.
        int maxHeight = ratio == -1 ? ScreenUtils.dp2px(160) : ratio;
        int minHeight = ScreenUtils.dp2px(159);

        int tempHeight = 0;
        int tempWidth = 0;
        // A missing dimension falls back to 215dp by 159dp.
        if (width == 0 || height == 0) {
            tempWidth = minWidth;
            tempHeight = minHeight;
        } else if ((width * 1.0f / height) <= 1.35) {
            tempHeight = (int) (height * 1.0f * maxWidth / width);
            tempWidth = maxWidth;
            if (tempHeight > maxHeight) {
                tempHeight = maxHeight;
            }
        } else {
            tempHeight = minHeight;
            tempWidth = (int) (width * 1.0f * minHeight / height);
            if(tempWidth > maxWidth) {
                tempWidth = maxWidth;
            }
        }
        if(DebugLog.debugEnabled) {
            DebugLog.logVerbose ("handy", width + " setWidth : " + tempWidth);
            DebugLog.log ("handy", height + " setHeight : " + tempHeight);
        }
        params.width = tempWidth;
        params.height = tempHeight;
        view.setLayoutParams (params);
    }

    //////////////////// 广告图片处理 //////////////////////

    public static void setADBigImageSize(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Same shape as the big news image, but with 15dp side margins: 1080 - 90 = 990 wide, 990
        // / 1.77 = 559 high.
        if(sADBigImgWidthNews == 0 || sADBigImgHeightNews == 0) {
            sADBigImgWidthNews = ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(15) * 2;
            sADBigImgHeightNews = (int) (sADBigImgWidthNews / 1.77);
        }
        if(DebugLog.debugEnabled) {
            DebugLog.log("sADBigImgWidthNews : " + sADBigImgWidthNews);
            DebugLog.log("sADBigImgHeightNews : " + sADBigImgHeightNews);
        }

        params.height = sADBigImgHeightNews;
        params.width = sADBigImgWidthNews;

        view.setLayoutParams(params);
    }

    public static void setRelativeImageSize(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Like setNewsImageSize but with 15dp padding: (1080 - 18 - 90) / 3 = 324 wide, 324 / 1.55
        // = 209 high.
        if((sRelativeImgWidthNews == 0) || (sRelativeImgHeightNews == 0)) {
            int interval = ScreenUtils.dp2px(3);
            int leftPadding = ScreenUtils.dp2px(15);
            int rightPadding = ScreenUtils.dp2px(15);

            sRelativeImgWidthNews = (ScreenUtils.getScreenWidth() - interval * 2 - leftPadding - rightPadding) / 3;
            sRelativeImgHeightNews = (int) (sRelativeImgWidthNews * 1 / 1.55);
        }

        if(DebugLog.debugEnabled) {
            DebugLog.log("sRelativeImgWidthNews : " + sRelativeImgWidthNews);
            DebugLog.log("sRelativeImgHeightNews : " + sRelativeImgHeightNews);
        }
        params.height = sRelativeImgHeightNews;
        params.width = sRelativeImgWidthNews;

        view.setLayoutParams(params);
    }


    //////////////////// 小说图片处理 //////////////////////

    public static void setNovelImageSize(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Four covers per row, with three 16dp gaps and 16dp padding, and height 1.26 times width:
        // (1080 - 144 - 96) / 4 = 210 wide, 264 high.
        if((sImgHeightNovel == 0) || (sImgWidthNovel == 0)) {
            int rightMargin = ScreenUtils.dp2px(16);
            int leftPadding = ScreenUtils.dp2px(16);
            int rightPadding = ScreenUtils.dp2px(16);

            sImgWidthNovel = (ScreenUtils.getScreenWidth() - rightMargin * 3 - leftPadding - rightPadding) / 4;
            sImgHeightNovel = (int) (sImgWidthNovel * IMG_WIDTH_HEIGHT_RADIO_NOVEL);
        }
        if(DebugLog.debugEnabled) {
            DebugLog.log("sImgWidthNovel : " + sImgWidthNovel);
            DebugLog.log("sImgHeightNovel : " + sImgHeightNovel);
        }
        params.height = sImgHeightNovel;
        params.width = sImgWidthNovel;

        view.setLayoutParams(params);

    }

    public static void setFunnyImageSize(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if(DebugLog.debugEnabled) {
            DebugLog.logVerbose("handy", "screenwidth " + ScreenUtils.getScreenWidth());
        }
        // Only the width is cached. The view is made square at one third of the row, 324 by 324 in
        // the 1080 px example.
        if(sFunnyImgWidthNews == 0) {
            int interval = ScreenUtils.dp2px(3);
            int leftPadding = ScreenUtils.dp2px(15);
            int rightPadding = ScreenUtils.dp2px(15);
            sFunnyImgWidthNews = (ScreenUtils.getScreenWidth() - interval * 2 - leftPadding - rightPadding) / 3;
        }

        if(DebugLog.debugEnabled) {
            DebugLog.log("handy", "sFunnyImgWidthNews : " + sFunnyImgWidthNews);
        }


        params.width = sFunnyImgWidthNews;
        params.height = sFunnyImgWidthNews;

        view.setLayoutParams(params);
    }

}

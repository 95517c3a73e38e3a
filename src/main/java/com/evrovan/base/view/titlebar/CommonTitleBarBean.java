/*
 * Holds the state for a common title bar: visibility flags for the back, close, search, left
 * search and menu buttons, a title, and the menu entries inherited from TitleBarBean. Both the
 * bean and each CommonTitleBarMenuBean are Parcelable. Each writes its fields in a fixed order,
 * and its Parcel constructor reads them back in that same order. A menu entry carries a label, up
 * to two icon resources, an icon URL, and a MenuType that identifies the entry when it is clicked.
 */
package com.evrovan.base.view.titlebar;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Description: 通用TitleBar数据Bean
 */
public class CommonTitleBarBean extends TitleBarBean<CommonTitleBarBean.CommonTitleBarMenuBean> {

    /**
     * Recreates a bean through the Parcel constructor, which reads the fields in the order
     * writeToParcel writes them.
     */
    public static final Creator<CommonTitleBarBean> CREATOR = new Creator<CommonTitleBarBean>() {
        @Override
        public CommonTitleBarBean createFromParcel(Parcel source) {
            return new CommonTitleBarBean(source);
        }

        @Override
        public CommonTitleBarBean[] newArray(int size) {
            return null;
        }
    };

    /**
     * These five flags travel through a parcel as ints, 1 for true and 0 for false.
     */
    private boolean backVisible;
    private boolean closeVisible;
    private boolean searchVisible;
    private boolean searchLeftVisible;
    private boolean menuVisible;
    private String title;

    /**
     * The given list replaces the empty list TitleBarBean creates, so passing null leaves
     * getItems() returning null.
     */
    public CommonTitleBarBean(boolean backVisible, boolean closeVisible, boolean searchVisible, boolean searchLeftVisible, boolean menuVisible, String title, List<CommonTitleBarMenuBean>
            items) {
        this.backVisible = backVisible;
        this.closeVisible = closeVisible;
        this.searchVisible = searchVisible;
        this.searchLeftVisible = searchLeftVisible;
        this.menuVisible = menuVisible;
        this.title = title;
        this.items = items;
    }

    /**
     * Reads in writeToParcel's order: five flags, where only 1 counts as true, then the title,
     * then the menu entries, which fill the list TitleBarBean has already created.
     */
    public CommonTitleBarBean(Parcel in) {
        this.backVisible = in.readInt() == 1;
        this.closeVisible = in.readInt() == 1;
        this.searchVisible = in.readInt() == 1;
        this.searchLeftVisible = in.readInt() == 1;
        this.menuVisible = in.readInt() == 1;
        this.title = in.readString();
        in.readTypedList(items, CommonTitleBarMenuBean.CREATOR);
    }

    /**
     * A new field must be written here and read at the same position in the Parcel constructor.
     * Otherwise every field after it is read from the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.backVisible ? 1 : 0);
        dest.writeInt(this.closeVisible ? 1 : 0);
        dest.writeInt(this.searchVisible ? 1 : 0);
        dest.writeInt(this.searchLeftVisible ? 1 : 0);
        dest.writeInt(this.menuVisible ? 1 : 0);
        dest.writeString(this.title);
        dest.writeTypedList(items);
    }

    public void setBackVisible(boolean backVisible) {
        this.backVisible = backVisible;
    }

    public boolean isCloseVisible() {
        return this.closeVisible;
    }

    public void setCloseVisible(boolean visible) {
        this.closeVisible = visible;
    }

    public boolean isSearchVisible() {
        return this.searchVisible;
    }

    public void setSearchVisible(boolean searchVisible) {
        this.searchVisible = searchVisible;
    }

    public boolean isSearchLeftVisible() {
        return this.searchLeftVisible;
    }

    public void setSearchLeftVisible(boolean searchLeftVisible) {
        this.searchLeftVisible = searchLeftVisible;
    }

    public boolean isMenuVisible() {
        return this.menuVisible;
    }

    /** Shows or hides the title bar's option menu. */
    public void setTitleOption(boolean menuVisible) {
        this.menuVisible = menuVisible;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * One row of the popup menu: a label, its icon sources and the MenuType reported back when the
     * row is clicked.
     */
    public static class CommonTitleBarMenuBean extends TitleBarMenuBean {

        public static final Creator<CommonTitleBarMenuBean> CREATOR = new Creator<CommonTitleBarMenuBean>() {
            @Override
            public CommonTitleBarMenuBean createFromParcel(Parcel source) {
                return new CommonTitleBarMenuBean(source);
            }

            @Override
            public CommonTitleBarMenuBean[] newArray(int size) {
                return null;
            }
        };

        private String title;
        private int fallbackIconResId;
        private int iconResId;
        private String iconUrl;
        private MenuType type;

        /**
         * For local icons only: iconResId stays 0 and iconUrl stays empty, so the popup falls
         * through to fallbackIconResId.
         */
        public CommonTitleBarMenuBean(String title, int fallbackIconResId, MenuType type) {
            this(title, fallbackIconResId, 0, "", type);
        }

        /**
         * For remote icons: iconResId serves as the placeholder for iconUrl, and fallbackIconResId
         * stays 0.
         */
        public CommonTitleBarMenuBean(String title, int iconResId, String iconUrl, MenuType type) {
            this(title, 0, iconResId, iconUrl, type);
        }

        private CommonTitleBarMenuBean(String title, int fallbackIconResId, int iconResId, String iconUrl, MenuType type) {
            this.title = title;
            this.fallbackIconResId = fallbackIconResId;
            this.iconResId = iconResId;
            this.iconUrl = iconUrl;
            this.type = type;
        }

        /**
         * type is restored by constant name, so valueOf throws IllegalArgumentException if the
         * name is not a MenuType constant.
         */
        public CommonTitleBarMenuBean(Parcel in) {
            title = in.readString();
            fallbackIconResId = in.readInt();
            iconResId = in.readInt();
            iconUrl = in.readString();
            type = MenuType.valueOf(in.readString());
        }

        public String getTitle() {
            return title;
        }

        public int getFallbackIconResId() {
            return fallbackIconResId;
        }

        public int getIconResId() {
            return iconResId;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public MenuType getType() {
            return type;
        }

        /**
         * type must be non-null because its name() is written. Writing names rather than ordinals
         * means reordering MenuType constants does not change what a parcel decodes to.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeInt(fallbackIconResId);
            dest.writeInt(iconResId);
            dest.writeString(iconUrl);
            dest.writeString(type.name());
        }
    }

    /**
     * Passed to TitleBarListener.onMenuItemClick to say which menu row was clicked.
     */
    public enum MenuType {
        me,             //我的
        homepage,       //首页
        refresh,        //刷新
        shortcut,       //快捷启动
        share,          //分享
        feedback,       //意见反馈
        bookcloud,      //收藏同步
        search   //搜索

    }
}

/*
 * Builds a popup menu from a list of items: the constructor inflates the popup layout and creates
 * one focusable PopupWindow around it, and setMenuItems fills the container with one row per item,
 * with dividers between rows. Tapping a row reports the item to the MenuListener, closes the
 * window and then reports the dismissal. Key events on the container are forwarded to the same
 * listener. The listener may be unset; clicks then just close the window and keys pass through.
 */
package com.evrovan.weixintopic.read;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrovan.base.view.SogouPopupWindow;
import com.evrovan.utils.ViewUtils;
import com.evrovan.webview.R;

public class BottomBarMenu {

    /**
     * Row description: an id for the caller, an icon resource shown in the row's ImageView, and
     * the label text.
     */
    public class MenuItem2 {
        private int id;
        private int iconRes;
        private String text;

        public MenuItem2(int id, int iconRes, String text) {
            this.id = id;
            this.iconRes = iconRes;
            this.text = text;
        }

        public int getId() {
            return id;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getText() {
            return text;
        }

    }

    public interface MenuListener {
        /**
         * 列表点击
         */
        void onMenuClicked(MenuItem2 item);

        /**
         * 按键事件
         */
        boolean onKey(View v, int keyCode, KeyEvent event);

        /**
         * @param dismiss 是dismiss之前，还是dismiss之后的回调
         */
        void onMenuDismiss(boolean dismiss);
    }

    private Context context;
    private MenuItem2[] menuItems;
    private PopupWindow popupWindow;
    private MenuListener listener;
    private View rootView;
    private LinearLayout menuContainer;
    private ImageView readPopRaw;

    public void setMenuListener(MenuListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces all rows at once by rebuilding the container from scratch. The container must
     * already exist, which the constructor ensures. Null entries are skipped.
     */
    public void setMenuItems(MenuItem2... items) {
        menuItems = items;
        buildMenuItems();
    }

    public BottomBarMenu(Context context) {
        this.context = context;
        rootView = createView(context);
    }

    /**
     * Assigns rootView itself before calling ensurePopupWindow, because the popup is built around
     * rootView and would otherwise get null. Inflation uses the context field, which the
     * constructor sets before calling this. An override must still create the popup, since dismiss
     * and isShowing rely on it.
     */
    protected View createView(Context context) {
        rootView = LayoutInflater.from(this.context).inflate(R.layout.popup_bottombar_menu, null);
        menuContainer = (LinearLayout) rootView.findViewById(R.id.ll_menu_container);
        readPopRaw = (ImageView) rootView.findViewById(R.id.read_pop_raw);
        menuContainer.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // With no listener the key is reported as unhandled, so normal dispatch continues.
                if (listener != null) {
                    return listener.onKey(v, keyCode, event);
                }
                return false;
            }
        });
        ensurePopupWindow();
        return rootView;
    }

    private void buildMenuItems() {
        // Old rows and dividers are removed first so repeated calls don't stack up.
        menuContainer.removeAllViews();
        int total = menuItems.length;
        for (int i = 0; i < total; i++) {
            final MenuItem2 item = menuItems[i];
            // The layout choices below go by array index, not by the count of shown rows. For
            // [null, A], A sits at index 1 and still gets a divider above it, and a null last
            // entry means no row reaches the last-index branch.
            if (item == null) {
                continue;
            }
            LinearLayout llMenuItem = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_titlebar_menu, null);
            TextView tvMenu = (TextView) llMenuItem.findViewById(R.id.tv_menu);
            ImageView ivMenu = (ImageView) llMenuItem.findViewById(R.id.iv_menu);
            tvMenu.setText(item.getText());
            ivMenu.setImageResource(item.getIconRes());
            llMenuItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMenuClicked(item);
                    }
                    // Clearing the dismiss listener first means dismissing here fires no window
                    // dismiss callback. The listener is told directly afterwards with
                    // onMenuDismiss(true).
                    popupWindow.setOnDismissListener(null);
                    popupWindow.dismiss();
                    if (listener != null) {
                        listener.onMenuDismiss(true);
                    }
                }
            });
            // Only the row at the last index is passed to linkSelectedViews, together with the
            // readPopRaw image view.
            if (i == total - 1) {
                ViewUtils.linkSelectedViews(llMenuItem, llMenuItem, readPopRaw);
            }
            // 特殊处理不需要分割线
            if (i != 0) {
                // 分割线
                View divider = new View(context);
                divider.setBackgroundResource(R.drawable.home_menu_divider);
                // The divider's height comes from the divider_width dimension, and it stretches
                // across the container's width.
                int dividerWidth = (int) context.getResources().getDimension(R.dimen.divider_width);
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dividerWidth);
                divider.setLayoutParams(dividerParams);
                menuContainer.addView(divider, dividerParams);
            }
            // 每一项
            int itemHeight = (int) context.getResources().getDimension(R.dimen.titlebar_menu_item_height);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
            menuContainer.addView(llMenuItem, params);
        }
    }

    /**
     * popupWindow is created during construction, so these delegate without a null check.
     */
    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    private void ensurePopupWindow() {
        if (popupWindow == null) {
            // Created only once. The last argument makes the window focusable so it can receive
            // key events.
            popupWindow = new SogouPopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // A non-null background, together with outside touchability, lets the window close on
            // touches outside it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.update();
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }
    }

}

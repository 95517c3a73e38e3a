/*
 * Shows a dialog whose grid lists share targets plus extra items chosen by a display mode fixed at
 * construction. SHOW_TYPE_ONE shows only the items createShareIcon puts in mIconItems.
 * SHOW_TYPE_TWO adds a dislike item. SHOW_TYPE_THREE adds up to five page operations, leaving out
 * any listed in mHideOperatePlatforms. The grid adapter draws each item and sends its taps to
 * ItemClickListener according to mode and item type. The dismiss icon and touches outside the
 * window close the dialog through dialogDismiss, which also notifies the listener.
 */
package com.evrovan.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.evrovan.night.NightModeNotifier;
import com.evrovan.night.widget.NightImageView;
import com.evrovan.night.widget.NightTextView;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;

public class ShareDialog2 extends BasShareDialog {
    /**
     * 不喜欢
     */
    public static final String TYPE_DISLIKE = "type_unlike";

  /** 夜间模式*/
    public static final String TYPE_NIGHT_MODE = "type_night_mode";

    /** 刷新 */
    public static final String TYPE_REFRESH = "type_refresh";

    /** 网页截图 */
    public static final String TYPE_WEB_CAPTURE = "type_web_capture";

    /** 字体大小 */
    public static final String TYPE_FONT_SCALE = "type_font_scale";

    /** 举报 */
    public static final String TYPE_REPORT = "type_report";

    /** 不感兴趣 */
    public static final String TYPE_NO_INTEREST = "type_no_interest";
  /** 默认类型 */
    public static final int SHOW_TYPE_ONE = 0;

  /** 不喜欢 */
    public static final int SHOW_TYPE_TWO = 1;

  /** 更多操作 */
    public static final int SHOW_TYPE_THREE = 2;

    /**
     * Chooses which extra items onCreate adds and how taps are routed; stays SHOW_TYPE_ONE unless
     * a constructor sets it.
     */
    private int mDialogShowType = SHOW_TYPE_ONE;
    /**
     * Operation types to leave out in SHOW_TYPE_THREE, compared ignoring case; null or empty hides
     * nothing.
     */
    public String[] mHideOperatePlatforms;

    /**
     * Caches the icon and text views of a grid cell so recycled cells skip findViewById.
     */
    static class ViewHolder2 {
        NightImageView operateIcon;
        NightTextView operateText;
    }

    private ItemClickListener mOnItemClickListener;

    /**
     * Only onItemClick must be implemented; the other callbacks do nothing by default, so a
     * listener overrides just the ones its mode can fire.
     */
    public static abstract class ItemClickListener {
        protected abstract void onItemClick(ShareDialog2 dialog, String type);

        void onDismiss() {
        }

        void onUnlike(ShareDialog2 dialog) {
        }

        void onNightMode(ShareDialog2 dialog) {}

        void onRefresh(ShareDialog2 dialog) {}

        void onWebCapture(ShareDialog2 dialog) {}

        void onFontScale(ShareDialog2 dialog) {}

        void onReport(ShareDialog2 dialog) {}

        void onNoInterest(ShareDialog2 dialog) {}
    }

    /**
     * The three constructors differ only in whether mHidePlatforms and mHideOperatePlatforms are
     * set; a list that is not passed keeps its field's current value.
     */
    public ShareDialog2(Activity activity, boolean showCopyLink, int dialogShowType, ItemClickListener listener) {
        super(activity);
        mActivity = activity;
        mShowCopyLink = showCopyLink;
        mOnItemClickListener = listener;
        mDialogShowType = dialogShowType;
    }

    public ShareDialog2(Activity activity, boolean showCopyLink, int dialogShowType, String[] hidePlatforms, ItemClickListener listener) {
        super(activity);
        mActivity = activity;
        mShowCopyLink = showCopyLink;
        mHidePlatforms = hidePlatforms;
        mOnItemClickListener = listener;
        mDialogShowType = dialogShowType;
    }

    public ShareDialog2(Activity activity, boolean showCopyLink, int dialogShowType, String[] hidePlatforms,String[] hideOperatePlatforms, ItemClickListener listener) {
        super(activity);
        mActivity = activity;
        mShowCopyLink = showCopyLink;
        mHidePlatforms = hidePlatforms;
        mOnItemClickListener = listener;
        mDialogShowType = dialogShowType;
        mHideOperatePlatforms = hideOperatePlatforms;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout is set before super.onCreate. createShareIcon then fills mIconItems and the
        // mode-specific items are appended after the share items, and initView runs last so the
        // grid is attached once the list is complete.
        setContentView(R.layout.share_dialog2);
        super.onCreate(savedInstanceState);
        createShareIcon();
        if (mDialogShowType == SHOW_TYPE_TWO) {
            ShareOption shareOption = new ShareOption();
            shareOption.setIcon(getContext().getResources().getDrawable(R.drawable.share_dislike_2));
            shareOption.setDescription("不喜欢");
            shareOption.setTitle(TYPE_DISLIKE);
            mIconItems.add(shareOption);
        } else if (mDialogShowType == SHOW_TYPE_THREE) {
            // 默认操作项，被设置隐藏的不展示
            String[] descriptions = new String[]{"夜间模式", "刷新", "网页截图", "举报", "不感兴趣"};
            // The three arrays are parallel by index. With mHideOperatePlatforms =
            // {"type_refresh"}, the loop adds night mode, web capture, report and no interest in
            // that order.
            String[] typeArray = new String[]{TYPE_NIGHT_MODE, TYPE_REFRESH, TYPE_WEB_CAPTURE, TYPE_REPORT, TYPE_NO_INTEREST};
            int[] iconsArray = new int[]{R.drawable.share_night_2, R.drawable.bottom_dialog_refresh_2, R.drawable.bottom_dialog_jietu_2, R.drawable.bottom_dialog_report_2, R.drawable.share_dislike_2};
            for (int i = 0; i < descriptions.length; i++) {
                if (shouldHideOperatePlatform(typeArray[i])) {
                    continue;
                }
                ShareOption shareOption = new ShareOption();
                shareOption.setDescription(descriptions[i]);
                shareOption.setIcon(getContext().getResources().getDrawable(iconsArray[i]));
                shareOption.setTitle(typeArray[i]);
                mIconItems.add(shareOption);
            }
        }
        initView();
    }

    /**
     * Case-insensitive match, so "TYPE_REPORT" in the hide list also hides the "type_report" item.
     */
    private boolean shouldHideOperatePlatform(String platform) {
        if (mHideOperatePlatforms == null || mHideOperatePlatforms.length <= 0) {
            return false;
        }
        for (String hidePlatform : mHideOperatePlatforms) {
            if (hidePlatform.equalsIgnoreCase(platform)) {
                return true;
            }
        }
        return false;
    }

    private void initView() {
        findViewById(R.id.niv_dismiss).setOnClickListener(this);
        GridView gvContainer = (GridView) findViewById(R.id.ngv_container);
        gvContainer.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                return mIconItems.size();
            }

            @Override
            public Object getItem(int position) {
                // Returns null for a position past the end of the list instead of throwing.
                if (mIconItems != null && position < mIconItems.size()) {
                    return mIconItems.get(position);
                }
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder2 holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_share_dialog, parent, false);
                    holder = new ViewHolder2();
                    holder.operateIcon = (NightImageView) convertView.findViewById(R.id.niv_operate_icon);
                    holder.operateText = (NightTextView) convertView
                            .findViewById(R.id.tv_operate_text);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder2) convertView.getTag();
                }
                final ShareOption option = mIconItems.get(position);
                final String title = option.getTitle();
                // Items titled with one of the known share names get a fixed drawable from this
                // dialog's resources; any other item uses the icon stored on its option.
                if (title.equalsIgnoreCase("微信")) {
                    holder.operateIcon.setImageResource(R.drawable.ic_share_wechat_2);
                } else if (title.equalsIgnoreCase("朋友圈")) {
                    holder.operateIcon.setImageResource(R.drawable.ic_share_friend_circle_2);
                } else if (title.equalsIgnoreCase("QQ")) {
                    holder.operateIcon.setImageResource(R.drawable.ic_share_qq_2);
                } else if (title.equalsIgnoreCase("QQ空间")) {
                    holder.operateIcon.setImageResource(R.drawable.ic_share_qzone_2);
                } else if (title.equalsIgnoreCase("新浪微博")) {
                    holder.operateIcon.setImageResource(R.drawable.ic_share_weibo_2);
                } else if (title.equalsIgnoreCase("狐友")) {
                    holder.operateIcon.setImageResource(R.drawable.ic_share_huyou_2);
                } else if (title.equalsIgnoreCase("copy_link")) {
                    holder.operateIcon.setImageResource(R.drawable.ic_share_link_copy_2);
                } else if (title.equalsIgnoreCase("更多分享")) {
                    holder.operateIcon.setImageResource(R.drawable.ic_share_more_2);
                } else {
                    holder.operateIcon.setImageDrawable(option.getIcon());
                }

              // The night mode item shows the other mode's name: "日间模式" while night mode is on,
              // "夜间模式" otherwise.
              if (option.getTitle().equalsIgnoreCase(TYPE_NIGHT_MODE)) {
                  if (NightModeNotifier.isNightModeOn()) {
                      holder.operateText.setText("日间模式");
                  } else {
                      holder.operateText.setText("夜间模式");
                  }
              } else {
                  holder.operateText.setText(option.getDescription());
              }



              // The listener is set again on every bind because cells are recycled, so each tap
              // acts on the option now shown in that cell.
              convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // SHOW_TYPE_ONE passes every tap to onItemClick without closing the
                        // dialog. In every mode, taps are ignored when no listener is set.
                        if (mDialogShowType == SHOW_TYPE_ONE) {
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onItemClick(ShareDialog2.this, option.getTitle());
                            }
                        } else if (mDialogShowType == SHOW_TYPE_TWO) {
                            if (mOnItemClickListener != null) {
                                // A dislike tap closes the dialog and then calls onUnlike; because
                                // dialogDismiss already calls onDismiss, the listener sees
                                // onDismiss before onUnlike.
                                if (option.getTitle().equalsIgnoreCase(TYPE_DISLIKE)) {
                                    dialogDismiss();
                                    mOnItemClickListener.onUnlike(ShareDialog2.this);
                                } else {
                                    mOnItemClickListener.onItemClick(ShareDialog2.this, option.getTitle());
                                }
                            }
                        } else if (mDialogShowType == SHOW_TYPE_THREE) {
                            if (mOnItemClickListener != null) {
                                String type = option.getTitle();
                                // Each operation type closes the dialog and then calls its own
                                // callback; any other title, such as a share target, goes to
                                // onItemClick and the dialog stays open.
                                if (type.equalsIgnoreCase(TYPE_NIGHT_MODE)) {
                                    dialogDismiss();
                                    mOnItemClickListener.onNightMode(ShareDialog2.this);
                                } else if (type.equalsIgnoreCase(TYPE_REFRESH)) {
                                    dialogDismiss();
                                    mOnItemClickListener.onRefresh(ShareDialog2.this);
                                } else if (type.equalsIgnoreCase(TYPE_WEB_CAPTURE)) {
                                    dialogDismiss();
                                    mOnItemClickListener.onWebCapture(ShareDialog2.this);
                                } else if (type.equalsIgnoreCase(TYPE_FONT_SCALE)) {
                                    dialogDismiss();
                                    mOnItemClickListener.onFontScale(ShareDialog2.this);
                                } else if (type.equalsIgnoreCase(TYPE_REPORT)) {
                                    dialogDismiss();
                                    mOnItemClickListener.onReport(ShareDialog2.this);
                                } else if (type.equalsIgnoreCase(TYPE_NO_INTEREST)) {
                                    dialogDismiss();
                                    mOnItemClickListener.onNoInterest(ShareDialog2.this);
                                } else {
                                    mOnItemClickListener.onItemClick(ShareDialog2.this, option.getTitle());
                                }
                            }
                        }
                    }
                });
                return convertView;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the dismiss icon is handled; other clicked views are ignored.
        switch (v.getId()) {
            case R.id.niv_dismiss:
                dialogDismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // An outside touch closes the dialog, and the event is still passed on to the base class.
        if (isOutOfBounds(getContext(), event)) {
            onTouchOutside(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Called when the user touches outside of the dialog window. The default
     * implementation dismisses the dialog.
     *
     * @param event the touch outside event
     */
    protected void onTouchOutside(MotionEvent event) {
        if (DebugLog.debugEnabled) {
            DebugLog.d("handy", "onTouchOutside  [event] ");
        }
        dialogDismiss();
    }

    /**
     * Used to get the Window size from the system, Then get the space from certain edge to dialog's
     * edge.
     *
     * @param context the context.
     * @param event   the touch up event
     * @return boolean false mean the touch position is inside the window area, otherwise, outside
     * the window
     */
    private boolean isOutOfBounds(Context context, MotionEvent event) {
        // Coordinates are relative to the dialog window, and a slop margin counts near-edge
        // touches as inside. With width 1080 and slop 16, x = 1090 is inside and x = 1100 is
        // outside.
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
    }

    /**
     * Closing through this method, not a plain dismiss, is what triggers the listener's onDismiss.
     */
    public void dialogDismiss() {
        dismiss();
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onDismiss();
        }
    }
}

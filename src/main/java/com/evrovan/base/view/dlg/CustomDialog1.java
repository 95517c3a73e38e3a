/*
 * Single-button dialog with a title, optional content text, an optional icon and an optional close
 * icon, sized in proportion to the screen width. show stores the texts, icon and callback, calls
 * refreshView, then shows. On the first show the platform runs onCreate, which builds and sizes
 * the views and calls refreshView again with the stored values, because the earlier call returned
 * early while the views were missing. Button and close clicks only go to ActionCallback and do not
 * dismiss the dialog.
 */
package com.evrovan.base.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;

public class CustomDialog1 extends Dialog {
    private View contentView;
    private FrameLayout iconContainer;
    protected TextView title;
    protected TextView content;
    protected ImageView icon;
    protected TextView btn;
    protected ImageView btnCancel;

    /**
     * Pixel sizes that initParams derives from the screen width.
     */
    private int viewWidth;
    private int contentWidthMax;//title,content,icon的宽度最大可为多少
    private int titleTextSize;
    private int contentTextSize;
    private int btnTextSize;

    private String titleStr;
    private String contentStr;
    @DrawableRes
    private int iconId;
    private String bottomBtnName;
    private ActionCallback mActionCallBack;

    /**
     * Applied to the content text only by the four-argument refreshView.
     */
    private int contentGravity = Gravity.CENTER;

    private boolean closeBtnVisible;
    public CustomDialog1(@NonNull Context context) {
        // A theme id of zero lets the platform pick its default dialog theme.
        this(context, 0);
    }

    public CustomDialog1(@NonNull Context context, boolean closeBtnVisible) {
        this(context, 0);
        this.closeBtnVisible = closeBtnVisible;
    }

    public CustomDialog1(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public CustomDialog1(@NonNull Context context, boolean closeBtnVisible, @StyleRes int themeResId) {
        super(context, themeResId);
        this.closeBtnVisible = closeBtnVisible;
    }

    public void setContentGravity(int contentGravity) {
        this.contentGravity = contentGravity;
    }

    public void show(@NonNull String titleStr, @Nullable String contentStr, @DrawableRes int iconId, @NonNull String bottomBtnName, @Nullable ActionCallback callback) {
        this.titleStr = titleStr;
        this.contentStr = contentStr;
        this.iconId = iconId;
        this.bottomBtnName = bottomBtnName;
        this.mActionCallBack = callback;
        refreshView(this.titleStr, this.contentStr, iconId, bottomBtnName);
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // init must run before setContentView, because window features can only be requested
        // before content is added.
        setContentView(R.layout.dialog_custom1);
        initParams();
        initView();
    }

    private void init() {
        Window window = getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Scales a 360-unit design width to the real screen. On a 1080-pixel-wide screen the dialog is
     * 300*1080/360 = 900 px wide, the title, content and icon area is 744 px, the title and button
     * text is 54 px and the content text 45 px. The int casts drop fractions.
     */
    private void initParams() {
        float screenWith = ScreenUtils.getScreenWidth();

        viewWidth = (int) (300 * screenWith / 360);
        contentWidthMax = (int) (248 * screenWith / 360);
        titleTextSize = (int) (18 * screenWith / 360);
        contentTextSize = (int) (15 * screenWith / 360);
        btnTextSize = (int) (18 * screenWith / 360);
    }

    private void initView() {
        contentView = findViewById(R.id.ll_content);
        // Widths are set on the layout params before the first layout pass.
        contentView.getLayoutParams().width = viewWidth;

        title = (TextView) findViewById(R.id.tv_title);
        // Text sizes are given in pixels to match the values from initParams.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        title.getLayoutParams().width = contentWidthMax;

        content = (TextView) findViewById(R.id.tv_content);
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
        content.getLayoutParams().width = contentWidthMax;

        iconContainer = (FrameLayout) findViewById(R.id.ll_icon_container);
        iconContainer.getLayoutParams().width = contentWidthMax;
        icon = (ImageView) findViewById(R.id.iv_icon);

        btn = (TextView) findViewById(R.id.tv_btn);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionCallBack != null) {
                    mActionCallBack.onButtonClick();
                }
            }
        });
        btnCancel = (ImageView) findViewById(R.id.btn_cancel);
        btnCancel.setVisibility(closeBtnVisible ? View.VISIBLE : View.GONE);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionCallBack != null) {
                    mActionCallBack.onCloseClick();
                }
            }
        });
        // Fills the views with what show stored before onCreate ran.
        refreshView(titleStr, contentStr, iconId, bottomBtnName);
    }


    public void refreshView(@NonNull String title, @Nullable String content, @DrawableRes int iconId, @NonNull String bottomBtnName) {
        // Before onCreate the views are null, so the call does nothing, and show relies on
        // onCreate to apply the stored values.
        if (contentView == null) {
            return;
        }
        this.title.setText(title);

        this.content.setGravity(contentGravity);
        // Null or empty content hides the text view instead of showing an empty line, and an icon
        // id of zero likewise hides the icon container.
        if (!TextUtils.isEmpty(content)) {
            this.content.setVisibility(View.VISIBLE);
            this.content.setText(content);
        } else {
            this.content.setVisibility(View.GONE);
        }

        if (iconId != 0) {
            this.iconContainer.setVisibility(View.VISIBLE);
            this.icon.setImageResource(iconId);
        } else {
            this.iconContainer.setVisibility(View.GONE);
        }

        btn.setText(bottomBtnName);
    }

    /**
     * Like the other overload, except that contentGravity is not applied and a non-zero color
     * resource recolors the button text.
     */
    public void refreshView(@NonNull String title, @Nullable String content, @DrawableRes int iconId, @NonNull String bottomBtnName, @ColorRes int colorId) {
        if (contentView == null) {
            return;
        }
        this.title.setText(title);

        if (!TextUtils.isEmpty(content)) {
            this.content.setVisibility(View.VISIBLE);
            this.content.setText(content);
        } else {
            this.content.setVisibility(View.GONE);
        }

        if (iconId != 0) {
            this.iconContainer.setVisibility(View.VISIBLE);
            this.icon.setImageResource(iconId);
        } else {
            this.iconContainer.setVisibility(View.GONE);
        }

        btn.setText(bottomBtnName);
        if (0 != colorId) {
            btn.setTextColor(getContext().getResources().getColor(colorId));
        }
    }

    /**
     * Reads the button's current text, so it needs the views that onCreate builds.
     */
    public String getBottomBtnName() {
        return this.btn.getText().toString();
    }

}

/*
 * Shows a dialog with a title, an optional plain-text or span body, a vertical list of action
 * texts built at runtime, and one bottom button. show() stores the fields and then calls
 * super.show(). On the first display that call runs onCreate, which sets up the window, inflates
 * the layout, scales sizes and binds the views; initView then replays the stored values through
 * refreshView. On each refresh the action container is emptied and rebuilt from the actions array,
 * with one text view per entry and 4dp spacer views between entries. Each entry reports its
 * zero-based index through onSelected, and the bottom button reports onCancel; nothing here
 * dismisses the dialog.
 */
package com.evrovan.base.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.view.LastLineNoSpaceTextView;
import com.evrovan.webview.R;
import com.taltevel.common.util.ArrayUtils;
import com.taltevel.common.util.ScreenUtils;

/**
 * 自定义弹窗，标题，内容区，一个底部按钮，action全部为TextView
 */
public class CustomDialog8 extends Dialog {
    private int viewWidth;
    private int titleTextSize;
    private int btnTextSize;
    private int btnActionTextSize;
    private int contentTextSize;
    private View contentView;
    private RelativeLayout rlContent;
    private String titleStr;
    private String contentStr;
    private SpannableStringBuilder spannableStr;
    /**
     * These are the labels for the generated action rows, and a label's position in this array is
     * the index passed to onSelected.
     */
    private String[] actionStr;
    private String bottomBtnName;
    private SelectionListener mActionCallBack;
    /**
     * Holds the generated rows and spacers; its children are replaced on every refresh.
     */
    private LinearLayout actionContainer;

    protected LastLineNoSpaceTextView title;
    protected TextView content;
    protected TextView btn;

    public CustomDialog8(@NonNull Context context) {
        super(context);
    }

    /**
     * 显示纯文本内容
     */
    public void show(@NonNull String titleStr,
                     @Nullable String contentStr,
                     @NonNull String bottomBtnName,
                     @Nullable SelectionListener mActionCallBack,
                     @NonNull String... actionStr) {
        // Because actionStr is varargs, calling this with no actions gives an empty array, which
        // hides the action container.
        this.titleStr = titleStr;
        this.contentStr = contentStr;
        this.spannableStr = null;
        this.bottomBtnName = bottomBtnName;
        this.mActionCallBack = mActionCallBack;
        this.actionStr = actionStr;
        refreshView(this.titleStr, this.contentStr, this.spannableStr, bottomBtnName, this.actionStr);
        super.show();
    }

    /**
     * 显示带span内容
     */
    public void show(@NonNull String titleStr,
                     @Nullable SpannableStringBuilder spannableStringBuilder,
                     @NonNull String bottomBtnName,
                     @Nullable SelectionListener mActionCallBack,
                     @NonNull String... actionStr) {
        this.titleStr = titleStr;
        this.spannableStr = spannableStringBuilder;
        // contentStr is nulled because refreshView prefers non-empty plain text over the span.
        this.contentStr = null;
        this.bottomBtnName = bottomBtnName;
        this.mActionCallBack = mActionCallBack;
        this.actionStr = actionStr;
        refreshView(this.titleStr, this.contentStr, this.spannableStr, bottomBtnName, this.actionStr);
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        setContentView(R.layout.dialog_custom8);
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

    private void initParams() {
        float screenWidth = ScreenUtils.getScreenWidth();
        // For example, a width of 720 gives viewWidth 600, title and bottom button text of 36, and
        // body and action text of 30.
        viewWidth = (int) (300.0f * screenWidth / 360.0f);
        titleTextSize = (int) (18.0f * screenWidth / 360.0f);
        btnTextSize = (int) (18.0f * screenWidth / 360.0f);
        contentTextSize = (int) (15.0f * screenWidth / 360.0f);
        btnActionTextSize = (int) (15.0f * screenWidth / 360.0f);
    }

    private void initView() {
        contentView = findViewById(R.id.ll_content);
        contentView.getLayoutParams().width = viewWidth;

        title = (LastLineNoSpaceTextView) findViewById(R.id.tv_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);

        content = (TextView) findViewById(R.id.tv_content);
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);

        rlContent = (RelativeLayout) findViewById(R.id.rl_content);

        // Starts empty here; refreshView fills it with the action rows.
        actionContainer = (LinearLayout) findViewById(R.id.ll_action_container);

        btn = (TextView) findViewById(R.id.tv_btn);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionCallBack != null) {
                    // The bottom button only notifies the listener, so the dialog stays open
                    // unless the listener closes it.
                    mActionCallBack.onCancel();
                }
            }
        });

        refreshView(titleStr, contentStr, spannableStr, bottomBtnName, actionStr);
    }

    public void refreshView(@NonNull String title,
                            @Nullable String textContent,
                            @Nullable SpannableStringBuilder spannableContent,
                            @NonNull String textBtnBottom,
                            @NonNull String... actions) {
        if (contentView != null) {
            this.title.setText(title);

            // The body hides when the text is null or empty and no span is given; an empty
            // non-null span with empty text matches neither branch and leaves the previous
            // visibility in place.
            if (TextUtils.isEmpty(textContent) && spannableContent == null) {
                content.setVisibility(View.GONE);
                rlContent.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(textContent)) {
                    content.setVisibility(View.VISIBLE);
                    rlContent.setVisibility(View.VISIBLE);
                    content.setText(textContent);
                } else if (spannableContent != null && spannableContent.length() > 0) {
                    content.setVisibility(View.VISIBLE);
                    rlContent.setVisibility(View.VISIBLE);
                    content.setText(spannableContent);
                    // LinkMovementMethod lets clickable spans in the body respond to taps.
                    content.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }

            // The container is shown and rebuilt only when ArrayUtils reports the actions array as
            // non-empty.
            if (!ArrayUtils.isEmpty(actions)) {
                actionContainer.setVisibility(View.VISIBLE);
                // refreshView runs from show() and again from initView, so the old children are
                // removed first to keep rows from piling up.
                actionContainer.removeAllViews();

                // For example, three actions produce five children: row 0, spacer, row 1, spacer,
                // row 2. In general, n actions give n minus 1 spacers.
                for (int i = 0; i < actions.length; i++) {
                    //不是第一个item，添加一个分隔线
                    if (i != 0) {
                        View divider = new View(getContext());
                        // The spacer is full width and 4dp tall, and no background is set on it
                        // here.
                        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(4.0f));
                        actionContainer.addView(divider, dividerParams);
                    }
                    // Each row wraps its own text, so it is only as wide as its label.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    actionContainer.addView(createActionBtn(i, actions[i]), params);
                }

            } else {
                // With no actions, the whole list area is hidden, and any rows left from an
                // earlier refresh stay hidden with it.
                actionContainer.setVisibility(View.GONE);
            }
            btn.setText(textBtnBottom);
        }
    }

    /**
     * index is final so that the click listener captures this row's position when the row is
     * built.
     */
    private TextView createActionBtn(final int index, String text) {
        TextView textView = new LastLineNoSpaceTextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnActionTextSize);
        textView.setText(text);
        // With font padding turned off, the row height follows the text itself rather than
        // including the font's extra top and bottom padding.
        textView.setIncludeFontPadding(false);
        NightViewUtils.applyTextColor(textView, R.color.dialog_btn_text_05);
        textView.setLineSpacing(ScreenUtils.dpToPx(4.0f), 0.0f);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionCallBack != null) {
                    mActionCallBack.onSelected(index);
                }
            }
        });
        return textView;
    }
}

/*
 * A title bar with a back button and a text title, taken from the view's XML attribute. Back
 * clicks are forwarded to a FinishCallback set through setTitleBarBackListener. The styleable
 * comes from the activity module's R, while the layout and view ids come from the webview module's
 * R.
 */
package com.evrovan.reader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evrovan.activity.src.R;
import com.evrovan.night.widget.NightRelativeLayout;

public class NovelCommonTitleBar extends NightRelativeLayout {

    private String title;
    //返回按钮
    private ImageButton backBt;
    //标题
    private TextView tvTitleView;
    //回调
    private FinishCallback mTitleBarBackListener;

    /**
     * Built without attributes, title stays null, so the TextView shows empty text.
     */
    public NovelCommonTitleBar(Context context) {
        super(context);
        initView(context);
    }

    public NovelCommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initAttrs must run before initView, because initView copies title into the TextView.
        initAttrs(context,attrs);
        initView(context);
    }

    public NovelCommonTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context,attrs);
        initView(context);
    }

    private void initAttrs(Context context, AttributeSet attrs){
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NovelCommonTitleBar);

        // Index 0 is the first attribute of the styleable. Recycling returns the TypedArray to the
        // framework pool after the value is read.
        title = ta.getString(0);

        ta.recycle();
    }

    private void initView(Context context){
        View.inflate(context, com.evrovan.webview.R.layout.layout_novel_common_title_bar, this);

        backBt = (ImageButton) findViewById(com.evrovan.webview.R.id.iv_titlebar_back);
        backBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when clicked, so setTitleBarBackListener must be called
                // before the user can press back.
                mTitleBarBackListener.onFinish();
            }
        });

        tvTitleView = (TextView) findViewById(com.evrovan.webview.R.id.tv_titlebar_title);
        tvTitleView.setText(title);
    }

    public void setTitleBarBackListener(FinishCallback listener){
        mTitleBarBackListener = listener;
    }


}

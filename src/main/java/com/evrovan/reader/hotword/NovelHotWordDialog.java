/*
 * Shows a dialog with a title, two action buttons, a cancel button and a grid that asks for at
 * most four suggested hot words. show stores the texts and callback and then calls super.show,
 * which runs onCreate. onCreate inflates the layout, scales sizes to the screen width, wires the
 * listeners and fills the grid, so the stored texts must be set before the first show. Tapping a
 * word logs an event and opens a search for that word's text. The left and right buttons hand off
 * to the optional callback, and refreshHotWord reloads words into the existing adapter.
 */
package com.evrovan.reader.hotword;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evrovan.activity.src.binding.NovelHotwordDialogBinding;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.view.dlg.DialogButtonListener;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;

public class NovelHotWordDialog extends Dialog {

    /**
     * Kept as given to the constructor; initGrid casts it to Activity, so the dialog must be built
     * with an Activity context.
     */
    private Context mContext;
    private NovelHotwordDialogBinding binding;
    /**
     * Pixel sizes are computed by initParams from the screen width and applied in initView.
     */
    private int viewWidth;

    private int contentWidthMax;

    private int titleTextSize;


    private int btnTextSize;


    private String titleStr;
    private String btnLeftName;
    private String btnRightName;

    DialogButtonListener mActionCallBack;
    private NovelHotWordGridAdapter mAdapter;

    public NovelHotWordDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public NovelHotWordDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    /**
     * Logs a display event tagged with the novel type, then keeps the texts and callback in fields
     * because the views they go into are only created in onCreate.
     */
    public void show(@NonNull String title, @NonNull String btnLeft, @NonNull String btnRight, @Nullable DialogButtonListener actionCallBack) {
        DataSend.sendLogWithValue("47", "256", NovelHotWordView.getNovelType());
        titleStr = title;
        btnLeftName = btnLeft;
        btnRightName = btnRight;
        mActionCallBack = actionCallBack;
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why init runs before
        // the layout is set.
        init();
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.dlg_novel_hotword, null, false);
        setContentView(binding.getRoot());
        initParams();
        initView();
    }

    private void init() {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Scales every size from a 360-unit design width. On a 1080-pixel-wide screen, viewWidth is
     * 300*1080/360 = 900, contentWidthMax is 744, and both text sizes are 54 pixels.
     */
    private void initParams() {
        float screenWidth = ScreenUtils.getScreenWidth();
        viewWidth = (int) (300 * screenWidth / 360);
        contentWidthMax = (int) (248 * screenWidth / 360);

        titleTextSize = (int) (18 * screenWidth / 360);

        btnTextSize = (int) (18 * screenWidth / 360);
    }


    private void initView() {
        // Changes the existing LayoutParams objects in place. This takes effect because it happens
        // before the views are first laid out.
        ViewGroup.LayoutParams layoutParams = binding.llContent.getLayoutParams();
        layoutParams.width = viewWidth;

        binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        ViewGroup.LayoutParams layoutParams1 = binding.tvTitle.getLayoutParams();
        layoutParams1.width = contentWidthMax;


        binding.tvBtnLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
        binding.tvBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionCallBack != null) {
                    mActionCallBack.onLeftBtnClicked();
                }
            }
        });

        binding.tvBtnRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
        binding.tvBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionCallBack != null) {
                    mActionCallBack.onRightBtnClicked();
                }
            }
        });

        // A non-empty configured name is set as the title here, but refreshView below sets the
        // title again from titleStr, so the title passed to show is what stays visible.
        String tableName = NovelHotwordManager.getPersuadeName();
        if (!TextUtils.isEmpty(tableName)) {
            binding.tvTitle.setText(tableName);
        }


        // Cancel logs its own event and dismisses without touching the button callback.
        binding.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogWithValue("47", "260", NovelHotWordView.getNovelType());
                NovelHotWordDialog.this.dismiss();
            }
        });

        refreshView(titleStr, btnLeftName, btnRightName);
        initGrid();
    }

    /**
     * Clamps the configured word count to at most 4: a configured 7 gives 4 and 3 gives 3. A value
     * of 0 or below passes through unchanged, and any exception from the lookup yields 0.
     */
    private int getCount(){
        int count = 4;
        try{
            int persuadeHotwordNum = NovelHotwordManager.getPersuadeHotwordNum();

                count=persuadeHotwordNum > 4 ? 4 : persuadeHotwordNum;

        }catch (Exception e){
            e.printStackTrace();
            count=0;
        }
        return count;
    }

    private void initGrid() {
        // The dialog uses the dialog cell layout.
        mAdapter = new NovelHotWordGridAdapter((Activity) mContext, NovelHotWordGridAdapter.FROM_READER_DLG);
        mAdapter.setData(NovelHotwordManager.getInstance().getPersuadeHotwords(getCount()));
        binding.grid.setAdapter(mAdapter);
        binding.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DataSend.sendLogWithValue("47", "257", NovelHotWordView.getNovelType());
                // Reads the word back from the tapped cell's text view rather than from the
                // adapter data.
                String keyword = ((TextView) view.findViewById(R.id.tv_name)).getText().toString();

                SogouSearchActivity.gotoSearch(mContext, keyword, 322);
            }
        });
    }

    /**
     * Needs the binding, which exists only after onCreate has run on the first show.
     */
    public void refreshView(@NonNull String title, @NonNull String btnLeft, @NonNull String btnRight) {
        binding.tvTitle.setText(title);
        binding.tvBtnLeft.setText(btnLeft);
        binding.tvBtnRight.setText(btnRight);
    }

    /**
     * Like refreshView, this works only after onCreate, because mAdapter is created there. The
     * adapter keeps the new list itself, so notifyDataSetChanged is needed to redraw.
     */
    public void refreshHotWord() {
        mAdapter.setData(NovelHotwordManager.getInstance().getPersuadeHotwords(getCount()));
        mAdapter.notifyDataSetChanged();
    }
}

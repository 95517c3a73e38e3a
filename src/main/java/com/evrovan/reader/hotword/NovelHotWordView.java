/*
 * Reader page that shows a grid of hot words with an exchange button and turns taps and swipes
 * into page turns through an OnDealListener. Construction inflates the layout and loads a batch of
 * words sized by getShowNum. It also builds a gesture detector, which onTouchEvent feeds with
 * every touch. setScreen supplies the width and height used by both the tap zones and the clock
 * and battery drawing helpers. setOnDealListener must be called before touches arrive, since the
 * gesture callbacks call the listener directly. setTheme recolors texts, background, paint and
 * visible grid cells.
 */
package com.evrovan.reader.hotword;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.activity.src.binding.HotwordBaseBinding;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.reader.ReaderActivity;
import com.evrovan.reader.PageController;
import com.evrovan.reader.bean.NovelChapterState;
import com.evrovan.reader.utils.StatusBarUtils;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.utils.DensityUtils;
import com.evrovan.webview.R;
import com.taltevel.common.util.NotchUtils;
import com.taltevel.common.util.ScreenUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NovelHotWordView extends RelativeLayout {

    private static final String TAG = "NovelHotWordView";
    /**
     * Cast to Activity in init, so the view must be created with an Activity context.
     */
    private Activity mContext;
    private GestureDetector mGestureListener;
    private Paint mPaint;
    /**
     * Set only by setScreen; both stay 0 until it is called, which collapses every tap zone and
     * drawing position.
     */
    private int mWidth, mHeight;

    private HotwordBaseBinding mbinding;

    private NovelHotWordGridAdapter mAdapter;

    public NovelHotWordView(Context context) {
        super(context);
        init(context);
    }


    /**
     * Maps the current book to a type code sent with every logged event. No book gives "0" and a
     * transcoded book gives "4". A non-local book with loc 0 gives "3" when getIsFreeVr is 1 and
     * "2" otherwise, and anything else gives "1". The checks run in this order, so a transcoded
     * book with loc 0 still yields "4".
     */
    public static String getNovelType() {
        String type = "0";
        NovelItem book = NovelChapterState.getInstance().getBook();
        if (book == null) {
            type = "0";
            return type;
        }
        if (book.isTransCodeNovel()) {
            type = "4";
            return type;
        }
        if (book.getLoc() == 0 && !book.isLocalNovel()) {
            if (book.getIsFreeVr() == 1) {
                type = "3";
            } else {
                type = "2";
            }
        } else {
            type = "1";
        }
        return type;
    }

    public NovelHotWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NovelHotWordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setScreen(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    private void init(Context context) {
        mContext = (Activity) context;
        initPaint();
        initView();
        initGestureDetector();
    }

    private void initView() {
        // attachToRoot is true, so the inflated layout becomes this view's children.
        mbinding = DataBindingUtil.inflate((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE), R.layout.novel_reader_hotword_view, this, true);
        mbinding.exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogWithValue("47", "255", getNovelType());
                // The exchange button logs an event and loads a new batch of the same size.
                updateShowCount();
            }
        });
        String tableName = NovelHotwordManager.getInstance().getTableName();
        if (!TextUtils.isEmpty(tableName)) {
            mbinding.desc2Text.setText(tableName);
        }

        mAdapter = new NovelHotWordGridAdapter(mContext, NovelHotWordGridAdapter.FROM_READER_CHAPTER);
        mAdapter.setData(NovelHotwordManager.getInstance().getTableHotwords(getShowNum()));
        mbinding.gridView.setAdapter(mAdapter);
        mbinding.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DataSend.sendLogWithValue("47", "254", getNovelType());
                String keyword = ((TextView) view.findViewById(R.id.tv_name)).getText().toString();
                SogouSearchActivity.gotoSearch(mContext, keyword, 323);
            }
        });

        // isShowing becomes true on the first layout of the grid and is never reset. The listener
        // stays registered, so later layouts just set it again. setTheme relies on it to know grid
        // cells exist.
        mbinding.gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                isShowing = true;
            }
        });
    }

    /**
     * Caps the configured count at 9 in landscape and 10 in portrait and treats 0 as the cap. In
     * portrait, 12 gives 10 and 6 gives 6; in landscape, 0 gives 9. Negative values pass through
     * unchanged.
     */
    private int getShowNum() {
        int config_hotword = NovelHotwordManager.getTableHotwordNum();
        if (StatusBarUtils.isLandscape(mContext)) {
            //横屏
            return config_hotword > 9 || config_hotword == 0 ? 9 : config_hotword;
        } else {
            return config_hotword > 10 || config_hotword == 0 ? 10 : config_hotword;
        }
    }

    /**
     * Asks the manager for a new set of words of the current size and redraws the grid. Since the
     * size depends on orientation, a rotation changes how many words are asked for.
     */
    public void updateShowCount() {
        mAdapter.setData(NovelHotwordManager.getInstance().getTableHotwords(getShowNum()));
        mAdapter.notifyDataSetChanged();
    }

    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * Logs a display event each time the page is shown, then adjusts padding for a notch.
     */
    public void show() {
        this.setVisibility(VISIBLE);
        DataSend.sendLogWithValue("47", "253", getNovelType());
        setPaddingTopForNotch();
    }

    public void hide() {
        this.setVisibility(GONE);
    }

    /**
     * Adds top padding equal to the status bar height only on notched devices in landscape; every
     * other case leaves padding as it is.
     */
    private void setPaddingTopForNotch() {
        int notchHeight = ScreenUtils.getStatusBarHeight(mContext);
        if (NotchUtils.hasNotch(mContext)) {
            if (StatusBarUtils.isLandscape(mContext)) {
                //横屏
                setPadding(0, notchHeight, 0, 0);
            } else {
                //竖屏
            }

        } else {
            if (!StatusBarUtils.isLandscape(mContext)) {
                //竖屏
            } else {
                //横屏
            }
        }
    }

    public void setOnDealListener(OnDealListener listener) {
        this.listener = listener;
    }

    OnDealListener listener;

    /**
     * Callbacks for page turns and center taps. isPopupShowing lets the host suppress all gesture
     * handling while a popup is open.
     */
    public interface OnDealListener {

        void onPrevPage();

        void onNextPage();

        void onCenterTap();

        boolean isPopupShowing();
    }

    /**
     * Draws the current time right of the battery on the same baseline, 30 pixels above the bottom
     * edge. paddingleft is set by drawBattery, so drawBattery must run first for the x position to
     * match the current orientation.
     */
    void drawTime(Canvas canvas) {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        String timeStr = simpleDateFormat.format(date);
        // x = left padding + battery width + tip gap + 10 pixels.
        float timeX = Float.valueOf(paddingleft) + PageController.batteryWidth + PageController.batteryTipGap + 10.0F;
        canvas.drawText(timeStr, timeX, mHeight - 30, mPaint);
    }

    private int paddingleft;

    /**
     * Left padding is 30 dp in landscape and 20 dp in portrait, stored in paddingleft for
     * drawTime.
     */
    private void drawBattery(Canvas canvas) {
        if (StatusBarUtils.isLandscape(mContext)) {
            //横屏
            paddingleft = DensityUtils.dip2px(mContext, 30);

        } else {
            paddingleft = DensityUtils.dip2px(mContext, 20);
        }


        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(PageController.strokeWidth);


        mPaint.setTextSize(PageController.smallTextSize);

        int x = paddingleft;
        int y = mHeight - 30;
        float left = Float.valueOf(x);
        float top = Float.valueOf(y) - PageController.batteryHeight - 1.0F;
        float right = Float.valueOf(x + PageController.batteryWidth);

        float bottom = Float.valueOf(y);

        // Outline of the battery body, drawn with the stroke style set above.
        canvas.drawRect(left, top, right, bottom, mPaint);


        // Switches to fill for the tip, which sits just right of the body between the tip gap
        // offsets.
        mPaint.setStyle(Paint.Style.FILL);
        float Rleft = Float.valueOf(x + PageController.batteryWidth);
        float Rtop = Float.valueOf(y) - PageController.batteryTipGap - PageController.batteryTipHeight;
        float Rright = Float.valueOf(x) + PageController.batteryWidth + PageController.batteryTipGap;
        float Rbottom = Float.valueOf(y) - PageController.batteryTipGap;
        canvas.drawRect(Rleft, Rtop, Rright, Rbottom, mPaint);

        // Fill width scales with the stored level fraction, which defaults to 1.0 (full). A level
        // of 0.5 fills half of batteryLevelMaxWidth.
        float level_left = Float.valueOf(x) + PageController.batteryBorderGap;
        float level_top = Float.valueOf(y) - PageController.batteryBorderGap - PageController.batteryInnerGap - 1.0F;
        float level_right = Float.valueOf(x) + PageController.batteryBorderGap + PageController.batteryLevelMaxWidth * ReaderPrefs.getInstance().getFloat("level", 1.0F);
        float level_bottom = Float.valueOf(y) - PageController.batteryBorderGap;
        canvas.drawRect(level_left, level_top, level_right, level_bottom, mPaint);
    }

    private void initGestureDetector() {
        mGestureListener = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Tap zones: the left third, or the top fifth of the middle third, goes back. The
                // right third, or the bottom fifth of the middle third, goes forward, and the rest
                // is a center tap. On a 1080x1920 view, a tap at (500, 300) is in the middle third
                // and above 384, so it goes back.
                if (!listener.isPopupShowing()) {
                    if (e.getX() <= mWidth / 3 || (e.getX() < mWidth * 2 / 3 && e.getY() < mHeight / 5)) {
                        listener.onPrevPage();
                    } else if (e.getX() > mWidth * 2 / 3 || (e.getX() > mWidth / 3 && e.getY() > mHeight * 4 / 5)) {
                        listener.onNextPage();
                    } else {
                        listener.onCenterTap();
                    }
                }
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Reset on every touch-down, so each gesture can turn at most one page between
                // onScroll and onFling.
                isFlingOrScroll = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

                // Only the first scroll event of a gesture turns a page, and a drag toward the
                // left goes forward. onFling checks the same flag, so a drag that scrolls and then
                // flings still turns only one page.
                if (!listener.isPopupShowing() && !isFlingOrScroll) {
                    isFlingOrScroll = true;
                    if (e1.getX() - e2.getX() > 0) {
                        listener.onNextPage();
                    } else {
                        listener.onPrevPage();
                    }
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!listener.isPopupShowing() && !isFlingOrScroll) {
                    isFlingOrScroll = true;
                    if (e1.getX() - e2.getX() > 0) {
                        listener.onNextPage();
                    } else {
                        listener.onPrevPage();
                    }
                }
                return true;
            }

        });
    }

    private boolean isFlingOrScroll;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always consumes the event so the detector receives the whole gesture from down to up.
        mGestureListener.onTouchEvent(event);
        return true;
    }

    private boolean isShowing;

    /**
     * theme indexes the color arrays, so it must be within their range. Theme 1 uses a background
     * drawable chosen by orientation; other themes use a plain color. Cells already in the grid
     * get the text color directly, because the adapter does not apply theme colors, so cells
     * inflated later keep their layout color.
     */
    public void setTheme(int theme) {
        int textColorHex = getResources().getColor(ReaderActivity.textColor[theme]);
        mPaint.setColor(getResources().getColor(ReaderActivity.titleColor[theme]));
        mbinding.exchangeButton.setTextColor(textColorHex);
        mbinding.descText.setTextColor(textColorHex);
        mbinding.desc2Text.setTextColor(textColorHex);
        if (theme == 1) {// 主题 1 用图片背景
            if (StatusBarUtils.isLandscape(mContext)) {
                setBackgroundResource(R.drawable.skin_yellow_land);
            } else {
                setBackgroundResource(R.drawable.skin_yellow_portrait);
            }
        } else {
            setBackgroundColor(getResources().getColor(ReaderActivity.bgColor[theme]));
        }
        if (isShowing) {
            int childCount = mbinding.gridView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = mbinding.gridView.getChildAt(i);
                TextView nameTv = (TextView) childAt.findViewById(R.id.tv_name);
                nameTv.setTextColor(textColorHex);
            }
        }
    }

}

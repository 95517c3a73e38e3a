/*
 * Shows a fixed list of five fonts, lets the user download the first three, and lets the user pick
 * any downloaded font as the reading font. It keeps each row's status label and progress bar in
 * step with download broadcasts. initData builds the row data from parallel arrays indexed by
 * position, and computes each status from the saved current font and from FontDownloadUtil's
 * download checks. The download listener is registered in onResume and removed in onPause; its
 * callbacks map a URL back to a row position and change only the visible row views. Choosing a
 * font saves its index, posts it on EventBus and rebuilds the list.
 */
package com.evrovan.reader.font;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.data.IntHolder;
import com.evrovan.base.BaseActivity;
import com.evrovan.reader.bean.FontBean;
import com.evrovan.reader.utils.StatusBarUtils;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class NovelFontActivity extends BaseActivity{
    private static final String TAG = "NovelFontActivity";
    /**
     * Font file names by row position; downloads, URL matching and the status rules in
     * getStatusForFont all index this array, so its order must match mFontPic.
     */
    public static String[] sFontName = new String[] {"", "", "", "", ""};
    public static String[] sFontNameChinese = new String[] {"", "", "", "", ""};

    /**
     * Row images; the length of this array sets how many rows initData builds.
     */
    private int[] mFontPic = new int[]{R.drawable.font_syst, R.drawable.font_syht, R.drawable.font_fzkt,
            R.drawable.font_ltht, R.drawable.font_system};
    /**
     * Size labels per row; the last two rows have none.
     */
    private String[] mFontSize = new String[]{"", "", "", null, null};
    private ListView mListView;
    private NovelFontsAdapter mAdapter;
    /**
     * Current row data, replaced by a new list on each initData call; the click handler reads
     * statuses from it.
     */
    private ArrayList<FontBean> mFontData;
    /**
     * Cached so that every onResume passes the same listener object.
     */
    private FontDownloadListener mOnFontDownloadListener;

    private Context mContext;

    public static final String FROM = "from";
    public static final int FROM_NORMAL = 1;
    public static final int FROM_TRANSCODE = 2;

    /**
     * Static, so sendStatics reads the entry source set by the most recently created instance.
     */
    public static int mFrom = 0;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        StatusBarUtils.applyStatusBarPadding(this, mListView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        // Orientation and status bar are set up before super.onCreate, and the intent is parsed
        // before initView, so mFrom is set before any click can occur.
        StatusBarUtils.setOrientationFromIntent(this);
        StatusBarUtils.initStatusBar(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_novel_font);
        parseIntent();
        initView();
    }

    private void parseIntent() {
        // Defaults to FROM_NORMAL when the caller passed no extra.
        mFrom = getIntent().getIntExtra(FROM, FROM_NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Paired with onResume: the receiver is static, so leaving it registered would keep
        // calling into this screen while it is hidden, and the next register call would be
        // ignored.
        FontDownloadUtil.unregisterDownloadReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();

        FontDownloadUtil.registerDownloadReceiver(getNovelDownloadListener());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the cached listener; the receiver that held it was already removed in onPause.
        mOnFontDownloadListener = null;
    }

    private void initView() {
        initTitleBar();
        initListView();
    }

    private void initListView() {
        mListView = (ListView) findViewById(R.id.novel_font_list);
        StatusBarUtils.applyStatusBarPadding(this, mListView);

        mAdapter = new NovelFontsAdapter(this);
        mAdapter.setData(initData());
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click acts on the row's status: a font not yet downloaded starts downloading,
                // a downloaded one becomes current, and rows that are downloading or already in
                // use do nothing.
                if (FontBean.FONT_NOT_DOWNLOAD == mFontData.get(position).getStatus()) {
                    FontDownloadUtil.downloadFont(mContext, sFontName[position]);
                } else if (FontBean.FONT_DOWNLOADED == mFontData.get(position).getStatus()) {
                    // The row UI is switched before the preference is written, because
                    // setUsedBtnUI reads the still-saved previous index to find the old row to
                    // clear.
                    updateBtnStatus(position, FontBean.FONT_USERD);
                    sendStatics(position);
                    ReaderPrefs.getInstance().putInt("current_font", position);
                    // Other screens learn of the newly chosen font index through this event.
                    EventBus.getDefault().post(new IntHolder(position));
                    // Rebuilds every row's status from the newly saved index.
                    updateData();
                }
            }
        });
    }

    private void initTitleBar() {
        TextView titleTextView = (TextView) findViewById(R.id.title_tv);
        titleTextView.setText("");

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithDefaultAnim();
            }
        });
    }

    /**
     * Creates a new list instead of editing the old one, so after each call the adapter's data and
     * mFontData refer to the same new list.
     */
    private ArrayList initData() {
        mFontData = new ArrayList<FontBean>();

        for (int i = 0; i < mFontPic.length; i ++) {
            FontBean fontBean = new FontBean();
            fontBean.setImg(mFontPic[i]);
            fontBean.setSize(mFontSize[i]);
            fontBean.setStatus(getStatusForFont(i));
            mFontData.add(fontBean);
        }

        return mFontData;
    }

    /**
     * Maps the URL to a row and converts the adapter position to a child index: with the first
     * visible row at 2, row 4 is child 2. Rows scrolled off screen are skipped.
     */
    private void updateProgress(String url, int progress) {
        int pos = positionForUrl(url);
        if (pos >= mListView.getFirstVisiblePosition() && pos <= mListView.getLastVisiblePosition()) {
            int vpos = pos - mListView.getFirstVisiblePosition();

            View v = mListView.getChildAt(vpos);
            ((ProgressBar) v.findViewById(R.id.novel_font_progress)).setProgress(progress);
        }
    }

    /**
     * Changes only a visible row's label; the FONT_DOWNLOADED case also rebuilds all row data so
     * that the finished font becomes selectable.
     */
    private void updateBtnStatus(int pos, int status) {
        if (pos < mListView.getFirstVisiblePosition() || pos > mListView.getLastVisiblePosition()) {
            return;
        }
        int vpos = pos - mListView.getFirstVisiblePosition();

        View v = mListView.getChildAt(vpos);
        // A child can be missing even inside the visible range, so that case is logged and the
        // update is skipped.
        if (v == null) {
            DebugLog.printWarning(TAG, "updateBtnStatus: v is null at pos = " + pos);
            return;
        }

        TextView statusView = ((TextView) v.findViewById(R.id.novel_font_status));

        if (status == FontBean.FONT_USERD) {
            setUsedBtnUI(pos);
        }else if (status == FontBean.FONT_DOWNLOADING) {
            statusView.setText("");
        } else if (status == FontBean.FONT_DOWNLOADED) {
            statusView.setText("");
            updateData();
        } else if (status == FontBean.FONT_NOT_DOWNLOAD) {
            statusView.setText("");
        }
    }

    /**
     * Logs the chosen row as a 1-based value, so row 0 is sent as 1, under a different code when
     * the screen was opened with FROM_TRANSCODE.
     */
    private void sendStatics(int position) {
        if (FROM_TRANSCODE == mFrom) {
            DataSend.sendLogWithValue("47", "210", String.valueOf(position + 1));
        } else {
            DataSend.sendLogWithValue("47", "86", String.valueOf(position + 1));
        }
    }

    private void updateData() {
        mAdapter.setData(initData());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Restyles the row of the previously saved font as an ordinary downloaded row with its
     * progress bar shown, then marks the given row with the in-use icon and hides its bar. An
     * exception at any step skips the steps after it.
     */
    private void setUsedBtnUI(int position) {
        try {
            TextView lastFont = (TextView) mListView.getChildAt(FontDownloadUtil.getCurrentFontIndex()).findViewById(R.id.novel_font_status);
            lastFont.setCompoundDrawables(null, null, null, null);
            lastFont.setText("");
            lastFont.setTextColor(getResources().getColor(com.video.R.color.text_ff725b));
            mListView.getChildAt(FontDownloadUtil.getCurrentFontIndex()).findViewById(R.id.novel_font_progress).setVisibility(View.VISIBLE);
            setCompound((TextView) mListView.getChildAt(position).findViewById(R.id.novel_font_status));
            mListView.getChildAt(position).findViewById(R.id.novel_font_progress).setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    private void setCompound(TextView tv) {
        Drawable drawable = getResources().getDrawable(R.drawable.zhengzaishiyong_ic);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the icon is first
        // sized to its own minimum width and height.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
        tv.setText("");
        tv.setTextColor(getResources().getColor(com.video.R.color.text_b8b8b8));
    }

    /**
     * Binds FontBean rows to recycled item views; each view keeps its child lookups in a
     * ViewHolder2 tag, so the lookups run only when the view is first inflated.
     */
    public class NovelFontsAdapter<T extends ArrayList<FontBean>> extends BaseAdapter {
        Context context;
        T data;

        public NovelFontsAdapter(Context context) {
            this.context = context;
        }

        public void setData(T mData) {
            data = mData;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The list is fixed, so a row's position serves as its id.
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            ViewHolder2 holder;
            if (v == null) {
                v = LayoutInflater.from(context).inflate(R.layout.novel_font_item, null);
                holder = new ViewHolder2();
                holder.icon = (ImageView) v.findViewById(R.id.novel_font_img);
                holder.sizeText = (TextView) v.findViewById(R.id.novel_font_size);
                holder.progressBar = (ProgressBar) v.findViewById(R.id.novel_font_progress);
                holder.statusText = (TextView) v.findViewById(R.id.novel_font_status);
                v.setTag(holder);
            }else {
                holder = (ViewHolder2) v.getTag();
            }
            holder.icon.setImageDrawable(getResources().getDrawable(data.get(position).getImg()));
            holder.sizeText.setText(data.get(position).getSize());
            holder.statusText.setText(showFontStatus(data.get(position).getStatus()));

            // The current font's row gets the in-use icon and a hidden progress bar, in addition
            // to the label set from its status.
            if (FontDownloadUtil.getCurrentFontIndex() == position) {
                setCompound(holder.statusText);
                holder.progressBar.setVisibility(View.GONE);
            }
            return v;
        }

        class ViewHolder2 {
            ImageView icon;
            TextView sizeText;
            ProgressBar progressBar;
            TextView statusText;
        }
    }

    /**
     * Returns the first row whose file name ends the URL, and row 0 when none does.
     */
    private int positionForUrl(String url) {
        int ret = 0;
        for (int i=0; i<sFontName.length; i++) {
            if (url.endsWith(sFontName[i])) {
                ret = i;
                break;
            }
        }
        return ret;
    }

    /**
     * Maps each status to its row label; any unknown status gets the final fallback.
     */
    private String showFontStatus(int status) {
        return status == FontBean.FONT_DOWNLOADED ? "" :
                status == FontBean.FONT_DOWNLOADING ? "" :
                        status == FontBean.FONT_NOT_DOWNLOAD ? "" :
                                status == FontBean.FONT_USERD ? "" : 
                                		"";
    }

    /**
     * The current-font check comes before the download check, so the current font counts as in use
     * even when its file is not found. With the current font at 3, row 3 becomes FONT_USERD and
     * row 4 FONT_DOWNLOADED, while rows 0 to 2 depend on FontDownloadUtil.isFontDownloaded.
     */
    private int getStatusForFont(int pos) {
        int curFont = FontDownloadUtil.getCurrentFontIndex();

        int status = FontBean.FONT_DOWNLOADED;
        if (pos < sFontName.length-2) {
        	//前三项需要下载
            status = curFont == pos ? FontBean.FONT_USERD :
                    FontDownloadUtil.isFontDownloaded(pos) ? FontBean.FONT_DOWNLOADED : FontBean.FONT_NOT_DOWNLOAD;
        }
        else if (pos == sFontName.length-2) {
        	//倒数第二项
            status = curFont == sFontName.length-2 ? FontBean.FONT_USERD : FontBean.FONT_DOWNLOADED;
        }
        else if (pos == sFontName.length-1) {
        	//最后一项
            status = curFont == sFontName.length-1 ? FontBean.FONT_USERD : FontBean.FONT_DOWNLOADED;
        }

        return status;
    }

    /**
     * Progress shows the downloading label before moving the bar. Completion marks the row
     * downloaded, which rebuilds the row data, then resets the bar to 0. Failure resets the bar
     * first and then restores the not-downloaded label.
     */
    private FontDownloadListener getNovelDownloadListener() {
        if (mOnFontDownloadListener == null) {
            mOnFontDownloadListener = new FontDownloadListener() {
                @Override
                public void onDownloadStart(String url) {

                }

                @Override
                public void onDownloadProgress(String url, int progress) {
                    int pos = positionForUrl(url);
                    updateBtnStatus(pos, FontBean.FONT_DOWNLOADING);
                    updateProgress(url, progress);
                }

                @Override
                public void onDownloadComplete(String url) {
                    int pos = positionForUrl(url);
                    updateBtnStatus(pos, FontBean.FONT_DOWNLOADED);
                    updateProgress(url, 0);
                }

                @Override
                public void onDownloadFailed(String url) {
                    updateProgress(url, 0);
                    int pos = positionForUrl(url);
                    updateBtnStatus(pos, FontBean.FONT_NOT_DOWNLOAD);
                }
            };
        }
        return mOnFontDownloadListener;
    }
}

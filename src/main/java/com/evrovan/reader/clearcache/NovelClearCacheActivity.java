/*
 * Shows four cache totals (fonts, novels unread for 7 to 30 days, novels unread for 30 days or
 * more, and all novels), each with its own delete button. onCreate creates the manager, binds the
 * views, then starts the four scans. Each result reaches refreshUI, which writes the formatted
 * size, enables the button only for a non-zero size, and stores the category as that button's tag.
 * A delete click asks for confirmation, then hands the tagged category to the manager, whose
 * completion calls refreshUI again. onDestroy detaches the manager so that results arriving late
 * are not shown.
 */
package com.evrovan.reader.clearcache;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.dlg.CustomDialog2;
import com.evrovan.base.view.dlg.DialogButtonListener;
import com.evrovan.webview.R;
import com.taltevel.common.util.FileCopyUtils;

public class NovelClearCacheActivity extends BaseActivity implements OnClickListener {

    private View back;
    private TextView fontCacheSize;
    private TextView cacheSize7Day;
    private TextView cacheSize30Day;
    private TextView cacheSizeAllNovel;
    private Button deleteCacheFont;
    private Button deleteCache7;
    private Button deleteCache30;
    private Button deleteCacheAllNovel;

    /**
     * Created in onCreate before initData, which starts its scans. Every later use checks it for
     * null.
     */
    NovelCacheManager novelClearCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        novelClearCache = new NovelCacheManager(this);
        // Views are bound before the scans start, so refreshUI finds its fields set.
        initView();
        initData();
        DataSend.sendLogPair("62", "48");
    }

    private void initView() {
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_novel_clear_cache);
        back = findViewById(R.id.back_btn);
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finishWithDefaultAnim();
            }
        });
        TextView title = (TextView) findViewById(R.id.title_tv);
        title.setText("清理小说缓存");

        fontCacheSize = (TextView) findViewById(R.id.font_cache_size);
        cacheSize7Day = (TextView) findViewById(R.id.cache_size_7_day);
        cacheSize30Day = (TextView) findViewById(R.id.cache_size_30_day);
        cacheSizeAllNovel = (TextView) findViewById(R.id.cache_size_all_novel);
        deleteCacheFont = (Button) findViewById(R.id.delete_cache_font);
        deleteCache7 = (Button) findViewById(R.id.delete_cache_7);
        deleteCache30 = (Button) findViewById(R.id.delete_cache_30);
        deleteCacheAllNovel = (Button) findViewById(R.id.delete_cache_all_novel);

        // All four delete buttons share this activity's onClick, which tells them apart by view
        // id.
        deleteCacheFont.setOnClickListener(this);
        deleteCache7.setOnClickListener(this);
        deleteCache30.setOnClickListener(this);
        deleteCacheAllNovel.setOnClickListener(this);
    }

    /**
     * Four scans are submitted. refreshUI routes each result by its type, so the display does not
     * depend on which result arrives first.
     */
    private void initData() {
        if (novelClearCache != null) {
            novelClearCache.scanFonts();
            novelClearCache.scanAllNovels();
            novelClearCache.scan7Day();
            novelClearCache.scan30Day();
        }
    }

    public void refreshUI(CacheCategory cacheCategory) {
        // A null category is ignored.
        if (cacheCategory != null) {
            switch (cacheCategory.getType()) {
            case CacheCategory.TYPE_30DAYLATER:
                if (cacheSize30Day != null) {
                    cacheSize30Day.setText(FileCopyUtils.formatFileSize(
                            cacheCategory.getSize()));
                }
                if (deleteCache30 != null) {
                    // A zero size disables the button, so an empty or just-cleared category cannot
                    // be deleted again. The tag always holds the latest category delivered for
                    // this row.
                    deleteCache30.setEnabled(cacheCategory.size > 0 ? true : false);
                    deleteCache30.setTag(cacheCategory);
                }
                break;
            // All-novels results arrive from the scan and again after a 7- or 30-day deletion,
            // carrying the reduced total.
            case CacheCategory.TYPE_ALL:
                if (cacheSizeAllNovel != null) {
                    cacheSizeAllNovel.setText(FileCopyUtils.formatFileSize(
                            cacheCategory.getSize()));
                }
                if (deleteCacheAllNovel != null) {
                    deleteCacheAllNovel.setEnabled(cacheCategory.size > 0 ? true : false);
                    deleteCacheAllNovel.setTag(cacheCategory);
                }
                break;
            case CacheCategory.TYPE_FONT:
                if (fontCacheSize != null) {
                    fontCacheSize.setText(FileCopyUtils.formatFileSize(
                            cacheCategory.getSize()));
                }
                if (deleteCacheFont != null) {
                    deleteCacheFont.setEnabled(cacheCategory.size > 0 ? true : false);
                    deleteCacheFont.setTag(cacheCategory);
                }
                break;
            // After an all-novels deletion this row receives a fresh empty category, so it shows 0
            // and is disabled.
            case CacheCategory.TYPE_7DAYLATER:
                if (cacheSize7Day != null) {
                    cacheSize7Day.setText(FileCopyUtils.formatFileSize(
                            cacheCategory.getSize()));
                }
                if (deleteCache7 != null) {
                    deleteCache7.setEnabled(cacheCategory.size > 0 ? true : false);
                    deleteCache7.setTag(cacheCategory);
                }
                break;
            }
        }
    }

    @Override
    protected boolean onBackKeyDown() {
        // The back key finishes the screen the same way as the back button in the title bar.
        this.finishWithDefaultAnim();
        return true;
    }

    @Override
    protected void onDestroy() {
        if (novelClearCache != null) {
            // Detached before the base teardown, so tasks still running no longer update this
            // screen.
            novelClearCache.detach();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(final View v) {
        if (v != null) {
            DataSend.sendLogPair("62", "53");
            final CustomDialog2 dialog = new CustomDialog2(this);
            // The left button cancels, and the right button confirms the deletion.
            dialog.show1("确定清理吗？",
                    null, 0, getString(R.string.cancel),
                    getString(R.string.clear_cache_text), new DialogButtonListener() {

                        @Override
                        public void onRightBtnClicked() {
                            DataSend.sendLogPair("62", "54");
                            switch (v.getId()) {
                                case R.id.delete_cache_font:
                                    if (deleteCacheFont != null && novelClearCache != null) {
                                        // A tag exists only after refreshUI has delivered this
                                        // row's category. Without one, confirming deletes nothing
                                        // but still logs and closes the dialog.
                                        if (deleteCacheFont.getTag() != null
                                                && deleteCacheFont.getTag() instanceof CacheCategory) {
                                            novelClearCache.deleteCategory((CacheCategory) deleteCacheFont.getTag());
                                        }
                                    }
                                    DataSend.sendLogPair("62", "49");
                                    break;
                                case R.id.delete_cache_7:
                                    if (deleteCache7 != null && novelClearCache != null) {
                                        if (deleteCache7.getTag() != null
                                                && deleteCache7.getTag() instanceof CacheCategory) {
                                            novelClearCache.deleteCategory((CacheCategory) deleteCache7.getTag());
                                        }
                                    }
                                    DataSend.sendLogPair("62", "50");
                                    break;
                                case R.id.delete_cache_30:
                                    if (deleteCache30 != null && novelClearCache != null) {
                                        if (deleteCache30.getTag() != null
                                                && deleteCache30.getTag() instanceof CacheCategory) {
                                            novelClearCache.deleteCategory((CacheCategory) deleteCache30.getTag());
                                        }
                                    }
                                    DataSend.sendLogPair("62", "51");
                                    break;
                                case R.id.delete_cache_all_novel:
                                    if (deleteCacheAllNovel != null && novelClearCache != null) {
                                        if (deleteCacheAllNovel.getTag() != null
                                                && deleteCacheAllNovel.getTag() instanceof CacheCategory) {
                                            novelClearCache
                                                    .deleteCategory(
                                                            (CacheCategory) deleteCacheAllNovel.getTag());
                                        }
                                    }
                                    DataSend.sendLogPair("62", "52");
                                    break;
                            }
                            // The dialog is closed on confirm whichever button was pressed,
                            // including when nothing was deleted.
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onLeftBtnClicked() {
                            // Cancelling only logs the event and closes the dialog; no files are
                            // touched.
                            DataSend.sendLogPair("62",
                                    "55");
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
        }
    }
}

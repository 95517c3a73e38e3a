package com.evrovan.reader.transcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrovan.reader.NovelWebViewActivity;
import com.evrovan.reader.ReaderActivity;
import com.evrovan.reader.bean.NovelChapterState;
import com.evrovan.reader.bean.TransCodeNovelItem;
import com.evrovan.reader.storage.TransCodeNovelTable;
import com.evrovan.reader.view.ReaderLoadingDialog;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.translator.core.TranslateException;

/**
 * Entry of the transcode reader: it loads the chapter of a web page through TransCodeManager
 * (which marks the current book as a transcode novel) and opens ReaderActivity on it, then closes.
 * When the page can't be transcoded it opens the page itself in the novel web page instead.
 * Books of the bookrack start at the page last read.
 */
public class TransCodeEntryActivity extends Activity {

    private static final String KEY_URL = "url";

    private ReaderLoadingDialog mLoadingDialog;

    public static void goActivity(Context context, String url) {
        goActivity(context, url, -1);
    }

    /**
     * Opens a transcode book of the bookrack at its stored page; from goes on to the reader as its
     * KEY_FROM (-1: none).
     */
    public static void goActivityFromLocal(Context context, NovelItem novel, int from) {
        TransCodeNovelItem item = TransCodeNovelTable.queryById(novel.getId());
        String url = item != null && !TextUtils.isEmpty(item.getUrl()) ? item.getUrl() : novel.getTransCodeNovelUrl();
        NovelChapterState.getInstance().setBook(novel);
        goActivity(context, url, from);
    }

    private static void goActivity(Context context, String url, int from) {
        Intent intent = new Intent(context, TransCodeEntryActivity.class);
        intent.putExtra(KEY_URL, url);
        if (from >= 0) {
            intent.putExtra(ReaderActivity.KEY_FROM, from);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String url = getIntent().getStringExtra(KEY_URL);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        mLoadingDialog = new ReaderLoadingDialog(this);
        mLoadingDialog.show();
        TransCodeManager manager = TransCodeManager.getInstance(this);
        manager.loadChapterContent(url, new TransCodeManager.ChapterLoadCallback() {
            @Override
            public void onSuccess() {
                openReader();
            }

            @Override
            public void onError(TranslateException e) {
                NovelWebViewActivity.startNovelWebViewActivity(TransCodeEntryActivity.this, url,
                        NovelWebViewActivity.FROM_NOVEL_TRANCODE);
                close();
            }
        });
    }

    private void openReader() {
        NovelChapterState.getInstance().setChapterPosition(0);
        Intent intent = new Intent(this, ReaderActivity.class);
        if (getIntent().hasExtra(ReaderActivity.KEY_FROM)) {
            intent.putExtra(ReaderActivity.KEY_FROM, getIntent().getIntExtra(ReaderActivity.KEY_FROM, 0));
        }
        startActivity(intent);
        close();
    }

    private void close() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        finish();
    }
}

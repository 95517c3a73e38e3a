package com.evrovan.reader.transcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrovan.reader.NovelTransCodeActivity;
import com.evrovan.reader.NovelWebViewActivity;
import com.evrovan.reader.bean.TransCodeNovelItem;
import com.evrovan.reader.storage.TransCodeNovelTable;
import com.evrovan.search.card.item.NovelItem;

/**
 * Entry of the transcode reader for a web page. It opens NovelTransCodeActivity for a result and,
 * when the reader hands a url back (the user left transcode mode on a page), opens that url in the
 * novel web page; then it closes. Books on the bookrack go straight to the reader at the page
 * last read.
 */
public class TransCodeEntryActivity extends Activity {

    private static final String KEY_URL = "url";

    public static void goActivity(Context context, String url) {
        Intent intent = new Intent(context, TransCodeEntryActivity.class);
        intent.putExtra(KEY_URL, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens a transcode book of the bookrack at its stored page, with its chapter list url; from is
     * handed to the reader (-1: the reader gives the url back instead of opening it).
     */
    public static void goActivityFromLocal(Context context, NovelItem novel, int from) {
        TransCodeNovelItem item = TransCodeNovelTable.queryById(novel.getId());
        String url = item != null && !TextUtils.isEmpty(item.getUrl()) ? item.getUrl() : novel.getUrl();
        String chapterListUrl = item != null ? item.getChapterListUrl() : null;
        NovelTransCodeActivity.goActivity(context, url, chapterListUrl, from);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(KEY_URL);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            NovelTransCodeActivity.goActivityForResult(this, url, null,
                    NovelTransCodeActivity.REQUEST_CODE_FROM_ENTRY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == NovelTransCodeActivity.REQUEST_CODE_FROM_ENTRY) {
            String url = data == null ? null : data.getStringExtra(NovelTransCodeActivity.INTENT_KEY_URL);
            if (resultCode == RESULT_OK && !TextUtils.isEmpty(url)) {
                NovelWebViewActivity.startNovelWebViewActivity(this, url, NovelWebViewActivity.FROM_NOVEL_TRANCODE);
            }
            finish();
        }
    }
}

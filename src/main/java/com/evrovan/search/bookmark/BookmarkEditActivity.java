/*
 * Shows a dialog-sized screen for adding a web bookmark or editing one stored through FavorDao.
 * The caller passes the mode, title, url and id as intent extras. onCreate uses them to choose the
 * heading and prefill the two fields. The OK handler checks both fields before saving and closes
 * with RESULT_OK. In edit mode the stored bookmark is replaced rather than updated in place, keyed
 * by the url captured at launch. onResume focuses the title field with the keyboard shown, and
 * both buttons close through a helper that hides the keyboard first.
 */
package com.evrovan.search.bookmark;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.dlg.DialogWindowSizer;
import com.evrovan.weixintopic.collect.FavorDao;
import com.evrovan.weixintopic.collect.NewsEntity;
import com.evrovan.webview.R;
import com.taltevel.common.util.KeyboardUtils;
import com.taltevel.common.util.ToastUtils;

public class BookmarkEditActivity extends BaseActivity {

    public static final String KEY_URL = "key.url";
    public static final String KEY_TYPE = "key.type";
    public static final String KEY_TITLE = "key.title";
    public static final String KEY_ID = "key.id";
    public static final int TYPE_EDIT = 0;
    public static final int TYPE_ADD = 1;
    private EditText bm_url, bm_title;
    private Button mOkButton, mCancelButton;
    private long bookMarkId = 0;
    /**
     * Bundle.getInt returns 0 when the key is missing, so a launch without a type behaves as
     * TYPE_EDIT, and so does a launch with no extras at all.
     */
    private int type;
    /**
     * Keeps the url the screen opened with, so edit mode can remove the old entry even after the
     * user changes the url field. getString can overwrite the empty default with null.
     */
    private String oldUrl = "";
    private String oldTitle = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_bookmark);
        DialogWindowSizer.applyActivityWidth(this);
        bm_title = (EditText) this.findViewById(R.id.bookmark_title);
        bm_url = (EditText) this.findViewById(R.id.bookmark_url);
        mOkButton = (Button) this.findViewById(R.id.ok_btn);
        mCancelButton = (Button) this.findViewById(R.id.cancel_btn);

        TextView title = (TextView) findViewById(com.video.R.id.title);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bookMarkId = bundle.getLong(KEY_ID);
            type = bundle.getInt(KEY_TYPE);
            // For a type other than the two constants the heading keeps its layout text.
            if (type == TYPE_ADD) {
                title.setText(R.string.add_bookmark);
            } else if (type == TYPE_EDIT) {
                title.setText(R.string.edit_bookmark);
            }

            oldTitle = bundle.getString(KEY_TITLE);
            if (oldTitle != null && !oldTitle.equals(""))
                bm_title.setText(oldTitle);
            oldUrl = bundle.getString(KEY_URL);

            if (!TextUtils.isEmpty(oldUrl)) {
                bm_url.setText(oldUrl);
            }
        }

        mOkButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String title = bm_title.getText().toString().trim();
                String url = bm_url.getText().toString().trim();
                NewsEntity entity = new NewsEntity();
                entity.link = url;
                entity.title = title;
                entity.type = -100;
                entity.sourceName = getString(R.string.collection_web);
                entity.favorTime = Long.toString(System.currentTimeMillis());

                // Both strings were trimmed, so a field holding only spaces counts as empty. The
                // handler then shows a hint and returns without closing the screen.
                if (title == null
                        || url == null
                        || title.equals("")
                        || url.equals("")
                        ) {
                    ToastUtils.showToast(BookmarkEditActivity.this, R.string.activity_bookmark_edit_not_empty_hint);
                    return;
                }

                if (type == TYPE_EDIT) {
                    // Editing replaces the old bookmark: remove it by its old url, then add the new one
                    FavorDao.removeFavor(BookmarkEditActivity.this, oldUrl);
                    FavorDao.addWebFavorWithoutSummary(BookmarkEditActivity.this, title, url);
                    ToastUtils.showToast(BookmarkEditActivity.this, R.string.activity_bookmark_edit_modify_bookmark_successed);
                    setResult(Activity.RESULT_OK);
                } else if (type == TYPE_ADD) {
                    FavorDao.addWebFavorWithoutSummary(BookmarkEditActivity.this, title, url);
                    ToastUtils.showToast(BookmarkEditActivity.this, R.string.add_bookmark_successed);
                    setResult(Activity.RESULT_OK);
                }

                // This runs for every type, so the caller gets RESULT_OK even when the type
                // matched neither branch and nothing was saved.
                setResult(Activity.RESULT_OK);
                finishMySelf();
            }
        });
        mCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finishMySelf();
            }

        });

    }

    @Override
    protected void setImmersionBar() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The focus and keyboard request runs 100 ms later rather than inline. Selecting all the
        // text lets the user's first keystroke replace the prefilled title.
        bm_title.postDelayed(new Runnable() {
            @Override
            public void run() {
                bm_title.requestFocus();
                bm_title.selectAll();
                KeyboardUtils.showKeyboard(BookmarkEditActivity.this, bm_title);
            }
        }, 100);
    }

    /**
     * Both buttons close through here, so the keyboard opened in onResume is hidden before the
     * activity finishes.
     */
    private void finishMySelf() {
        KeyboardUtils.hideKeyboard(this);
        finish();
    }
}

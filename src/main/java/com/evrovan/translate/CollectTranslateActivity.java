/*
 * Shows the saved translation records from CollectDao in a list and lets the user hear a record
 * spoken from a remote URL, share it, open it in TranslateMiddleActivity, or delete records in an
 * edit mode. Records flow from CollectDao.queryAll into translateHistoryBeans, which the adapter
 * displays and which every row callback indexes by position. mCancleData holds the records picked
 * for deletion. The player state is kept in mediaPlayer and isPlayingPosition, and release() runs
 * before each new play, on an edit toggle, on completion, on error and in onDestroy. A deletion
 * removes records from the list, from CollectDao and from FavorDao, then sends a refresh
 * broadcast.
 */
package com.evrovan.translate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.base.BaseActivity;
import com.evrovan.base.ClickGuard;
import com.evrovan.translate.adapter.MultTemplateAdapter;
import com.evrovan.translate.adapter.TranslateCollectTemplate;
import com.evrovan.translate.data.CollectDao;
import com.evrovan.translate.data.CountryListResultBean;
import com.evrovan.translate.data.TranslateApiImpl;
import com.evrovan.translate.data.TranslateRecord;
import com.evrovan.translate.view.CancelAllDialog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.collect.FavorDao;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own MediaPlayer listener, click listener, adapter item listener and template
 * callback, so all of the screen's events arrive in this one object.
 */
public class CollectTranslateActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener, MultTemplateAdapter.OnItemClickListener, TranslateCollectTemplate.OnPlayShareListener, TranslateCollectTemplate.OnEditSelectListener {
    public MediaPlayer mediaPlayer;
    public TranslateCollectTemplate translateCollectTemplate;
    /**
     * Row positions reported by the template and the adapter are used directly as indexes into
     * this list. Deletions remove items from it in place and then notify the adapter.
     */
    List<TranslateRecord> translateHistoryBeans;
    /**
     * Index into translateHistoryBeans of the row whose playing state shows playback; -1 means no
     * row is marked. release() uses it to clear that row.
     */
    public int isPlayingPosition = -1;
    /**
     * The tag of this view holds a Boolean for the edit state, and onClick casts it, so it must be
     * set before the first tap.
     */
    public TextView tvEdit;
    // 无数据时显示的界面
    public View inflate;
    // 全选的
    public ImageView ivSelect;
    public TextView tvCanle;
    public View flCancle;
    // 待删除的条目
    public List<TranslateRecord> mCancleData;

    /**
     * While true, onItemClick ignores taps, so a row tap only toggles its selection.
     */
    public boolean isEditMode;
    public RecyclerView mRecyclerView;
    public MultTemplateAdapter mAdapter;
    public CancelAllDialog cancelAllDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_translate);
        findViewById(R.id.iv_back).setOnClickListener(this);//返回按钮
        // initView must run after setContentView, because it looks up views in that layout.
        initView();
        setData();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        mAdapter = new MultTemplateAdapter(this);
        translateCollectTemplate = new TranslateCollectTemplate();
        mAdapter.addTemplate(translateCollectTemplate);
        // Checkbox changes come back through onSelectPosition, and play and share taps come back
        // through onPlay and onShare.
        translateCollectTemplate.setonEditSelectPosition(this);
        translateCollectTemplate.setmOnClockPlayListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        tvEdit = (TextView) findViewById(R.id.tv_edit);
        tvEdit.setOnClickListener(this);
        tvEdit.setTag(false);
        flCancle = findViewById(R.id.fl_cancle);

        // Created here, before any row callback can add a record to it.
        mCancleData = new ArrayList<>();

        ivSelect = (ImageView) findViewById(R.id.iv_select);
        // The tag holds whether every row is selected; it starts false.
        ivSelect.setTag(false);
        ivSelect.setOnClickListener(this);

        tvCanle = (TextView) findViewById(R.id.tv_cancle);
        tvCanle.setOnClickListener(this);
        // Runs after mAdapter exists, because the footer is added to it.
        addFooterView();
    }

    /**
     * 添加一个footer
     */
    private void addFooterView() {
        // A blank strip as wide as the screen and 52dp tall, with the edit-bar background color,
        // placed after the last row.
        View footerView = new View(this);
        int widthPixels = (int) ScreenUtils.getScreenWidth();
        float heightDp = 52.0F;
        int heightPixels = ScreenUtils.dp2px(heightDp);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(widthPixels, heightPixels));
        footerView.setBackgroundColor(getResources().getColor(R.color.translate_mid_edit_bg));
        mAdapter.addFooterView(footerView);
    }

    private void play(String url) {
        // Stops any earlier player and clears the previously marked row before a new player is
        // built.
        release();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setDataSource(url);
            // Preparation is asynchronous and playback starts in onPrepared. If setDataSource
            // throws, the user is told, the player is released and nothing plays.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showToast(this, "播放失败");
            // This leaves mediaPlayer null, which is how onPlay learns that nothing will play.
            release();
        }

    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Clears the marked row's playing flag and redraws only that row. Resetting the index to
        // -1 makes a repeated call do nothing more.
        if(isPlayingPosition!=-1){
            translateHistoryBeans.get(isPlayingPosition).playing = false;
            mAdapter.notifyItemChanged(isPlayingPosition);
            isPlayingPosition = -1;
        }
    }

    /**
     * For "en", builds a synthesisUrl request with fixed lang=en and speed=1; for any other code,
     * builds a speakFileUrl request with the code as spokenDialect. Example: content "hi there"
     * with "en" gives synthesisUrl + "lang=en&speed=1&text=hi+there". The one-argument
     * URLEncoder.encode uses the platform default charset.
     */
    private String getSpeakUrl(String content, String to) {
        StringBuffer urlBuffer = new StringBuffer();
        if (TextUtils.equals(to, "en")) {
            urlBuffer.append(TranslateApiImpl.synthesisUrl).append("lang=en&").
                    append("speed=1&").append("text=").append(URLEncoder.encode(content));
        } else {
            urlBuffer.append(TranslateApiImpl.speakFileUrl).append("text=").append(URLEncoder.encode(content)).append("&").
                    append("spokenDialect=").append(to);
        }
        return urlBuffer.toString();
    }

    private void setData() {
        // If the list is empty, the no-data view is shown, the edit button is hidden and the
        // adapter is given no items.
        translateHistoryBeans = CollectDao.queryAll();
        if (ListUtils2.isEmpty(translateHistoryBeans)) {
            showNoData();
            tvEdit.setVisibility(View.GONE);
            return;
        }
        tvEdit.setVisibility(View.VISIBLE);
        mAdapter.setItems(translateHistoryBeans);
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit:
                // Playback is stopped first, so no row stays marked as playing while the list
                // changes mode.
                release();
                boolean flag = (boolean) v.getTag();
                // Leaving edit mode resets both tags, hides the delete bar, clears every record's
                // collected flag and empties mCancleData. Entering edit mode then starts with
                // nothing selected.
                if (flag) {
                    tvEdit.setText("编辑");
                    translateCollectTemplate.setIsEditMode(false);
                    v.setTag(false);
                    ivSelect.setTag(false);
                    flCancle.setVisibility(View.GONE);
                    ivSelect.setSelected(false);
                    setSelectAllMode(false);
                    mCancleData.clear();
                    isEditMode = false;
                } else {
                    tvEdit.setText("取消");
                    isEditMode = true;
                    translateCollectTemplate.setIsEditMode(true);
                    v.setTag(true);
                    flCancle.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.iv_back:
                finish();
                overridePendingTransition(R.anim.no_move, R.anim.activity_out_to_right);
                break;
            case R.id.iv_select:
                // The tag is the current all-selected state and is flipped here. Selecting all
                // copies every record into mCancleData; deselecting empties it. setSelectAllMode
                // then applies the new state to each row.
                boolean isAllSelect = (boolean) v.getTag();
                if (isAllSelect) {
                    v.setSelected(false);
                    v.setTag(false);
                    mCancleData.clear();
                    tvCanle.setText("删除");
                    tvCanle.setTextColor(getResources().getColor(R.color.translate_copy_head));
                } else {
                    v.setSelected(true);
                    v.setTag(true);
                    tvCanle.setText("全部删除");
                    mCancleData.clear();
                    mCancleData.addAll(translateHistoryBeans);
                    tvCanle.setTextColor(getResources().getColor(R.color.tranlate_title_textcolot));
                }
                setSelectAllMode(!isAllSelect);
                break;
            case R.id.tv_cancle:
                // A selection that covers the whole list is confirmed through CancelAllDialog, and
                // a smaller one is deleted at once. If both lists are empty, 0 == 0 also leads to
                // the dialog.
                if (mCancleData.size() == translateHistoryBeans.size()) {
                    cancelAllDialog = new CancelAllDialog(this);
                    cancelAllDialog.setonCancelAllDialogListener(new CancelAllDialog.CancelAllDialogListener() {
                        @Override
                        public void onCancleAll(CancelAllDialog dialog) {
                            // The steps run in this order: list, then CollectDao, then FavorDao,
                            // then broadcast. mCancleData is cleared only at the end, because the
                            // earlier calls read it.
                            translateHistoryBeans.removeAll(mCancleData);
                            mAdapter.notifyDataSetChanged();
                            CollectDao.removeAll(mCancleData);
                            deleteCollectData(mCancleData);
                            setCacncelBroadcast();
                            mCancleData.clear();
                            if (!isFinishing() && cancelAllDialog.isShowing()) {
                                cancelAllDialog.dismiss();
                            }
                            // The edit button and the delete bar are hidden whatever remains. The
                            // no-data view appears only when the list is empty.
                            tvEdit.setVisibility(View.GONE);
                            flCancle.setVisibility(View.GONE);
                            if (ListUtils2.isEmpty(translateHistoryBeans)) {
                                showNoData();
                            }
                        }

                        @Override
                        public void onDismiss(CancelAllDialog dialog) {
                            if (!isFinishing() && cancelAllDialog.isShowing()) {
                                cancelAllDialog.dismiss();
                            }
                        }
                    });
                    if (!cancelAllDialog.isShowing()) {
                        cancelAllDialog.show();
                    }
                } else {
                    // Same steps as the confirmed path, without a dialog. The edit button and the
                    // delete bar stay visible only while records remain.
                    translateHistoryBeans.removeAll(mCancleData);
                    mAdapter.notifyDataSetChanged();
                    CollectDao.removeAll(mCancleData);
                    deleteCollectData(mCancleData);
                    mCancleData.clear();
                    tvEdit.setVisibility(ListUtils2.isEmpty(translateHistoryBeans) ? View.GONE : View.VISIBLE);
                    flCancle.setVisibility(ListUtils2.isEmpty(translateHistoryBeans) ? View.GONE : View.VISIBLE);
                    if (ListUtils2.isEmpty(translateHistoryBeans)) {
                        showNoData();
                    }
                    setCacncelBroadcast();
                }
                break;
            default:
                break;

        }
    }

    /**
     * 通知书籍界面待刷新数据
     */
    public void setCacncelBroadcast() {
        // Sent as a global broadcast with the integer extra key.action; receivers for this action
        // are outside this class.
        Intent intent = new Intent("action.refresh.book.favor.data");
        intent.putExtra("key.action", 3);
        this.sendBroadcast(intent);
    }

    /**
     * 删除收藏的翻译
     */
    public void deleteCollectData(List<TranslateRecord> data) {
        // A null or empty list does nothing. Each favor key is content, source and language joined
        // with no separator, e.g. "hello", "en", "zh" gives "helloenzh".
        if(!ListUtils2.isEmpty(data)){
            for(TranslateRecord rd : data){
                FavorDao.removeFavor(this,rd.content+rd.source+rd.language);
            }
        }
    }

    /**
     * 设置全选或者全不选
     */
    private void setSelectAllMode(boolean b) {
        // The collected field serves as the row's checked state here. A null list is skipped, but
        // the adapter is still redrawn.
        if (translateHistoryBeans != null) {
            for (TranslateRecord o : translateHistoryBeans) {
                o.collected = b;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    public static void startAct(Context activity) {
        Intent intent = new Intent(activity, CollectTranslateActivity.class);
        // From an Activity, the screen slides in from the right. From any other Context, Android
        // needs FLAG_ACTIVITY_NEW_TASK to start an activity, and no transition is set.
        if(activity instanceof Activity){
            activity.startActivity(intent);
            ((Activity)activity).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }

    }

    @Override
    public void onSelectPosition(boolean isChecked, int position) {
        // The position indexes translateHistoryBeans directly.
        TranslateRecord translateHistoryBean = translateHistoryBeans.get(position);
        if (isChecked) {
            mCancleData.add(translateHistoryBean);
        } else {
            if (mCancleData.contains(translateHistoryBean)) {
                mCancleData.remove(translateHistoryBean);
            }
        }
        translateHistoryBean.collected = isChecked;
        // The delete label's color shows whether anything is selected.
        if (mCancleData.size() > 0) {
            tvCanle.setTextColor(getResources().getColor(R.color.tranlate_title_textcolot));
        } else {
            tvCanle.setTextColor(getResources().getColor(R.color.translate_copy_head));
        }
        //如果全选,就改变编辑的状态
        if (mCancleData.size() == translateHistoryBeans.size()) {
            ivSelect.setTag(true);
            ivSelect.setSelected(true);
            tvCanle.setText("全部删除");
        } else {
            ivSelect.setTag(false);
            ivSelect.setSelected(false);
            tvCanle.setText("删除");
        }
    }

    /**
     * 显示无数据的界面
     */
    public void showNoData() {
        // A ViewStub can be inflated only once, so the inflated view is cached in inflate and
        // later calls only make it visible.
        ViewStub stub = (ViewStub) findViewById(R.id.stub);
        if (inflate == null) {
            inflate = stub.inflate();
            inflate.setVisibility(View.VISIBLE);
        } else {
            inflate.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(View view) {
        // Taps are ignored in edit mode and when ClickGuard reports a fast repeat.
        if (isEditMode || ClickGuard.isFastDoubleClick()) {
            return;
        }
        // No header is added to this adapter, so row positions line up with list indexes.
        int position = mRecyclerView.getChildAdapterPosition(view);
        TranslateRecord translateRecord = translateHistoryBeans.get(position);

        Intent intent = new Intent(this, TranslateMiddleActivity.class);
        intent.putExtra("is_show_translate_result", true);
        intent.putExtra("clip_content", translateRecord.getContent());
        intent.putExtra("to_language", translateRecord.getLanguage());
        intent.putExtra("source_language", translateRecord.getSource());
        // The record's source language text and code are stored in the static
        // TranslateHomeActivity.formBean, with an empty third argument, before the screen is
        // started.
        TranslateHomeActivity.formBean =new CountryListResultBean().new CountryBean(translateRecord.getSourceLanguageText(),translateRecord.getSource(),"");
        startActivityWithDefaultAnim(intent);
    }

    @Override
    protected void onDestroy() {
        // Frees the player and clears the marked row before the activity is torn down.
        release();
        super.onDestroy();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        release();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        ToastUtils.showToast(this, "播放失败");
        // Frees the player and clears the marked row, the same as a normal completion.
        release();
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts mp only if the field is still set, so nothing starts after release() has nulled
        // it.
        if (mediaPlayer != null) {
            mp.start();
        }
    }

    @Override
    public void onPlay(int position) {
        // Without a network, the user gets a toast and the player is not touched.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, "抱歉，发音失败");
            return;
        }
        TranslateRecord translateHistoryBean = translateHistoryBeans.get(position);
        String sourceLanguage = translateHistoryBean.getSource();

        // Speaks the original text in its source language; for example, source "en" picks the
        // synthesis URL.
        String url = getSpeakUrl(translateHistoryBean.getContent(), sourceLanguage);
        if (!TextUtils.isEmpty(url)) {
            play(url);
            // play() leaves mediaPlayer null when setDataSource fails, so no row is marked then.
            if (mediaPlayer == null) {
                return;
            }
            // Set after play(), because play() calls release(), which resets isPlayingPosition to
            // -1.
            isPlayingPosition = position;
        }
        translateHistoryBean.playing = true;
        mAdapter.notifyItemChanged(isPlayingPosition);
    }

    @Override
    public void onShare(TranslateRecord translateHistoryBean) {
        Intent intent = new Intent(this, TranslateShareActivity.class);
        intent.putExtra("translate_word", translateHistoryBean.getContent());
        String fromLanguage = translateHistoryBean.getSource();
        // is_english is added only when the source code is exactly "en".
        if (!TextUtils.isEmpty(fromLanguage) && TextUtils.equals(fromLanguage, "en")) {
            intent.putExtra("is_english", true);
        }
        String english = translateHistoryBean.getPhoneticEnglish();
        String america = translateHistoryBean.getPhoneticAmerica();
        intent.putExtra("english_phonetic", english);
        intent.putExtra("America_phonetic", america);//美音
        String info = translateHistoryBean.getInfo();
        intent.putExtra("translate_usual", info);
        // The same info text is passed under both translate_usual and translate_result.
        intent.putExtra("translate_result", info);
        intent.putExtra("to_language", translateHistoryBean.getLanguage());
        startActivity(intent);
    }
}

/*
 * Shows an interest-selection card: a window of TAG_NUM tag views over entity.interestTags,
 * starting at entity.transientCount and wrapping to the start of the list. Selection flags live in
 * the entity's boolean array, not the views, so they survive recycling, and each tag view stores
 * its index into that array as a view tag. The change button moves the window forward, and the
 * submit button uploads tags and flags. When the upload succeeds, the cached row is deleted off
 * the main thread, the visit is reported, a tip text is set and a CommentEvent with code 7 is
 * posted.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.dlg.LoadingDialog2;
import com.evrovan.weixintopic.read.NewsFragment;
import com.evrovan.weixintopic.read.adapter.NewsAdapter;
import com.evrovan.weixintopic.read.comment.event.CommentEvent;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.model.NewsTable;
import com.video.R;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class InterestCardHolder extends Holder implements View.OnClickListener {
    public static final int MIN_TAG_NUM = 11;
    /**
     * initView must collect at least this many TextViews across line1 to line3, or refreshWords
     * fails at tagViews.get.
     */
    private static final int TAG_NUM = 10;
    private final NewsAdapter newsAdapter;
    private TextView title;
    private ArrayList<TextView> tagViews;
    private TextView btnSubmit;
    private NewsEntity entity;

    public InterestCardHolder(View view, NewsAdapter adapter) {
        super(view, adapter, 19);
        this.newsAdapter = adapter;
        initView(view);
    }

    private void initView(View view) {
        title = (TextView) view.findViewById(R.id.title);

        btnSubmit = (TextView) view.findViewById(com.evrovan.webview.R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);

        tagViews = new ArrayList<>();
        addTagView(view, R.id.line1);
        addTagView(view, com.evrovan.webview.R.id.line2);
        addTagView(view, R.id.line3);

        view.findViewById(com.evrovan.webview.R.id.btnChange).setOnClickListener(this);
    }

    @Override
    public void bindView(final NewsEntity entity, int position) {
        DataSend.sendLogPair("39","236");

        // The entity is stored before the base binding and before refreshWords, which reads it.
        this.entity = entity;
        super.bindView(entity, position);

        refreshWords(false);

        title.setText(entity.title);
        btnSubmit.setText(entity.actionButton);
        updateBtnState();
    }

    /**
     * The submit button is enabled only while at least one tag is selected.
     */
    private void updateBtnState() {
        boolean selected = hasSelected();
        btnSubmit.setSelected(selected);
        btnSubmit.setEnabled(selected);
    }

    private boolean hasSelected() {
        boolean hasSelected = false;
        boolean[] loadedFlags = entity.getInterestTagSelections();
        for (boolean loadedFlag : loadedFlags) {
            if (loadedFlag) {
                hasSelected = true;
                break;
            }
        }
        return hasSelected;
    }

    /**
     * Example: with 14 tags and transientCount 8, the views show indices 8 to 13 and then 0 to 3,
     * and index ends at 4. Only a change stores 4 back, so a plain rebind shows the same window. A
     * transientCount past the end starts at 0. With fewer than 10 tags the indices repeat, and an
     * empty list throws at tags.get(0).
     */
    private void refreshWords(boolean isChange) {
        List<String> tags = entity.interestTags;
        boolean[] loadedFlags = entity.getInterestTagSelections();
        int transientCount = entity.transientCount;
        int index = transientCount >= tags.size() ? 0 : transientCount;
        for (int j = 0; j < TAG_NUM; j++) {
            String tag = tags.get(index);
            TextView textView = tagViews.get(j);
            textView.setText(tag);
            textView.setSelected(loadedFlags[index]);
            textView.setTag(com.evrovan.webview.R.id.pos, index);
            index++;
            // 到末尾后从头循环
            if (index >= tags.size()) {
                index = 0;
            }
        }
        if (isChange) {
            entity.transientCount = index;
        }
    }

    /**
     * Only direct TextView children are collected, in child order, so tagViews follows line1, then
     * line2, then line3.
     */
    private void addTagView(View view, int id) {
        ViewGroup group = (ViewGroup) view.findViewById(id);
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                TextView tagView = (TextView) child;
                tagView.setOnClickListener(this);
                tagViews.add(tagView);
            }
        }
    }

    public static Holder buildHolder(LayoutInflater inflater, ViewGroup parent, NewsAdapter adapter) {
        View convertView = inflater.inflate(com.evrovan.webview.R.layout.adapter_news_interest_card, parent, false);
        return new InterestCardHolder(convertView, adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tab_show_more click takes the same upload path as submit.
            case com.evrovan.webview.R.id.tab_show_more:
            case com.evrovan.webview.R.id.btnSubmit:
                final Context context = newsAdapter.getContext();
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showToast(context, com.evrovan.webview.R.string.network_error);
                } else {
                    DataSend.sendLogPair("39","239");
                    // The adapter's context must be a BaseActivity for this cast to succeed.
                    final LoadingDialog2 loadingDialog = new LoadingDialog2((BaseActivity) context,
                            new Handler(Looper.getMainLooper()), "正在上传");
                    loadingDialog.show();
                    ServiceLocator.getWeixinTopicDefault().submitHobby(context, entity.interestTags,
                            entity.getInterestTagSelections(), new ResponseCallback<Boolean>() {

                                @Override
                                public void onResponse(HttpResponse2<Boolean> response) {
                                    // The loading dialog is dismissed after both the success
                                    // branch and the failure branch.
                                    if (response.isSuccess()) {
                                        // The database delete runs on a background task, so the UI
                                        // steps below do not wait for it.
                                        AsyncTasks.submit(new Runnable() {
                                            @Override
                                            public void run() {
                                                // 上传成功，把DB数据清掉
                                                NewsTable.deleteByMd5AndLayout(entity.link, entity.type);
                                            }
                                        });
                                        newsAdapter.reportLinkVisit(entity);
                                        NewsFragment.specTips = context.getString(com.evrovan.webview.R.string.feed_user_interest_selected);
                                        EventBus.getDefault().post(new CommentEvent(7, null));
                                    } else {
                                        ToastUtils.showToast(context, "上传失败，请重试");
                                    }
                                    loadingDialog.dismiss();
                                }
                            });
                }
                break;
            case com.evrovan.webview.R.id.btnChange:
                DataSend.sendLogPair("39","238");
                // Passing true stores the new start index in the entity, so the next bind
                // continues from the new window.
                refreshWords(true);
                break;
            default:
                // Any other click comes from a tag view, whose pos tag indexes the selection
                // array. The flag in the array and the view's selected state are flipped together
                // before the button state is recomputed.
                int pos = (int) v.getTag(com.evrovan.webview.R.id.pos);
                DataSend.sendLogPair("39","237");
                entity.getInterestTagSelections()[pos] = !v.isSelected();
                v.setSelected(!v.isSelected());
                updateBtnState();
                break;
        }
    }
}

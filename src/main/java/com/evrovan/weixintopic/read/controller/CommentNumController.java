/*
 * Keeps one TextView's comment count for a single news item in step with the server and with
 * comment events. loadCommentNumber fetches the count. Events from the shared CommentEventBus,
 * received after registerEvents, either replace the count or move it up or down by one. The
 * TextView's visibility and text act as the stored count, so increments and decrements parse the
 * shown text. hasLoaded stops non-server counts from replacing a server result. Call
 * unregisterEvents when the view goes away so updates stop.
 */
package com.evrovan.weixintopic.read.controller;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.app.ui.view.ViewController;
import com.evrovan.app.stats.EventReporter;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.weixintopic.read.CommentHost;
import com.evrovan.weixintopic.read.comment.api.CommentRequestManager;
import com.evrovan.weixintopic.read.comment.event.CommentEvent;
import com.evrovan.weixintopic.read.comment.event.CommentEventBus;
import com.evrovan.weixintopic.read.comment.event.CommentEventListener;
import com.evrovan.weixintopic.read.entity.CommentCount;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.NetworkUtils;

import java.util.HashMap;

public class CommentNumController extends ViewController implements CommentEventListener {

    private static final String Tag = "CommentNumController";
    /**
     * Optional callback; it receives every count this controller shows, including 0 when the view
     * is hidden.
     */
    CountChangeListener countListener;

    private final String newsId;

    private final TextView number;


    /**
     * Becomes true only after a server count has been applied. From then on, counts from events
     * not flagged as coming from the server are ignored.
     */
    private boolean hasLoaded;
    private final CommentHost readInfo;

    private final NewsEntity newsEntity;

    public CommentNumController(Activity activity, View container, CommentHost readInfo, NewsEntity newsEntity) {
        super(activity, container);
        // The container must be a TextView. It stays hidden until a positive count is known, and a
        // hidden view is treated as a count of zero.
        this.number = (TextView) container;
        this.number.setVisibility(View.GONE);
        this.readInfo = readInfo;

        this.newsId = newsEntity.getDocId();
        this.newsEntity = newsEntity;
    }

    public void setListener(CountChangeListener countListener) {
        this.countListener = countListener;
    }

    public interface CountChangeListener {
        void onCountChanged(int count);
    }

    /**
     * For special topics, only events whose docId matches this item are applied. A hidden view
     * jumps straight to 1 without reading its text. Otherwise the text is parsed and bumped, so
     * "5" becomes 6. If the text is not a plain integer, the parse fails and the increment is
     * dropped silently.
     */
    private void increaseCommentNumber(String docId) {
        if (NovelUtils.isSpecialTopic(newsEntity) && !newsEntity.docId.equals(docId)) {
            Log.d(Tag, "increaseCommentNumber: not same id return");
            return;
        }
        if (number.getVisibility() == View.GONE) {
            number.setVisibility(View.VISIBLE);
            number.setText(CommentCount.formatCount(1));
            if (countListener != null) countListener.onCountChanged(1);
        } else {
            try {
                int count = Integer.parseInt(number.getText().toString().trim()) + 1;
                number.setText(CommentCount.formatCount(count));
                if (countListener != null) countListener.onCountChanged(count);
            } catch (NumberFormatException e) {
            }
        }
    }

    /**
     * Same docId filter as increaseCommentNumber. This only acts while the view is visible, so it
     * never goes below a hidden zero. For example, "1" becomes 0, the listener gets 0, and the
     * view is hidden. Text that is not a plain integer makes the decrement a silent no-op.
     */
    private void subtrackCommentNumber(String docId) {
        if (NovelUtils.isSpecialTopic(newsEntity) && !newsEntity.docId.equals(docId)) {
            Log.d(Tag, "subtrackCommentNumber: not same id return");
            return;
        }
        if (number.getVisibility() == View.VISIBLE) {
            try {
                int count = Integer.parseInt(number.getText().toString().trim()) - 1;
                number.setText(CommentCount.formatCount(count));
                if (countListener != null) countListener.onCountChanged(count);
                if (count == 0) number.setVisibility(View.GONE);
            } catch (NumberFormatException e) {
            }
        }
    }

    /**
     * Counts whose summary is not this newsId are ignored, which is why loadCommentNumber stamps
     * summary before calling here. A server count is reported as a stats event and always applied.
     * A non-server count is applied only while hasLoaded is false.
     */
    public void updateCommentNumber(CommentCount commentCount, boolean fromServer) {
        if (commentCount != null && newsId.equals(commentCount.summary)) {
            if (fromServer) {

                HashMap<String, String> params = new HashMap<>();
                String countStr = String.valueOf(commentCount.getCount());
                params.put("count", countStr);
                EventReporter.reportWithParams("38", "70", "commentpage_commentnum", params, countStr);

            }
            if (fromServer || !hasLoaded) {
                // A count of zero or below hides the view and notifies 0 instead of showing the
                // number.
                if (commentCount.getCount() > 0) {
                    number.setVisibility(View.VISIBLE);
                    number.setText(commentCount.getCountText());
                    if (countListener != null) countListener.onCountChanged(commentCount.getCount());
                } else {
                    number.setVisibility(View.GONE);
                    if (countListener != null) countListener.onCountChanged(0);
                }
                if (fromServer) {
                    hasLoaded = true;
                }
            }
        }
    }

    /**
     * Registers for the same three event types that onCommentEvent handles.
     */
    public void registerEvents() {
        CommentEventBus.getInstance().register(1, this);
        CommentEventBus.getInstance().register(5, this);
        CommentEventBus.getInstance().register(7, this);
    }

    public void unregisterEvents() {
        CommentEventBus.getInstance().unregister(1, this);
        CommentEventBus.getInstance().unregister(5, this);
        CommentEventBus.getInstance().unregister(7, this);
    }

    @Override
    public void onCommentEvent(CommentEvent event) {
        // Type 1 carries a CommentCount, and flag 1 marks it as a server value. Types 5 and 7
        // carry the docId of the comment that was added or removed.
        switch (event.getType()) {
            case 1: {
                updateCommentNumber((CommentCount) event.getData(), event.getFlag() == 1);
                break;
            }
            case 5: {
                if (event != null) increaseCommentNumber((String) event.getData());
                break;
            }
            case 7: {
                if (event != null) subtrackCommentNumber((String) event.getData());
                break;
            }
            default:
                break;
        }
    }

    /**
     * No request is made without a network. A failed response is ignored, so the view keeps
     * whatever it showed before.
     */
    public void loadCommentNumber() {
        if (NetworkUtils.isNetworkAvailable(act)) {
            CommentRequestManager.getInstance().requestCommentCount(
                    newsId,
                    newsEntity.sortOrder,
                    newsEntity.getTitle(),
                    newsEntity.getUrl(),
                    new ResponseCallback<CommentCount>() {
                        @Override
                        public void onResponse(HttpResponse2<CommentCount> response) {
                            if (response.isSuccess()) {
                                CommentCount count = response.getBody();
                                // Stamping the id makes the newsId check in updateCommentNumber
                                // pass for this response.
                                count.summary = newsId;
                                updateCommentNumber(count, true);
                            }
                        }
                    }
            );
        }
    }

}

/*
 * Shows search history as a flow of items inside a night-mode-aware linear layout inflated from a
 * data binding layout. addHistoryItems hands at most the first 20 items to the flow view and
 * records how many are shown. The flow view's item click, delete and more callbacks, and the clear
 * button, are all forwarded to one HistoryExtendViewListener. The history section stays hidden
 * whenever the private-mode preference is on, both when items are added and when it is shown.
 */
package com.evrovan.search.suggestion.history;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.evrovan.activity.src.binding.SuggHistoryLayoutBinding;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.night.widget.NightLinearLayout;
import com.evrovan.search.suggestion.item.SuggestionItem2;
import com.evrovan.webview.R;
import com.taltevel.common.util.ListUtils2;

import java.util.List;

public class HistoryExtendView extends NightLinearLayout {
    private Context mContext;
    private SuggHistoryLayoutBinding mBinding;
    /**
     * Number of items currently shown, capped at 20; isEmpty reads this, not historyList. It is
     * set to 0 on a more click, on empty input or by setListEmpty, and is replaced by the count
     * from each delete callback.
     */
    private int listSize = 0;
    /**
     * Full list as passed in, which may be longer than what is shown.
     */
    private List<SuggestionItem2> historyList;

    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated layout directly to this view; it must run before initListener,
        // which reads mBinding.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.layout_sugg_history, this, true);
    }

    public HistoryExtendView(Context context) {
        // Both shorter constructors chain into the three-argument one, so inflation and listener
        // setup each happen once.
        this(context, null);
    }

    public HistoryExtendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HistoryExtendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        initListener();
    }

    private void initListener() {
        mBinding.historyFlowView.setOnFlowExtendViewClickListener(new FlowExtendView.ItemClickListener() {
            @Override
            public void onItemClick(SuggestionItem2 item) {
                if (mOnHistoryExtendViewClick != null) {
                    mOnHistoryExtendViewClick.onItemClick(item);
                }
            }

            @Override
            public void onItemDelete(SuggestionItem2 item, int pos, int listSize) {
                // Takes the count reported by the flow view after a delete as the new shown count.
                HistoryExtendView.this.listSize = listSize;
                if (mOnHistoryExtendViewClick != null) {
                    mOnHistoryExtendViewClick.onItemsExtended(item, pos, listSize);
                }
            }

            @Override
            public void onMoreClick() {
                HistoryExtendView.this.listSize = 0;
                if (mOnHistoryExtendViewClick != null) {
                    mOnHistoryExtendViewClick.onHistoryHidden();
                }
            }
        });

        mBinding.clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnHistoryExtendViewClick != null) {
                    mOnHistoryExtendViewClick.onClearClick();
                }
            }
        });
    }

    public void addHistoryItems(List<SuggestionItem2> suggestionItems, boolean isRow) {
        // Null or empty input clears the stored list and count but leaves the flow view's items
        // and the section's visibility unchanged.
        if (ListUtils2.isEmpty(suggestionItems)) {
            historyList = null;
            listSize = 0;
        } else {
            historyList = suggestionItems;
            List<SuggestionItem2> items;
            //最多取前20条
            if (suggestionItems.size() > 20) {
                // subList is a view backed by the caller's list, so later changes to that list
                // show up in the flow view's items.
                items = suggestionItems.subList(0,20);
            } else {
                items = suggestionItems;
            }
            mBinding.historyFlowView.setItems(items, isRow);
            listSize = items.size();
            // Private mode keeps the section hidden even when there are items.
            if(SogouPrefs.getInstance().isPrivateMode()){
                mBinding.historyLayout.setVisibility(GONE);
            }else{
                mBinding.historyLayout.setVisibility(VISIBLE);
            }
        }
    }

    public boolean isEmpty() {
        return listSize == 0;
    }

    public void setListEmpty() {
        listSize = 0;
    }

    public List<SuggestionItem2> getHistoryItems() {
        // An empty stored list is reported as null, so callers need only a null check.
        return ListUtils2.isEmpty(historyList) ? null : historyList;
    }

    public void hideHistoryLayout() {
        // Only hides the section; showing goes through showHistoryLayout, which checks private
        // mode.
        if (mBinding.historyLayout.getVisibility() == VISIBLE) {
            mBinding.historyLayout.setVisibility(GONE);
        }
    }

    public void showHistoryLayout() {
        if(SogouPrefs.getInstance().isPrivateMode()){
            mBinding.historyLayout.setVisibility(GONE);
        }else{
            mBinding.historyLayout.setVisibility(VISIBLE);
        }
    }

    public interface HistoryExtendViewListener {
        void onItemClick(SuggestionItem2 item);

        void onClearClick();

        void onItemsExtended(SuggestionItem2 item, int pos, int listSize);

        void onHistoryHidden();
    }

    private HistoryExtendViewListener mOnHistoryExtendViewClick;

    public HistoryExtendViewListener getOnHistoryExtendViewClick() {
        return mOnHistoryExtendViewClick;
    }

    public void setOnHistoryExtendViewClick(HistoryExtendViewListener onHistoryExtendViewClick) {
        mOnHistoryExtendViewClick = onHistoryExtendViewClick;
    }
}

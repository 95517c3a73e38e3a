/*
 * Shows the user's saved translation history as a paged list that can be topped by a header
 * holding clipboard text. onCreateView builds the list and loads page 0 through
 * queryTranslateHistory, and each idle scroll at the bottom advances curPage and appends the next
 * page from HistoryDao. Tapping a row or the clip header asks the hosting TranslateMiddleActivity
 * for a translation. A long press marks the row and opens a delete dialog, and the history
 * header's cancel icon opens a clear-all dialog. setClip has to be called before the view is
 * created, because the clip header is only added while curPage is still 0.
 */
package com.evrovan.translate.fragment;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.ClickGuard;
import com.evrovan.translate.TranslateHomeActivity;
import com.evrovan.translate.TranslateMiddleActivity;
import com.evrovan.translate.adapter.MiddleTemplate;
import com.evrovan.translate.adapter.MultTemplateAdapter;
import com.evrovan.translate.data.CountryListResultBean;
import com.evrovan.translate.data.HistoryDao;
import com.evrovan.translate.data.TranslateRecord;
import com.evrovan.translate.view.CancelAllDialog;
import com.evrovan.translate.view.CancleDialog;
import com.evrovan.webview.R;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.List;

public class TranslateSearchFragment extends Fragment implements
        View.OnClickListener, MultTemplateAdapter.OnItemClickListener,
        MultTemplateAdapter.OnItemLongClickListener,
        CancelAllDialog.CancelAllDialogListener {
    public RecyclerView mRecyclerView;

    public CancleDialog dialog;
    public MultTemplateAdapter mAdapter;
    /**
     * Adapter position of the last long-pressed row, headers included; the delete dialog's
     * callbacks read it later, so subtracting getHeaderCount() turns it into an mdatas index.
     */
    public int childAdapterPosition;
    public View historyHead;
    public String clipString;
    /**
     * Every history record loaded so far, from page 0 through curPage, in page order.
     */
    public List<TranslateRecord> mdatas;
    /**
     * Index of the last page asked of HistoryDao; it starts at 0 and only grows while scrolling.
     */
    public int curPage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_translate_search, null);
        mdatas = new ArrayList<>();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new MultTemplateAdapter(getActivity());
        mAdapter.addTemplate(new MiddleTemplate());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // load the next page once scrolling stops near the end of the list
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    // getItemCount() counts header rows too; with 20 rows the test is position >
                    // 18, so the next page loads only once row 19, the last one, is visible.
                    if (lastVisibleItemPosition > layoutManager.getItemCount() - 2){
                        curPage ++ ;
                        queryTranslateHistory();
                    }
                }

            }
        });

        mAdapter.setOnItemLongClickListener(this);
        mAdapter.setOnItemClickListener(this);
        queryTranslateHistory();
        return view;
    }

    private void queryTranslateHistory() {
        // A null or empty page leaves mdatas as it was.
        List<TranslateRecord> list = HistoryDao.queryPage(curPage);
        if (!ListUtils2.isEmpty(list)) {
            mdatas.addAll(list);
        }
        // Added before the history header, so the clip row sits at the top of the list.
        if (curPage == 0 && !TextUtils.isEmpty(clipString)) {
            View head = LayoutInflater.from(getActivity()).inflate(R.layout.head_translate_clip, mRecyclerView, false);
            TextView textView = (TextView) head.findViewById(R.id.tv_clip);
            textView.setText(clipString);
            head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TranslateMiddleActivity) getActivity()).requestTranslateResult(clipString, true, TranslateHomeActivity.toBean.getLang(), TranslateHomeActivity.formBean.getLang());
                    DataSend.sendLogPair("74", "17");
                }
            });
            mAdapter.addHeaderView(head);
        }



        // The history header and setItems run only for the first page, and only when it returned
        // records; later pages just grow mdatas before the refresh below.
        if (curPage ==0){
            if (mdatas != null && !mdatas.isEmpty()) {
                historyHead = LayoutInflater.from(getActivity()).inflate(R.layout.item_translate_home_head, mRecyclerView, false);
                historyHead.findViewById(R.id.iv_cancle).setOnClickListener(this);
                mAdapter.addHeaderView(historyHead);
                mAdapter.setItems(mdatas);
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancle:
                CancelAllDialog dialog = new CancelAllDialog(getActivity());
                // The builder is an inner-class instance tied to this dialog, so its title and
                // button texts apply to it.
                CancelAllDialog.CancelAllDialogBuilder builder = dialog.new CancelAllDialogBuilder();
                builder.setTitle("确定清除全部搜索历史吗？");
                builder.setCancelString("取消");
                builder.setConformString("清空");
                dialog.setonCancelAllDialogListener(this);
                dialog.showDialog();
                DataSend.sendLogPair("74", "18");
                break;
        }
    }

    @Override
    public void onItemLongClick(View v) {
        childAdapterPosition = mRecyclerView.getChildAdapterPosition(v);
        // The dialog and its two listeners are created once and reused; the listeners read the
        // childAdapterPosition field, so they always act on the most recently long-pressed row.
        if (dialog == null) {
            dialog = new CancleDialog(getActivity());
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling clears the collected mark set below, so the row loses its
                    // highlight.
                    mdatas.get(childAdapterPosition - mAdapter.getHeaderCount()).setCollected(false);
                    mAdapter.notifyItemChanged(childAdapterPosition);
                }
            });

            dialog.setOnDeleteItemListener(new CancleDialog.OnDeleteItemListener() {
                @Override
                public void onDelete() {
                    // The record is removed from storage first, so the reload below no longer
                    // returns it.
                    HistoryDao.remove(mdatas.get(childAdapterPosition - mAdapter.getHeaderCount()));
                    // Reload the pages already shown so the list matches the shifted page offsets.
                    mdatas.clear();
                    // With curPage 2 this reads pages 0, 1 and 2 again, giving back the same
                    // number of pages as before the delete.
                    for (int page = 0; page <= curPage; page++) {
                        List<TranslateRecord> list = HistoryDao.queryPage(page);
                        if (!ListUtils2.isEmpty(list)) {
                            mdatas.addAll(list);
                        }
                    }
                    // When the last record is gone, the history header is removed as well, leaving
                    // no empty header.
                    if (ListUtils2.isEmpty(mdatas)) {
                        mAdapter.removeHeaderView(historyHead);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });
        }

        // With two headers (clip and history), adapter position 3 maps to mdatas index 1; marking
        // it collected highlights the row while the dialog is open.
        mdatas.get(childAdapterPosition - mAdapter.getHeaderCount()).setCollected(true);
        mAdapter.notifyItemChanged(childAdapterPosition);
        dialog.show();
        DataSend.sendLogPair("74", "19");
    }

    @Override
    public void onCancleAll(CancelAllDialog dialog) {
        // The adapter is emptied and refreshed before the stored history is cleared.
        mAdapter.clearAll();
        mAdapter.notifyDataSetChanged();
        HistoryDao.clear();
        DataSend.sendLogPair("74", "21");
        // The dialog is only dismissed while the activity still exists and is not finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDismiss(CancelAllDialog dialog) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialog.dismiss();
            DataSend.sendLogPair("74", "22");
        }
    }

    public void setClip(String clip) {
        this.clipString = clip;
    }

    @Override
    public void onItemClick(View v) {
        // ClickGuard drops a second tap that comes too soon after the first.
        if (!ClickGuard.isFastDoubleClick()) {
            int childAdapterPosition = mRecyclerView.getChildAdapterPosition(v);
            int position = childAdapterPosition - mAdapter.getHeaderCount();
            TranslateMiddleActivity activity = (TranslateMiddleActivity) getActivity();
            CountryListResultBean bean = new CountryListResultBean();
            // Built from the record's source language text and code, so changeFromLanguage can
            // switch the source language to the one this record used.
            CountryListResultBean.CountryBean countryBean = bean.new CountryBean(
                    mdatas.get(position).getSourceLanguageText(),
                    mdatas.get(position).getSource(), "");
            // Unlike the clip header, which takes the languages currently chosen in
            // TranslateHomeActivity, a history tap reuses the record's own language and source.
            activity.requestTranslateResult(mdatas.get(position).getContent(),
                    true, mdatas.get(position).getLanguage(), mdatas.get(position).getSource());
            activity.changeFromLanguage(countryBean);
            DataSend.sendLogPair("74", "16");
        }

    }
}

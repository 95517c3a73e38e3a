/*
 * Shows live suggestions for the text being typed, and can show a header above them with a direct
 * translation of that text. The host calls requestSuggest after the view exists; it keeps the
 * query and loads suggestions asynchronously, and the response decides whether the reused header
 * view is shown and which suggestion list the adapter holds. Tapping a suggestion, or the header's
 * result icon, asks the hosting TranslateMiddleActivity for a full translation, using the
 * languages stored in TranslateHomeActivity.
 */
package com.evrovan.translate.fragment;

import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.translate.TranslateHomeActivity;
import com.evrovan.translate.TranslateMiddleActivity;
import com.evrovan.translate.adapter.MultTemplateAdapter;
import com.evrovan.translate.adapter.SuggestTemplate;
import com.evrovan.translate.data.SuggestResultBean;
import com.evrovan.translate.data.TranslateApi;
import com.evrovan.translate.data.TranslateApiImpl;
import com.evrovan.webview.R;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ParsedCallback;
import com.taltevel.common.util.ToastUtils;

import java.util.List;

public class TranslateSuggestFragment extends Fragment implements View.OnClickListener,
        MultTemplateAdapter.OnItemClickListener {

    public RecyclerView mRecyclerView;
    MultTemplateAdapter mAdapter;
    public View head;
    /**
     * The last query text passed to requestSuggest; onClick translates it.
     */
    public String result;
    public TextView tvContent;
    /**
     * The suggestions on screen; a response without data keeps the previous list.
     */
    List<SuggestResultBean.SuggestListBean> suggestList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_translate_suggest, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new MultTemplateAdapter(getActivity());
        mAdapter.addTemplate(new SuggestTemplate());
        mRecyclerView.setAdapter(mAdapter);
        // Inflated once and reused, so it can be added and removed as a header without being
        // inflated again.
        head = LayoutInflater.from(getActivity()).inflate(R.layout.item_head_translate_suggest, mRecyclerView, false);
        tvContent = (TextView) head.findViewById(R.id.tv_content);
        // Lets a long translation scroll inside the header text instead of being cut off.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // let the text view scroll instead of the list
                ViewParent parent = tvContent.getParent().getParent();
                if (parent != null){
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                // Returning false leaves the event to the TextView, so its own scrolling and long
                // click still run.
                return false;
            }
        });
        tvContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE))
                        .setPrimaryClip(ClipData.newPlainText("Label", tvContent.getText().toString()));
                // Returning false below means the long click is not reported as consumed.
                ToastUtils.showToast(getActivity(), "复制成功");
                return false;
            }
        });
        ImageView ivResult = (ImageView) head.findViewById(R.id.iv_result);
        ivResult.setOnClickListener(this);
        mAdapter.setOnItemClickListener(this);
        return view;
    }


    public void requestSuggest(String lang, String srcLang, CharSequence q) {
        TranslateApi api = new TranslateApiImpl();
        // Stored before the request starts, so the result icon uses this text even before the
        // response arrives.
        result = q.toString();
        api.loadSuggestions(lang, srcLang, q.toString(), new ParsedCallback<SuggestResultBean>() {

            @Override
            public void parseInBackground(HttpResponse2<SuggestResultBean> response) {

            }

            @Override
            public void onSuccess(HttpResponse2<SuggestResultBean> response) {
                // A response that arrives after the activity is gone or finishing is ignored.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                SuggestResultBean body = response.getBody();
                // Only a body whose code is "ok" counts as a result.
                if (body != null && TextUtils.equals(body.code, "ok")) {
                    SuggestResultBean.ResultData data = body.getData();
                    // If data is null, suggestList keeps its old value, so the list stays as it
                    // was.
                    suggestList = data != null ? data.getData() : suggestList;
                    // An empty translation removes the header; otherwise the header is added only
                    // when none is present, so repeated responses never add it twice.
                    if (data == null || TextUtils.isEmpty(data.getTranslate())) {
                        mAdapter.clearHeaders();

                    } else {
                        if (mAdapter.getHeaderCount() == 0) {
                            mAdapter.addHeaderView(head);
                        }
                        tvContent.setText(data.getTranslate());
                    }
                    mAdapter.setItems(suggestList);
                    mAdapter.notifyDataSetChanged();

                } else {
                    // A missing body or a code other than "ok" removes the header but keeps the
                    // current suggestions.
                    mAdapter.clearHeaders();
                    mAdapter.notifyDataSetChanged();
                }


            }

            @Override
            public void onFailure(HttpResponse2<SuggestResultBean> response) {
                // On failure both the header and the suggestions are removed.
                mAdapter.clearHeaders();
                mAdapter.clearAll();
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(View v) {
        int childAdapterPosition = mRecyclerView.getChildAdapterPosition(v);
        // With the translation header shown, adapter position 1 maps to suggestList index 0.
        int position = childAdapterPosition - mAdapter.getHeaderCount();
        ((TranslateMiddleActivity) getActivity()).requestTranslateResult(suggestList.get(position).getK(), true, TranslateHomeActivity.toBean.getLang(), TranslateHomeActivity.formBean.getLang());
        DataSend.sendLogPair("74", "23");
    }

    @Override
    public void onClick(View v) {
        // An empty query sends no translation request.
        if (!TextUtils.isEmpty(result)){
            ((TranslateMiddleActivity) getActivity()).requestTranslateResult(result, true, TranslateHomeActivity.toBean.getLang(), TranslateHomeActivity.formBean.getLang());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The header text is cleared on hide, so an old translation is not shown when the fragment
        // appears again.
        if (hidden){
            if (tvContent != null){
                tvContent.setText("");
            }
        }
    }
}

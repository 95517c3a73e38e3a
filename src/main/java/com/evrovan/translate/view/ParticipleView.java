/*
 * Vertical list of two-column text rows built from translation result data in two modes.
 * setUsualDatas fills plain rows. setSecondQueryDatas keeps the list in mDatas and shows at most
 * seven clickable rows, followed by an expand row. Tapping the expand row either appends the
 * remaining rows or rebuilds the collapsed list, and isExpansion tracks which state is showing.
 * Tapping a row's first column passes its text to the listener.
 */
package com.evrovan.translate.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.ClickGuard;
import com.evrovan.translate.data.TranslateResultBean;
import com.evrovan.webview.R;
import com.taltevel.common.util.ListUtils2;

import java.util.List;

public class ParticipleView extends LinearLayout implements View.OnClickListener{

    public List<TranslateResultBean.SecondQuery> mDatas;
    public View expansion;
    public boolean isExpansion;
    public OnParticipleViewClickListener mOnParicipleViewClickListener;

    public ParticipleView(Context context) {
        this(context, null);
    }

    public ParticipleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * These rows get no click listener and leave mDatas and isExpansion untouched.
     */
    public void setUsualDatas(List<TranslateResultBean.Usual> datas){
        removeAllViews();
        if (datas != null && !datas.isEmpty()) {
            setVisibility(VISIBLE);
            for (TranslateResultBean.Usual secondQuery : datas) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_english_china, this, false);
                TextView textEg = (TextView) view.findViewById(R.id.tv_eg);
                TextView textCn = (TextView) view.findViewById(R.id.tv_cn);
                textEg.setText(secondQuery.pos);
                textCn.setText(secondQuery.values);
                addView(view);
            }
        }else {
            setVisibility(GONE);
        }
    }


    public void setSecondQueryDatas(List<TranslateResultBean.SecondQuery> datas){
        removeAllViews();
        // Resetting the flag stops a new list from starting in the expanded state left by the
        // previous one.
        isExpansion = false;
        if (datas != null && !datas.isEmpty()){
            setVisibility(VISIBLE);
            mDatas = datas;
            addTextView();
        }else {
            setVisibility(GONE);
        }
    }

    /**
     * mDatas must be non-null here, so call this only after setSecondQueryDatas has stored a
     * non-empty list.
     */
    public void clear(){
        removeAllViews();
        mDatas.clear();
        mDatas = null;
        isExpansion = false;
    }

    @Override
    public void onClick(View v) {


        switch (v.getId()){
            case R.id.tv_eg:
                if(ClickGuard.isFastDoubleClick()){
                    break;
                }
                if (mOnParicipleViewClickListener != null){
                    TextView textEg = (TextView) v;
                    String value = textEg.getText().toString();
                    mOnParicipleViewClickListener.OnParicipleViewClick(value);
                }
                break;
            case R.id.tv_expansion:
                // Expanding appends the hidden rows and sets the flag afterwards. Collapsing
                // clears the flag and rebuilds the first seven rows.
                if(expansion != null){
                    if (isExpansion){
                        DataSend.sendLogPair("74", "38");
                        isExpansion = false;
                        cancleView();
                    }else {//展开
                        DataSend.sendLogPair("74", "36");
                        addExpansionView();
                        isExpansion = true;
                    }
                }
                break;
        }
    }

    public void addTextView(){

        // Rows are built from the start of mDatas each time, so the view must be emptied first, as
        // both callers do.
        for (int i = 0; i < mDatas.size(); i ++){
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_china_english, this, false);
            TextView textEg = (TextView) view.findViewById(R.id.tv_eg);
            TextView textCn = (TextView) view.findViewById(R.id.tv_cn);
            TranslateResultBean.SecondQuery data = mDatas.get(i);
            textEg.setText(data.key);
            textEg.setOnClickListener(this);
            textCn.setText(data.val);
            addView(view);
            // With more than seven entries, at index 6 the expand row is appended and the loop stops.
            // So the expand row appears whenever there are more than seven entries.
            if (i == 6 && mDatas.size() > 7){
                // A new expand row is inflated on every build and stored in expansion, replacing
                // the one from any earlier build.
                expansion = LayoutInflater.from(getContext()).inflate(R.layout.item_expansion_translate, this, false);
                addView(expansion);
                expansion.findViewById(R.id.tv_expansion).setOnClickListener(this);
                break;
            }
        }
    }

    public void addExpansionView(){

        // The expand row is removed first and added back after the new rows, so it stays last.
        // Example with ten entries: seven rows plus the expand row become ten rows plus the expand
        // row, eleven children.
        removeView(expansion);
        if (!ListUtils2.isEmpty(mDatas) && mDatas.size() > 7){
            for (int i = 7; i < mDatas.size(); i ++){
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_china_english, this, false);
                TextView textEg = (TextView) view.findViewById(R.id.tv_eg);
                textEg.setOnClickListener(this);
                TextView textCn = (TextView) view.findViewById(R.id.tv_cn);
                TranslateResultBean.SecondQuery data = mDatas.get(i);
                textEg.setText(data.key);
                textCn.setText(data.val);
                addView(view);
            }
            ((TextView)expansion).setText("收起");
            ((TextView)expansion).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.img_translate_reult_up), null);
            addView(expansion);
        }
    }

    public void cancleView(){
        // Collapsing discards every row, including the appended ones, and rebuilds from index 0.
        // The expand row therefore returns with its freshly inflated label and icon.
        removeAllViews();
        addTextView();
    }

    public void setOnParicipleViewClickListener(OnParticipleViewClickListener listener){
        mOnParicipleViewClickListener = listener;
    }

    public interface OnParticipleViewClickListener{
        void OnParicipleViewClick(String text);
    }
}

/*
 * Flow layout that shows keyword/value pairs as inflated items, placed left to right. A new row
 * starts when a row would exceed the screen width minus this view's own left and right margins.
 * setFlowDatas rebuilds the children and requests layout. onMeasure counts rows to size the
 * height, and onLayout repeats the same wrapping walk to place each child. Taps on a value label
 * pass its text to the registered listener.
 */
package com.evrovan.translate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.ClickGuard;
import com.evrovan.translate.data.TranslateResultBean;
import com.evrovan.webview.R;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ScreenUtils;

import java.util.List;

public class HorizontalFlowView extends ViewGroup implements View.OnClickListener{

    public List mDatas;
    /**
     * Screen width is read once at construction and serves as both the row limit and the measured
     * width.
     */
    public int ScreenW = (int) ScreenUtils.getScreenWidth();
    public OnFlowViewClickListener mOnHorizontalFlowViewClick;

    public HorizontalFlowView(Context context) {
        this(context, null);
    }

    public HorizontalFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mDatas != null){
            int childWidth = 0;
            int length = 0;
            // The view's layout params must be MarginLayoutParams, or this cast fails.
            ViewGroup.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) getLayoutParams();
            for (int i = 0; i < mDatas.size(); i++){
                View v = getChildAt(i);
                childWidth += v.getMeasuredWidth();
                // childWidth holds the running row width including the current child; on overflow,
                // the child starts a new row. Example with a 300 px limit and widths 120, 120 and
                // 100: the totals are 120, 240, then 340, which overflows, so the third child goes
                // to row 1 at left 100 - 100 = 0.
                if (childWidth > ScreenW - marginLayoutParams.leftMargin - marginLayoutParams.rightMargin){
                    childWidth = 0;
                    childWidth += v.getMeasuredWidth();
                    length ++;
                }
                int cl = childWidth - v.getMeasuredWidth();
                // Each row top is the child's own height times the row index, so rows are assumed
                // to share one height.
                int ct = v.getMeasuredHeight() * length;
                int cr = cl + v.getMeasuredWidth();
                int cb = ct + v.getMeasuredHeight();
                v.layout(cl, ct, cr, cb);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ListUtils2.isEmpty(mDatas)){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }else {
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            // Without an exact height, the height is derived. The row count starts at 1, grows on
            // each wrap, and is multiplied by the first child's height; for example, three rows of
            // 40 px items give 120.
            if (mode != MeasureSpec.EXACTLY){
                int childWidth = 0;
                int length = 1;
                ViewGroup.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) getLayoutParams();
                int rightMargin = marginLayoutParams.rightMargin;
                int leftMargin = marginLayoutParams.leftMargin;
                measureChildren(widthMeasureSpec, heightMeasureSpec);
                for (int i = 0; i < getChildCount(); i++){
                    View v = getChildAt(i);
                    childWidth += v.getMeasuredWidth();
                    if (childWidth > ScreenW - leftMargin - rightMargin){
                        childWidth = 0;
                        childWidth += getChildAt(i).getMeasuredWidth();
                        length ++;
                    }
                }
                int itemHeight = getChildAt(0).getMeasuredHeight();
                int h = itemHeight * length;
                // In this branch the width is the screen width, whatever the width spec says.
                setMeasuredDimension(ScreenW, h);
            }else {
                // Children are still measured with an exact height, because onLayout reads their
                // measured sizes.
                measureChildren(widthMeasureSpec, heightMeasureSpec);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    

    public void setFlowDatas(List<TranslateResultBean.ExchangeInfo> datas){

        // Old items are dropped first, so repeated calls replace rather than append. An empty or
        // null list hides the view.
        removeAllViews();
        mDatas = datas;
        if (ListUtils2.isEmpty(datas)){
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            for (TranslateResultBean.ExchangeInfo info : datas){
                View item = LayoutInflater.from(getContext()).inflate(R.layout.item_translate_result_flow, this, false);
                TextView textCn = (TextView) item.findViewById(R.id.tv_cn);
                TextView textEn = (TextView) item.findViewById(R.id.tv_en);
                textEn.setOnClickListener(this);
                textCn.setText(info.getKeyword() + "：");
                textEn.setText(info.val);
                addView(item);
            }
            requestLayout();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.tv_en:
                if(ClickGuard.isFastDoubleClick()){
                    break;
                }
                if (mOnHorizontalFlowViewClick != null){
                    TextView textEn = (TextView) v;
                    String value = textEn.getText().toString();
                    mOnHorizontalFlowViewClick.onFlowViewClick(value);
                    // The stats pair is sent only when a listener received the text. Fast repeat
                    // taps rejected by ClickGuard send nothing.
                    DataSend.sendLogPair("74", "33");
                }
                break;
        }
    }

    public interface OnFlowViewClickListener{
        void onFlowViewClick(String text);
    }

    public void setOnHorizontalFlowViewClick(OnFlowViewClickListener listener){
        mOnHorizontalFlowViewClick = listener;
    }
}

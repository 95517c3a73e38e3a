/*
 * Shows one FocusType as a row with its classifyName, and marks it with a tick when its classify
 * value is in the shared selection list. A click replaces the whole list with this row's classify,
 * sends a stats pair, and redraws the entire adapter so the tick moves from the old row to the new
 * one. If the hosting activity implements FocusClassifyListener, it is told which type was chosen.
 * bindView must run before a click does anything, since it stores the bean that the click reads.
 */
package com.evrovan.focus.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.adapter.BaseHolder;
import com.evrovan.focus.entity.FocusType;
import com.evrovan.weixintopic.read.adapter.ListBaseAdapter;
import com.video.R;

import java.util.List;

public class FocusClassifyHolder extends BaseHolder<FocusType> implements View.OnClickListener {

    private TextView title;
    private ImageView selectedIv;
    private View bottomLine;
    private FocusType bean;
    /**
     * Same list object the adapter holds; selection is kept by the list's contents, not by a flag
     * on the row.
     */
    private final List<String> currentClassifys;
    private final Activity activity;
    public interface FocusClassifyListener{
        void onFocusClassifySelected(FocusType type);
    }
    private FocusClassifyListener focusClassifyListener;
    public FocusClassifyHolder(View itemView, ListBaseAdapter<FocusType> adapter,Activity activity, List<String> currentClasifys) {
        super(itemView, adapter);
        this.currentClassifys=currentClasifys;
        this.activity = activity;
        // The listener is set only when the activity implements the interface; otherwise a click
        // changes the selection and redraws, but reports nothing.
        if (activity instanceof FocusClassifyListener){
            focusClassifyListener= (FocusClassifyListener) activity;
        }
    }

    @Override
    public void initView() {
        title = (TextView) findViewById(R.id.title);
        selectedIv=(ImageView)findViewById(com.evrovan.webview.R.id.selectedIv);
        bottomLine = findViewById(com.evrovan.webview.R.id.bottomLine);
    }

    /**
     * Left empty; FocusClassifyAdapter calls the three-argument form.
     */
    @Override
    public void bindView(FocusType item) {

    }

    @Override
    public void bindView(FocusType bean, int position, boolean isBottom) {
        this.bean=bean;
        title.setText(bean.classifyName);
        // isSelected reads the bean stored two lines above, so this must come after that
        // assignment.
        selectedIv.setVisibility(isSelected()? View.VISIBLE:View.GONE);
        bottomLine.setVisibility(!isBottom ? View.VISIBLE : View.GONE);
        itemView.setOnClickListener(this);
    }

    private boolean isSelected() {
        // contains compares with equals, so a row is ticked when its classify string matches any
        // entry.
        return currentClassifys.contains(bean.classify);
    }


    public static FocusClassifyHolder build(LayoutInflater inflater, @Nullable ViewGroup parent, FocusClassifyAdapter adapter,Activity activity,  List<String> currentClasifys) {
        View itemView = inflater.inflate(com.evrovan.webview.R.layout.focus_item_type, parent, false);
        return new FocusClassifyHolder(itemView, adapter,activity,currentClasifys);
    }

    @Override
    public void onClick(View v) {
        if(bean!=null){
            // Clearing before adding keeps a single selection: with ["a"] in the list, clicking
            // the row for "b" leaves ["b"].
            currentClassifys.clear();
            currentClassifys.add(bean.classify);
            DataSend.sendLogPair("65","34");
            // Rebinding every row is what hides the tick on the previously selected one.
            mAdapter.notifyDataSetChanged();
            if(focusClassifyListener!=null){
                focusClassifyListener.onFocusClassifySelected(bean);
            }
        }
    }
}

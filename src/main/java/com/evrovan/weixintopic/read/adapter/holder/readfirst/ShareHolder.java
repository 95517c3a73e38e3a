/*
 * Shows a row of share buttons that all share one click listener. The listener ignores clicks when
 * the adapter has no readCallback and shows a toast on a fast double click. Otherwise it logs a
 * stats pair, maps the clicked view id to a target label and passes the label to onShareClick.
 * Binding does nothing beyond the cast, since the buttons are wired once in the constructor.
 */
package com.evrovan.weixintopic.read.adapter.holder.readfirst;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.ClickGuard;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;
import com.evrovan.weixintopic.read.adapter.ReadFirstAdapter;
import com.evrovan.weixintopic.read.adapter.holder.comment.ViewHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment2.PushFooterItem;
import com.taltevel.common.util.ToastUtils;

public class ShareHolder extends ViewHolder{

    public ReadFirstAdapter adapter;

    /**
     * The listener reaches the adapter through the field, which the constructor sets after wiring
     * the buttons. The field is only read when a click arrives.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if(adapter.readCallback != null) {
                if (ClickGuard.isFastDoubleClick()) {
                    ToastUtils.showToast(adapter.activity, R.string.click_too_frequently);
                } else {
                    String target = null;
                    DataSend.sendLogPair("39", "31");
                    // Each of the six button ids wired in the constructor maps to one label. Any
                    // other id would leave target null when it is passed on.
                    switch (view.getId()) {
                        case R.id.weixin:
                            target = "微信";
                            break;
                        case R.id.weixin_friends:
                            target = "朋友圈";
                            break;
                        case R.id.weibo:
                            target = "新浪微博";
                            break;
                        case R.id.huyou:
                            target = "狐友";
                            break;
                        case R.id.qq:
                            target = "QQ";
                            break;
                        case R.id.qzone:
                            target = "QQ空间";
                            break;
                    }

                    adapter.readCallback.onShareClick(target);
                }
            }
        }
    };

    public ShareHolder(ReadFirstAdapter adapter, View v){
        super(v);
        v.findViewById(R.id.weixin_friends).setOnClickListener(clickListener);
        v.findViewById(R.id.weixin).setOnClickListener(clickListener);
        v.findViewById(R.id.qq).setOnClickListener(clickListener);
        v.findViewById(R.id.qzone).setOnClickListener(clickListener);
        v.findViewById(R.id.weibo).setOnClickListener(clickListener);
        ImageView hu = (ImageView) v.findViewById(R.id.huyou);
        // This button is shown only from API 21 (Lollipop) up. Below that it is gone, although its
        // listener is still set.
        hu.setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? View.VISIBLE : View.GONE);
        hu.setOnClickListener(clickListener);
        this.adapter = adapter;
    }

    @Override
    protected void onBind(AbsCommentAdapter.AdapterItem item, int position) {
        bindShare((PushFooterItem)item, position);
    }

    protected void bindShare(PushFooterItem item, int position){

    }
}

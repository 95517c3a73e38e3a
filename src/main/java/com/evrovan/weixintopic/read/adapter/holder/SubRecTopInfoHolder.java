/*
 * Fills and drives an optional header, inflated from a ViewStub, that shows one subscription
 * account above a news item: its name, avatar, formatted subscriber count and a subscribe button.
 * buildHolder inflates the stub and creates the holder. bindView must run before any click,
 * because onClick and sub read the stored entity. Tapping the header opens the account's detail
 * screen. Tapping the button raises the shown count at once and asks the subscribe manager to
 * subscribe; its callback then switches the button to the subscribed state. The entity above, kept
 * only for layout, decides whether the divider line over the header shows.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewStub;

import com.evrovan.activity.src.binding.NewsSubTopInfoItemBinding;
import com.evrovan.data.NamedCount;
import com.evrovan.stat.StatLogger;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.utils.ViewUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.NewsAdapter;
import com.evrovan.weixintopic.read.entity.CardInfo;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;
import com.evrovan.weixintopic.sub.SubDetailActivity;
import com.evrovan.weixintopic.sub.SubscribeManager;
import com.evrovan.weixintopic.sub.SubscribeManager2;
import com.evrovan.weixintopic.sub.SubscribeTips;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import java.math.BigDecimal;

public class SubRecTopInfoHolder implements View.OnClickListener {
    /**
     * Counts below this are shown as plain numbers; from it on parseSubNum divides by it.
     */
    private static final double SUB_THRESHOLD_VALUE = 10000.0;
    private final NewsSubTopInfoItemBinding binding;
    private final NewsAdapter adapter;
    private NewsEntity entity;
    /**
     * The entity listed just above this one, or null; only setTitleVisible reads it.
     */
    @Nullable
    private NewsEntity preEntity;

    /**
     * The root and the subscribe button share this listener, and onClick tells them apart by view
     * id; pressing the root dims the name and count.
     */
    public SubRecTopInfoHolder(NewsSubTopInfoItemBinding binding, NewsAdapter adapter) {
        this.binding = binding;
        this.adapter = adapter;
        binding.subTv.setOnClickListener(this);
        binding.name.getPaint().setFakeBoldText(true);
        binding.rootLayout.setOnClickListener(this);
        ViewUtils.setPressAlpha(binding.rootLayout
                , 0.7f
                , binding.name
                , binding.subNum
        );
    }

    /**
     * The root is made visible again because hide may have set it GONE during an earlier binding.
     */
    public void bindView(final NewsEntity entity, @Nullable NewsEntity preEntity) {
        this.entity = entity;
        this.preEntity = preEntity;
        binding.getRoot().setVisibility(View.VISIBLE);
        String prefix = "";
        StatLogger.log(prefix, entity.isCard() ? "" : "");

        SubscribeAccount subAccount = entity.getFirstSubInfo();
        // Both branches set bold and avatar visibility, since the same views are rebound for other
        // accounts.
        if (subAccount.isPersonal()) {
            binding.name.setText(String.format("", subAccount.getShortName()));
            binding.name.getPaint().setFakeBoldText(true);
            binding.avatar.setVisibility(View.GONE);
        } else {
            binding.name.setText(subAccount.getShortName());
            binding.name.getPaint().setFakeBoldText(false);
            binding.avatar.setVisibility(View.VISIBLE);
            binding.avatar.setData(subAccount);
        }
        if (adapter != null && adapter.getContext() != null && entity.getFirstSubInfo() != null){
            String subnum = parseSubNum(entity.getFirstSubInfo().subscribeNum);
            binding.subNum.setText(adapter.getContext().getString(R.string.weixin_sublist_subnumber, subnum + ""));
        }
        updateSubState(subAccount);
        updateTitle();
    }

    private void updateTitle() {
        CardInfo subsInfo = entity.subsInfo;
        if (entity.isMedia()) {
            //只展示媒体卡片....
            if (subsInfo != null) {
                setTitleVisible(View.VISIBLE);
            } else {
                setTitleVisible(View.GONE);
            }
        } else {
            setTitleVisible(View.GONE);
        }
    }

    /**
     * && binds tighter than ||, so a media entity above hides the line only when VISIBLE is
     * requested, while type 4 or 57 above hides it either way; when GONE is requested, the result
     * is GONE in every case.
     */
    private void setTitleVisible(int visibilty) {
        // the top line stays hidden below a media item or an entity of type 4 or 57
        boolean hide = (visibilty == View.VISIBLE && (preEntity != null && preEntity.isMedia()) ||
                (preEntity != null && (preEntity.type == 4 || preEntity.type == 57))
        );
        if (hide) {
            binding.topLine.setVisibility(View.GONE);
        } else {
            binding.topLine.setVisibility(visibilty);
        }
    }

    /**
     * A subscribed account gets a disabled, selected button in the unable color, so it cannot be
     * tapped again.
     */
    private void updateSubState(SubscribeAccount subAccount) {
        boolean isAbleSub = !subAccount.isSubscribed();
        boolean isSubed = !isAbleSub;
        binding.subTv.setText(isSubed ? R.string.news_subcribed : R.string.news_subcribe);
        binding.subTv.setEnabled(isAbleSub);
        binding.subTv.setSelected(isAbleSub ? false : true);
        NightViewUtils.applyTextColor(binding.subTv
                , isAbleSub ? R.color.sub_top_sub_btn : R.color.sub_top_sub_btn_unable);
    }


    public void hide() {
        binding.getRoot().setVisibility(View.GONE);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sub_root:
                String prefix = "";
                StatLogger.log(prefix, entity.isCard() ? "" : "");

                SubDetailActivity.gotoActivity(adapter.getContext(), entity.getFirstSubInfo());
                break;
            case R.id.sub_tv:
                String prefixSub = "";
                StatLogger.log(prefixSub, entity.isCard() ? "" : "");

                sub();
                break;
        }
    }

    /**
     * Without network only a toast is shown and nothing else changes.
     */
    private void sub() {
        if (NetworkUtils.isNetworkAvailable(adapter.getContext())) {
            // show the increased count right away, before the request returns
            if (binding.subNum != null && adapter != null && adapter.getContext() != null
                    && entity.getFirstSubInfo() != null) {
                entity.getFirstSubInfo().subscribeNum = entity.getFirstSubInfo().subscribeNum +1;
                String subnum =  parseSubNum(entity.getFirstSubInfo().subscribeNum);
                binding.subNum.setText(adapter.getContext().getString(R.string.weixin_sublist_subnumber, subnum + ""));
            }

            SubscribeManager.SubscribeCallback callback = new SubscribeManager.SubscribeCallback() {

                @Override
                public void onResult(boolean isSub, boolean clickfromCustomer) {
                    Context context = adapter.getContext();
                    // On success the flag is set to 1 so updateSubState shows the subscribed look,
                    // and a NamedCount carrying the account id is posted on the default EventBus;
                    // otherwise SubscribeTips reports the result.
                    if (isSub) {
                        SubscribeAccount subAccount = entity.getFirstSubInfo();
                        subAccount.setSubscribedFlag(1);
                        updateSubState(subAccount);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new NamedCount(subAccount.id, 2));
                    } else {
                        SubscribeTips.showSubscribeResult(isSub, clickfromCustomer, true, context);
                    }
                }
            };
            SubscribeManager2.getInstance().subscribe(adapter.getContext(),
                    entity.getFirstSubInfo(), "article_detail", callback);
        } else {
            ToastUtils.showToast(adapter.getContext(), com.evrovan.base.R.string.no_network_alert);
        }
    }




    /**
     * Returns null when the stub is not found, which includes a second call on the same parent,
     * because an inflated ViewStub is removed from the view tree.
     */
    @Nullable
    public static SubRecTopInfoHolder buildHolder(View parent, NewsAdapter adapter) {
        ViewStub vs = (ViewStub) parent.findViewById(R.id.sub_top_info_vs);
        if (vs == null) return null;
        View view = vs.inflate();
        final NewsSubTopInfoItemBinding binding = DataBindingUtil.bind(view);
        return new SubRecTopInfoHolder(binding, adapter);
    }


    // counts from 10000 on are shown in units of 10000 with at most one decimal place
    private String parseSubNum(long num){
        if (num <  SUB_THRESHOLD_VALUE){
            return  num + "";
        }
        // Here num is at least 10000, so avg is at least 1. A whole avg passes the rint check and
        // prints as an integer, e.g. 20000 gives 2. An avg with one decimal falls through to the
        // end, e.g. 15000 gives 1.5.
        double avg = num / SUB_THRESHOLD_VALUE;
        if (Math.rint(avg) %  avg == 0){
            return new Double(avg).longValue() + "";
        }
        String avgStr = avg + "";
        int begin = avgStr.indexOf(".");
        String outOfPoint = avgStr.substring(begin + 1, avgStr.length());
        // With more than one decimal, the text is cut to one decimal and 0.1 is added in
        // BigDecimal so the sum has no double error, rounding up: 12345 gives 1.2345, then 1.2,
        // then 1.3; 19999 gives 1.9 plus 0.1, which equals 2.0 and is printed as 2.
        if (outOfPoint.length() > 1) {
            double precision = new BigDecimal(avgStr.substring(0, begin + 2))
                    .add(new BigDecimal("0.1")).doubleValue();
            if (Math.rint(precision) % precision == 0) {
                return new Double(precision).longValue() + "";
            }
            return precision + "";
        }
        return avg + "";
    }
}

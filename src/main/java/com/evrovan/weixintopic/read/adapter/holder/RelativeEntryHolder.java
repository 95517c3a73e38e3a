package com.evrovan.weixintopic.read.adapter.holder;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.activity.src.binding.WxRelativeItemEntryBinding;
import com.evrovan.app.stats.DataSend;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ImageSizeHelper;
import com.evrovan.weixintopic.read.WeixinHeadlineReadSecondActivity;
import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;
import com.evrovan.weixintopic.read.adapter.holder.comment.ViewHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment2.RelativeItemData;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.imagecache.ImageCache;

/**
 * 相关推荐
 */
public class RelativeEntryHolder extends ViewHolder {

    // UI
    private WxRelativeItemEntryBinding binding;
    private Activity activity;

    public static RelativeEntryHolder create(Activity activity, ViewGroup parent){
        ViewDataBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(activity),
                R.layout.wx_relative_item_entry,
                parent,
                false);
        return new RelativeEntryHolder(activity, binding);
    }

    /**
     * 构造 ViewHolder 对象
     */
    private RelativeEntryHolder(Activity activity, ViewDataBinding binding) {
        super(binding.getRoot());
        this.activity = activity;
        this.binding = (WxRelativeItemEntryBinding) binding;
        ImageSizeHelper.setNewsImageSize(this.binding.thumb);
    }

    /**
     * 将 item 数据绑定到视图中
     */
    protected void bind(RelativeItemData data, int position) {
        if(binding != null){
            DataSend.sendLogPair("39", "141");
            final NewsEntity entry = data.entity;

            String str = entry.title;
            int end = findTruncateIndex(str);
            if (end == str.length()) {
                binding.title.setText(str);
            } else {
                binding.title.setText(str.substring(0, end) + "...");
            }
            binding.entryText.setText(entry.summary);

            if (entry.imageList != null && entry.imageList.size() >= 1) {
                ColorDrawable placeholderDrawable = new ColorDrawable(activity.getResources().getColor(R.color.bottom_background));
                ImageCache.create(entry.imageList.get(0)).placeholder(placeholderDrawable).into(binding.thumb);
            }

            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DataSend.sendLogPair("39", "142");
                        WeixinHeadlineReadSecondActivity.gotoActivity(activity, entry,9 ,0,0);
                    }
                });
        }
    }

    /**
     *
     * 找出截取 index
     * @return 字符串替换切入点
     */
    private int findTruncateIndex(CharSequence title){
        int end = 0;
        int validCount = 0;
        while (end < title.length()){
            if (validCount >= 16){
                return end;
            }

            char c = title.charAt(end);
            if (c > '\u0000' && c<'\u007f'){
                validCount += 1;
            }else {
                validCount +=2;
            }

            end += 1;
        }
        return end;
    }

    @Override
    protected void onBind(AbsCommentAdapter.AdapterItem item, int position) {
        bind((RelativeItemData) item, position);
    }
}

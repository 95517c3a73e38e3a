/*
 * RecyclerView holder for one share icon: it shows a ShareOption's description and icon and, on
 * tap, logs and reports the option's title to a ShareDialogVideo.OnVideoActionListener.
 */
package com.evrovan.share;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evrovan.activity.src.binding.ShareVideoIconItemBinding;
import com.evrovan.app.stats.DataSend;
import com.evrovan.night.widget.NightViewUtils;

public class GuideHolder extends RecyclerView.ViewHolder {
    ShareVideoIconItemBinding binding;

    public GuideHolder(ShareVideoIconItemBinding binding) {
        super(binding.getRoot());

        this.binding = binding;
    }

    /**
     * 绑定一个Item进来
     */
    public void bindItem(final ShareOption option, final int number, final ShareDialogVideo.OnVideoActionListener listener,
                         final ShareDialogVideo video) {

        binding.titleText.setText(option.getDescription());
        binding.icon.setBackgroundDrawable(option.getIcon());
        NightViewUtils.setNightMode(binding.icon, true);

        // A new click listener is set on every bind, so a recycled view always reports the option
        // it now shows.
        binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // With a null listener a tap does nothing, not even logging.
                if (listener != null) {
                    // The system-share entry logs an extra pair before the common one; the
                    // listener receives the title, for example TYPE_COPYLINK for the copy option,
                    // not the display text.
                    if (ItemType.PLATFORM_SYSTEM.equals(option.getTitle())) {
                        DataSend.sendLogPair("3", "159");
                    }
                    DataSend.sendLogPair("38", "355");
                    listener.onItemSelected(video, option.getTitle());
                }
            }
        });
    }

}

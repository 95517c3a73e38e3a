/*
 * Shows channel titles read-only. Each row is inflated from adapter_read_channel_intro, its single
 * TextView is cached in a holder stored as the view tag, and the ChannelEntity's title is written
 * into it. The class declares no fields or listener of its own.
 */
package com.evrovan.weixintopic.channel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.webview.R;
import com.evrovan.weixintopic.channel.draggridview.BaseDynamicGridAdapter;

import java.util.List;

public class ChannelDynamicIntroAdapter extends BaseDynamicGridAdapter {

    public ChannelDynamicIntroAdapter(final Context context, final List<?> items,
            final int columnCount) {
        super(context, items, columnCount);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // The items list must hold ChannelEntity objects, or this cast throws.
        final ChannelEntity item = (ChannelEntity) getItem(position);
        ViewHolder2 viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder2();

            // Inflating with a null parent means the root's layout attributes from the XML are not
            // applied by a parent.
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.adapter_read_channel_intro, null);

            viewHolder.titleText = (TextView)convertView.findViewById(R.id.tv_read_channel_item_more);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) convertView.getTag();
        }

        // The title is set on every bind, so recycled rows always show their current item.
        viewHolder.titleText.setText(item.getTitle());

        return convertView;
    }

    private class ViewHolder2 {
        TextView titleText;
    }

}

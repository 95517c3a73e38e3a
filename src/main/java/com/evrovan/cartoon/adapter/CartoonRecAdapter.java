/*
 * Shows recommended cartoons with one cover cell per item, using a single layout and no extra
 * cells. Binding sets the title and brief, cycles the overlay name colour by position, and loads
 * the cover. A tap reports an event and opens a source URL built from the item id. The overlay
 * name is hidden once the cover image loads. setItems only swaps the list reference, so callers
 * must notify the adapter afterwards.
 */
package com.evrovan.cartoon.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.app.stats.EventReporter;
import com.evrovan.base.UrlUtils2;
import com.evrovan.cartoon.CartoonWebviewActivity;
import com.evrovan.search.card.entry.CartoonCardEntry;
import com.evrovan.webview.R;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.ImageLoadError;
import com.taltevel.common.imagecache.ImageLoadListener;
import com.taltevel.common.imagecache.ImageSource;
import com.taltevel.common.imagecache.target.RecyclingImageView;

import java.util.ArrayList;

public class CartoonRecAdapter extends BaseCartoonCoverAdapter {

    /**
     * The constructor replaces this with the caller's list; getItemCount treats null as empty, and
     * binding skips null or empty lists.
     */
    private ArrayList<CartoonCardEntry.CartoonRecommendItem> items = new ArrayList<>();
    private Context context;

    public CartoonRecAdapter(Context context, ArrayList<CartoonCardEntry.CartoonRecommendItem> items) {
        this.items = items;
        this.context = context;
    }

    public void setItems(ArrayList<CartoonCardEntry.CartoonRecommendItem> items) {
        this.items = items;
    }


    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        // viewType is ignored because every cell uses the same layout.
        return createCoverViewHolder(viewType);
    }

    @Override
    public void bindItemViewHolder(BaseViewHolder holder, int position) {
        if (holder != null) {
            if (holder instanceof CoverRecViewHolder) {
                bindCoverViewHolder((CoverRecViewHolder) holder, position);
            }
        }
    }

    @NonNull
    private BaseViewHolder createCoverViewHolder(int viewType) {
        View inflate = View.inflate(context, R.layout.my_fav_cartoon_rec_item, null);
        return new CoverRecViewHolder(inflate);
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView's default returns 0 for every position, so all cells share one type.
        return super.getItemViewType(position);
    }

    private void bindCoverViewHolder(final CoverRecViewHolder holder, final int position) {
        if (items != null && items.size() > 0) {
            final CartoonCardEntry.CartoonRecommendItem item = items.get(position);
            holder.nameText.setText(item.getTitle());
            // Made visible again on each bind, because a recycled holder may have had it hidden by
            // an earlier cover load.
            holder.nameText.setVisibility(View.VISIBLE);
            holder.nameText.setTextColor(context.getResources().getColor(CartoonCardEntry.arrTextColorName[position % CartoonCardEntry.arrTextColorName.length]));
            holder.titleText.setText(item.getTitle());
            holder.contentText.setText(item.getBrief());
            // The same holder serves as both the image target and the holder whose text is hidden.
            loadCover(holder, holder, item, position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventReporter.report("2", "292");
                    // Passes an empty id with a source URL built from the item id, unlike
                    // favourites, which pass their id and a reader URL.
                    CartoonWebviewActivity.startAct(context, "", UrlUtils2.getBilibiliSourceUrl(item.getId()));

                }
            });
        }
    }

    /**
     * The placeholder is picked by adapter position modulo the placeholder array length; for
     * example, position 7 with 3 placeholders uses entry 1. Only the name text is hidden on
     * success, and cancel or error keeps it as the fallback.
     */
    private void loadCover(final CoverRecViewHolder holder, final CoverRecViewHolder textHolder, CartoonCardEntry.CartoonRecommendItem item, int position) {
        ImageCache.create(item.getCover())
                .setPlaceholder(CartoonCardEntry.arrCoverBgDefault[position % CartoonCardEntry.arrCoverBgDefault.length])
                .load(holder.cover, new ImageLoadListener() {
            @Override
            public void onSuccess(String url, ImageSource source) {
                textHolder.nameText.setVisibility(View.GONE);
            }

            @Override
            public void onCancel(String url) {

            }

            @Override
            public void onError(String url, ImageLoadError error) {

            }
        });
    }



    @Override
    public int getItemCount() {
        // There is no trailing add cell here, so the count equals the list size.
        return items != null ? items.size() : 0;
    }

    public static class CoverRecViewHolder extends BaseViewHolder {
        final TextView nameText;

        RecyclingImageView cover;
        TextView titleText;
        TextView contentText;

        public CoverRecViewHolder(View itemView) {
            super(itemView);

            cover = (RecyclingImageView) itemView.findViewById(R.id.iv_card_cartoon_rec_item_book_cover);
            nameText = (TextView) itemView.findViewById(R.id.iv_card_cartoon_rec_item_default_icon_name);
            titleText = (TextView) itemView.findViewById(R.id.tv_card_cartoon_rec_item_book_name);
            contentText = (TextView) itemView.findViewById(R.id.tv_card_cartoon_rec_item_content);
            // An empty listener is set at construction; bindCoverViewHolder replaces it on every
            // bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

    }

}

/*
 * Shows the user's favourite cartoons as one cover cell per stored item, followed by one extra
 * "add" cell at the end. getItemViewType picks the cell kind (0 cover, 1 add, 2 web-search
 * favourite), createItemViewHolder inflates the matching layout, and bindItemViewHolder fills it.
 * A tap opens a reader page and a long press opens a delete confirmation. Covers load
 * asynchronously, and the overlay name and author text are hidden once the image arrives. The list
 * is held by reference, and setItems only swaps it, so callers must notify the adapter afterwards.
 */
package com.evrovan.cartoon.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.app.stats.EventReporter;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.UrlUtils2;
import com.evrovan.base.view.dlg.CustomDialog2;
import com.evrovan.base.view.dlg.DialogButtonListener;
import com.evrovan.cartoon.CartoonFromWebSearchWebviewActivity;
import com.evrovan.cartoon.CartoonHomeActivity;
import com.evrovan.cartoon.CartoonWebviewActivity;
import com.evrovan.cartoon.cache.CartoonManager;
import com.evrovan.search.card.entry.CartoonCardEntry;
import com.evrovan.search.card.item.CartoonItem;
import com.evrovan.utils.NumberUtils;
import com.evrovan.webview.R;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.ImageLoadError;
import com.taltevel.common.imagecache.ImageLoadListener;
import com.taltevel.common.imagecache.ImageSource;
import com.taltevel.common.imagecache.target.RecyclingImageView;

import java.util.ArrayList;

/**
 * 我的卡通喜欢的封面类型
 */
public class CartoonNewFavAdapter extends BaseCartoonCoverAdapter {

    /**
     * The constructor replaces this initial empty list with the caller's list; getItemCount treats
     * a null list as empty.
     */
    private ArrayList<CartoonItem> items = new ArrayList<>();
    /**
     * Used for inflating, resources, colours, starting activities and building dialogs; deletions
     * only run when it is a CartoonHomeActivity.
     */
    private Context context;

    public CartoonNewFavAdapter(Context context, ArrayList<CartoonItem> items) {
        this.items = items;
        this.context = context;
    }


    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Maps the three view types from getItemViewType to their layouts; any other type yields
        // null.
        return viewType == 0 ? new CoverFavViewHolder(View.inflate(context, R.layout.item_cartoon_my_fav_cover, null)) :
                viewType == 1 ? new AddCoverFavViewHolder(View.inflate(context, R.layout.card_my_fav_cartoon_add, null))
                        : viewType == 2 ? new FromWebSearchFavViewHolder(View.inflate(context, R.layout.item_cartoon_fav_from_web_search, null)) : null;
    }


    @Override
    public void bindItemViewHolder(BaseViewHolder holder, int position) {
        // Dispatches on the holder's concrete class, not on the view type; the add cell only needs
        // its click handler, which starts the home activity with argument 2.
        if (holder != null) {
            if (holder instanceof CoverFavViewHolder) {
                bindCoverViewHolder((CoverFavViewHolder) holder, position);
            } else if (holder instanceof FromWebSearchFavViewHolder) {
                bindFromWebSearchViewHolder((FromWebSearchFavViewHolder) holder, position);
            } else if (holder instanceof AddCoverFavViewHolder) {
                ((AddCoverFavViewHolder) holder).addView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CartoonHomeActivity.startAct(context, 2);
                    }
                });
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        // The last position is always the add cell (1); earlier positions are web-search
        // favourites (2) when the item is flagged, otherwise plain covers (0). Example: with 3
        // items the count is 4, so position 3 is type 1 and positions 0–2 are read from
        // items.get(position).
        return position == getItemCount() - 1 ? 1 : items != null && items.size() > 0 && items.get(position).isFromWebSearch() ? 2 : 0;
    }

    private void bindFromWebSearchViewHolder(FromWebSearchFavViewHolder holder, int position) {
        if (items != null && items.size() > 0) {
            final CartoonItem item = items.get(position);
            holder.bindItem(position, item);
            // Returning true consumes the long press, so the click listener does not also fire for
            // the same gesture.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDeleteDialog(context, item);
                    return true;
                }
            });
            // Web-search favourites open their stored cartoon_url in a dedicated web view, while
            // cover cells build a reader URL from the id and progress id.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventReporter.report("2", "291");
                    CartoonFromWebSearchWebviewActivity.startAct(context, item.getId(), item.getCartoon_url());
                }
            });
        }
    }

    private void bindCoverViewHolder(final CoverFavViewHolder holder, final int position) {
        if (items.size() > 0) {
            final CartoonItem item = items.get(position);
            // Name and author are made visible again on every bind, because a recycled holder may
            // have had them hidden by an earlier successful cover load.
            holder.nameText.setText(item.getTitle());
            holder.authorText.setText(item.getAuthor());
            holder.nameText.setVisibility(View.VISIBLE);
            holder.authorText.setVisibility(View.VISIBLE);
            holder.titleText.setText(item.getTitle());
            // TextUtils.isEmpty covers both null and "", which show the unread string. Otherwise
            // each part gets the suffix only if it is all digits: progress "12" and latest "30"
            // display as 12话/30话, and a non-numeric value is shown unchanged.
            if (!TextUtils.isEmpty(item.getProgress())) {
                boolean hasProgress = NumberUtils.isDigits(item.getProgress());
                boolean hasLatest = NumberUtils.isDigits(item.getLastest());
                String progress = hasProgress ? item.getProgress() + "话" : item.getProgress();
                String latest = hasLatest ? item.getLastest() + "话" : item.getLastest();
                holder.progressText.setText(progress + "/" + latest);
            } else {
                holder.progressText.setText(context.getString(R.string.un_read_cartoon));
            }
            // Overlay colours cycle by adapter position; for example, position 5 with a 4-entry
            // colour array uses entry 1.
            holder.nameText.setTextColor(context.getResources().getColor(CartoonCardEntry.arrTextColorName[position % CartoonCardEntry.arrTextColorName.length]));
            holder.authorText.setTextColor(context.getResources().getColor(CartoonCardEntry.arrTextColorAuthor[position % CartoonCardEntry.arrTextColorAuthor.length]));
            // Visibility is set in both directions so a recycled holder does not keep a stale
            // badge.
            holder.updateBadge.setVisibility(item.isUpdated() ? View.VISIBLE : View.GONE);

            loadCover(holder, item);
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDeleteDialog(context, item);
                    return true;
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventReporter.report("2", "291");
                    CartoonWebviewActivity.startAct(context, item.getId(), UrlUtils2.getBilibiliReaderUrl(item.getId(), item.getProgressId()));
                }
            });
        }

    }

    /**
     * Starts an asynchronous cover load into the holder's image view. On success the overlay name
     * and author are hidden so only the image shows; on cancel or error the text stays as the
     * fallback.
     */
    private void loadCover(final CoverFavViewHolder holder, CartoonItem item) {
        // The placeholder is chosen by the holder's current layout position, modulo the
        // placeholder array length.
        ImageCache.create(item.getCover())
                .setPlaceholder(CartoonCardEntry.arrCoverBgDefault[holder.getLayoutPosition() % CartoonCardEntry.arrCoverBgDefault.length])
                .load(holder.cover, new ImageLoadListener() {
            @Override
            public void onSuccess(String url, ImageSource source) {
                // These fields are set from findViewById, so the checks only matter when the
                // layout lacks those views.
                if (holder.nameText != null) {
                    holder.nameText.setVisibility(View.GONE);
                }
                if (holder.authorText != null) {
                    holder.authorText.setVisibility(View.GONE);
                }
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
        // One extra slot holds the trailing add cell. An empty list gives a count of 1 (only the
        // add cell), and a null list gives 0.
        return items != null ? items.size() + 1 : 0;
    }

    /**
     * Shows a cancel/delete confirmation. The dialog is built on the adapter's own context, while
     * the delete calls receive the context argument.
     */
    public void showDeleteDialog(final Context context, final CartoonItem item) {
        // Avoids attaching a dialog to a BaseActivity that is already finishing.
        if(this.context == null || !(this.context instanceof BaseActivity) || !((BaseActivity)this.context).isFinishing()) {
            final CustomDialog2 dialog = new CustomDialog2(this.context);
            // Touches outside the dialog are ignored, so one of the two buttons must be chosen.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show2(this.context.getResources().getString(R.string.reader_dialog_delete_cartoon),
                    null,
                    0,
                    this.context.getResources().getString(R.string.cancel),
                    this.context.getResources().getString(R.string.delete),
                    new DialogButtonListener() {

                        @Override
                        public void onLeftBtnClicked() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightBtnClicked() {
                            dialog.dismiss();
                            // Deletion needs a non-null item and a CartoonHomeActivity context;
                            // otherwise confirming only closes the dialog.
                            if (item != null && CartoonNewFavAdapter.this.context instanceof CartoonHomeActivity) {
                                // Web-search favourites go through the remote delete. Other items
                                // use deleteCartoon, whose last flag is true only when the item
                                // matches the home activity's enterCartoonId.
                                if (item.isFromWebSearch()) {
                                    CartoonManager.getInstance().deleteRemoteCartoon(context, item.getId());
                                } else {
                                    if (((CartoonHomeActivity) CartoonNewFavAdapter.this.context).enterCartoonId != null && ((CartoonHomeActivity) CartoonNewFavAdapter.this.context).enterCartoonId.equals(item.getId())) {
                                        CartoonManager.getInstance().deleteCartoon(context, item.getId(), true, true);
                                    } else {
                                        CartoonManager.getInstance().deleteCartoon(context, item.getId(), true, false);
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Swaps the list reference only; notify the adapter afterwards so the RecyclerView redraws
     * with the new data.
     */
    public void setItems(ArrayList<CartoonItem> items) {
        this.items = items;
    }

    /**
     * Views of a cover cell: name and author overlay the cover until the image loads, and title
     * and progress are separate text views.
     */
    public static class CoverFavViewHolder extends BaseViewHolder {
        final TextView nameText;

        RecyclingImageView cover;
        final ImageView updateBadge;
        final TextView authorText;
        TextView titleText;
        TextView progressText;

        public CoverFavViewHolder(View itemView) {
            super(itemView);

            cover = (RecyclingImageView) itemView.findViewById(R.id.iv_card_cartoon_item_book_cover);
            nameText = (TextView) itemView.findViewById(R.id.iv_card_cartoon_item_default_icon_name);
            updateBadge = (ImageView) itemView.findViewById(R.id.iv_card_cartoon_item_book_has_update);
            authorText = (TextView) itemView.findViewById(R.id.iv_card_cartoon_item_default_icon_author);
            titleText = (TextView) itemView.findViewById(R.id.tv_card_cartoon_item_book_name);
            progressText = (TextView) itemView.findViewById(R.id.tv_card_cartoon_item_read_progress);
        }

    }

    /**
     * addView is the click target wired up in bindItemViewHolder.
     */
    public static class AddCoverFavViewHolder extends BaseViewHolder {
        FrameLayout addView;

        public AddCoverFavViewHolder(View itemView) {
            super(itemView);
            addView = (FrameLayout) itemView.findViewById(R.id.add_view);
        }
    }
    /**
     * Like the cover holder but without progress text, and it binds itself; its placeholder uses
     * the adapter position passed in, not the layout position.
     */
    public static class FromWebSearchFavViewHolder extends BaseViewHolder{
        final TextView nameText;
        final ImageView updateBadge;
        final TextView authorText;
        RecyclingImageView cover;
        TextView titleText;

        public FromWebSearchFavViewHolder(View itemView) {
            super(itemView);
            cover = (RecyclingImageView) itemView.findViewById(R.id.iv_card_cartoon_item_book_cover);
            nameText = (TextView) itemView.findViewById(R.id.iv_card_cartoon_item_default_icon_name);
            updateBadge = (ImageView) itemView.findViewById(R.id.iv_card_cartoon_item_book_has_update);
            authorText = (TextView) itemView.findViewById(R.id.iv_card_cartoon_item_default_icon_author);
            titleText = (TextView) itemView.findViewById(R.id.tv_card_cartoon_item_book_name);
        }

        /**
         * Follows the same steps as bindCoverViewHolder minus progress, taking colours from the
         * views' own resources; visibility is reset on each bind for recycled holders.
         */
        private void bindItem(final int position, CartoonItem item) {
            nameText.setText(item.getTitle());
            authorText.setText(item.getAuthor());
            nameText.setVisibility(View.VISIBLE);
            authorText.setVisibility(View.VISIBLE);
            titleText.setText(item.getTitle());
            nameText.setTextColor(nameText.getResources().getColor(CartoonCardEntry.arrTextColorName[position % CartoonCardEntry.arrTextColorName.length]));
            authorText.setTextColor(authorText.getResources().getColor(CartoonCardEntry.arrTextColorAuthor[position % CartoonCardEntry.arrTextColorAuthor.length]));
            updateBadge.setVisibility(item.isUpdated() ? View.VISIBLE : View.GONE);
            // Example: position 4 with 3 placeholders uses placeholder entry 1 until the cover
            // arrives.
            ImageCache.create(item.getCover())
                    .setPlaceholder(CartoonCardEntry.arrCoverBgDefault[position % CartoonCardEntry.arrCoverBgDefault.length])
                    .load(cover, new ImageLoadListener() {
                @Override
                public void onSuccess(String url, ImageSource source) {
                    if (nameText != null) {
                        nameText.setVisibility(View.GONE);
                    }
                    if (authorText != null) {
                        authorText.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onCancel(String url) {

                }

                @Override
                public void onError(String url, ImageLoadError error) {

                }
            });
        }
    }
}

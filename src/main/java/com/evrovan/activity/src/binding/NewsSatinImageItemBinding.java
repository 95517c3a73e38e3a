/*
 * Binds a news row that shows an image. The title fills a text view that is hidden when empty, and
 * the news item and its reaction counts go to the included emoji-vote layout. Setters and observed
 * changes OR bits into mDirtyFlags. executeBindings clears them under the lock and updates only
 * the matching views, then runs the included layout's bindings. The image container, image view,
 * full-image button and bottom line are only looked up here and exposed as fields.
 */
package com.evrovan.activity.src.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevel.common.imagecache.target.RecyclingImageView;

public class NewsSatinImageItemBinding extends ViewDataBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final android.util.SparseIntArray viewIds;
    static {
        // Seven slots; slot 2 is the included vote layout, placed under the root at slot 0.
        includes = new android.databinding.ViewDataBinding.IncludedLayouts(7);
        includes.setIncludes(
            0, new String[] {"adapter_news_emoji_vote_item"},
            new int[] {2}, new int[] { com.evrovan.activity.src.R.layout.adapter_news_emoji_vote_item});
        // Slots 3 to 6 come from view ids; slots 0 and 1 are found by layout tag.
        viewIds = new android.util.SparseIntArray();
        viewIds.put(com.evrovan.activity.src.R.id.imageContainer, 3);
        viewIds.put(com.evrovan.activity.src.R.id.iv, 4);
        viewIds.put(com.evrovan.activity.src.R.id.btnFullImage, 5);
        viewIds.put(com.evrovan.activity.src.R.id.bottomLine, 6);
    }
    // views
    @NonNull
    public final android.view.View bottomLine;
    @NonNull
    public final TextView fullImageButton;
    @NonNull
    public final LinearLayout rootLayout;
    @Nullable
    public final NewsEmojiVoteItemBinding emojiVoteLayout;
    @NonNull
    public final FrameLayout imageContainer;
    @NonNull
    public final RecyclingImageView imageView;
    @NonNull
    private final TextView sourceText;
    // variables
    private com.evrovan.weixintopic.read.entity.NewsEntity mNewsItem;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public NewsSatinImageItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two observed local fields: the vote layout (0) and the ReactionCounts (1).
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, includes, viewIds);
        this.bottomLine = (android.view.View) bindings[6];
        this.fullImageButton = (android.widget.TextView) bindings[5];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.emojiVoteLayout = (NewsEmojiVoteItemBinding) bindings[2];
        setContainedBinding(this.emojiVoteLayout);
        this.imageContainer = (android.widget.FrameLayout) bindings[3];
        this.imageView = (com.taltevel.common.imagecache.target.RecyclingImageView) bindings[4];
        this.sourceText = (android.widget.TextView) bindings[1];
        this.sourceText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every mask in executeBindings contains 0x8, so this single bit redoes all
                // bindings.
                mDirtyFlags = 0x8L;
        }
        // Cascades to the included layout so its own views rebind as well.
        emojiVoteLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (emojiVoteLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 9 is accepted here; others return false without storing anything.
        if (9 == variableId) {
            setNewsItem((com.evrovan.weixintopic.read.entity.NewsEntity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setNewsItem(@Nullable com.evrovan.weixintopic.read.entity.NewsEntity NewsItem) {
        this.mNewsItem = NewsItem;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // A change reports true only for fieldId 0; any other field or local id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeEmojiVoteItem((NewsEmojiVoteItemBinding) object, fieldId);
            case 1 :
                return onChangeNewsItemVote((com.evrovan.weixintopic.read.entity.ReactionCounts) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEmojiVoteItem(NewsEmojiVoteItemBinding EmojiVoteItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNewsItemVote(com.evrovan.weixintopic.read.entity.ReactionCounts NewsItemVote, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing happen under the same lock as the setters' OR, so no bit set
        // concurrently is dropped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.evrovan.weixintopic.read.entity.NewsEntity newsItem = mNewsItem;
        int newsItemTitleIsEmptyVisibilityGone = 0;
        com.evrovan.weixintopic.read.entity.ReactionCounts newsItemEmojiVote = null;
        java.lang.String newsItemTitle = null;
        boolean newsItemTitleIsEmpty = false;

        // 0xc is news item (0x4) or full rebind (0x8). An item whose title is null or empty hides
        // sourceText with View.GONE.
        if ((dirtyFlags & 0xcL) != 0) {

                if (newsItem != null) {
                    // read newsItem.title
                    newsItemTitle = newsItem.getTitle();
                }

                // read TextUtils.isEmpty(newsItem.title)
                newsItemTitleIsEmpty = android.text.TextUtils.isEmpty(newsItemTitle);
            if((dirtyFlags & 0xcL) != 0) {
                if(newsItemTitleIsEmpty) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }

                // read TextUtils.isEmpty(newsItem.title) ? View.GONE : View.VISIBLE
                newsItemTitleIsEmptyVisibilityGone = ((newsItemTitleIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // 0xe also includes 0x2. When only the observed counts change, the flags are 0x2: the
        // title block is skipped because 0x2 & 0xc is 0, and just the vote info is refreshed from
        // the current item.
        if ((dirtyFlags & 0xeL) != 0) {

                if (newsItem != null) {
                    // read newsItem.emojiVote
                    newsItemEmojiVote = newsItem.getEmojiVote();
                }
                // Observation in slot 1 follows whichever ReactionCounts the current item returns;
                // with no item it is null.
                updateRegistration(1, newsItemEmojiVote);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            this.emojiVoteLayout.setVoteInfo(newsItemEmojiVote);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // The entity is handed over only when the item or full-rebind bit is set, not on a
            // counts-only change.
            this.emojiVoteLayout.setNewsEntity(newsItem);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.sourceText, newsItemTitle);
            this.sourceText.setVisibility(newsItemTitleIsEmptyVisibilityGone);
        }
        // Called on every pass, even when no bit here matched, so the included layout can flush
        // its own pending changes.
        executeBindingsOn(emojiVoteLayout);
    }
    @NonNull
    public static NewsSatinImageItemBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view not tagged for this layout, naming the tag it found.
        if (!"layout/adapter_news_satin_image_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new NewsSatinImageItemBinding(bindingComponent, view);
    }
}

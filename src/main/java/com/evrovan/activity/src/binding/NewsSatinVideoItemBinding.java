/*
 * Binds a news row holding a title text view and two included layouts: a video item and the
 * emoji-vote row. The title is shown, or hidden when empty. The news item and its reaction counts
 * go to the vote row, while the video layout gets no variables from here and only has its bindings
 * cascaded. Dirty bits set by the setter and the change handlers decide which of these updates
 * executeBindings performs. Invalidation, pending checks and executeBindingsOn all fan out to both
 * included layouts.
 */
package com.evrovan.activity.src.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NewsSatinVideoItemBinding extends ViewDataBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final android.util.SparseIntArray viewIds;
    static {
        // Five slots: the root is slot 0 and the title slot 1, the two includes take slots 2 and
        // 3, and the bottom line comes by id into slot 4.
        includes = new android.databinding.ViewDataBinding.IncludedLayouts(5);
        includes.setIncludes(
            0, new String[] {"adapter_video_item", "adapter_news_emoji_vote_item"},
            new int[] {2, 3}, new int[] { com.evrovan.activity.src.R.layout.adapter_video_item,
                com.evrovan.activity.src.R.layout.adapter_news_emoji_vote_item});
        viewIds = new android.util.SparseIntArray();
        viewIds.put(com.evrovan.activity.src.R.id.bottomLine, 4);
    }
    // views
    @NonNull
    public final android.view.View bottomLine;
    @NonNull
    public final LinearLayout rootLayout;
    @Nullable
    public final NewsEmojiVoteItemBinding emojiVoteLayout;
    @NonNull
    private final TextView sourceText;
    @Nullable
    public final AdapterVideoItemBinding videoItemLayout;
    // variables
    private com.evrovan.weixintopic.read.entity.NewsEntity mNewsItem;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public NewsSatinVideoItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three observed local fields, one per onFieldChange case: video layout 0, vote layout 1,
        // counts 2.
        super(bindingComponent, root, 3);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewIds);
        this.bottomLine = (android.view.View) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.emojiVoteLayout = (NewsEmojiVoteItemBinding) bindings[3];
        setContainedBinding(this.emojiVoteLayout);
        this.sourceText = (android.widget.TextView) bindings[1];
        this.sourceText.setTag(null);
        this.videoItemLayout = (AdapterVideoItemBinding) bindings[2];
        setContainedBinding(this.videoItemLayout);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is in every mask used by executeBindings, so this one bit forces the whole
                // pass.
                mDirtyFlags = 0x10L;
        }
        // Both includes are invalidated, or their own views would keep stale content after a full
        // rebind.
        videoItemLayout.invalidateAll();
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
        // Pending work in either include counts as pending here.
        if (videoItemLayout.hasPendingBindings()) {
            return true;
        }
        if (emojiVoteLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 9 is the only variable this layout takes; it sets bit 0x8.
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
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids 0 to 2 match the observed fields listed above; unknown ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangeVideoItem((AdapterVideoItemBinding) object, fieldId);
            case 1 :
                return onChangeEmojiVoteItem((NewsEmojiVoteItemBinding) object, fieldId);
            case 2 :
                return onChangeNewsItemVote((com.evrovan.weixintopic.read.entity.ReactionCounts) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVideoItem(AdapterVideoItemBinding VideoItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEmojiVoteItem(NewsEmojiVoteItemBinding EmojiVoteItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNewsItemVote(com.evrovan.weixintopic.read.entity.ReactionCounts NewsItemVote, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Take and clear the flags atomically so bits set during this pass schedule a later one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.evrovan.weixintopic.read.entity.NewsEntity newsItem = mNewsItem;
        int newsItemTitleIsEmptyVisibilityGone = 0;
        com.evrovan.weixintopic.read.entity.ReactionCounts newsItemEmojiVote = null;
        java.lang.String newsItemTitle = null;
        boolean newsItemTitleIsEmpty = false;

        // 0x18 is news item (0x8) or full rebind (0x10). For example, after setNewsItem the flags
        // are 0x8, so the title, its visibility and the vote block below all run.
        if ((dirtyFlags & 0x18L) != 0) {

                if (newsItem != null) {
                    // read newsItem.title
                    newsItemTitle = newsItem.getTitle();
                }

                // read TextUtils.isEmpty(newsItem.title)
                newsItemTitleIsEmpty = android.text.TextUtils.isEmpty(newsItemTitle);
            if((dirtyFlags & 0x18L) != 0) {
                if(newsItemTitleIsEmpty) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }

                // read TextUtils.isEmpty(newsItem.title) ? View.GONE : View.VISIBLE
                newsItemTitleIsEmptyVisibilityGone = ((newsItemTitleIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // 0x1c adds the counts bit 0x4, so a change inside the observed ReactionCounts updates the
        // vote info only.
        if ((dirtyFlags & 0x1cL) != 0) {

                if (newsItem != null) {
                    // read newsItem.emojiVote
                    newsItemEmojiVote = newsItem.getEmojiVote();
                }
                // Counts are watched in local slot 2 here, because slots 0 and 1 belong to the two
                // includes.
                updateRegistration(2, newsItemEmojiVote);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            this.emojiVoteLayout.setVoteInfo(newsItemEmojiVote);
        }
        if ((dirtyFlags & 0x18L) != 0) {

            this.emojiVoteLayout.setNewsEntity(newsItem);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.sourceText, newsItemTitle);
            this.sourceText.setVisibility(newsItemTitleIsEmptyVisibilityGone);
        }
        // Both includes flush after the vote row's variables are set, so the vote row shows this
        // pass's values.
        executeBindingsOn(videoItemLayout);
        executeBindingsOn(emojiVoteLayout);
    }
    @NonNull
    public static NewsSatinVideoItemBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a root carrying this layout's tag is accepted; otherwise a RuntimeException reports
        // the tag found.
        if (!"layout/adapter_news_satin_video_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new NewsSatinVideoItemBinding(bindingComponent, view);
    }
}

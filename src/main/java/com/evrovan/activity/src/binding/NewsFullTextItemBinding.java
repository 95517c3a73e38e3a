/*
 * Binds a full-text news item: a collapsible text filled from the entity's full-text content, plus
 * an included reaction bar that has its own NewsEmojiVoteItemBinding. A new NewsEntity is pushed
 * into that child binding along with its emoji vote counts. The child's bindings run at the end of
 * each of this binding's passes. The entity's ReactionCounts is observed in slot 1, so a
 * notification on it pushes the counts to the child again. Text taps go to FullTextHolder with the
 * current entity.
 */
package com.evrovan.activity.src.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.evrovan.activity.src.R;

public class NewsFullTextItemBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(4);
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // The root at slot 0 includes the reaction bar layout, whose binding lands at slot 2 of
        // the 4-slot view array. Slot 1 is the text and slot 3 is the bottom line found by id.
        sIncludes.setIncludes(0,
            new String[] {"adapter_news_emoji_vote_item"},
            new int[] {2},
            new int[] {R.layout.adapter_news_emoji_vote_item});
        sViewsWithIds.put(R.id.bottomLine, 3);
    }
    // views
    @NonNull
    public final android.view.View bottomLine;
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    @Nullable
    public final com.evrovan.activity.src.binding.NewsEmojiVoteItemBinding voteItemBinding;
    @NonNull
    private final com.evrovan.base.view.CollapsibleTextView contentText;
    // variables
    private long mDirtyFlags = -1L;
    @Nullable
    private com.evrovan.weixintopic.read.entity.NewsEntity newsEntity;
    @Nullable
    private com.evrovan.weixintopic.read.adapter.holder.FullTextHolder fullTextHolder;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener contentClickListener;

    public NewsFullTextItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two observable slots; slot 1 holds the entity's ReactionCounts.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.bottomLine = (android.view.View) bindings[3];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.voteItemBinding = (com.evrovan.activity.src.binding.NewsEmojiVoteItemBinding) bindings[2];
        // Links the child so its changes are reported to this binding.
        setContainedBinding(this.voteItemBinding);
        this.contentText = (com.evrovan.base.view.CollapsibleTextView) bindings[1];
        this.contentText.setTag(null);
        setRootTag(root);
        // listeners
        this.contentClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        // A full refresh here also fully refreshes the included reaction bar.
        voteItemBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Counts as pending while the child still has work, even when this binding's own flags are
        // clear.
        if (voteItemBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (9 == variableId) {
            setNewsEntity((com.evrovan.weixintopic.read.entity.NewsEntity) variable);
        }
        else if (14 == variableId) {
            setFullTextHolder((com.evrovan.weixintopic.read.adapter.holder.FullTextHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setNewsEntity(@Nullable com.evrovan.weixintopic.read.entity.NewsEntity newsEntity) {
        this.newsEntity = newsEntity;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    public void setFullTextHolder(@Nullable com.evrovan.weixintopic.read.adapter.holder.FullTextHolder fullTextHolder) {
        this.fullTextHolder = fullTextHolder;
        synchronized(this) {
            // 0x8 is in no executeBindings mask; the holder is read only when the text is tapped.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onVoteItemChanged((com.evrovan.activity.src.binding.NewsEmojiVoteItemBinding) object, fieldId);
            case 1 :
                return onNewsInfoChanged((com.evrovan.weixintopic.read.entity.ReactionCounts) object, fieldId);
        }
        return false;
    }
    private boolean onVoteItemChanged(com.evrovan.activity.src.binding.NewsEmojiVoteItemBinding VoteItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onNewsInfoChanged(com.evrovan.weixintopic.read.entity.ReactionCounts NewsInfo, int fieldId) {
        // A field 0 notification sets 0x2. Because 0x2 is in 0x16, the next pass reads
        // getEmojiVote again and hands it to the child.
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
        com.evrovan.weixintopic.read.entity.ReactionCounts newsEntityGetEmojiVote = null;
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String textContentTextText = null;
        com.evrovan.weixintopic.read.entity.NewsEntity newsEntity = this.newsEntity;
        com.evrovan.weixintopic.read.entity.TextContent textContent = null;
        com.evrovan.weixintopic.read.adapter.holder.FullTextHolder fullTextHolder = this.fullTextHolder;

        // 0x16 = 0x10|0x4|0x2: full refresh, a new entity, or a change on the observed counts.
        if ((dirtyFlags & 0x16L) != 0) {
            // The text is read only under 0x14, meaning entity or full refresh. A null entity or a
            // null fullTextInfo leaves the text null.
            if ((dirtyFlags & 0x14L) != 0) {

                    if (newsEntity != null) {
                        // read newsEntity.fullTextInfo
                        textContent = newsEntity.fullTextInfo;
                    }
                if((textContent) != (null)) {
                    // read textContent.text
                    textContentTextText = textContent.getText();
                }
            }
                if (newsEntity != null) {
                    // read newsEntity.getEmojiVote()
                    newsEntityGetEmojiVote = newsEntity.getEmojiVote();
                }
                // Observes whatever getEmojiVote returns now, replacing the previous object in
                // slot 1. The value is null when the entity is null.
                updateRegistration(1, newsEntityGetEmojiVote);
        }
        if ((dirtyFlags & 0x16L) != 0) {
            // The child's setVoteInfo marks it dirty and registers the counts in its own slot 0 as
            // well.
            this.voteItemBinding.setVoteInfo(newsEntityGetEmojiVote);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            this.voteItemBinding.setNewsEntity(newsEntity);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.contentText, textContentTextText);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // The text listener is attached once, on full refresh.
            this.contentText.setOnClickListener(contentClickListener);
        }
        // Runs the child's pending bindings now, inside this pass, so the included bar matches
        // this item when the pass ends.
        executeBindingsOn(voteItemBinding);
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // newsEntity
        com.evrovan.weixintopic.read.entity.NewsEntity newsEntity = this.newsEntity;
        // fullTextHolder
        com.evrovan.weixintopic.read.adapter.holder.FullTextHolder fullTextHolder = this.fullTextHolder;
        boolean fullTextHolderNull = false;


        fullTextHolderNull = (fullTextHolder) != (null);
        if (fullTextHolderNull) {
            fullTextHolder.onTextClick(callbackArg_0, newsEntity);
        }
    }
    @NonNull
    public static NewsFullTextItemBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A wrong or null root tag throws instead of binding.
        if (!"layout/adapter_news_full_text_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new NewsFullTextItemBinding(bindingComponent, view);
    }
}

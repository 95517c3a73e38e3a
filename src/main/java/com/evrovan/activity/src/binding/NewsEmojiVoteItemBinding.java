/*
 * Binds one news item's reaction bar: three reaction counts, a formatted related-number total, and
 * five tap areas that forward clicks to an EmojiVoteHelper. Each setter stores its value, sets a
 * bit in mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits and
 * updates only the views whose inputs changed. voteInfo is also observed, so a notification on one
 * of its fields sets a narrower bit and refreshes just that count. Clicks read voteHolder and
 * newsEntity at tap time, so the listeners never need to be bound again.
 */
package com.evrovan.activity.src.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.evrovan.activity.src.R;

public class NewsEmojiVoteItemBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // The four icons are found by resource id at slots 13 to 16 of the 17-slot view array.
        // Slots 0 to 12 hold the views that carry binding expressions.
        sViewsWithIds.put(R.id.lauIcon, 13);
        sViewsWithIds.put(R.id.likeIcon, 14);
        sViewsWithIds.put(R.id.stepOnIcon, 15);
        sViewsWithIds.put(R.id.commentIcon, 16);
    }
    // views
    @NonNull
    public final android.widget.ImageView commentIcon;
    @NonNull
    public final android.widget.ImageView lauIcon;
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    public final com.evrovan.fresco.view.SSimpleDraweeView authorAvatar;
    @NonNull
    public final android.widget.TextView commentCountText;
    @NonNull
    public final android.widget.ImageView likeIcon;
    @NonNull
    public final com.evrovan.fresco.view.SSimpleDraweeView thumbnailView;
    @NonNull
    public final android.widget.TextView likeCountText;
    @NonNull
    private final android.widget.RelativeLayout lauLayout;
    @NonNull
    private final android.widget.LinearLayout likeLayout;
    @NonNull
    private final android.widget.TextView likeTotalText;
    @NonNull
    private final android.widget.RelativeLayout stepOnLayout;
    @NonNull
    private final android.widget.RelativeLayout commentLayout;
    @NonNull
    public final android.widget.ImageView shareIcon;
    @NonNull
    public final android.widget.ImageView stepOnIcon;
    @NonNull
    public final com.evrovan.fresco.view.SSimpleDraweeView badgeView;
    @NonNull
    public final android.widget.TextView stepOnCountText;
    // variables
    @Nullable
    private com.evrovan.weixintopic.read.entity.ReactionCounts voteInfo;
    /**
     * Bit map: 0x1 voteInfo replaced, 0x2 newsEntity, 0x4 voteHolder, 0x8, 0x10 and 0x20 for
     * voteInfo fields 6, 7 and 11, and 0x40 full refresh. It starts as all ones, so
     * hasPendingBindings is true until the constructor's invalidateAll narrows it to 0x40.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private com.evrovan.weixintopic.read.entity.NewsEntity newsEntity;
    @Nullable
    private com.evrovan.weixintopic.read.adapter.holder.EmojiVoteHelper voteHolder;
    // click listeners
    @Nullable
    private final android.view.View.OnClickListener shareClickListener;
    @Nullable
    private final android.view.View.OnClickListener likeClickListener;
    @Nullable
    private final android.view.View.OnClickListener commentClickListener;
    @Nullable
    private final android.view.View.OnClickListener stepOnClickListener;
    @Nullable
    private final android.view.View.OnClickListener lauClickListener;

    public NewsEmojiVoteItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the count of observable slots; setVoteInfo uses slot 0.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.commentIcon = (android.widget.ImageView) bindings[16];
        this.lauIcon = (android.widget.ImageView) bindings[13];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Bound views have their tags cleared once they are mapped. The icons at 13 to 16 were
        // found by id and keep their tags.
        this.rootLayout.setTag(null);
        this.authorAvatar = (com.evrovan.fresco.view.SSimpleDraweeView) bindings[2];
        this.authorAvatar.setTag(null);
        this.commentCountText = (android.widget.TextView) bindings[3];
        this.commentCountText.setTag(null);
        this.likeIcon = (android.widget.ImageView) bindings[14];
        this.thumbnailView = (com.evrovan.fresco.view.SSimpleDraweeView) bindings[5];
        this.thumbnailView.setTag(null);
        this.likeCountText = (android.widget.TextView) bindings[6];
        this.likeCountText.setTag(null);
        this.lauLayout = (android.widget.RelativeLayout) bindings[1];
        this.lauLayout.setTag(null);
        this.likeLayout = (android.widget.LinearLayout) bindings[10];
        this.likeLayout.setTag(null);
        this.likeTotalText = (android.widget.TextView) bindings[11];
        this.likeTotalText.setTag(null);
        this.stepOnLayout = (android.widget.RelativeLayout) bindings[4];
        this.stepOnLayout.setTag(null);
        this.commentLayout = (android.widget.RelativeLayout) bindings[7];
        this.commentLayout.setTag(null);
        this.shareIcon = (android.widget.ImageView) bindings[12];
        this.shareIcon.setTag(null);
        this.stepOnIcon = (android.widget.ImageView) bindings[15];
        this.badgeView = (com.evrovan.fresco.view.SSimpleDraweeView) bindings[8];
        this.badgeView.setTag(null);
        this.stepOnCountText = (android.widget.TextView) bindings[9];
        this.stepOnCountText.setTag(null);
        setRootTag(root);
        // listeners
        this.shareClickListener = new android.databinding.generated.callback.OnClickListener(this, 5);
        this.likeClickListener = new android.databinding.generated.callback.OnClickListener(this, 4);
        this.commentClickListener = new android.databinding.generated.callback.OnClickListener(this, 3);
        this.stepOnClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.lauClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Leaves only 0x40 set, so the first executeBindings attaches every listener, hides the
        // three drawee views and fills every text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. 0x40 is part of every mask tested in
                // executeBindings, so other bits would add nothing while it is set.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // These ids match the ones each setter passes to notifyPropertyChanged. An unknown id
        // returns false, which tells the caller the value was not taken.
        if (9 == variableId) {
            setNewsEntity((com.evrovan.weixintopic.read.entity.NewsEntity) variable);
        }
        else if (5 == variableId) {
            setVoteHelper((com.evrovan.weixintopic.read.adapter.holder.EmojiVoteHelper) variable);
        }
        else if (2 == variableId) {
            setVoteInfo((com.evrovan.weixintopic.read.entity.ReactionCounts) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setNewsEntity(@Nullable com.evrovan.weixintopic.read.entity.NewsEntity newsEntity) {
        this.newsEntity = newsEntity;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    /**
     * No mask in executeBindings includes 0x4. The helper is only read when a click arrives, so
     * setting it does not change the screen.
     */
    public void setVoteHelper(@Nullable com.evrovan.weixintopic.read.adapter.holder.EmojiVoteHelper voteHolder) {
        this.voteHolder = voteHolder;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    public void setVoteInfo(@Nullable com.evrovan.weixintopic.read.entity.ReactionCounts voteInfo) {
        // Registers the new object in observable slot 0, replacing any earlier one, so its field
        // notifications reach onFieldChange.
        updateRegistration(0, voteInfo);
        this.voteInfo = voteInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onVoteInfoChanged((com.evrovan.weixintopic.read.entity.ReactionCounts) object, fieldId);
        }
        return false;
    }
    /**
     * Maps a voteInfo notification's field id to a dirty bit: 0 to 0x1, 6 to 0x8, 7 to 0x10, 11 to
     * 0x20. Any other id returns false, so no rebind is requested.
     */
    private boolean onVoteInfoChanged(com.evrovan.weixintopic.read.entity.ReactionCounts VoteInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        if (fieldId == 6) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        if (fieldId == 7) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        if (fieldId == 11) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock. A setter that runs during this pass sets
        // fresh bits for the next pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int voteInfoLaughNum = 0;
        int voteInfoLikeNum = 0;
        java.lang.String newsEntityRelatedNumJavaLangObjectNullVoteInfoLaughNumVoteInfoLaughNumIntegerToStringVoteInfoLaughNum = null;
        com.evrovan.weixintopic.read.entity.NewsEntity newsEntity = this.newsEntity;
        java.lang.String stringFormatRelatedNum = null;
        boolean voteInfoLaughNumInt0 = false;
        boolean voteInfoLikeNumInt0 = false;
        java.lang.String integerToStringVoteInfoLikeNum = null;
        com.evrovan.weixintopic.read.adapter.holder.EmojiVoteHelper voteHolder = this.voteHolder;
        boolean voteInfoStepNumInt0 = false;
        int voteInfoStepNum = 0;
        com.evrovan.weixintopic.read.entity.NewsEntityRelatedNum newsEntityRelatedNum = null;
        com.evrovan.weixintopic.read.entity.ReactionCounts voteInfo = this.voteInfo;
        java.lang.String integerToStringVoteInfoStepNum = null;

        // 0x42 means newsEntity changed or full refresh. With a null newsEntity, formatRelatedNum
        // is still called, with null.
        if ((dirtyFlags & 0x42L) != 0) {
            if (newsEntity != null) {
                // read newsEntity.getRelatedNum()
                newsEntityRelatedNum = newsEntity.getRelatedNum();
            }
            stringFormatRelatedNum = com.evrovan.utils.CountFormatUtils.formatRelatedNum(newsEntityRelatedNum);
        }
        // 0x79 gathers every bit that affects a count: voteInfo replaced (0x1), one of its three
        // fields (0x8, 0x10, 0x20), or full refresh (0x40).
        if ((dirtyFlags & 0x79L) != 0) {
            // 0x51 = 0x40|0x10|0x1, so field 7 drives the like count. A null voteInfo leaves the
            // count at 0, which makes the flag false and passes 0 to formatCount.
            if ((dirtyFlags & 0x51L) != 0) {
                if (voteInfo != null) {
                    // read voteInfo.likeNum
                    voteInfoLikeNum = voteInfo.getLikeNum();
                }
                // read voteInfo.likeNum > 0
                voteInfoLikeNumInt0 = (voteInfoLikeNum) > (0);
                integerToStringVoteInfoLikeNum = com.evrovan.utils.CountFormatUtils.formatCount(voteInfoLikeNum);
            }
            // 0x61 = 0x40|0x20|0x1, so field 11 drives the step count.
            if ((dirtyFlags & 0x61L) != 0) {
                if (voteInfo != null) {
                    // read voteInfo.stepNum
                    voteInfoStepNum = voteInfo.getStepNum();
                }
                // read voteInfo.stepNum > 0
                voteInfoStepNumInt0 = (voteInfoStepNum) > (0);
                integerToStringVoteInfoStepNum = com.evrovan.utils.CountFormatUtils.formatCount(voteInfoStepNum);
            }
            // 0x49 = 0x40|0x8|0x1, so field 6 drives the laugh count.
            if ((dirtyFlags & 0x49L) != 0) {
                if (voteInfo != null) {
                    // read voteInfo.laughNum
                    voteInfoLaughNum = voteInfo.getLaughNum();
                }
                newsEntityRelatedNumJavaLangObjectNullVoteInfoLaughNumVoteInfoLaughNumIntegerToStringVoteInfoLaughNum = com.evrovan.utils.CountFormatUtils.formatCount(voteInfoLaughNum);
                // read voteInfo.laughNum > 0
                voteInfoLaughNumInt0 = (voteInfoLaughNum) > (0);
            }
        }

        // Runs only on full refresh. The listeners and the GONE state of the avatar, thumbnail and
        // badge are set here and left alone by partial passes.
        if ((dirtyFlags & 0x40L) != 0) {
            this.authorAvatar.setVisibility(View.GONE);
            this.thumbnailView.setVisibility(View.GONE);
            this.lauLayout.setOnClickListener(lauClickListener);
            this.likeLayout.setOnClickListener(likeClickListener);
            this.stepOnLayout.setOnClickListener(stepOnClickListener);
            this.commentLayout.setOnClickListener(commentClickListener);
            this.shareIcon.setOnClickListener(shareClickListener);
            this.badgeView.setVisibility(View.GONE);
        }
        if ((dirtyFlags & 0x49L) != 0) {
            // commentCountText gets the formatted laugh count, with visibility from whether it is
            // above zero. Example: a notification on field 6 sets 0x8; 0x8 & 0x49 is nonzero while
            // 0x8 & 0x51 and 0x8 & 0x61 are zero, so only this block updates.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.commentCountText, newsEntityRelatedNumJavaLangObjectNullVoteInfoLaughNumVoteInfoLaughNumIntegerToStringVoteInfoLaughNum);
            com.evrovan.utils.VisibilityUtils.setVisibleGone(this.commentCountText, voteInfoLaughNumInt0);
        }
        if ((dirtyFlags & 0x51L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.likeCountText, integerToStringVoteInfoLikeNum);
            com.evrovan.utils.VisibilityUtils.setVisibleGone(this.likeCountText, voteInfoLikeNumInt0);
        }
        if ((dirtyFlags & 0x42L) != 0) {
            // likeTotalText follows newsEntity only, through the related-number string built under
            // 0x42.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.likeTotalText, stringFormatRelatedNum);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            // stepOnCountText gets the step count and shows only when it is above zero.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.stepOnCountText, integerToStringVoteInfoStepNum);
            com.evrovan.utils.VisibilityUtils.setVisibleGone(this.stepOnCountText, voteInfoStepNumInt0);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            // Source 5 is the share icon.
            case 5: {
                // localize variables for thread safety
                // voteHolder
                com.evrovan.weixintopic.read.adapter.holder.EmojiVoteHelper voteHolder = this.voteHolder;
                boolean voteHolderNull = false;
                // newsEntity
                com.evrovan.weixintopic.read.entity.NewsEntity newsEntity = this.newsEntity;


                voteHolderNull = (voteHolder) != (null);
                if (voteHolderNull) {
                    voteHolder.onShareClick(callbackArg_0, newsEntity);
                }
                break;
            }
            // Source 4 is the like area.
            case 4: {
                // localize variables for thread safety
                // voteHolder
                com.evrovan.weixintopic.read.adapter.holder.EmojiVoteHelper voteHolder = this.voteHolder;
                boolean voteHolderNull = false;
                // newsEntity
                com.evrovan.weixintopic.read.entity.NewsEntity newsEntity = this.newsEntity;


                voteHolderNull = (voteHolder) != (null);
                if (voteHolderNull) {
                    voteHolder.onLikeClick(callbackArg_0, newsEntity);
                }
                break;
            }
            // The commentLayout listener (id 3) opens the article's read page.
            case 3: {
                // localize variables for thread safety
                // voteHolder
                com.evrovan.weixintopic.read.adapter.holder.EmojiVoteHelper voteHolder = this.voteHolder;
                boolean voteHolderNull = false;
                // newsEntity
                com.evrovan.weixintopic.read.entity.NewsEntity newsEntity = this.newsEntity;


                voteHolderNull = (voteHolder) != (null);
                if (voteHolderNull) {
                    voteHolder.onReadClick(callbackArg_0, newsEntity);
                }
                break;
            }
            // Source 2 is the step-on area, routed to onBoringClick.
            case 2: {
                // localize variables for thread safety
                // voteHolder
                com.evrovan.weixintopic.read.adapter.holder.EmojiVoteHelper voteHolder = this.voteHolder;
                boolean voteHolderNull = false;
                // newsEntity
                com.evrovan.weixintopic.read.entity.NewsEntity newsEntity = this.newsEntity;


                voteHolderNull = (voteHolder) != (null);
                if (voteHolderNull) {
                    voteHolder.onBoringClick(callbackArg_0, newsEntity);
                }
                break;
            }
            // Source 1 is the laugh area.
            case 1: {
                // localize variables for thread safety
                // voteHolder
                com.evrovan.weixintopic.read.adapter.holder.EmojiVoteHelper voteHolder = this.voteHolder;
                boolean voteHolderNull = false;
                // newsEntity
                com.evrovan.weixintopic.read.entity.NewsEntity newsEntity = this.newsEntity;


                voteHolderNull = (voteHolder) != (null);
                if (voteHolderNull) {
                    voteHolder.onLaughClick(callbackArg_0, newsEntity);
                }
                break;
            }
        }
    }
    @NonNull
    public static NewsEmojiVoteItemBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this layout tag. Any other tag, including null, throws before a
        // binding is built.
        if (!"layout/adapter_news_emoji_vote_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new NewsEmojiVoteItemBinding(bindingComponent, view);
    }
}

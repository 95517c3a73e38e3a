/*
 * Binds a news list row that shows a GIF. The news item's title goes to a text view that is hidden
 * when the title is empty, and the item plus its reaction counts are passed to an included
 * emoji-vote layout. Each setter or observed change ORs a bit into mDirtyFlags and requests a
 * rebind. executeBindings then takes and clears those bits under the lock and refreshes only the
 * views whose masks match. A click on the root frame is forwarded, with the current news item, to
 * the GifHolder, which is read at click time.
 */
package com.evrovan.activity.src.binding;

import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovan.fresco.view.SSimpleDraweeView;
import com.evrovan.night.widget.NightFrameLayout;
import com.evrovan.weixintopic.read.adapter.holder.GifHolder;
import com.taltevel.common.imagecache.target.RecyclingImageView;

public class NewsGifItemBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final android.util.SparseIntArray viewIds;
    static {
        // Ten binding slots in all. Slot 3, under the root in slot 0, is filled by the included
        // emoji-vote layout rather than a plain view.
        includes = new android.databinding.ViewDataBinding.IncludedLayouts(10);
        includes.setIncludes(
            0, new String[] {"adapter_news_emoji_vote_item"},
            new int[] {3}, new int[] { com.evrovan.activity.src.R.layout.adapter_news_emoji_vote_item});
        // Views found by id fill slots 4 to 9, while slots 0 to 2 are located through their layout
        // tags.
        viewIds = new android.util.SparseIntArray();
        viewIds.put(com.evrovan.activity.src.R.id.gifIconSnapshot, 4);
        viewIds.put(com.evrovan.activity.src.R.id.gifIconContainer, 5);
        viewIds.put(com.evrovan.activity.src.R.id.gifIcon, 6);
        viewIds.put(com.evrovan.activity.src.R.id.gifTag, 7);
        viewIds.put(com.evrovan.activity.src.R.id.progressbar, 8);
        viewIds.put(com.evrovan.activity.src.R.id.bottomLine, 9);
    }
    // views
    @NonNull
    public final android.view.View bottomLine;
    @NonNull
    public final com.evrovan.base.view.LinearLayoutLifeCycle container;
    @Nullable
    public final NewsEmojiVoteItemBinding emojiVoteLayout;
    @NonNull
    public final FrameLayout rootLayout;
    @NonNull
    public final SSimpleDraweeView gifIcon;
    @NonNull
    public final NightFrameLayout gifIconContainer;
    @NonNull
    public final RecyclingImageView gifIconSnapshot;
    @NonNull
    public final ImageView gifTag;
    @NonNull
    private final TextView sourceText;
    @NonNull
    public final ProgressBar progressBar;
    private com.evrovan.weixintopic.read.entity.NewsEntity mNewsItem;
    private GifHolder mGifHolder;
    @Nullable
    private final View.OnClickListener mCallback1;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public NewsGifItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 is the number of observed local fields, matching the two cases handled in
        // onFieldChange.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 10, includes, viewIds);
        this.bottomLine = (android.view.View) bindings[9];
        this.container = (com.evrovan.base.view.LinearLayoutLifeCycle) bindings[0];
        // Tags on slots found through their layout tags are cleared after lookup; the id-found
        // views keep theirs.
        this.container.setTag(null);
        this.emojiVoteLayout = (NewsEmojiVoteItemBinding) bindings[3];
        setContainedBinding(this.emojiVoteLayout);
        this.rootLayout = (FrameLayout) bindings[2];
        this.rootLayout.setTag(null);
        this.gifIcon = (com.evrovan.fresco.view.SSimpleDraweeView) bindings[6];
        this.gifIconContainer = (com.evrovan.night.widget.NightFrameLayout) bindings[5];
        this.gifIconSnapshot = (com.taltevel.common.imagecache.target.RecyclingImageView) bindings[4];
        this.gifTag = (android.widget.ImageView) bindings[7];
        this.sourceText = (android.widget.TextView) bindings[1];
        this.sourceText.setTag(null);
        this.progressBar = (android.widget.ProgressBar) bindings[8];
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        // Schedules the first full bind, so a new binding fills its views without any setter being
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x10 alone is enough: every mask tested in
                // executeBindings includes it.
                mDirtyFlags = 0x10L;
        }
        // The included layout is invalidated too, so a full rebind also refreshes the vote row.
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
        // Pending work in the included vote layout also counts as pending here.
        if (emojiVoteLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 9 routes to the news item and id 4 to the GIF holder. Any other id returns
        // false with nothing stored, so the caller knows the variable was not accepted.
        if (9 == variableId) {
            setNewsItem((com.evrovan.weixintopic.read.entity.NewsEntity) variable);
        }
        else if (4 == variableId) {
            setGifHolder((GifHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setNewsItem(@Nullable com.evrovan.weixintopic.read.entity.NewsEntity NewsItem) {
        // A null item is allowed; executeBindings then treats the title as empty and passes null
        // on to the vote layout.
        this.mNewsItem = NewsItem;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    public void setGifHolder(@Nullable GifHolder GifHolder) {
        // The holder feeds no view. The click callback reads this field when the click happens, so
        // a new holder takes effect on the next click.
        this.mGifHolder = GifHolder;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the included vote binding and 1 is the ReactionCounts registered in
        // executeBindings. Only fieldId 0 is reported as a relevant change; anything else returns
        // false.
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
        // Snapshot and clear the flags under the lock, so a setter running during this pass sets
        // fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int newsItemTitleIsEmptyVisibilityGone = 0;
        com.evrovan.weixintopic.read.entity.NewsEntity newsItem = mNewsItem;
        com.evrovan.weixintopic.read.entity.ReactionCounts newsItemEmojiVote = null;
        java.lang.String newsItemTitle = null;
        boolean newsItemTitleIsEmpty = false;
        GifHolder gifHolder = mGifHolder;

        // 0x14 covers a new news item (0x4) or a full rebind (0x10). For example, after
        // setNewsItem alone the flags are 0x4; since 0x4 & 0x14 is nonzero, the title is re-read.
        if ((dirtyFlags & 0x14L) != 0) {

                // With a null item the title stays null, TextUtils.isEmpty returns true, and the
                // text view becomes GONE.
                if (newsItem != null) {
                    // read newsItem.title
                    newsItemTitle = newsItem.getTitle();
                }

                // read TextUtils.isEmpty(newsItem.title)
                newsItemTitleIsEmpty = android.text.TextUtils.isEmpty(newsItemTitle);
            if((dirtyFlags & 0x14L) != 0) {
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
        // 0x16 adds the counts-changed bit 0x2, so a change inside the observed ReactionCounts
        // refreshes only the vote info. With flags 0x2, 0x2 & 0x14 is 0 and the title is skipped,
        // but 0x2 & 0x16 is 0x2.
        if ((dirtyFlags & 0x16L) != 0) {

                if (newsItem != null) {
                    // read newsItem.emojiVote
                    newsItemEmojiVote = newsItem.getEmojiVote();
                }
                // Moves the observation in local slot 1 to the current item's counts, so later
                // changes there reach onChangeNewsItemVote.
                updateRegistration(1, newsItemEmojiVote);
        }
        if ((dirtyFlags & 0x16L) != 0) {

            this.emojiVoteLayout.setVoteInfo(newsItemEmojiVote);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            this.emojiVoteLayout.setNewsEntity(newsItem);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.sourceText, newsItemTitle);
            this.sourceText.setVisibility(newsItemTitleIsEmptyVisibilityGone);
        }
        // The click listener never changes, so it is attached only on a full rebind.
        if ((dirtyFlags & 0x10L) != 0) {

            this.rootLayout.setOnClickListener(mCallback1);
        }
        // Runs the included layout's pending bindings last, after its vote info and entity were
        // set above, so it shows them in this same pass.
        executeBindingsOn(emojiVoteLayout);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        boolean gifHolderBoolean = false;
        com.evrovan.weixintopic.read.entity.NewsEntity newsItem = mNewsItem;
        GifHolder gifHolder = mGifHolder;
        // With no holder the click is ignored; the news item passed along may be null.
        gifHolderBoolean = (gifHolder) != (null);
        if (gifHolderBoolean) {
            gifHolder.onGifClick(callbackArg_0, newsItem);
        }
    }
    @NonNull
    public static NewsGifItemBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a root tagged for this layout is accepted; any other view throws with its actual
        // tag in the message.
        if (!"layout/adapter_news_gif_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new NewsGifItemBinding(bindingComponent, view);
    }
}

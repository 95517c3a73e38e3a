/*
 * Extends the funny-row binding with a picture area. It uses either a staggered RecyclerView
 * filled by FunnyImgListAdapter or a NineGridView, selected by useImageList, which starts true and
 * is not reassigned here. The list adapter is created once per holder and reused across binds
 * through updateData. Attach and detach callbacks set the bound entity's hasFlag and stop GIFs on
 * detach. The Foldable methods report autoPlaying and start GIF playback at index 0.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorex.ninegideview.ImageInfo;
import com.ralrorex.ninegideview.NineGridView;
import com.ralrorex.ninegideview.preview.NineGridPreviewAdapter;
import com.evrovan.night.NightModeHelper;
import com.evrovan.utils.DebugLog;
import com.evrovan.weixintopic.read.adapter.FunnyImgListAdapter;
import com.evrovan.weixintopic.read.adapter.NewsAdapter;
import com.evrovan.weixintopic.read.adapter.holder.text.ImageDrawableItem;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.PicEntity;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class FunnyMultiHolder extends FunnyHolder implements Foldable {
    /**
     * Replaced with a new adapter on every nine-grid bind.
     */
    NineGridPreviewAdapter gridAdapter;
    /**
     * Read only when building nine-grid items. With both false, a GIF's thumbnail is its full url.
     */
    private boolean largeImageEnabled = false, largeImageOnWifi = false;
    private boolean useImageList = true;
    /**
     * Entity from the last bind. It is compared by docId to decide whether the list adapter needs
     * new data, and it is flagged on attach and detach.
     */
    NewsEntity boundEntry = null;

    /**
     * Returned by isFolded and reset to false on detach.
     */
    public boolean autoPlaying = false;
    private ArrayList<ImageDrawableItem> drawables = null;
    public boolean attachedToWindow = false;
    /**
     * Set after the first bindImageList. Because isSameEntry always returns false, the guard in
     * bindImageList still passes on every bind.
     */
    private boolean imageListBound = false;
    FunnyImgListAdapter imageListAdapter = null;

    public FunnyMultiHolder(View view, NewsAdapter adapter, int layoutType) {
        super(view, adapter, layoutType);
        // Three columns, or two for layout type -51.
        int spanCount = 3;
        if (layoutType == -51) {
            spanCount = 2;
        }
        StaggeredGridLayoutManager staggeredGridLayoutManager =
                new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL
                );
        // Adds 3 dp spacing between cells, converted to pixels.
        FunnyStaggeredItemDecoration funnyStaggeredItemDecoration = new FunnyStaggeredItemDecoration(ScreenUtils.dp2px(3.0F), ScreenUtils.dp2px(3.0F));
        imageList.addItemDecoration(funnyStaggeredItemDecoration);
        imageList.setLayoutManager(staggeredGridLayoutManager);
        // Lets the outer feed handle all scrolling; fixed size lets RecyclerView skip relayout of
        // itself when the adapter's contents change.
        imageList.setNestedScrollingEnabled(false);
        imageList.setHasFixedSize(true);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindView(final NewsEntity entity, final int position) {
        // The superclass bind runs first, so its text, like state and listeners, including the
        // image-list click, are set before the images are bound.
        super.bindView(entity, position);
        if (useImageList) {
            bindImageList(entity, position);
        } else {
            bindNineGrid(entity, position);
        }
        // bindImageList has already compared against the previous boundEntry, so updating it here
        // does not affect that comparison.
        boundEntry = entity;
        adapter.setItemClickListeners(imageList, entity, position);
    }


    @Override
    public boolean isFolded() {
        return autoPlaying;
    }


    @Override
    public void fold() {
        if (DebugLog.debugEnabled) {
            DebugLog.d("handy", " autoPlay ");
        }
        if (imageListAdapter != null) {
            imageListAdapter.playGif(0);
        }

    }


    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        if (DebugLog.debugEnabled) {
            DebugLog.d("handy", "onViewDetachedFromWindow " + boundEntry.docId);
        }
        if (boundEntry != null) {
            boundEntry.hasFlag = false;
        }
        attachedToWindow = false;
        autoPlaying = false;
        this.clearState();
    }

    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        if (DebugLog.debugEnabled) {
            DebugLog.d("handy", "onAttachedToWindow " + boundEntry.docId);
        }
        if (boundEntry != null) {
            boundEntry.hasFlag = true;
        }
        attachedToWindow = true;
    }

    private void bindImageList(final NewsEntity entry, final int position) {
        if (!imageListBound || !isSameEntry(entry)) {
            if (ListUtils2.isNotEmpty(entry.richImages)) {
                if (DebugLog.debugEnabled) {
                    DebugLog.d("handy", entry.richImages.size() + " " + entry.title);
                }
                imageList.setVisibility(View.VISIBLE);

                // The adapter is built once with the first entry and position. Later it gets
                // updateData only when the docId differs from the previous bound entry. For
                // example, binding doc A, then B, calls updateData(B), but rebinding A at a new
                // position keeps the adapter's old data.
                if (imageListAdapter == null) {
                    imageListAdapter = new FunnyImgListAdapter(adapter.context, adapter, this, entry, position);
                    imageList.setAdapter(imageListAdapter);
                } else {
                    if (DebugLog.debugEnabled) {
                        DebugLog.d("handy", "en " + entry.docId + " " + boundEntry.docId);
                    }
                    if (boundEntry != null && !entry.docId.equals(boundEntry.docId)) {
                        imageListAdapter.updateData(entry, position);
                    }
                }

                // The listener returns false so the list and its children still receive every
                // event. Any gesture that ends in ACTION_UP, drags included, opens the item when a
                // listener exists.
                imageList.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_MOVE:
                                if (DebugLog.debugEnabled) {
                                    DebugLog.v("handy", " ACTION_MOVE");
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                if (adapter.listener != null) {
                                    adapter.listener.onItemPositionClicked(entry, position);
                                    if (DebugLog.debugEnabled) {
                                        DebugLog.v("handy", " ACTION_UP");
                                    }
                                }
                                break;
                        }
                        return false;
                    }
                });
            } else {
                // Without rich images the list is hidden but the adapter is kept for later binds.
                imageList.setVisibility(View.GONE);
            }
            imageListBound = true;
            boundEntry = entry;
        }
    }

    // Only logs a match with the bound entry; the image list is always rebound.
    private boolean isSameEntry(NewsEntity entry) {
        if (boundEntry != null && boundEntry.docId.equals(entry.docId)) {
            if (boundEntry.title.equals(entry.title)) {
                if (DebugLog.debugEnabled) {
                    DebugLog.d("handy", entry.title + " docId " + boundEntry.docId);
                }
            }
        }
        return false;
    }

    @Override
    public void clearState() {
        if (imageListAdapter != null) {
            imageListAdapter.stopGif();
        }
    }


    /**
     * Starts from a fresh drawables list on every bind and installs a new grid adapter whose item
     * clicks open the entry at this position.
     */
    private void bindNineGrid(final NewsEntity entry, final int position) {
        if (!ListUtils2.isEmpty(drawables)) {
            drawables.clear();
            drawables = new ArrayList<>();
        } else {
            drawables = new ArrayList<>();
        }
        if (DebugLog.debugEnabled) {
            DebugLog.d("handy", "drawables " + drawables.size() + " title " + entry.title);
        }
        ArrayList<ImageInfo> imageInfos = buildNineGridItems(entry, position);

        gridAdapter =
                new NineGridPreviewAdapter(adapter.context, imageInfos) {
                    @Override
                    protected void onImageItemClick(Context context, final NineGridView nineGridView, final int index, final List<ImageInfo> imageInfos) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.d("handy", "onImageItemClick");
                        }
                        if (FunnyMultiHolder.this.adapter.listener != null) {
                            FunnyMultiHolder.this.adapter.listener.onItemPositionClicked(entry, position);
                        }
                    }

                    @Override
                    public void onDisplayImage(Context context, final ImageView imageView, final TextView tvTitle, ImageInfo image, final int index) {
                    }
                };
        nineGrid.setAdapter(gridAdapter);
    }

    /**
     * Builds one ImageInfo per rich image, in order, and returns an empty list when richImages is
     * null. Every entry needs a non-null sImage, because its oType always fills imageIndex. A
     * non-GIF takes the small image as its thumbnail; a GIF takes it only when both large-image
     * flags are true, and otherwise uses its full url. The big image is always the full url, and
     * selected mirrors whether night mode is on.
     */
    private ArrayList<ImageInfo> buildNineGridItems(final NewsEntity entry, final int position) {
        ArrayList<ImageInfo> pictureInfos = new ArrayList<>();
        ArrayList<PicEntity> richImages = entry.richImages;
        if (richImages != null) {
            for (PicEntity pe : richImages) {
                ImageInfo info = new ImageInfo();
                if (pe.isGif()) {
                    String gifOrSpicUrl;
                    if (largeImageEnabled && largeImageOnWifi) {
                        gifOrSpicUrl = pe.sImage.url;
                    } else {
                        gifOrSpicUrl = pe.url;
                    }
                    info.setThumbnailUrl(gifOrSpicUrl);
                } else {
                    info.setThumbnailUrl(pe.sImage.url);
                }
                info.setBigImageUrl(pe.url);
                info.position = position;
                info.title = entry.title;
                info.docid = entry.docId;
                info.imageIndex = pe.sImage.oType;
                info.selected = NightModeHelper.isNightModeOn();
                pictureInfos.add(info);
            }
        }
        return pictureInfos;
    }
}

/*
 * Shows skin items as preview cards, lets a tap apply a skin, and returns to the home screen once
 * that skin's images are ready. The constructor keeps only items with a non-empty name.
 * onBindViewHolder fills each card's name, tag, thumbnail and use label, and wires both the card
 * and its use button to applySkin. applySkin hands the item to SkinResourceLoader; its callback
 * either logs and calls returnHome, or shows a failure once, guarded by the shared fallbackHandled
 * flag. currentSkin decides which card shows the in-use label, and taps on that card do nothing.
 */
package com.evrovan.search.skin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.webview.R;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.ScreenUtils;

import java.util.ArrayList;

/**
 * 类描述:预览列表Adapter
 */
public class SkinCenterPreviewGridAdapter extends RecyclerView.Adapter<SkinCenterPreviewGridAdapter.SkinCenterHolder> {

    /**
     * Holds the named items copied by filterNamedItems, so adapter positions index this list and
     * not the caller's list.
     */
    private ArrayList<SkinItem> skinItems;
    private Context context;
    private LinearLayout.LayoutParams itemLayoutParams;
    /**
     * Set only in the constructor and compared by skid, so the in-use label marks the same card
     * until a new adapter is built.
     */
    private SkinItem currentSkin;
    private boolean isAutoApplyEnabled = false;
    private boolean isSkinTagVisible = false;
    private boolean isThumbLoaded = false;
    /**
     * Reset at the start of each applySkin and set after the first failure report, so repeated
     * onLoadFailed calls for one load show the failure UI once.
     */
    private boolean fallbackHandled = false;

    /**
     * The context must be a BaseActivity, because returnHome casts it to call isFinishOrDestroy
     * and finishWithDefaultAnim.
     */
    public SkinCenterPreviewGridAdapter(Context context, @NonNull ArrayList<SkinItem> data, SkinItem currentSkin) {
        this.skinItems = filterNamedItems(data);
        this.context = context;
        this.currentSkin = currentSkin;
        this.itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Copies matching items into a new list and leaves the caller's list untouched; names that are
     * null or "" are dropped, e.g. names ["Sea", "", null, "Sky"] keep 2 items.
     */
    private ArrayList<SkinItem> filterNamedItems(@NonNull ArrayList<SkinItem> data) {
        ArrayList<SkinItem> arrayList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            SkinItem item = data.get(i);
            if (!TextUtils.isEmpty(item.getName())) {
                arrayList.add(item);
            }
        }
        return arrayList;
    }

    @Override
    public SkinCenterHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.adapter_item_skincenter_preview, viewGroup, false);
        SkinCenterHolder skinCenterHolder = new SkinCenterHolder(view);
        skinCenterHolder.nameText = (TextView) view.findViewById(R.id.name);
        skinCenterHolder.skinImage = (RecyclingImageView) view.findViewById(R.id.skin_center_img);
        skinCenterHolder.useSkinContainer = (LinearLayout) view.findViewById(R.id.use_skin_container);
        skinCenterHolder.useQuicklyText = (TextView) view.findViewById(R.id.use_quickly);
        skinCenterHolder.useDrawLeftIcon = (ImageView) view.findViewById(R.id.user_drawleft);
        skinCenterHolder.tagTitleText = (TextView) view.findViewById(R.id.tag_title);
        skinCenterHolder.rootView = view;
        return skinCenterHolder;
    }

    @Override
    public void onBindViewHolder(SkinCenterHolder contentViewHolder, int i) {
        final RelativeLayout relativeLayout = (RelativeLayout) contentViewHolder.itemView;
        // Even positions hug the right edge with 3.5 dp right padding and odd positions hug the
        // left with 3.5 dp left padding, so positions 0 and 1 face each other across 7 dp when
        // laid side by side.
        if (i % 2 == 0) {
            relativeLayout.setGravity(Gravity.RIGHT);
            relativeLayout.setPadding(0, 0, ScreenUtils.dpToPx(3.5f), 0);
        } else {
            relativeLayout.setGravity(Gravity.LEFT);
            relativeLayout.setPadding(ScreenUtils.dpToPx(3.5f), 0, 0, 0);
        }
        final SkinItem item = skinItems.get(i);
        if (!TextUtils.isEmpty(item.getName())) {
            String displayName = item.getName();
            // Names longer than 8 characters are cut and get "...", e.g. "Ocean Breeze" (12 chars)
            // shows as "Ocean Br...".
            if (displayName.length() > 8) {
                displayName = displayName.substring(0, 8) + "...";
            }
            contentViewHolder.nameText.setText(displayName);
        }
        // INVISIBLE rather than GONE keeps the tag's space, so a card's layout does not shift
        // whether or not it has a tag.
        if (!TextUtils.isEmpty(item.getSkintag())) {
            contentViewHolder.tagTitleText.setText(item.getSkintag());
            contentViewHolder.tagTitleText.setVisibility(View.VISIBLE);
        } else {
            contentViewHolder.tagTitleText.setVisibility(View.INVISIBLE);
        }
        // The placeholder shows until the thumbnail arrives, and reset rebinds the recycled image
        // view to this item's thumb URL.
        ImageCache.create(item.getThumb())
                .setPlaceholder(R.drawable.skin_center_default_icon)
                .reset(contentViewHolder.skinImage);
        updateUseState(contentViewHolder, item);
        // Both listeners capture this bind's item and are replaced on every rebind, so a recycled
        // view always applies the item it currently shows.
        contentViewHolder.useSkinContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applySkin(item);
            }
        });
        contentViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applySkin(item);
            }
        });
    }

    /**
     * Text, padding, color and icon are set together in both branches so a recycled holder never
     * mixes states; when currentSkin is null nothing is touched and the holder keeps whatever
     * label it had before.
     */
    private void updateUseState(SkinCenterHolder skinCenterHolder, SkinItem item) {
        if (currentSkin != null) {
            if (currentSkin.getSkid().equals(item.getSkid())) {
                skinCenterHolder.useQuicklyText.setText("正在使用");
                skinCenterHolder.useQuicklyText.setPadding(ScreenUtils.dpToPx(5.0f), 0, 0, 0);
                skinCenterHolder.useQuicklyText.setTextColor(context.getResources().getColor(R.color.background_dfdfdf));
                skinCenterHolder.useDrawLeftIcon.setVisibility(View.VISIBLE);
            } else {
                skinCenterHolder.useQuicklyText.setText("立即使用");
                skinCenterHolder.useQuicklyText.setPadding(0, 0, 0, 0);
                skinCenterHolder.useQuicklyText.setTextColor(context.getResources().getColor(com.video.R.color.white));
                skinCenterHolder.useDrawLeftIcon.setVisibility(View.GONE);
            }
        }
    }

    private void applySkin(final SkinItem skinItem) {
        // Tapping the skin already in use returns here: no loading dialog, no log and no load.
        if (currentSkin != null && currentSkin.getSkid().equals(skinItem.getSkid())) {
            return;
        }
        SkinLoadingHelper.show(context);
        DataSend.sendLogWithValue("33", "54", "skinid = " + skinItem.getSkid());
        fallbackHandled = false;
        SkinResourceLoader.getInstance().load(context, skinItem, new SkinResourceLoader.SkinLoadCallback() {
            @Override
            public void onImagesReady(String skinId, ArrayMap<String, Drawable> map) {
                // The saved skin is read from prefs when the callback fires; the extra log goes
                // out only when a saved skin exists and its skid differs from the chosen one, and
                // returnHome runs either way.
                SkinItem currentSkinBean = SogouPrefs.getInstance().getCurrentSkinBean();
                if (currentSkinBean != null && !currentSkinBean.getSkid().equals(skinItem.getSkid())) {
                    DataSend.sendLogWithValue("33", "56", "skinid = " + skinItem.getSkid());
                }
                returnHome();
            }

            @Override
            public void onLoadFailed(String skinId, boolean triggerException) {
                // The loader's skin id is cleared on every failure, before the once-only guard
                // below.
                SkinResourceLoader.getInstance().setSkinId(null);
                if (!fallbackHandled) {
                    SkinItem currentSkinBean = SogouPrefs.getInstance().getCurrentSkinBean();
                    if (currentSkinBean != null && !currentSkinBean.getSkid().equals(skinItem.getSkid())) {
                        DataSend.sendLogWithValue("33", "57", "skinid = " + skinItem.getSkid());
                    }
                    SkinLoadingHelper.showLoadFailure(context);
                    fallbackHandled = true;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // skinItems is always built in the constructor; this yields 0 for an empty list.
        return skinItems != null && skinItems.size() > 0 ? skinItems.size() : 0;
    }

    /**
     * 回到首页
     */
    private void returnHome() {
        // Navigation is skipped when the activity is already finishing or destroyed, e.g. when the
        // images arrive after the user has left the screen.
        if (null != context && !((BaseActivity) context).isFinishOrDestroy()) {
            EntryActivity.goHome(context, true);
            ((BaseActivity) context).finishWithDefaultAnim();
        }
    }

    /**
     * Holds the views looked up once in onCreateViewHolder, so binding does not search the layout
     * again.
     */
    public static class SkinCenterHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        public TextView tagTitleText;
        private RecyclingImageView skinImage;
        public LinearLayout useSkinContainer;
        public TextView useQuicklyText;
        public ImageView useDrawLeftIcon;
        private View rootView;

        public SkinCenterHolder(View itemView) {
            super(itemView);
        }
    }

}

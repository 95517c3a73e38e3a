/*
 * Bottom share sheet that shows share options in a grid and reports taps to a listener supplied by
 * the caller. Item keys given to a constructor, setItems or show become ShareOption objects in
 * mIconItems, and the grid adapter built in onCreate reads that list on every redraw. A tap either
 * reports the key to the listener, which can keep the dialog open by returning true, or shows a
 * toast with the option's summary if onItemEnableStateChanged has disabled it. Each item's hint
 * badge is remembered in preferences, so it disappears for good after its first tap. Touches
 * outside the window dismiss the dialog.
 */
package com.evrovan.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.base.view.dlg.BaseAniBottomToTop;
import com.evrovan.night.widget.NightImageView;
import com.evrovan.night.widget.NightTextView;
import com.evrovan.utils.ToastUtils;
import com.evrovan.webview.R;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog5 extends BaseAniBottomToTop {

    private GridView operateViewContainerView;
    /**
     * Shared by setItems, onItemEnableStateChanged and the adapter. The list object is never
     * replaced, only cleared and refilled, so the adapter always reads the same instance.
     */
    private final List<ShareOption> mIconItems = new ArrayList<>();
    /**
     * Null until onCreate builds it. setItems checks for this, so items set before the first show
     * are only stored, and the grid reads them when it is created.
     */
    private BaseAdapter mAdapter;
    @Nullable
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        /**
         * Return true to keep the dialog open after the tap; false lets the dialog dismiss itself.
         */
        boolean onItemClick(ShareDialog5 dialog, @ItemType String itemKey);
    }

    public ShareDialog5(@NonNull Activity context) {
        this(context, null);
    }

    public ShareDialog5(
            @NonNull Activity context,
            @Nullable OnItemClickListener onItemClickListener
    ) {
        // The cast passes a null array rather than an array holding one null element, so no items
        // are set.
        this(context, onItemClickListener, (String[])null);
    }

    public ShareDialog5(
            @NonNull Activity context,
            @ItemGroupType String itemGroup,
            @Nullable OnItemClickListener onItemClickListener
    ) {
        // ShareMenu.getMenuLabels turns the group key into its list of item keys.
        this(context, onItemClickListener, ShareMenu.getMenuLabels(itemGroup));
    }

    public ShareDialog5(
            @NonNull Activity context,
            @Nullable OnItemClickListener onItemClickListener,
            @ItemType String... items
    ) {
        super(context);
        mOnItemClickListener = onItemClickListener;

        // A null or empty array leaves mIconItems empty until setItems or show supplies items.
        if (items != null && items.length != 0) {
            setItems(items);
        }
    }

    @Override
    public void show() {
        show(mOnItemClickListener, (String[])null);
    }

    public void show(@ItemType String... items) {
        show(mOnItemClickListener, items);
    }

    public void show(OnItemClickListener onItemClickListener) {
        show(onItemClickListener, (String[])null);
    }

    public void show(OnItemClickListener onItemClickListener,
                     @ItemType String... items) {
        // The listener is replaced even when null, so show(null) turns off click reporting. A null
        // or empty items array keeps the previous items.
        mOnItemClickListener = onItemClickListener;
        if (items != null && items.length != 0) {
            setItems(items);
        }

        super.show();
    }

    public void setItems(@ItemType String... items) {
        // Each call replaces the whole list. Keys for which ShareMenu.createShareItem returns null
        // are skipped, so three keys with one unresolved give two grid cells.
        mIconItems.clear();
        if (items != null) {
            for (String item : items) {
                ShareOption shareOption = ShareMenu.createShareItem(item);
                if (null != shareOption) {
                    mIconItems.add(shareOption);
                }
            }
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base setup and before initView, which looks up views in it.
        setContentView(R.layout.share_dialog5);
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        findViewById(R.id.niv_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareDialog5.this.dismiss();
            }
        });

        operateViewContainerView = (GridView) findViewById(R.id.ngv_container);

        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mIconItems.size();
            }

            @Override
            public Object getItem(int pos) {
                // Returns null for a position at or past the end instead of throwing.
                return (mIconItems != null && mIconItems.size() > pos) ?
                        mIconItems.get(pos) : null;
            }

            @Override
            public long getItemId(int pos) {
                return pos;
            }

            @Override
            public View getView(int pos, View convertView, ViewGroup parent) {
                final ItemViewHolder holder;
                // Rows are reused. A new row is inflated, and its views cached in an
                // ItemViewHolder tag, only when the grid supplies no recycled view.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(
                            R.layout.item_share_dialog_5, parent, false);
                    holder = new ItemViewHolder();
                    holder.icon = (NightImageView) convertView.findViewById(R.id.niv_operate_icon);
                    holder.text = (NightTextView) convertView.findViewById(R.id.tv_operate_text);
                    holder.hint = (NightImageView) convertView.findViewById(R.id.iv_hint);
                    convertView.setTag(holder);
                } else {
                    holder = (ItemViewHolder) convertView.getTag();
                }

                final ShareOption option = mIconItems.get(pos);
                holder.text.setText(option.getDescription());
                holder.icon.setImageResource(option.getIconRes());
                int isVisible = View.VISIBLE;
                // The hint shows only for a selected option whose stored hide time is still the
                // default -1. Once a positive time is stored, for example after the first tap, the
                // hint stays hidden.
                if (!option.selected || SogouPrefs.getLong(
                        "share_item_hint_view_last_hide_time" + option.getTitle(),
                        -1L) > 0L) {
                    isVisible = View.INVISIBLE;
                }
                holder.hint.setVisibility(isVisible);

                // Captured at bind time, so the click handler knows whether this tap should record
                // the hide time.
                final int hintState = isVisible;
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // isVisible carries the enabled state set by onItemEnableStateChanged. A
                        // disabled option shows its summary, the ban reason, as a toast instead of
                        // reporting the tap.
                        if (option.isVisible()) {
                            final boolean banned = mOnItemClickListener != null &&
                                    mOnItemClickListener.onItemClick(
                                            ShareDialog5.this, option.getTitle());
                            if (!banned) {
                                ShareDialog5.this.dismiss();
                            }

                            // Stores the tap time under the per-title key, so the next rebind
                            // hides the hint.
                            if (hintState == View.VISIBLE) {
                                SogouPrefs.putLong("share_item_hint_view_last_hide_time" +
                                        option.getTitle(), System.currentTimeMillis());
                            }
                        } else {
                            ToastUtils.showToast(option.getSummary());
                        }
                    }
                });

                return convertView;
            }
        };
        operateViewContainerView.setAdapter(mAdapter);
    }



    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Touches beyond the window touch slop outside the decor view close the dialog; the event
        // is still passed to the base handler.
        if (isOutOfBounds(getContext(), event)) {
            onTouchOutside();
        }
        return super.onTouchEvent(event);
    }


    private void onTouchOutside() {
        dismiss();
    }


    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final Window window = getWindow();
        final View decorView = (window != null) ? window.getDecorView() : null;

        // Coordinates are relative to the window, so a negative value, or one past the width or
        // height plus the slop, means outside. With no window, the touch counts as inside.
        return (decorView != null) &&
                ((x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) ||
                (y > (decorView.getHeight() + slop)));
    }


    public void onItemEnableStateChanged(
            @ItemType String item,
            boolean enable,
            String banReason
    ) {
        // Before onCreate the grid does not exist, and the call does nothing. item must not be
        // null. Only the first option with a matching title is changed, and the grid redraws only
        // if a match was found.
        if (null != operateViewContainerView) {
            int index = -1;
            for (int i=0; i<mIconItems.size(); ++i) {
                final ShareOption option = mIconItems.get(i);
                if (item.equals(option.getTitle())) {
                    index = i;
                    option.setVisible(enable);
                    option.setSummary(banReason);
                    break;
                }
            }
            if (index >= 0) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Caches one row's views in the row's tag, so getView does not look them up again.
     */
    static class ItemViewHolder {
        NightTextView text;
        NightImageView icon;
        NightImageView hint;
    }
}

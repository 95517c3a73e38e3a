/*
 * Binds InterestItem names into label views for a RecyclerView and tracks which labels are toggled
 * on. Selection is recorded in three places: the item's own flag (read by getSelectedJson),
 * selectedPositions (read when a recycled view is rebound) and selectedCount (sent to
 * SelectionListener after every click). getSelectedJson serialises all items, with their flags,
 * for submission.
 */
package com.evrovan.weixintopic.interest;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.webview.R;
import com.taltevel.common.util.ListUtils2;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterestDialogAdapter extends RecyclerView.Adapter {

    private List<InterestItem> items;
    private Context context;
    /**
     * Positions currently selected. bind reads this set so a recycled view shows the state of its
     * new position rather than its old one.
     */
    private Set<Integer> selectedPositions;

    /**
     * Running count of selected items, changed only by clicks; it is never recomputed from the
     * list.
     */
    private int selectedCount = 0;

    SelectionListener selectionListener;

    public interface SelectionListener {
        void onCountChanged(int count);
    }

    public InterestDialogAdapter(Context context, List<InterestItem> list) {
        this.context = context;
        this.items = list;
        this.selectedPositions = new HashSet<>();
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the item layout's root layout params are not applied
        // against the RecyclerView.
        return new LabelHolder(LayoutInflater.from(context).inflate(R.layout.adapter_interest_label_item,
                null));
    }

    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((LabelHolder)holder).bind(position);
    }

    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    private class LabelHolder extends RecyclerView.ViewHolder {

        private TextView label;
        public LabelHolder(View itemView) {
            super(itemView);
            label = (TextView)itemView.findViewById(R.id.interest_item_tv);
        }

        public void bind(final int position) {
            // Sets both the selected state and the weight on every bind, because a recycled label
            // may still carry the look of another position.
            if (selectedPositions.contains(position)) {
                label.setSelected(true);
                label.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                label.setSelected(false);
                label.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            label.setText(items.get(position).getName());

            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count drops first if the item was selected, and rises in the else branch
                    // if it was not. This works because the item flag and the label state are
                    // always changed together. Example: with 3 selected, clicking a selected label
                    // gives 2; clicking an unselected one gives 4.
                    if (items.get(position).isSelected()) selectedCount--;
                    if (label.isSelected()) {
                        label.setSelected(false);
                        label.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        items.get(position).setSelected(false);
                        // The int is boxed to Integer, so Set.remove(Object) removes that
                        // position, not an index.
                        selectedPositions.remove(position);
                        DataSend.sendLogPair("38", "435");
                        UmengStat.onEvent("weixin_intcustabdeselect_click");
                    } else {
                        selectedCount++;
                        label.setSelected(true);
                        label.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        items.get(position).setSelected(true);
                        selectedPositions.add(position);
                        DataSend.sendLogPair("38", "434");
                        UmengStat.onEvent("weixin_intcustabselect_click");
                    }
                    if (selectionListener != null) {
                        // The listener gets the new total after each toggle; the dialog uses it to
                        // enable or disable the confirm button.
                        selectionListener.onCountChanged(selectedCount);
                    }
                }
            });
        }
    }

    /**
     * @return all items with their selection state in json format.
     */
    public JSONArray getSelectedJson() {
        // Example output: [{"name":"A","select":"1"},{"name":"B","select":"0"}]. An empty or null
        // list yields an empty array, and a JSONException yields null.
        try {
            JSONArray array = new JSONArray();
            if (!ListUtils2.isEmpty(items))
                for (InterestItem item : items) {
                    JSONObject json = new JSONObject();
                    json.put("name", item.getName());
                    json.put("select", item.isSelected() ? "1" : "0");
                    array.put(json);
                }
            return array;
        } catch (JSONException e) {
            return null;
        }
    }
}

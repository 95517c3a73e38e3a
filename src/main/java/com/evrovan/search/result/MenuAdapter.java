/*
 * Binds a list of MenuItem2 to the cells of a grid. Each cell is inflated from menu_item, or
 * reused with its view holder when the grid recycles it. The cell shows the item's icon, title and
 * inner text, mirrors its enabled flag and forwards a click to the MenuFragment listener given at
 * construction.
 */
package com.evrovan.search.result;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.webview.R;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseAdapter {
    private List<MenuItem2> menuItemLists = new ArrayList<MenuItem2>();
    private LayoutInflater mInflater = null;
    private Context mContext = null;
    private MenuFragment.OnMenuItemClickListener onMenuItemClickListener = null;
    public MenuAdapter(final Context context, MenuFragment.OnMenuItemClickListener _onMenuItemClickListener) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        onMenuItemClickListener = _onMenuItemClickListener;
    }

    public void setMenuItems(List<MenuItem2> menuItems) {
        this.setMenuItems(menuItems, true);
    }
    
    /**
     * Keeps the caller's list itself rather than a copy; with immediate false the adapter is not
     * notified, so the caller must call notifyDataSetChanged before the grid reads the new items.
     */
    public void setMenuItems(List<MenuItem2> menuItems, boolean immediate) {
        menuItemLists = menuItems;
        if(immediate) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return menuItemLists.size();

    }

    @Override
    public MenuItem2 getItem(int position) {
        return menuItemLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        MenuItem2 item;

        // A recycled cell already carries its ViewHolder as its tag, so findViewById runs only for
        // freshly inflated cells.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.menu_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.menu_more_image);
            holder.title = (TextView) view.findViewById(R.id.menu_more_txt);
            holder.innerText = (TextView) view.findViewById(R.id.tv_menu_inner_text);
            view.setTag(holder);
        }
        else {

            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        item = menuItemLists.get(position);

        holder.icon.setImageResource(item.getIcon());
        holder.title.setText(item.getTitle());
        holder.innerText.setText(item.getInnerText());
        
        view.setEnabled(item.isEnabled());
        final MenuItem2 finalItem = item;
        // A fresh listener is set on every bind so a recycled cell reports the item it now shows;
        // with a null listener clicks do nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onMenuItemClickListener != null) {
                    onMenuItemClickListener.onMenuItemClick(finalItem);
                }
            }
        });
        return view;
    }


    static class ViewHolder {
        ImageView icon;
        TextView title;
        TextView innerText;
    }
}

/*
 * RecyclerView adapter that shows CategoryBean entries as rows of names and marks each row
 * selected from its bean's isSelected flag. setCategories supplies the list and turns null into an
 * empty list. It does not notify the RecyclerView, so the caller must refresh the adapter after
 * swapping the list. A registered CategoryClickListener receives the tapped bean and its bind-time
 * position.
 */
package com.evrovan.focus.allfocus;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.base.BaseActivity;
import com.evrovan.webview.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryHolder> {

    private BaseActivity activity;
    private List<CategoryBean> categories;
    private CategoryClickListener clickListener;

    public CategoryAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup container, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.focus_all_category_list,
                container, false);
        CategoryHolder holder = new CategoryHolder(itemView);
        // The name view is cached on the holder at creation, so binding does not look it up again.
        holder.categoryName = (TextView) itemView.findViewById(R.id.tv_category_name);
        return holder;
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        // While categories is null, getItemCount reports 0, so RecyclerView never binds and this
        // get never sees a null list.
        final CategoryBean category = categories.get(position);

        holder.categoryName.setText(category.name);
        // Rows are recycled, so the selected state is written on every bind, both true and false;
        // otherwise a stale selection would carry over to another category.
        holder.itemView.setSelected(category.isSelected);

        final int positionFinal = position;
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The listener is read when the click happens, so one set after binding still
                // applies. With none set, taps are ignored.
                if (clickListener != null) {
                    clickListener.onCategoryClick(category, positionFinal);
                }
            }

        });
    }

    @Override
    public int getItemCount() {
        return categories != null ? categories.size() : 0;
    }

    public void setCategories(List<CategoryBean> categories) {
        this.categories = categories;

        if (this.categories == null) {
            this.categories = new ArrayList<>();
        }
    }

    public void setOnCategoryClickListener(CategoryClickListener listener) {
        this.clickListener = listener;
    }

    public interface CategoryClickListener {
        void onCategoryClick(CategoryBean category, int position);
    }

}

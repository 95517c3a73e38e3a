/*
 * Maps view types to ItemTemplates. The adapter registers one template under the default type
 * 1000, looks up layouts by type, and binds every row through the default template.
 */
package com.evrovan.translate.adapter;

import android.support.v4.util.SparseArrayCompat;

import java.util.List;

public class TemplateManager<T> {
    public SparseArrayCompat<ItemTemplate> templates;
    public int defaultViewType = 1000;

    public TemplateManager() {
        templates = new SparseArrayCompat<>();
    }

    public void registerTemplate(int viewType, ItemTemplate template) {
        if (template != null) {
            templates.put(viewType, template);
        }
    }

    public void registerDefaultTemplate(ItemTemplate template) {
        // Registering again replaces the earlier default template; a null template is skipped.
        registerTemplate(defaultViewType, template);
    }

    public int getDefaultViewType() {
        return defaultViewType;
    }

    public int getViewIdForType(int viewType) {
        return templates.get(viewType).getViewId();
    }

    public void convertItem(BaseViewHolder holder, int position, List<T> list) {
        templates.get(defaultViewType).convert(holder, position, list);
    }

    public void notifyViewRecycled(BaseViewHolder holder) {
        ItemTemplate template = templates.get(holder.getItemViewType());
        // Header and footer types have no template, so their holders get no recycle callback.
        if (template != null) {
            template.viewRecycled();
        }
    }
}

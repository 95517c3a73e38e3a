/*
 * Keeps an in-memory first focus page and applies follow and unfollow events to it, ignoring items
 * outside the classify filter. Each change first calls ensureFirstPage and ends with
 * onPageUpdated, a hook that subclasses override to persist the page. In this class the first
 * creates an empty page and the second does nothing. A static helper drops later list entries with
 * duplicate keys.
 */
package com.evrovan.focus.data;

import com.evrovan.focus.api.FocusApi;
import com.evrovan.focus.entity.FocusData;
import com.evrovan.focus.entity.FocusDetail;
import com.evrovan.focus.entity.FocusId;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FocusStoreBase implements FocusApi.FocusChangeListener {

    protected FocusData firstPage;
    /**
     * An empty list means no filtering.
     */
    public List<String> classifyFilter = new ArrayList();

    /**
     * Keeps the first element for each getKey value and removes later ones in place, so keys a, b,
     * a, c become a, b, c. Lists with fewer than two items are left untouched.
     */
    public static <T extends FocusId> void removeDuplicates(List<T> list) {
        if (!ListUtils2.isEmpty(list) && list.size() > 1) {
            Iterator<T> iterator = list.iterator();
            Set<String> keys = new HashSet<>();
            while (iterator.hasNext()) {
                FocusId detail = iterator.next();
                String key = detail.getKey();
                if (keys.contains(key)) {
                    iterator.remove();
                } else {
                    keys.add(key);
                }
            }
        }
    }

    public void onPageUpdated(FocusData focusData) {
    }

    public FocusData getFirstPage() {
        ensureFirstPage();
        return firstPage;
    }

    public void ensureFirstPage() {
        if (firstPage == null) {
            firstPage = new FocusData();
        }
    }

    /**
     * The hook runs before the field is assigned, so it receives the new page while firstPage
     * still holds the old one.
     */
    public void setFirstPage(FocusData value) {
        onPageUpdated(value);
        this.firstPage = value;
    }

    @Override
    public void onFocus(final FocusDetail selectedItem) {
        if (!isFiltered(selectedItem)) {
            ensureFirstPage();
            // A subclass's ensureFirstPage can leave the page null when loading fails, which this
            // check skips.
            if (firstPage != null) {
                // Following inserts into the vr data, sub vr and classify lists, and onUnFocus
                // removes from the same three, keeping them in step.
                markFocused(selectedItem);
                persistFocused(selectedItem);
                notifyFocused(selectedItem);
                onPageUpdated(firstPage);
            }
        }
    }

    // Items whose classify is outside a non-empty filter are ignored.
    private boolean isFiltered(FocusId selectedItem) {
        return !classifyFilter.isEmpty() && !classifyFilter.contains(selectedItem.type.classify);
    }

    @Override
    public void onUnFocus(final FocusId info) {
        if (!isFiltered(info)) {
            ensureFirstPage();
            if (firstPage != null) {
                firstPage.removeVrData(info);

                firstPage.removeSubVr(info);

                firstPage.removeClassify(info);

                onPageUpdated(firstPage);
            }
        }
    }

    private void notifyFocused(FocusDetail selectedItem) {
        firstPage.addClassify(selectedItem);
    }

    private void persistFocused(FocusDetail selectedItem) {
        firstPage.insertSubVr(selectedItem);
    }

    private void markFocused(FocusDetail selectedItem) {
        firstPage.insertVrData(selectedItem);
    }
}

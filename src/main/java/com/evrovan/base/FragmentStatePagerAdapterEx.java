/*
 * Pager adapter that adds and removes subclass-supplied fragments as pages come and go, batching
 * the changes in one transaction that finishUpdate commits and runs. When a page is destroyed its
 * fragment state is saved both by position and under a key from getItemKey. instantiateItem
 * restores it from the key map via getItemId, so state follows an item even if its position
 * changes. saveState and restoreState carry the lists, the keyed map and the live fragments across
 * recreation.
 */
package com.evrovan.base;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.utils.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class FragmentStatePagerAdapterEx extends PagerAdapter {
    private final FragmentManager fragmentManager;
    /**
     * Opened lazily by instantiateItem or destroyItem and cleared by finishUpdate, so each pager
     * update commits at most one transaction.
     */
    private FragmentTransaction currentTransaction = null;

    /**
     * Indexed by page position; gaps are null.
     */
    private ArrayList<Fragment.SavedState> savedStates = new ArrayList<>();
    /**
     * Live fragments by position; a null entry means the page is not instantiated.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Keyed saved states; a key whose value is null was invalidated by notifyDataSetChanged.
     */
    private Map<Object, Fragment.SavedState> savedStateMap = new HashMap<>();

    private Fragment currentPrimaryFragment = null;

    public FragmentStatePagerAdapterEx(FragmentManager fm) {
        fragmentManager = fm;
    }

    /**
     * Return the Fragment associated with a specified position.
     */
    public abstract Fragment getItem(int position);

    /**
     * Used as a HashMap key, so it needs stable equals and hashCode. It is saved with the pager's
     * state, so it must be Serializable.
     */
    public abstract Object getItemId(int position);

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // If we already have this item instantiated, there is nothing
        // to do. This can happen when we are restoring the entire pager
        // from its saved state, where the fragment manager has already
        // taken care of restoring the fragments we previously had instantiated.
        if (fragments.size() > position) {
            Fragment f = fragments.get(position);
            if (f != null) {
                return f;
            }
        }

        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        Fragment fragment = getItem(position);
        Object itemId = getItemId(position);

        // Lookup uses getItemId while destroyItem stores under getItemKey, so both must yield
        // equal keys for the same item or the saved state is never applied.
        Fragment.SavedState fragmentSavedState = savedStateMap.get(itemId);
        if (fragmentSavedState != null) {
            fragment.setInitialSavedState(fragmentSavedState);
        }

        // Pads with nulls so set works, e.g. size 1 and position 3 adds three nulls, filling
        // indices 1 to 3.
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        // New pages start hidden; setPrimaryItem later marks the current one visible.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        fragments.set(position, fragment);
        currentTransaction.add(container.getId(), fragment);


        return fragment;
    }

    public abstract boolean isItemValid(Object itemId);

    public abstract Object getItemKey(Fragment fragment);

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;

        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        while (savedStates.size() <= position) {
            savedStates.add(null);
        }
        // Captured now, before the queued removal runs in finishUpdate.
        Fragment.SavedState savedState = fragmentManager.saveFragmentInstanceState(fragment);
        savedStates.set(position, savedState);
        savedStateMap.put(getItemKey(fragment), savedState);
        fragments.set(position, null);
        currentTransaction.remove(fragment);
    }


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        for (Object itemId : savedStateMap.keySet()) {
            // Only values are replaced and keys stay; instantiateItem treats a null value as no
            // saved state.
            if (!isItemValid(itemId)) {
                savedStateMap.put(itemId, null);
            }
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Only a change of page flips the flags: the old primary is hidden and the new one, if
        // any, shown.
        if (fragment != currentPrimaryFragment) {
            if (currentPrimaryFragment != null) {
                currentPrimaryFragment.setMenuVisibility(false);
                currentPrimaryFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryFragment = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            // commitAllowingStateLoss lets the commit go through even after the host saved its
            // state, and executePendingTransactions applies it at once instead of waiting.
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        Bundle state = null;
        // Written only when some page has been destroyed; the keys and values arrays come from the
        // same unchanged map, so they share one iteration order.
        if (savedStates.size() > 0) {
            state = new Bundle();
            Fragment.SavedState[] states = new Fragment.SavedState[savedStates.size()];
            savedStates.toArray(states);
            state.putParcelableArray("states", states);
            // The keyed states too, as instantiateItem reads only those.
            state.putSerializable("keys", new ArrayList<Object>(savedStateMap.keySet()));
            state.putParcelableArray("keyedStates", savedStateMap.values().toArray(new Fragment.SavedState[0]));
        }
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            if (f != null) {
                if (state == null) {
                    state = new Bundle();
                }
                // Live fragments go under keys such as "f0" or "f3"; with no states and no
                // fragments the result is null.
                String key = "f" + i;
                fragmentManager.putFragment(state, key, f);
            }
        }
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // A null state leaves current lists untouched. A non-null one replaces both lists and adds
        // the keyed states.
        if (state != null) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            Parcelable[] fss = bundle.getParcelableArray("states");
            savedStates.clear();
            fragments.clear();
            if (fss != null) {
                for (int i = 0; i < fss.length; i++) {
                    savedStates.add((Fragment.SavedState) fss[i]);
                }
            }
            ArrayList<?> itemIds = (ArrayList<?>) bundle.getSerializable("keys");
            Parcelable[] keyedStates = bundle.getParcelableArray("keyedStates");
            if (itemIds != null && keyedStates != null) {
                for (int i = 0; i < itemIds.size(); i++) {
                    // Pairs keys with states by index, relying on the matching order saveState
                    // wrote them in.
                    savedStateMap.put(itemIds.get(i), (Fragment.SavedState) keyedStates[i]);
                }
            }
            Iterable<String> keys = bundle.keySet();
            for (String key : keys) {
                // Only the fragment keys begin with "f"; the other keys saveState writes do not,
                // so parseInt sees only page numbers, e.g. "f3" gives index 3.
                if (key.startsWith("f")) {
                    int index = Integer.parseInt(key.substring(1));
                    Fragment f = fragmentManager.getFragment(bundle, key);
                    if (f != null) {
                        while (fragments.size() <= index) {
                            fragments.add(null);
                        }
                        // Restored fragments keep menus hidden until setPrimaryItem picks the
                        // current page.
                        f.setMenuVisibility(false);
                        fragments.set(index, f);
                    } else {
                        if (DebugLog.debugEnabled) {
                            DebugLog.warn("FragmentStatePagerAdapter", "Bad fragment at key " + key);
                        }
                    }
                }
            }
        }
    }
}

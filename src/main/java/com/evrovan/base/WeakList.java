/*
 * Keeps a list of values wrapped in SoftValue references, as a TypedHolder. Callers get values
 * back through getList, which drops entries whose references are cleared, or through get and
 * remove by position. refs may be null after setItems(null), and each method treats that as empty.
 */
package com.evrovan.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class WeakList<T> implements TypedHolder<T>{
    List<SoftValue<T>> refs = new ArrayList<>();

    @Override
    @Nullable
    public Object getValue() {
        return getList();
    }

    @Override
    public void setValue(@Nullable Object value) {
        // Unchecked cast: a non-List value fails here with ClassCastException.
        setItems((List<T>) value);
    }

    @Override
    public void setItems(@Nullable List<T> items) {
        refs = toRefs(items);
    }


    @Nullable
    public List<T> getList(){
      return fromRefs(refs);
    }

    public void add(@NonNull T value){
        SoftValue<T> ref = new SoftValue<>(value);
        if (refs == null){
            refs = new ArrayList<>();
        }
        refs.add(ref);
    }

    @Nullable
    public T remove(@NonNull T value){
        int index = indexOf(value);
        if (index >= 0){
            return refs.remove(index).get();
        }
        return null;
    }

    public int indexOf(T value){
        // Matching depends on SoftValue's equals, using a fresh wrapper around the value.
        SoftValue softListItem = new SoftValue(value);
        return refs == null ? -1 : refs.indexOf(softListItem);
    }


    public int size() {
        return refs == null ? 0 : refs.size();
    }
    @Nullable
    public T get(int index){
        if (index >= 0 && index < size()){
            // This can still return null once that entry's reference is cleared.
            return refs.get(index).get();
        }
        return null;
    }

    protected List<SoftValue<T>> toRefs(@Nullable List<T> items){
        List<SoftValue<T>> result = null;
        if (items != null){
            result = new ArrayList<>();
            for(int i = 0; i < items.size(); i++){
                result.add(new SoftValue<T>(items.get(i)));
            }
        }
        return result;
    }
    protected List<T> fromRefs(@Nullable List<SoftValue<T>> refs){
        List<T> result = null;
        if (refs != null){
            result = new ArrayList<>();
            for(int i = 0; i < refs.size(); i++){
                T item = refs.get(i).get();
                // Cleared entries are skipped, so the result can be shorter than size(), and its
                // indices need not match get(index).
                if (item != null){
                    result.add(item);
                }
            }
        }
        return result;
    }
}

/*
 * Declares checks for whether an item is followed, by id or by type and keyword, plus removal of a
 * saved focus.
 */
package com.evrovan.focus.data;

import com.evrovan.focus.entity.FocusId;

public interface FocusStore {
    boolean hasFocus(FocusId focusId);
    boolean hasFocusByKey(String type, String keyword);
    void removeFocus(FocusId focusId);
}

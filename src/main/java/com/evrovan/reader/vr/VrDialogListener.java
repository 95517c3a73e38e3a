/*
 * Adds a boolean report of the VR choice state to the dialog action callbacks.
 */
package com.evrovan.reader.vr;

import com.evrovan.base.view.dlg.DialogActionListener;

public interface VrDialogListener extends DialogActionListener {
    void onVrChoice(boolean isChoiceState);
}

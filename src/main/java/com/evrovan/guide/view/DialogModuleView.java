package com.evrovan.guide.view;

import android.app.Dialog;
import android.content.Context;

import com.evrovan.guide.GuideModule;

/**
 * Base of the guide modules that show as a dialog (ImageDialog, NormalTextDialog): a Dialog that
 * GuideDisplayManager can queue and dismiss like any other GuideModule.
 */
public abstract class DialogModuleView extends Dialog implements GuideModule {

    public DialogModuleView(Context context) {
        super(context);
    }
}

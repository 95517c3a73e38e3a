/*
 * ClickCallback whose onCancel and onDismiss do nothing, usable where a callback must be passed
 * but no reaction is wanted.
 */
package com.evrovan.base.view.dlg;

public class EmptyClickCallback implements ClickCallback{

    public EmptyClickCallback(){

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onDismiss() {

    }
}

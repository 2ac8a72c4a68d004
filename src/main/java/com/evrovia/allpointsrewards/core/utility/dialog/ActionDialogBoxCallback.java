/*
 * Receives the pressed dialog button's index: 0 first, 1 second.
 */
package com.evrovia.allpointsrewards.core.utility.dialog;

public interface ActionDialogBoxCallback {

    void onClickDialogBoxButtonEvent(int whichBtnIsClickId);
}

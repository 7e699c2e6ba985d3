/*
 * Receives whether VivoManager.onExit's SDK exit call was cancelled or confirmed.
 */
package com.galralix.unity.vivo;

public interface VivoProxy {
    void onExitCancel();

    void onExitConfirm();
}

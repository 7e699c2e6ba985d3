// Stand-in for the vivo union SDK, which no registry serves: the player's answer to the exit dialog.
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitCancel();

    void onExitConfirm();
}

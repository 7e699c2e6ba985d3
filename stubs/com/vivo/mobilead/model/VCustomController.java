// Stand-in for the vivo ad SDK, which no registry serves: what the app lets the ad SDK use.
package com.vivo.mobilead.model;

public interface VCustomController {
    boolean isCanUseLocation();

    boolean isCanUseWriteExternal();
}

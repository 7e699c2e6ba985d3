// Stand-in for the vivo ad SDK, which no registry serves: the events of a video ad's playback.
package com.vivo.mobilead.unified.base.callback;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface MediaListener {
    void onVideoStart();

    void onVideoPlay();

    void onVideoPause();

    void onVideoCompletion();

    void onVideoCached();

    void onVideoError(VivoAdError error);
}

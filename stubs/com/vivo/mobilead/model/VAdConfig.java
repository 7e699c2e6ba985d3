// Stand-in for the vivo ad SDK, which no registry serves: the settings given to VivoAdManager.init.
package com.vivo.mobilead.model;

public class VAdConfig {
    private final String mediaId;

    private VAdConfig(Builder builder) {
        mediaId = builder.mediaId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public static class Builder {
        private String mediaId;

        public Builder setMediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        /**
         * Debug and controller are dropped here; the vivo builder keeps them.
         */
        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setCustomController(VCustomController controller) {
            return this;
        }

        public VAdConfig build() {
            return new VAdConfig(this);
        }
    }
}

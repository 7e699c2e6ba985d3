// Stand-in for the vivo ad SDK, which no registry serves: the position id of one ad and how to show it.
package com.vivo.mobilead.unified.base;

public class AdParams {
    private final String positionId;

    private AdParams(Builder builder) {
        positionId = builder.positionId;
    }

    public String getPositionId() {
        return positionId;
    }

    public static class Builder {
        private final String positionId;

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        /**
         * Ignores the timeout; the vivo SDK stops an ad request that outlasts it.
         */
        public Builder setFetchTimeout(int millis) {
            return this;
        }

        public Builder setAppTitle(String title) {
            return this;
        }

        public Builder setAppDesc(String desc) {
            return this;
        }

        public Builder setSplashOrientation(int orientation) {
            return this;
        }

        public AdParams build() {
            return new AdParams(this);
        }
    }
}

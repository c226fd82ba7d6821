/*
 * Holds the settings for one ad request: a platform number and a placement ID. The values are
 * fixed once Builder.build() creates the object.
 */
package com.selvora.game.sdk.plugin.ad;

/**
 * 广告请求配置
 */
public class AdOptions {

    private final int adPlatform;
    private final String placementId;

    /**
     * Values are copied from the builder here, so later setter calls on the same builder don't
     * change an AdOptions that was already built.
     */
    private AdOptions(Builder builder) {
        this.adPlatform = builder.adPlatform;
        this.placementId = builder.placementId;
    }

    /**
     * 广告位ID
     */
    public String getPlacementId() {
        return placementId;
    }

    /**
     * Unset fields stay at 0 and null. Each build() call makes a new, separate AdOptions.
     */
    public static class Builder {
        private int adPlatform;
        private String placementId;

        public Builder() {
        }

        public Builder setAdPlatform(int adPlatform) {
            this.adPlatform = adPlatform;
            return this;
        }

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public AdOptions build() {
            return new AdOptions(this);
        }
    }
}

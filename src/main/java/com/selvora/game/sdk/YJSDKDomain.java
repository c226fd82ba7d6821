/*
 * Holds domain settings with exactly the lookup behavior of its parent class.
 */
package com.selvora.game.sdk;

import java.util.Map;

/**
 * SDK域名配置, 来自assets中的 yj_domain_config.properties
 */
public class YJSDKDomain extends YJSDKConfigInfo {

    public YJSDKDomain(Map<String, String> configs) {
        super(configs);
    }
}

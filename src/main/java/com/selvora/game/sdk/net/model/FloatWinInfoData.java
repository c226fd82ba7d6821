/*
 * Floating-window settings parsed from the init response's float_win object and stored by
 * YJConnector under KEY_FLOAT_WIN. The outer class and both nested types implement Serializable so
 * the whole structure can be serialized as one graph. For that to work, the list fields must hold
 * list instances that are themselves serializable.
 */
package com.selvora.game.sdk.net.model;

import java.io.Serializable;
import java.util.List;

/**
 * 悬浮窗配置: 菜单项、微信公众号、扩展菜单、最新礼包、引导
 */
public class FloatWinInfoData implements Serializable {

    /**
     * Fixed version id. Changing it makes data serialized under the old id fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /** 开启的菜单项, 如 "mail"、"gift" */
    public List<String> menu;
    /** 微信公众号信息, 可能为null */
    public WxConfig wxConfig;
    /** 扩展(活动)菜单, 可能为null */
    public ExtMenu extMenu;
    /** 最新礼包ID */
    public int lastGiftId;
    /** 是否显示悬浮窗引导 */
    public boolean guide;

    /**
     * 扩展(活动)菜单按钮
     */
    public static class ExtMenu implements Serializable {
        /**
         * Nested types carry their own version id because each class is versioned separately
         * during serialization.
         */
        private static final long serialVersionUID = 1L;
        /** 链接, 为空不显示 */
        public String link;
        /** 图标地址 */
        public String icon;
        /** 按钮文字 */
        public String name;
    }

    /**
     * 微信公众号信息
     */
    public static class WxConfig implements Serializable {
        /**
         * Same rule as ExtMenu: this type needs its own version id because it is reachable from
         * the outer object.
         */
        private static final long serialVersionUID = 1L;
        /** 公众号名称 */
        public String wechatName;
        /** 二维码图片地址 */
        public String qrcode;
        /** 退出弹框中的图片地址 */
        public String quitImage;
        /** 滚动提示标题 */
        public List<String> title;
        /** 与标题对应的链接 */
        public List<String> link;
    }
}

package com.selvora.game.sdk.base;

/**
 * 按名称取资源（密码提示图标、提示文字）
 */
public interface IResourceStore {

    /**
     * 按名称取drawable资源id
     */
    int loadDrawable(String name);

    /**
     * 按名称取字符串内容
     */
    String getString(String name);
}

/*
 * Finds resource ids by name at run time through Resources.getIdentifier in the context's own
 * package. Each typed helper only fixes the type argument, and 0 means not found.
 */
package com.selvora.common;

import android.content.Context;

/**
 * 按名字查找资源id(SDK不带R类)
 */
public class ResLoader {

    private final Context mContext;

    private ResLoader(Context context) {
        this.mContext = context;
    }

    /**
     * Each call creates a new loader; nothing is cached between lookups.
     */
    public static ResLoader get(Context context) {
        return new ResLoader(context);
    }

    /**
     * 静态形式: 取字符串资源文本
     */
    public static String getString(Context context, String name) {
        // Convenience form that builds a throwaway loader for a single lookup.
        return get(context).getString(name);
    }

    /**
     * 取资源id, 找不到时为0
     *
     * @param name 资源名
     * @param type 资源类型, 如 layout、id、drawable
     */
    public int getIdentifier(String name, String type) {
        // A null context or name gives 0 without a warning; a real miss is logged.
        if (mContext == null || name == null) {
            return 0;
        }
        int resId = mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
        if (resId == 0) {
            Log.w("resource not found: " + type + "/" + name);
        }
        return resId;
    }

    public int layout(String name) {
        return getIdentifier(name, "layout");
    }

    public int id(String name) {
        return getIdentifier(name, "id");
    }

    public int drawable(String name) {
        return getIdentifier(name, "drawable");
    }

    public int style(String name) {
        return getIdentifier(name, "style");
    }

    public int string(String name) {
        return getIdentifier(name, "string");
    }

    public int color(String name) {
        return getIdentifier(name, "color");
    }

    /**
     * 取字符串资源文本, 找不到时返回""
     */
    public String getString(String name) {
        int resId = string(name);
        // Id 0 short-circuits to "" because Context.getString would throw for it.
        return resId == 0 ? "" : mContext.getString(resId);
    }
}

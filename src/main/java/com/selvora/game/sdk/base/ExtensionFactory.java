/*
 * Builds extension components by reflection through a lazily created singleton. init reads a
 * comma-separated class list from a properties asset. It returns a map keyed by trimmed class
 * name, in listing order, holding only the classes that instantiate and implement
 * IExtensionComponent.
 */
package com.selvora.game.sdk.base;

import android.content.Context;
import android.text.TextUtils;

import com.selvora.common.Log;
import com.selvora.mobile.utils.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 扩展组件工厂, 加载 assets/yj_extension_config.properties 中 YJ_EXTENSIONS 列出的组件(逗号分隔的类名)
 */
final class ExtensionFactory {

    private static final String EXTENSION_FILE_NAME = "yj_extension_config.properties";
    private static final String EXTENSION_KEY = "YJ_EXTENSIONS";

    private static ExtensionFactory instance;

    private ExtensionFactory() {
    }

    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    static synchronized ExtensionFactory getInstance() {
        if (instance == null) {
            instance = new ExtensionFactory();
        }
        return instance;
    }

    /**
     * 创建配置的所有扩展组件, 以类名为键. 无法创建的类记录日志后跳过
     */
    Map<String, IExtensionComponent> init(Context context) {
        // LinkedHashMap keeps config order, e.g. "a.B, c.D" yields keys a.B then c.D.
        Map<String, IExtensionComponent> extensions = new LinkedHashMap<>();
        Map<String, String> config = Utils.getAssetPropConfig(context, EXTENSION_FILE_NAME);
        String names = config == null ? null : config.get(EXTENSION_KEY);
        if (TextUtils.isEmpty(names)) {
            Log.d("no extension configured");
            return extensions;
        }
        for (String name : names.split(",")) {
            String clsName = name.trim();
            // Blank entries from stray commas, as in "a.B,,c.D", and repeated names are skipped,
            // so each class is instantiated at most once.
            if (clsName.isEmpty() || extensions.containsKey(clsName)) {
                continue;
            }
            try {
                // A missing class, or one without an accessible no-argument constructor, is caught
                // below and only logged, so one bad entry does not stop the others.
                Object component = Class.forName(clsName).newInstance();
                if (component instanceof IExtensionComponent) {
                    extensions.put(clsName, (IExtensionComponent) component);
                    Log.d("load extension: " + clsName);
                } else {
                    Log.w("not an extension component: " + clsName);
                }
            } catch (Exception e) {
                Log.e("fail to load extension " + clsName + ": " + e);
            }
        }
        return extensions;
    }
}

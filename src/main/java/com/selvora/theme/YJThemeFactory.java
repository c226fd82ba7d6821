/*
 * Builds the app-wide theme from an asset properties file, which names a theme class and an
 * optional parent class. Both are made by reflection, and the theme falls back to ThemeController
 * when nothing usable is configured. create must run before get, which throws until a theme
 * exists. For example, YJ_THEME_NAME set to com.selvora.theme.RedPacketTheme with no parent key
 * gives a RedPacketTheme without a parent.
 */
package com.selvora.theme;

import android.content.Context;
import android.text.TextUtils;

import com.selvora.game.sdk.base.IPresenter;
import com.selvora.mobile.utils.Utils;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public final class YJThemeFactory {
    private static final String THEME_FILE_NAME = "yj_theme_config.properties";
    private static final String THEME_KEY = "YJ_THEME_NAME";
    private static final String THEME_PARENT_KEY = "YJ_PARENT_THEME_NAME";
    private static ITheme singleton;

    public static ITheme create(IPresenter presenter, Context context) {
        // The class lock makes concurrent create calls build and assign the theme one at a time.
        synchronized (YJThemeFactory.class) {
            Map<String, String> themeInfo = Utils.getAssetPropConfig(context, THEME_FILE_NAME);
            if (themeInfo != null && !themeInfo.isEmpty() && themeInfo.containsKey(THEME_KEY)) {
                // A configured name replaces any theme from an earlier call. If the file lacks the
                // key, an earlier theme is kept.
                singleton = createTheme(context, presenter, themeInfo.get(THEME_KEY));
                // A parent is attached only when both the child and the parent classes were built.
                if (singleton != null && themeInfo.containsKey(THEME_PARENT_KEY)) {
                    ITheme parentTheme = createTheme(context, presenter, themeInfo.get(THEME_PARENT_KEY));
                    if (parentTheme != null) {
                        singleton.setParentTheme(parentTheme);
                    }
                }
            }
            if (singleton == null) {
                singleton = new ThemeController(context, presenter);
            }
        }
        return singleton;
    }

    private static ITheme createTheme(Context context, IPresenter presenter, String value) {
        // A null or empty name counts as failure, and create then falls back to ThemeController.
        if (TextUtils.isEmpty(value)) return null;
        try {
            // The name must be a fully qualified class that has a public constructor taking
            // (Context, IPresenter), because getConstructor finds only public constructors.
            return (ITheme) Class.forName(value).getConstructor(Context.class, IPresenter.class).newInstance(context, presenter);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Every caught reflection failure is printed and yields null.
        return null;
    }

    public static ITheme get() {
        if (singleton == null) throw new IllegalArgumentException("YJThemeFactory must be create");
        return singleton;
    }
}

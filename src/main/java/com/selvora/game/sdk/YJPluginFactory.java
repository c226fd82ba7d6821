/*
 * Keeps a registry of channel plugins read from the yj_plugin_config.xml asset, keyed by plugin
 * type, and also reads the SDK and domain property assets and the manifest meta-data.
 * loadPluginInfo fills the registry and must run before attach, create or initPlugin, which
 * otherwise find nothing. attach and create pass application lifecycle events to every registered
 * plugin listener. initPlugin uses reflection to create a fresh instance of the class named for a
 * type.
 */
package com.selvora.game.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;

import com.selvora.common.Log;
import com.selvora.common.StringUtils;
import com.selvora.game.sdk.base.IApplicationListener;
import com.selvora.mobile.utils.Utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 易游引擎支持框架，用来加载第三方渠道的插件信息
 */
@SuppressLint("UseSparseArrays")
public final class YJPluginFactory {

    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static YJPluginFactory instance;

    private static final String PLUGIN_FILE_NAME = "yj_plugin_config.xml";
    private static final String DOMAIN_FILE_NAME = "yj_domain_config.properties";
    private static final String SDK_FILE_NAME = "yj_sdk_config.properties";

    /**
     * Maps a plugin type to its config; a later plugin entry with the same type replaces the
     * earlier one.
     */
    private Map<Integer, PluginConfig> supportedPlugins = new HashMap<>();

    public static YJPluginFactory getInstance() {
        if (instance == null) {
            instance = new YJPluginFactory();
        }
        return instance;
    }


    /**
     * name is the class that initPlugin instantiates; listener is an optional application listener
     * built from the listener attribute.
     */
    class PluginConfig {
        String name;
        int type;
        IApplicationListener listener;
    }

    private YJPluginFactory() {
    }

    /*
     * 根据名字获取对象
     */
    private IApplicationListener getListenerByClassName(String className) {
        // Returns null for an empty name, or when the class cannot be loaded, created or cast; the
        // class needs an accessible no-argument constructor.
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            Class<?> clazz = Class.forName(className);
            return (IApplicationListener) clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /*
     * 函数名：getPluginName
     *
     * 说明：通过渠道的ID列表，查询List中的ID渠道的名字。
     *
     * 输入：int pluginID，渠道ID
     *
     * 返回：string 渠道名字
     */
    private String getPluginName(int pluginID) {
        // 存在于supportedPlugins中则返回渠道名字，否则返回null
        if (supportedPlugins.containsKey(pluginID)) {
            return supportedPlugins.get(pluginID).name;
        }
        return null;
    }

    /*
     * 函数名：isSupportPlugin
     *
     * 说明：判断渠道是否支持
     *
     * 输入：int type 渠道ID
     *
     * 返回：boolean 是否支持
     */
    private boolean isSupportPlugin(int type) {
        return supportedPlugins.containsKey(type);
    }

    public void attach(Context base) {
        // Listeners that failed to load are skipped, and an exception from one listener is logged
        // so that the remaining ones still run.
        for (PluginConfig config : supportedPlugins.values()) {
            if (config.listener == null) {
                continue;
            }
            try {
                config.listener.onProxyAttachBaseContext(base);
            } catch (Exception e) {
                Log.e("didn't find class: " + config.listener.getClass());
            }
        }
    }

    public void create(YJSDKParams sdkParams) {
        // Works like attach: null listeners are skipped, and one listener's exception does not
        // stop the others.
        for (PluginConfig config : supportedPlugins.values()) {
            if (config.listener == null) {
                continue;
            }
            try {
                config.listener.onProxyCreate(sdkParams);
            } catch (Exception e) {
                Log.e("didn't find class: " + config.listener.getClass());
            }
        }
    }

    /**
     * 读取SDK域名配置信息
     *
     * @param context 当前上下文
     * @return SDK域名配置对象
     */
    public YJSDKDomain getDomainConfig(Context context) {
        return new YJSDKDomain(Utils.getAssetPropConfig(context, DOMAIN_FILE_NAME));
    }

    /**
     * 读取XML配置文件中的<meta-data>标签内的内容
     *
     * @param context 上下文
     * @return Bundle对象
     */
    public Bundle getMetaData(Context context) {
        // Always returns a Bundle, which is empty when the package is not found or declares no
        // meta-data.
        Bundle metaData = null;
        try {
            String packageName = context.getPackageName();
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                metaData = appInfo.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (null == metaData) {
            metaData = new Bundle();
        }
        return metaData;
    }

    public YJSDKParams getSDKConfig(Context context) {
        return new YJSDKParams(Utils.getAssetPropConfig(context, SDK_FILE_NAME));
    }

    /*
     * 函数名：initPlugin
     *
     * 说明：通过渠道ID，获取渠道对象
     *
     * 输入：int type 渠道ID
     *
     * 返回：Object 渠道对象
     */
    public Object initPlugin(int type) {
        // Returns null when the type is not registered or when its class fails to load or
        // instantiate. Unregistered types 1 and 2 log a warning, and other types log only an info
        // message.
        Object newPlugin = null;
        try {
            if (isSupportPlugin(type)) {
                Class<?> newClass;
                newClass = Class.forName(getPluginName(type));
                newPlugin = newClass.newInstance();
            } else if (type == 1 || type == 2) {
                Log.w("The config of the YJSDK is not support plugin type:" + type);
            } else {
                Log.i("The config of the YJSDK is not support plugin type:" + type);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return newPlugin;
    }

    /**
     * 三方渠道配置文件必须命名为yj_plugin_config.xml,并按规则放到工程的assets目录下，此方法会解析该xml配置文件并加载到内存
     */
    public void loadPluginInfo(Context context) throws FileNotFoundException {
        // A null result leaves the registry unchanged.
        String xmlData = Utils.getAssetConfigs(context, PLUGIN_FILE_NAME);
        if (xmlData == null) {
            return;
        }
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new StringReader(xmlData));
            int eventType = parser.getEventType();
            String name;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        // Only plugin start tags are read; every other event just advances the
                        // parser.
                        if ("plugin".equals(name)) {
                            String pluginName = parser.getAttributeValue(null, "name");
                            String typeStr = parser.getAttributeValue(null, "type");
                            String pluginListener = parser.getAttributeValue(null, "listener");
                            IApplicationListener applicationPlugin = getListenerByClassName(pluginListener);

                            PluginConfig config = new PluginConfig();
                            config.name = pluginName.trim();
                            // A missing or non-numeric type attribute uses 0, the default passed
                            // to string2Num.
                            config.type = StringUtils.string2Num(typeStr, 0).intValue();
                            config.listener = applicationPlugin;
                            supportedPlugins.put(config.type, config);
                            Log.d("Curr Supported Plugin: " + config.type + "; name:" + pluginName);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                default:break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Static helpers for asset reading, JSON through one shared Gson, unit conversion, query-string
 * parsing, app-install checks, launching other apps, image loading through Universal Image Loader,
 * and opening SchemeActivity. Most failures are turned into null, an empty map, false or a log
 * line rather than exceptions. goToQQ and jumpUri both go through startView, which adds NEW_TASK
 * for contexts that are not activities and reports whether any app accepted the intent.
 * lastClickTime is the only mutable static state, and it is changed only inside the synchronized
 * isFastDoubleClick.
 */
package com.selvora.mobile.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selvora.common.Log;
import com.selvora.mobile.web.activity.SchemeActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * 通用工具: JSON、assets配置、应用检测、跳转、图片
 */
public class Utils
{

    /**
     * 连续点击的间隔(毫秒), 小于该间隔视为重复点击
     */
    private static final long FAST_CLICK_INTERVAL = 500;

    /**
     * Package names that isAppInstalled looks up for the three client checks below.
     */
    private static final String PKG_QQ = "com.tencent.mobileqq";
    private static final String PKG_WECHAT = "com.tencent.mm";
    private static final String PKG_ALIPAY = "com.eg.android.AlipayGphone";

    /**
     * The pattern requires a first digit from 1 to 9 followed by 4 to 11 digits, so 5 to 12 digits
     * in all. Example: "10001" matches, while "01234" (leading zero) and "1234" (too short) do
     * not.
     */
    private static final Pattern QQ_PATTERN = Pattern.compile("^[1-9]\\d{4,11}$");

    /**
     * A single Gson instance is shared by every call; Gson instances are thread-safe.
     */
    private static final Gson GSON = new Gson();

    /**
     * -1 means no click has been recorded yet, so the first call never counts as a double click.
     */
    private static long lastClickTime = -1;

    /**
     * 读取assets中的 properties 文件, 文件不存在时返回空Map
     */
    public static Map<String, String> getAssetPropConfig(Context context, String fileName)
    {
        // A HashMap does not keep the file's key order.
        Map<String, String> configs = new HashMap<String, String>();
        InputStream in = null;
        try
        {
            in = context.getAssets().open(fileName);
            Properties properties = new Properties();
            // The stream is read as UTF-8, unlike Properties.load(InputStream), which assumes
            // ISO-8859-1.
            properties.load(new InputStreamReader(in, "UTF-8"));
            for (String key : properties.stringPropertyNames())
            {
                configs.put(key, properties.getProperty(key));
            }
        }
        catch (IOException e)
        {
            // The map is filled only after load succeeds, so a missing or unreadable file returns
            // an empty map rather than a partial one.
            Log.w("asset config not found: " + fileName);
        }
        finally
        {
            closeQuietly(in);
        }
        return configs;
    }

    /**
     * 读取assets中的文件内容, 文件不存在时返回null
     */
    public static String getAssetConfigs(Context context, String fileName)
    {
        InputStream in = null;
        try
        {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole asset is copied into memory in 1 KB chunks and decoded as UTF-8 only after
            // the last chunk, so a multi-byte character split across two chunks still decodes
            // correctly.
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1)
            {
                out.write(buf, 0, len);
            }
            return out.toString("UTF-8");
        }
        catch (IOException e)
        {
            Log.w("asset file not found: " + fileName);
            return null;
        }
        finally
        {
            closeQuietly(in);
        }
    }

    /**
     * Close errors are swallowed so that they cannot replace the result or the exception of the
     * read.
     */
    private static void closeQuietly(InputStream in)
    {
        if (in != null)
        {
            try
            {
                in.close();
            }
            catch (IOException e)
            {
                // ignore
            }
        }
    }

    /**
     * JSON转对象, 内容为空或格式错误时返回null
     */
    public static <T> T fromJson(String json, Class<T> clazz)
    {
        // A null or empty string returns null before Gson is called.
        if (TextUtils.isEmpty(json))
        {
            return null;
        }
        try
        {
            return GSON.fromJson(json, clazz);
        }
        catch (JsonParseException e)
        {
            Log.w("fromJson error: " + e.getMessage());
            return null;
        }
    }

    /**
     * JSON转对象(泛型类型), 内容为空或格式错误时返回null
     */
    public static <T> T fromJson(String json, Type type)
    {
        if (TextUtils.isEmpty(json))
        {
            return null;
        }
        try
        {
            return GSON.fromJson(json, type);
        }
        catch (JsonParseException e)
        {
            Log.w("fromJson error: " + e.getMessage());
            return null;
        }
    }

    /**
     * 对象转JSON
     */
    public static String toJson(Object object)
    {
        // Gson serializes a null object as the text "null".
        return GSON.toJson(object);
    }

    /**
     * dp转px
     */
    public static int dip2px(Context context, float dpValue)
    {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. Example: 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28.0, which is 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 应用名称
     */
    public static String getApplicationName(Activity activity)
    {
        ApplicationInfo info = activity.getApplicationInfo();
        CharSequence label = activity.getPackageManager().getApplicationLabel(info);
        // A null label becomes "", so callers always get a string.
        return label == null ? "" : label.toString();
    }

    /**
     * 图片资源的原始尺寸(x 宽, y 高)
     */
    public static Point getDrawableSize(Context context, int resId)
    {
        Point size = new Point();
        // A resId of 0 returns (0, 0) without a resource lookup.
        if (resId == 0)
        {
            return size;
        }
        Drawable drawable = context.getResources().getDrawable(resId);
        if (drawable != null)
        {
            // Drawables without an intrinsic size, such as plain colors, report -1 for each
            // dimension.
            size.set(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return size;
    }

    /**
     * 取列表中的元素, 列表为空或越界时返回null
     */
    public static <T> T getElementByList(List<T> list, int index)
    {
        if (list == null || index < 0 || index >= list.size())
        {
            return null;
        }
        return list.get(index);
    }

    /**
     * 解析查询串(或带查询串的链接)为可修改的Map, 值已URL解码
     */
    public static Map<String, Object> getParamsMapByUrl(String url)
    {
        // A LinkedHashMap keeps the parameter order; the Object values let callers add non-string
        // entries afterwards.
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        if (TextUtils.isEmpty(url))
        {
            return params;
        }
        String query = url;
        // Everything after the first '?' is parsed, and a string with no '?' is treated entirely
        // as a query. Example: "page?x=1&y=a%20b&z#sec" gives {x=1, y="a b", z=""}.
        int index = url.indexOf('?');
        if (index >= 0)
        {
            query = url.substring(index + 1);
        }
        int fragment = query.indexOf('#');
        if (fragment >= 0)
        {
            query = query.substring(0, fragment);
        }
        for (String pair : query.split("&"))
        {
            if (TextUtils.isEmpty(pair))
            {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            // A repeated key keeps its last value, so "a=1&a=2" gives a=2.
            params.put(decode(key), decode(value));
        }
        return params;
    }

    private static String decode(String value)
    {
        try
        {
            // URLDecoder turns '+' into a space; a malformed percent escape throws
            // IllegalArgumentException, and the raw text is then kept.
            return URLDecoder.decode(value, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            return value;
        }
        catch (IllegalArgumentException e)
        {
            return value;
        }
    }

    /**
     * 打开QQ聊天; 不是QQ号时按链接打开
     */
    public static void goToQQ(Context context, String qq)
    {
        if (TextUtils.isEmpty(qq))
        {
            return;
        }
        // A valid QQ number becomes a mqqwpa chat URI, and any other value is opened as a URI
        // exactly as stored.
        String uri = matchesQQ(qq)
                ? "mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1"
                : qq;
        startView(context, Uri.parse(uri), null);
    }

    /**
     * 是否为QQ号(5到12位数字)
     */
    public static boolean matchesQQ(String qq)
    {
        return qq != null && QQ_PATTERN.matcher(qq.trim()).matches();
    }

    public static boolean isQQClientAvailable(Context context)
    {
        return isAppInstalled(context, PKG_QQ);
    }

    public static boolean isWeChatClientAvailable(Context context)
    {
        return isAppInstalled(context, PKG_WECHAT);
    }

    public static boolean isAlipayClientAvailable(Context context)
    {
        return isAppInstalled(context, PKG_ALIPAY);
    }

    private static boolean isAppInstalled(Context context, String packageName)
    {
        try
        {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    /**
     * 是否重复点击(与上次点击间隔小于500毫秒)
     */
    public static synchronized boolean isFastDoubleClick(Context context)
    {
        // elapsedRealtime is monotonic, so changes to the wall clock do not affect the interval.
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime >= 0 && now - lastClickTime < FAST_CLICK_INTERVAL;
        if (!fast)
        {
            // Only clicks that are let through update the time. Example: clicks at 1000, 1300 and
            // 1600 ms return false, true, false, because 1600 is measured against 1000. The state
            // is shared by all callers.
            lastClickTime = now;
        }
        return fast;
    }

    /**
     * 用其他应用打开非http链接(如 weixin://、alipays://、mqqwpa://)
     *
     * @return 成功跳转为true; http链接或没有可处理的应用时为false
     */
    public static boolean jumpUri(Context context, String url, Bundle extras)
    {
        // Empty input and http(s) links return false without starting anything, leaving web pages
        // to the caller.
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://"))
        {
            return false;
        }
        return startView(context, Uri.parse(url), extras);
    }

    private static boolean startView(Context context, Uri uri, Bundle extras)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (extras != null)
        {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity))
        {
            // Starting an activity from a context that is not an activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try
        {
            context.startActivity(intent);
            return true;
        }
        catch (ActivityNotFoundException e)
        {
            Log.w("no activity for " + uri);
            return false;
        }
    }

    /**
     * 异步加载网络图片
     *
     * @param failResId 加载失败时显示的图片, 0为不设置
     */
    public static void loadImage(Context context, String url, ImageLoadingListener listener, int failResId)
    {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited())
        {
            // The shared loader is initialised once, lazily, with the default configuration on the
            // application context.
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true);
        if (failResId != 0)
        {
            // failResId is used both for a failed load and for an empty URL.
            builder.showImageOnFail(failResId).showImageForEmptyUri(failResId);
        }
        // loadImage only downloads and decodes the image; the bitmap reaches callers solely
        // through the listener, with no view bound to it.
        loader.loadImage(url, builder.build(), listener);
    }

    /**
     * 异步加载网络图片
     */
    public static void loadImage(Context context, String url, ImageLoadingListener listener)
    {
        loadImage(context, url, listener, 0);
    }

    /**
     * 打开SDK网页
     *
     * @param url   页面地址
     * @param title 标题, 可为空
     * @param extra 追加到地址上的参数(如 user_name、sdk_session), 可为null
     */
    public static void openWebActivity(Activity activity, String url, String title, Bundle extra)
    {
        if (activity == null || TextUtils.isEmpty(url))
        {
            return;
        }
        StringBuilder builder = new StringBuilder(url);
        if (extra != null)
        {
            boolean hasQuery = url.indexOf('?') >= 0;
            for (String key : extra.keySet())
            {
                Object value = extra.get(key);
                if (value == null)
                {
                    // Null values are left out of the URL but are still copied as intent extras
                    // below.
                    continue;
                }
                builder.append(hasQuery ? '&' : '?');
                hasQuery = true;
                try
                {
                    builder.append(URLEncoder.encode(key, "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
                }
                catch (UnsupportedEncodingException e)
                {
                    // UTF-8 is always supported on Java, so this branch is not reached in
                    // practice.
                    throw new IllegalStateException(e);
                }
            }
        }
        Intent intent = new Intent(activity, SchemeActivity.class);
        intent.setData(Uri.parse(builder.toString()));
        intent.putExtra("title", title);
        if (extra != null)
        {
            // The same extras also travel as intent extras, so SchemeActivity receives them both
            // in the URL and in the intent.
            intent.putExtras(extra);
        }
        activity.startActivity(intent);
    }
}

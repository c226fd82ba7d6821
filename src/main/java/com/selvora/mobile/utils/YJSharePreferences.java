/*
 * Stores SDK settings as key-value pairs in one private SharedPreferences file, yjsdk.xml.
 * Per-account settings append "_" and an account name to a base key. Some methods use the account
 * passed in; others use the name returned by getAccount, which reads the saved name and password.
 * The generic get and save methods choose the typed SharedPreferences call from the runtime type
 * of the default or value. Every write ends with commit, so the change is written before the
 * method returns.
 */
package com.selvora.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.selvora.game.sdk.net.model.AccountInfo;

public class YJSharePreferences
{
    public static final String CUSTOMER_SERVICE_PHONENUM = "yj_customer_phonenum";
    public static final String CUSTOMER_SERVICE_QQ = "yj_customer_qq";
    public static final String CUSTOMER_SERVICE_URL = "yj_customer_url";
    public static final String ACCOUNT_NAME = "yj_account_name";
    public static final String ACCOUNT_PWD = "yj_account_pwd";

    public static final String IS_AUTO_LOGIN = "yj_is_auto_login";

    public static final String IS_UPLOAD_SERVER = "yj_is_upload";
    public static final String DEVICE_ID = "yj_imei";
    // 是否开启了热修复sdk
    public static final String HOTFIX_OPEN = "yj_hotfix_open";

    public static final String PAY_PRICE = "yj_pay_price";
    public static final String GAORE_ROLENAME = "game_role";
    public static final String GAORE_JUMP_FCM = "yj_jump_fcm";

    /**
     * Joining with SEPARATE produces the same keys as the literal "_" used in other format
     * strings.
     */
    private static final String SEPARATE = "_";

    /**
     * 账号首次登录时的时间
     */
    private static final String IS_FIRST_REGIST_ACCOUNT_TIME = "is_first_regist_account_time";

    private static final String IS_FIRST_USE_APP = "df_isFirstUseApp1.9.5";

    private static final String LAST_APP_VERSION = "df_current_app_version";

    /**
     * Every overload without a fileName argument reads and writes this file.
     */
    private static final String SP_FILE_NAME = "yjsdk.xml";

    // 上次提示绑定手机的时间 key yj_not_bind_last_time_{account}
    private static final String NOT_BIND_LAST_TIME = "yj_not_bind_last_time";

    private static final String IS_NEVER_REMINDER_BIND = "yj_is_never_reminder_bind";

    private static final String LAST_SHOW_MENU_DIALOG_TIME = "mh_last_show_menu_dialog_time";

    private static final String LAST_SHOW_MENU_DIALOG_TIME_V2 = "mh_last_show_menu_dialog_time_v2";

    private static final String ACCOUNT_LOGIN_COUNT = "account_login_count";

    // userinfo账户信息按钮红点显示次数
    private static final String USERINFO_SHOW_REDPOINT_COUNT = "hx_userinfo_show_redpoint_count";

    //是否显示绑定手机的flag
    private static final String BINDING_PHONE_FLAG = "binding_phone_flag";

    //是否显示绑定手机的flag
    private static final String BINDING_PHONE_FLAG_INDEX = "binding_phone_flag_index";

    //是否显示flowwindow的引导提示 key is_show_flowatview_guide_{account name}
    private static final String IS_SHOW_FLOWATVIEW_GUIDE = "is_show_flowatview_guide";

    private static final String LAST_GIFT_ID = "last_gift_id";

    /**
     * For account "abc" the key is "last_gift_id_abc"; an id that was never saved reads as 0
     * through getInt.
     */
    public static int getLastGiftId(Context context, String account)
    {
        return getInt(context, String.format("%s%s%s", LAST_GIFT_ID, SEPARATE, account));
    }

    /**
     * Returns a value once: the first call returns the default true and then writes false, so
     * later calls return false until setShowBindingPhoneFlagT writes true again.
     */
    public static boolean getShowBindingPhoneFlag(Context context, String account)
    {
        boolean showFlag = YJSharePreferences.get(context, String.format("%s_%s", BINDING_PHONE_FLAG, account), true);
        YJSharePreferences.save(context, String.format("%s_%s", BINDING_PHONE_FLAG, account), false);
        return showFlag;
    }

    public static void setShowBindingPhoneFlagT(Context context, String account)
    {
        YJSharePreferences.save(context, String.format("%s_%s", BINDING_PHONE_FLAG, account), true);
    }

    /**
     * Follows the same read-then-clear pattern as getShowBindingPhoneFlag but uses its own key.
     * Nothing in this class sets it back to true.
     */
    public static boolean getShowBindingPhoneFlagIndex(Context context, String account)
    {
        boolean showFlag = YJSharePreferences.get(context, String.format("%s_%s", BINDING_PHONE_FLAG_INDEX, account), true);
        YJSharePreferences.save(context, String.format("%s_%s", BINDING_PHONE_FLAG_INDEX, account), false);
        return showFlag;
    }

    public static void setLastGiftId(Context context, String account, int giftId)
    {
        save(context, String.format("%s%s%s", LAST_GIFT_ID, SEPARATE, account), giftId);
    }

    public static int getLoginCount(Context context, String account)
    {
        return YJSharePreferences.get(context, String.format("%s_%s", ACCOUNT_LOGIN_COUNT, account), 0);
    }

    /**
     * Reads the count, adds one and writes it back, so the first call for an account stores 1.
     */
    public static void setLoginCount(Context context, String account)
    {
        String key = String.format("%s_%s", ACCOUNT_LOGIN_COUNT, account);
        int count = YJSharePreferences.get(context, key, 0);
        YJSharePreferences.save(context, key, ++count);
    }

    /**
     * 记录当前账户已显示过该菜单提醒弹框
     */
    public static void updateLastShowMenuTime(Context context, int resultCode)
    {
        // With resultCode 2 and account name "abc", the key is
        // "mh_last_show_menu_dialog_time_v2_2_abc". getAccount is called twice, and each call
        // reads the preferences again.
        if (getAccount(context) != null)
        {
            save(context, String.format("%s_%s_%s", LAST_SHOW_MENU_DIALOG_TIME_V2, resultCode, getAccount(context).getName()), true);
        }
    }

    /**
     * 判断当前账户是否还未显示过该菜单提醒弹框
     *
     * @return true:还未提醒过  false:已经提醒过
     */
    public static boolean getLastShowMenuTime(Context context, int resultCode)
    {
        // Negates the stored flag. With no saved account the inner value is false, so the method
        // returns true.
        return !(getAccount(context) != null ? get(context, String.format("%s_%s_%s", LAST_SHOW_MENU_DIALOG_TIME_V2, resultCode, getAccount(context).getName()), false) : false);
    }

    public static boolean isShowMyAccountRedP(Context context)
    {
        // An account with no record starts at 1, so this returns true while the stored count is 1,
        // 2 or 3. After three calls to updateShowMyAccountRedPCount the count is 4 and it returns
        // false. With no saved account the count is 0, which also returns true.
        final int count = getAccount(context) != null ? YJSharePreferences.get(context, String.format("%s_%s", USERINFO_SHOW_REDPOINT_COUNT, getAccount(context).getName()), 1) : 0;
        return !(count > 3);
    }

    public static void updateShowMyAccountRedPCount(Context context)
    {
        if (getAccount(context) != null)
        {
            // The default matches isShowMyAccountRedP's default, so the first update stores 2.
            int count = YJSharePreferences.get(context, String.format("%s_%s", USERINFO_SHOW_REDPOINT_COUNT, getAccount(context).getName()), 1);
            YJSharePreferences.save(context, String.format("%s_%s", USERINFO_SHOW_REDPOINT_COUNT, getAccount(context).getName()), ++count);
        }
    }

    /**
     * 是否需要每隔一段时间（以小时计）弹出一次绑定手机提示
     */
    public static boolean isOverTime(Context context, String account, int hours)
    {
        // A stored 0 means the prompt has never been shown. For hours = 24, the window is 24 *
        // 3600 * 1000 = 86,400,000 ms; the final 1000L makes that last multiplication long.
        long lastTime = getLastShowBindPhoneTime(context, account);
        boolean result = false;
        long currentTime = System.currentTimeMillis();
        if (lastTime == 0 || (currentTime - lastTime) > (hours * 60 * 60 * 1000L))
        {
            result = true;
            // This is a check with a side effect: a true result records the current time, so
            // another call inside the same window returns false.
            updateLastShowBindPhoneTime(context, account, currentTime);
        }
        return result;
    }

    public static void setNeverReminder(Context context, String account, boolean neverReminder)
    {
        save(context, String.format("%s%s%s", IS_NEVER_REMINDER_BIND, SEPARATE, account), neverReminder);
    }

    public static boolean isNeverReminder(Context context, String account)
    {
        // Returns false for an account that never called setNeverReminder.
        return getBoolean(context, String.format("%s%s%s", IS_NEVER_REMINDER_BIND, SEPARATE, account));
    }

    public static void updateLastShowBindPhoneTime(Context context, String account, long currentTime)
    {
        save(context, String.format("%s%s%s", NOT_BIND_LAST_TIME, SEPARATE, account), currentTime);
    }

    public static long getLastShowBindPhoneTime(Context context, String account)
    {
        return get(context, String.format("%s%s%s", NOT_BIND_LAST_TIME, SEPARATE, account), 0l);
    }

    public static void updateShowGuideTip(Context context, String account, boolean isShow)
    {
        YJSharePreferences.save(context, String.format("%s_%s", IS_SHOW_FLOWATVIEW_GUIDE, account), isShow);
    }

    public static boolean getIsShowGuideTip(Context context, String account)
    {
        return get(context, String.format("%s_%s", IS_SHOW_FLOWATVIEW_GUIDE, account), false);
    }

    /********************************************各种默认Key-Value存取*********************************************/

    public static AccountInfo getAccount(Context context)
    {
        // Returns null unless both the name and the password are non-empty.
        SharedPreferences sp = getSharedPreferences(context);
        // 读取账户.
        String name = sp.getString(ACCOUNT_NAME, null);
        String pwd = sp.getString(ACCOUNT_PWD, null);
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd))
        {
            return null;
        }
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setName(name);
        accountInfo.setPassword(pwd);
        return accountInfo;
    }

    public static void saveAccount(Context context, AccountInfo accountInfo)
    {
        SharedPreferences sp = getSharedPreferences(context);
        // 是否自动保存账户
        boolean saveAcc = sp.getBoolean(IS_AUTO_LOGIN, true);
        // 保存账户.
        if (saveAcc)
        {
            SharedPreferences.Editor editor = sp.edit();
            if (accountInfo == null)
            {
                // A null accountInfo removes both entries, so getAccount returns null afterwards.
                editor.remove(ACCOUNT_NAME);
                editor.remove(ACCOUNT_PWD);
            }
            else
            {
                editor.putString(ACCOUNT_NAME, accountInfo.getName());
                editor.putString(ACCOUNT_PWD, accountInfo.getPassword());
            }
            editor.commit();
        }
    }

    public static boolean isAutoLogin(Context context)
    {
        return get(context, IS_AUTO_LOGIN, true);
    }

    public static boolean isFirstUseApp(Context context)
    {
        return get(context, IS_FIRST_USE_APP, true);
    }

    public static void setFirstUseApp(Context context, boolean isFirstUse)
    {
        save(context, IS_FIRST_USE_APP, isFirstUse);
    }

    public static void setAutoLogin(Context context, boolean isAutoLogin)
    {
        save(context, IS_AUTO_LOGIN, isAutoLogin);
    }

    /**
     * 获取上次应用版本
     *
     * @param context 上下应用
     * @return String
     */
    public static String getLastAppVersion(Context context)
    {
        return getString(context, LAST_APP_VERSION);
    }

    /**
     * 设置本次启动应用的version
     *
     * @param context 上下应用
     * @param version 当前版本信息
     */
    public static void setLastAppVersion(Context context, String version)
    {
        save(context, LAST_APP_VERSION, version);
    }

    /**
     * Returns false when the key is missing.
     */
    public static Boolean getBoolean(Context context, String key)
    {
        return getSharedPreferences(context).getBoolean(key, false);
    }

    public static int getInt(Context context, String key)
    {
        return getSharedPreferences(context).getInt(key, 0);
    }

    public static String getString(Context context, String key)
    {
        // A missing key yields an empty string, not null.
        return getSharedPreferences(context).getString(key, "");
    }

    public static void remove(Context context, String key)
    {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.remove(key);
        editor.commit();
    }

    public static <T> T get(Context context, String key, T defaultValue)
    {
        return get(context, SP_FILE_NAME, key, defaultValue);
    }

    /**
     * 按默认值的类型读取，不支持的类型直接返回默认值
     */
    public static <T> T get(Context context, String fileName, String key, T defaultValue)
    {
        SharedPreferences sp = getSharedPreferences(context, fileName);
        // The default value's type selects the getter. If the key holds a different type,
        // SharedPreferences throws ClassCastException, so the default must match the type used
        // when saving.
        if (defaultValue instanceof Integer)
        {
            return (T) Integer.valueOf(sp.getInt(key, (Integer) defaultValue));
        }
        if (defaultValue instanceof Long)
        {
            return (T) Long.valueOf(sp.getLong(key, (Long) defaultValue));
        }
        if (defaultValue instanceof Boolean)
        {
            return (T) Boolean.valueOf(sp.getBoolean(key, (Boolean) defaultValue));
        }
        if (defaultValue instanceof Float)
        {
            return (T) Float.valueOf(sp.getFloat(key, (Float) defaultValue));
        }
        if (defaultValue instanceof String)
        {
            return (T) sp.getString(key, (String) defaultValue);
        }
        // A null default, or a type not checked above, returns the default without reading the
        // file.
        return defaultValue;
    }

    public static <T> void save(Context context, String key, T value)
    {
        save(context, SP_FILE_NAME, key, value);
    }

    /**
     * 按值的类型保存，值为null时删除该key
     */
    public static <T> void save(Context context, String fileName, String key, T value)
    {
        // Saving null deletes the key, so a later get returns the caller's default.
        if (value == null)
        {
            SharedPreferences.Editor removeEditor = getSharedPreferences(context, fileName).edit();
            removeEditor.remove(key);
            removeEditor.commit();
            return;
        }
        SharedPreferences.Editor editor = getSharedPreferences(context, fileName).edit();
        // A value of a type not checked here adds nothing to the editor, so the commit stores
        // nothing.
        if (value instanceof Integer)
        {
            editor.putInt(key, (Integer) value);
        }
        else if (value instanceof Long)
        {
            editor.putLong(key, (Long) value);
        }
        else if (value instanceof Boolean)
        {
            editor.putBoolean(key, (Boolean) value);
        }
        else if (value instanceof Float)
        {
            editor.putFloat(key, (Float) value);
        }
        else if (value instanceof String)
        {
            editor.putString(key, (String) value);
        }
        editor.commit();
    }

    private static SharedPreferences getSharedPreferences(Context context)
    {
        return getSharedPreferences(context, SP_FILE_NAME);
    }

    private static SharedPreferences getSharedPreferences(Context context, String fileName)
    {
        // MODE_PRIVATE limits access to this app's own user id.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
}

/*
 * Keeps one process-wide manager that loads plugin configuration and serves it to the rest of the
 * SDK. create has to run before getManager, which otherwise throws. The constructor asks
 * YJPluginFactory for plugin info, SDK params, domain hosts and metadata. The lifecycle hooks
 * forward to the factory, build the proxy application named in metadata, and may wipe app data
 * after an upgrade.
 */
package com.selvora.game.sdk;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvora.common.CommonUtils;
import com.selvora.common.Log;
import com.selvora.game.sdk.base.IApplicationListener;
import com.selvora.game.sdk.base.IChannelApplicationListener;
import com.selvora.mobile.utils.DataCleanManager;
import com.selvora.mobile.utils.YJSharePreferences;

import java.io.FileNotFoundException;

abstract class SDKManager {
	
	private static final String DEFAULT_PKG_NAME = "com.selvora.sdk";
	private static final String LOGIC_CHANNEL_PREFIX = "yjchannel_";
	
	private static SDKManager instance;
	private Context mContext;
	
	private YJSDKParams	sdkConfig;
	private YJSDKDomain domainConfig;
	private Bundle metaData;
	
	private String channel;
	
	private SDKManager(Context context) {
		this.mContext = context;
		// A missing plugin file is only logged, and construction still reads the config, domain
		// and metadata from the factory.
		try {
			YJPluginFactory.getInstance().loadPluginInfo(context);
		} catch (FileNotFoundException e) {
			Log.i("fail to load yj_plugin_config.xml");
		}
		
		sdkConfig = YJPluginFactory.getInstance().getSDKConfig(context);
		domainConfig = YJPluginFactory.getInstance().getDomainConfig(context);
		metaData = YJPluginFactory.getInstance().getMetaData(context);
		
	}
		
	/**
	 * Wipes app data on upgrade only when a minimum version is set, the stored last version
	 * differs from the current one, and the current version is at least that minimum: current 2.1
	 * against minimum 2.0 compares >= 0 and cleans. The new version is saved only after cleaning
	 * completes, so an unfinished clean runs again on the next call.
	 */
	private void clearData(){
		final String lastVersion = YJSharePreferences.getLastAppVersion(mContext);
		final String versionName = CommonUtils.getVersion(mContext);
		
		YJSharePreferences.isFirstUseApp(mContext);
		Log.d("current app version:"+versionName);
		String minVersion = sdkConfig.getClearDataMinVersion();
		if( !TextUtils.isEmpty(minVersion) && !lastVersion.equals(versionName)){
			Log.d("minVersion:"+minVersion);
			Log.d("last app version:"+lastVersion);
			int compareVersion = CommonUtils.compareVersion(versionName, minVersion);
			if(compareVersion>=0){
				DataCleanManager.cleanApplicationData(mContext,new DataCleanManager.OnCleanCompletedListener() {
					
					@Override
					public void onCompleted() {
						Log.d("cleanApplicationData completed");
						YJSharePreferences.setLastAppVersion(mContext, versionName);	
					}
				});
			}
		}
	}
	
	public static SDKManager create(Context context){
		if(instance==null){
			// Anonymous subclass because the class is abstract; only the first context passed is
			// ever kept.
			instance = new SDKManager(context) {};
		}
		return instance;
	}
	
	public static SDKManager getManager(){
		if(instance==null){
			throw new NullPointerException("Please create(context) method before SDKManager use");
		}
		return instance;
	}
	
	public String getChannel() {
		return channel;
	}
	
	Context getContext() {
		return mContext;
	}
	
	public YJSDKDomain getDomainConfig() {
		return domainConfig;
	}
	
	public String getHost(String option){
		// Gives an empty string both when no domain config loaded and when the option is absent.
		if(domainConfig==null) return "";
		return domainConfig.get(option, "");
	}
	
	public Bundle getMetaData() {
		return metaData;
	}
	
	public YJSDKParams getSDKConfig() {
		return sdkConfig;
	}

	public IApplicationListener newApplicationInstance() {
		if (!metaData.containsKey("YJSDK_APPLICATION_PROXY_NAME")){
			return null;
		}
		
		String application_proxy = metaData.getString("YJSDK_APPLICATION_PROXY_NAME");
		String clsName = null;
		
		if (TextUtils.isEmpty(application_proxy)) return null;
		
		// A leading dot is relative to the default package, so ".FooApp" loads
		// "com.selvora.sdk.FooApp".
		if(application_proxy.startsWith(".")){
			clsName = DEFAULT_PKG_NAME + application_proxy;
		}else{
			clsName = application_proxy;
		}
	
		IApplicationListener listener = null;
		try {
			// Any reflection failure is printed and null returned, leaving channel unchanged.
			listener = (IApplicationListener)Class.forName(clsName).newInstance();
			if(listener !=null && listener instanceof IChannelApplicationListener) {
				// Only a channel-aware listener sets channel, so getChannel returns null until
				// then.
				channel = ((IChannelApplicationListener)listener).getChannel(mContext);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return listener;
	}

	public void onAppAttachBaseContext(Context base) {
		YJPluginFactory.getInstance().attach(base);
	}

	public void onAppCreate() {
		YJPluginFactory.getInstance().create(sdkConfig);
		// Errors in clearData are caught so an upgrade check cannot stop app creation.
		try {
			clearData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

/*
 * Holds an Android Context plus an ad app id and key as read-only values, filled through a Builder
 * whose build call copies its fields into a new config.
 */
package com.selvora.game.sdk;

import android.content.Context;

public class InitConfig{

	private String adAppId;
	private String adAppKey;
	
	private Context context;
	
	private InitConfig(Builder builder){
		this.context = builder.context;
		this.adAppId = builder.adAppId;
		this.adAppKey = builder.adAppKey;
	}
	
	public String getAdAppId() {
		return adAppId;
	}
	public String getAdAppKey() {
		return adAppKey;
	}
	
	public Context getContext() {
		return context;
	}
	public static class Builder{
		private Context context;
		private String adAppId;
		private String adAppKey;
		/**
		 * Private, so outside code has to go through the Context constructor; an id or key never
		 * set stays null after build.
		 */
		private Builder() {
			
		}
		public Builder(Context context) {
			this.context = context;
		}
		public  InitConfig build(){
			return new InitConfig(this);
		}
		public Builder setAdAppId(String adAppId) {
			this.adAppId = adAppId;
			return this;
		}
		public Builder setAdAppKey(String adAppKey) {
			this.adAppKey = adAppKey;
			return this;
		}
	}
}

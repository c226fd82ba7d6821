/*
 * Server result for the wallet entry. Its payload tells whether the wallet may open, why not, the
 * page address and the activity id.
 */
package com.selvora.sdk.entity;

import com.selvora.game.sdk.net.model.BaseResultBean;

/**
 * 活动(钱包)入口
 */
public class ActivityIndexBean extends BaseResultBean<ActivityIndexBean.DataBean> {

    public static class DataBean {
        /** 1: 允许打开钱包 */
        public int isAllow;
        /** 不允许时的原因 */
        public String msg;
        /** 钱包页地址 */
        public String index;
        /** 活动ID */
        public int activityId;
    }
}

package com.selvora.game.sdk.net.model;

/**
 * 实名状态查询结果
 */
public class RealNameVerifiedResultBean extends BaseResultBean<RealNameVerifiedResultBean.VerifiedResult> {

    /**
     * 实名状态
     */
    public static class VerifiedResult {
        /** 1: 已实名 */
        public int isVerified;
        /** 1: 有登录时长限制(防沉迷) */
        public int loginLimitTime;
        /** 出生年份 */
        public String brithday;
    }
}

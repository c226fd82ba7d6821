package com.selvora.sdk;

public interface PromotionConstants {

    int MENU_ITEM_WALLET = 1001;

    /** 更新的信息类型: 用户选择*/
    int TYPE_BOTH = 0;
    /** 更新的信息类型: 绑定手机*/
    int TYPE_BIND_PHONE = 1;
    /** 更新的信息类型: 实名认证*/
    int TYPE_REALNAME_VERIFY = 2;
}

package com.selvora.game.sdk.net.model;

import java.util.List;

/**
 * 手机号绑定的账号列表
 */
public class HistoryLoginResultBean extends LoginBaseResultBean<List<AccountInfo>> {
}

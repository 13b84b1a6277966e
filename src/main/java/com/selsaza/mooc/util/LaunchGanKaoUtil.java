/*
 * Builds a web address for a page by joining a fixed base, the page path and the current user's id
 * as the uid query parameter.
 */
package com.selsaza.mooc.util;

import android.content.Context;

import com.selsaza.mooc.ConstantRequest;

/**
 * 赶考（第三方学习网页）入口：拼出带当前用户的网页地址，交给 WebViewActivity 打开
 */
public class LaunchGanKaoUtil {

    private static final String GANKAO_URL = "https://www.gankao.example/";

    /**
     * @param page 赶考站内的页面路径，空串为首页
     */
    public static String to(Context context, String page) {
        // The page path is joined as given, without encoding.
        return GANKAO_URL + page + "?uid=" + ConstantRequest.getUser(context).getId();
    }
}

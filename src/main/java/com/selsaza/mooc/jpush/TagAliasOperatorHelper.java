/*
 * Singleton that passes alias-set requests to JPush. handleAction calls JPushInterface.setAlias
 * only when the bean is an alias action with ACTION_SET. It logs and ignores null beans and every
 * other combination. The sequence argument is passed to JPush unchanged, and the public static
 * counter is left for callers to increment.
 */
package com.selsaza.mooc.jpush;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送 tag/alias 操作
 */
public class TagAliasOperatorHelper {

    private static final String TAG = "JIGUANG-TagAliasHelper";

    /** 设置操作 */
    private static final int ACTION_SET = 2;

    /** 请求序号，调用方每次递增 */
    public static int sequence = 1;

    private static TagAliasOperatorHelper mInstance;

    private TagAliasOperatorHelper() {
    }

    public static TagAliasOperatorHelper getInstance() {
        if (mInstance == null) {
            synchronized (TagAliasOperatorHelper.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (mInstance == null) {
                    mInstance = new TagAliasOperatorHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * 处理 tag/alias 操作
     */
    public void handleAction(Context context, int sequence, TagAliasBean tagAliasBean) {
        // A null bean is logged and ignored instead of throwing.
        if (tagAliasBean == null) {
            Log.w(TAG, "tagAliasBean was null");
            return;
        }
        // Both conditions must hold. For example, action 2 with isAliasAction false goes to the
        // warning branch.
        if (tagAliasBean.isAliasAction && tagAliasBean.action == ACTION_SET) {
            JPushInterface.setAlias(context, sequence, tagAliasBean.alias);
        } else {
            Log.w(TAG, "unsupported action: " + tagAliasBean.action);
        }
    }

    /**
     * Plain public fields. A new bean has action 0 and isAliasAction false, so handleAction
     * rejects it until both are set.
     */
    public static class TagAliasBean {
        public int action;
        public String alias;
        public boolean isAliasAction;
    }
}

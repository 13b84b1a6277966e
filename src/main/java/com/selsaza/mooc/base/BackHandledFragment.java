/*
 * Base for fragments that take back presses: the fragment's own interceptBackPressed goes first,
 * then visible child fragments and the child back stack through BackHandlerHelper.
 */
package com.selsaza.mooc.base;

/**
 * 可以处理返回键的 Fragment：先交给自己（interceptBackPressed），再交给子 Fragment
 */
public abstract class BackHandledFragment extends BaseFragment implements FragmentBackHandler {

    @Override
    public final boolean onBackPressed() {
        return interceptBackPressed() || BackHandlerHelper.handleBackPress(this);
    }

    /**
     * @return 返回true 说明消费了此事件
     */
    public boolean interceptBackPressed() {
        return false;
    }
}

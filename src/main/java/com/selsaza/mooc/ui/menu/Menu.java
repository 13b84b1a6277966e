package com.selsaza.mooc.ui.menu;

/**
 * 标题栏“+”菜单（发起群聊、添加好友、扫一扫）。会话页用 BubblePopupView 直接弹出 menu_popup，
 * 通讯录页只保留了这个字段。
 */
public class Menu {
}

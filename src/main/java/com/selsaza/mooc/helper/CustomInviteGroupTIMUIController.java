package com.selsaza.mooc.helper;
public class CustomInviteGroupTIMUIController { public static void onDraw(Object a, Object b, boolean c) {} }

package com.selsaza.mooc.helper;
public class CustomBusinessCardTIMUIController { public static void onDraw(Object a, Object b, boolean c) {} }

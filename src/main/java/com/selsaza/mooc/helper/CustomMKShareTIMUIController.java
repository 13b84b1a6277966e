package com.selsaza.mooc.helper;
public class CustomMKShareTIMUIController { public static CustomMKShareTIMUIController getInstance() { return new CustomMKShareTIMUIController(); } public void onDraw(Object a, Object b, boolean c) {} }

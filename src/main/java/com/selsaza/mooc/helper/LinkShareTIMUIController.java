package com.selsaza.mooc.helper;
public class LinkShareTIMUIController { public static LinkShareTIMUIController getInstance() { return new LinkShareTIMUIController(); } public void onDraw(Object a, Object b, boolean c) {} }

package com.selsaza.mooc.ui.contact.complaint;
public class ComplaintActivity extends android.app.Activity {}

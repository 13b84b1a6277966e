package com.selsaza.mooc.ui.collection;
public class CollectionActivity extends android.app.Activity {}

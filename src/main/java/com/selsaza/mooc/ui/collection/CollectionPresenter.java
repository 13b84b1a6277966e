/*
 * Presenter for the collection contract: it keeps its view and the BaseActivity fetched from that
 * view once, at construction, and adds no methods.
 */
package com.selsaza.mooc.ui.collection;

import com.selsaza.mooc.base.BaseActivity;
import com.selsaza.mooc.base.BasePresenter;

public class CollectionPresenter extends BasePresenter implements CollectionContract.Presenter{
    CollectionContract.View view;
    BaseActivity activity;
    public CollectionPresenter(CollectionContract.View view) {
        this.view=view;
        activity=view.getBaseActivity();
    }


}

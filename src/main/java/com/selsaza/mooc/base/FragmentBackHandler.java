/*
 * Fragments implement this to handle a back press themselves.
 */
package com.selsaza.mooc.base;

public interface FragmentBackHandler {
   public boolean onBackPressed();
}

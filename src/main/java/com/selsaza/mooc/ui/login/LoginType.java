/*
 * Source-only annotation whose three int constants name the login modes.
 */
package com.selsaza.mooc.ui.login;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LoginType {
    int ACCOUNT = 1;
    int PHONE = 0;
    int WECHAT = 2;
}

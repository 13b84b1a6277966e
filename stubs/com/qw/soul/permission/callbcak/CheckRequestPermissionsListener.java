// Stand-in for com.qw.soul.permission.callbcak.CheckRequestPermissionsListener (SoulPermission
// library, not served; the library spells its package "callbcak").
package com.qw.soul.permission.callbcak;

import com.qw.soul.permission.bean.Permission;

public interface CheckRequestPermissionsListener {

    void onAllPermissionOk(Permission[] allPermissions);

    void onPermissionDenied(Permission[] refusedPermissions);
}

/* Stand-in for the Tencent IM SDK's TIMGroupTipsType: the membership changes the IM cloud reports in a group. */
package com.tencent.imsdk;

public enum TIMGroupTipsType {
    Join,
    Quit,
    Kick
}

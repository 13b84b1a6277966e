/* Stand-in for the Tencent IM SDK's TIMGroupAddOpt; the order is the SDK's (index 2 = anyone may join). */
package com.tencent.imsdk;

public enum TIMGroupAddOpt {
    TIM_GROUP_ADD_FORBID,
    TIM_GROUP_ADD_AUTH,
    TIM_GROUP_ADD_ANY
}

/* Stand-in for the Tencent IM SDK's TIMGroupTipsElem: a membership change the IM cloud writes into a group. */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupTipsElem extends TIMElem {
    private final TIMGroupTipsType tipsType;
    private final String opUser;
    private final List<String> userList;

    TIMGroupTipsElem(TIMGroupTipsType tipsType, String opUser, List<String> userList) {
        this.tipsType = tipsType;
        this.opUser = opUser;
        this.userList = new ArrayList<>(userList);
    }

    public TIMGroupTipsType getTipsType() {
        return tipsType;
    }

    public String getOpUser() {
        return opUser;
    }

    public List<String> getUserList() {
        return userList;
    }

    @Override
    TIMElem copy() {
        return new TIMGroupTipsElem(tipsType, opUser, userList);
    }
}

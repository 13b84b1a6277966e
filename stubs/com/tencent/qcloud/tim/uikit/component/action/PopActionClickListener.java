/* Stand-in for the IM UI kit's PopActionClickListener: a tapped pop-menu entry, with the row position and its data. */
package com.tencent.qcloud.tim.uikit.component.action;

public interface PopActionClickListener {
    void onActionClick(int position, Object data);
}

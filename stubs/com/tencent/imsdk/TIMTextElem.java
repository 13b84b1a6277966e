/* Stand-in for the Tencent IM SDK's TIMTextElem. */
package com.tencent.imsdk;

public class TIMTextElem extends TIMElem {
    private String text = "";

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }

    @Override
    TIMElem copy() {
        TIMTextElem e = new TIMTextElem();
        e.text = text;
        return e;
    }
}

// Stand-in for com.lwkandroid.widget.ninegridview.NineGridBean (lwkandroid NineGridView in the
// modified copy the app was built with, which adds setType/getType; not served by any Maven
// repository): one cell of a NineGridView.
package com.lwkandroid.widget.ninegridview;

public class NineGridBean {

    private final String originUrl;
    private String type;

    public NineGridBean(String originUrl) {
        this.originUrl = originUrl;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

/* Stand-in for the Tencent IM SDK's TIMCustomElem: app-defined data bytes, a description and ext bytes. */
package com.tencent.imsdk;

public class TIMCustomElem extends TIMElem {
    private byte[] data = new byte[0];
    private String desc = "";
    private byte[] ext = new byte[0];

    public void setData(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }

    public byte[] getData() {
        return data;
    }

    public void setDesc(String desc) {
        this.desc = desc == null ? "" : desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setExt(byte[] ext) {
        this.ext = ext == null ? new byte[0] : ext;
    }

    public byte[] getExt() {
        return ext;
    }

    @Override
    TIMElem copy() {
        TIMCustomElem e = new TIMCustomElem();
        e.data = data;
        e.desc = desc;
        e.ext = ext;
        return e;
    }
}

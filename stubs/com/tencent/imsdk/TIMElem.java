/* Stand-in for the Tencent IM SDK's TIMElem, the base of every message element. */
package com.tencent.imsdk;

public abstract class TIMElem {
    /** A copy for a message sent a second time (a sent message belongs to one conversation). */
    abstract TIMElem copy();
}

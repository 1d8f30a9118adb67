/*
 * Immutable scan-result event that pairs the result text with the timestamp the scan was started
 * with, so receivers can match it to their request.
 */
package com.quavovik.tm_new_time.event;

/**
 * 扫码结果，timeStamp 为发起扫码时交给扫码页的时间
 */
public class QREvent {
    private final long timeStamp;
    private final String result;

    public QREvent(long timeStamp, String result) {
        this.timeStamp = timeStamp;
        this.result = result;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getResult() {
        return result;
    }
}

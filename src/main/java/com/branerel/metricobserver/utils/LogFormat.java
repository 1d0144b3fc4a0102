/*
 * Mutable holder for one format string; the constructor sets it through setFormat.
 */
package com.branerel.metricobserver.utils;

public class LogFormat {
    private String sFormat;

    public LogFormat(String sFormat) {
        setFormat(sFormat);
    }

    public String getFormat() {
        return sFormat;
    }

    public void setFormat(String sFormat) {
        this.sFormat = sFormat;
    }
}

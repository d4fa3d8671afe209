/*
 * Holds five string values for log records, each written through its own setter; nothing here
 * reads them back, and each stays null until its setter is called.
 */
package com.dortefen.android.lib.commons;

/**
 * 日志公共信息：版本、机型、系统版本、平台、网络类型
 */
public class SystemLogInfo {

    private String version;
    private String asm;
    private String asv;
    private String af;
    private String abt;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setAsm(String asm) {
        this.asm = asm;
    }

    public void setAsv(String asv) {
        this.asv = asv;
    }

    public void setAf(String af) {
        this.af = af;
    }

    public void setAbt(String abt) {
        this.abt = abt;
    }
}

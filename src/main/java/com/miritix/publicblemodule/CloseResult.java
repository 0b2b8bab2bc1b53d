/*
 * Holds whether a lock close succeeded; the flag is set at construction and read through
 * isCloseSuccess.
 */
package com.miritix.publicblemodule;

/**
 * 关锁结果
 */
public class CloseResult {
    boolean isCloseSuccess=false;
    public CloseResult(boolean isCloseSuccess) {
        this.isCloseSuccess=isCloseSuccess;
    }

    /**
     * 锁是否已经关成功
     */
    public boolean isCloseSuccess(){
        return isCloseSuccess;
    }
}

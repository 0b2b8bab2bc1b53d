/*
 * Reports a lock close outcome through two methods without arguments.
 */
package com.miritix.publicblemodule;

/**
 * 关锁监听
 */
public interface LockCloseListener {
    void onCloseSuccess();
    void onCloseFail();
}

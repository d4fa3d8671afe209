/*
 * Throws QuitSafeModeException, which ends the looper loop started by SafeModeUtils.install when
 * this runs on the main thread.
 */
package com.dortefen.jiazheng.utils;

final class SafeModeUtils$3 implements Runnable {

    @Override
    public void run() {
        throw new SafeModeUtils.QuitSafeModeException("Quit Cockroach.....");
    }
}

package com.ralsario.lib.jump;

public interface JumpBack {
    /**
     * RalsarioJump calls this with the original uri when no route matches or its key cannot be
     * parsed.
     */
    public void jump(String path);
}

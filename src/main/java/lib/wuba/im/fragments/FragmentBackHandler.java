package lib.wuba.im.fragments;

/**
 *   Fragment回退事件处理器
 */

public interface FragmentBackHandler {

    /** 返回true方便扩展 */
    boolean onBackPressed();

}

package com.dortefen.jiazheng.manager;

/**
 * 退出账户的事件信息
 * 
 */
public class ExitAccountEvent {

}

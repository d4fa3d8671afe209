package com.dortefen.jiazheng.modules.neworder;

/**
 * The order list's state that its pages share: the order type last chosen in the list's type
 * picker, which every page's request sends as its "ordertype" (null asks for orders of every type).
 */
public class NewOrderListActivity {
    public static String lastOrderType;
}

package com.dortefen.jiazheng.modules.newmy.data;

/**
 * One tab (an order status) of the order list pager; OrderPageAdapter makes a page for each.
 */
public class OrderStatusModel {
}

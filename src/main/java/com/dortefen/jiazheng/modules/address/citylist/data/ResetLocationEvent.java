/*
 * Carries no fields, so only its type can tell it apart.
 */
package com.dortefen.jiazheng.modules.address.citylist.data;

public class ResetLocationEvent {
}

/*
 * Key under which the located city, or its retry placeholder, is dispatched.
 */
package com.dortefen.jiazheng.flux.citylist.action;

public interface LocationAction {

    String getcurrentcity = "getcurrentcity";

}

/*
 * Key under which the parsed city lists are sent through the Dispatcher.
 */
package com.dortefen.jiazheng.flux.citylist.action;

public interface CityListAction {

    String getAllCities = "getAllCities";  //所有城市

}

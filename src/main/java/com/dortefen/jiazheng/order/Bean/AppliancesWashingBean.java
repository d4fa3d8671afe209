/*
 * Holds appliance washing counts and a display text, and merges both into one detail map.
 */
package com.dortefen.jiazheng.order.Bean;

import java.util.HashMap;
import java.util.Map;

public class AppliancesWashingBean {
  private Map countMap;
  private String showDes;

  public Map getCountMap() {
    return countMap;
  }

  public void setCountMap(Map countMap) {
    this.countMap = countMap;
  }

  public String getShowDes() {
    return showDes;
  }

  public void setShowDes(String showDes) {
    this.showDes = showDes;
  }

  public Map getDetailMap() {
    Map map = new HashMap();
    // A null countMap adds nothing. showDes is put after the counts, so a "showDes" entry in
    // countMap is overwritten, and the entry is present even when showDes is null.
    if (countMap != null) {
      map.putAll(countMap);
    }
    map.put("showDes", showDes);
    return map;
  }
}

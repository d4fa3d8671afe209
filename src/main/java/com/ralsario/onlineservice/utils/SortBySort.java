/*
 * Orders OnlineSkillGroupBean items ascending by getSort(). For example, sorts 1 and 3 compare as
 * -2, so the item with sort 1 comes first.
 */
package com.ralsario.onlineservice.utils;

import com.ralsario.onlineservice.beans.OnlineSkillGroupBean;

import java.util.Comparator;

public class SortBySort implements Comparator {
    public int compare(Object arg0, Object arg1) {
        OnlineSkillGroupBean user1 = (OnlineSkillGroupBean) arg0;
        OnlineSkillGroupBean user2 = (OnlineSkillGroupBean) arg1;
        //进行升序排序
        return user1.getSort() - user2.getSort();
    }
}

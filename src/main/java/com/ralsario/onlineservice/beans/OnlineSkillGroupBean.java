package com.ralsario.onlineservice.beans;

import com.ralsario.onlineservice.utils.SortBySort;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One choice of the question tree that routes a customer to a service queue. Choices with the same
 * parent are offered together under their title; a choice with finalLevel 1 names the queue,
 * any other opens the choices whose parent is its skill id.
 */
public class OnlineSkillGroupBean implements Cloneable {
    private int skillId;
    private int parentId;
    private String name;
    private String title;
    private int finalLevel;
    private int sort;
    private boolean selected;

    /**
     * Each entry: {"skillid", "parentid", "name", "title", "finallevel", "sort"}; a missing key
     * throws.
     */
    public static ArrayList<OnlineSkillGroupBean> createByJson(JSONArray array) throws JSONException {
        ArrayList<OnlineSkillGroupBean> list = new ArrayList<OnlineSkillGroupBean>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            OnlineSkillGroupBean bean = new OnlineSkillGroupBean();
            bean.skillId = item.getInt("skillid");
            bean.parentId = item.getInt("parentid");
            bean.name = item.getString("name");
            bean.title = item.getString("title");
            bean.finalLevel = item.getInt("finallevel");
            bean.sort = item.getInt("sort");
            list.add(bean);
        }
        return list;
    }

    /**
     * The choices under the given skill id (0 for the first level), by sort; null for a null
     * list.
     */
    public static List<OnlineSkillGroupBean> getListBySkillId(List<OnlineSkillGroupBean> beans, int skillId) {
        if (beans == null) {
            return null;
        }
        List<OnlineSkillGroupBean> list = new ArrayList<OnlineSkillGroupBean>();
        for (OnlineSkillGroupBean bean : beans) {
            if (bean.parentId == skillId) {
                list.add(bean);
            }
        }
        Collections.sort(list, new SortBySort());
        return list;
    }

    @Override
    public OnlineSkillGroupBean clone() throws CloneNotSupportedException {
        OnlineSkillGroupBean bean = (OnlineSkillGroupBean) super.clone();
        bean.selected = false;
        return bean;
    }

    public int getSkillId() {
        return skillId;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public int getFinalLevel() {
        return finalLevel;
    }

    public int getSort() {
        return sort;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

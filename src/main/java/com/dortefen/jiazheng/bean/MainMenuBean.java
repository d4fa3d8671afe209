package com.dortefen.jiazheng.bean;

/**
 * A service category of the older home page's list: a menu item (name, info, the type name it is
 * grouped under) with the category id that picks its icon.
 */
public class MainMenuBean extends MenuBean {

    private int categoryId;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }
}

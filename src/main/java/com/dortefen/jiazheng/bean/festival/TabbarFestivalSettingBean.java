/*
 * Holds a tab bar theme: a background image, an animated item count, an icon switch style, normal
 * and selected title colors, and a list of icon pairs. Each icon entry carries one image for the
 * default state and one for the selected state. Colors and styles are kept as strings, and every
 * value is stored as given with no parsing or checking.
 */
package com.dortefen.jiazheng.bean.festival;

import java.util.List;

public class TabbarFestivalSettingBean {
    private String backgroundImg; //背景图片
    private int animatingCount; //动态元素个数
    private String iconMod; //图标切换样式
    private String titleColor; //标题颜色
    private String titleSelectedColor; //标题选择颜色
    private List<TabbarFestivalIconsBean> tabbarFestivalIcons;

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public int getAnimatingCount() {
        return animatingCount;
    }

    public void setAnimatingCount(int animatingCount) {
        this.animatingCount = animatingCount;
    }

    public String getIconMod() {
        return iconMod;
    }

    public void setIconMod(String iconMod) {
        this.iconMod = iconMod;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getTitleSelectedColor() {
        return titleSelectedColor;
    }

    public void setTitleSelectedColor(String titleSelectedColor) {
        this.titleSelectedColor = titleSelectedColor;
    }

    /**
     * Returns the same list the field holds, not a copy; null until setTabbarFestivalIcons runs.
     */
    public List<TabbarFestivalIconsBean> getTabbarFestivalIcons() {
        return tabbarFestivalIcons;
    }

    public void setTabbarFestivalIcons(List<TabbarFestivalIconsBean> tabbarFestivalIcons) {
        this.tabbarFestivalIcons = tabbarFestivalIcons;
    }

    /**
     * Static nested, so entries can be built without an outer object. Each entry pairs two image
     * strings that are set independently.
     */
    public static class TabbarFestivalIconsBean {
        private String normalImg;  //动态元素背景图片(默认)
        private String selectedImg;   //动态元素背景图片(点击)

        public String getNormalImg() {
            return normalImg;
        }

        public void setNormalImg(String normalImg) {
            this.normalImg = normalImg;
        }

        public String getSelectedImg() {
            return selectedImg;
        }

        public void setSelectedImg(String selectedImg) {
            this.selectedImg = selectedImg;
        }
    }
}

/*
 * Holds a themed display setting: a background image, a count of animated items, a title color, a
 * minimum icon count and a list of icon entries, each a single image string. The class only stores
 * values. Nothing here compares minIconCount with the list size, or checks animatingCount against
 * anything.
 */
package com.dortefen.jiazheng.bean.festival;

import java.util.List;

public class JingangFestivalSettingBean {
    private String backgroundImg; //背景图片
    private int animatingCount; //动态元素个数
    private String titleColor; //标题颜色
    private int minIconCount; //图标生效下限
    private List<JingangFestivalIconsBean> jingangFestivalIcons;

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

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public int getMinIconCount() {
        return minIconCount;
    }

    public void setMinIconCount(int minIconCount) {
        this.minIconCount = minIconCount;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this object;
     * null until set.
     */
    public List<JingangFestivalIconsBean> getJingangFestivalIcons() {
        return jingangFestivalIcons;
    }

    public void setJingangFestivalIcons(List<JingangFestivalIconsBean> jingangFestivalIcons) {
        this.jingangFestivalIcons = jingangFestivalIcons;
    }

    /**
     * Static nested, so entries can be built without an outer setting object.
     */
    public static class JingangFestivalIconsBean {
        private String img;  //动态元素背景图片

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}

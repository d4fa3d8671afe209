/*
 * Holds a position and a member card list, both set once in the constructor; there are no setters.
 */
package com.dortefen.jiazheng.manager;

import com.dortefen.jiazheng.bean.MemberCardBean;

import java.util.List;

/**
 * 选择会员卡事件
 */
public class SelectMemberCardEvent{

    /**
     * The list reference is stored and returned as given.
     */
    private List<MemberCardBean> cards;

    private int position;

    public SelectMemberCardEvent(int position, List<MemberCardBean> cards) {
        this.cards = cards;
        this.position = position;
    }

    public List<MemberCardBean> getCards() {
        return cards;
    }

    public int getPosition() {
        return position;
    }

}

/*
 * Shows usable cards as a stack of rows. Each row gets a background with rounded corners chosen so
 * the whole group reads as one rounded card, and an arrow shows on every row only if requested.
 * Row taps are forwarded by position to an ItemClickListener set through setItemClickListener;
 * with none set, taps do nothing. Each card shows either its left description with an amount or a
 * single centred amount when the left description is empty.
 */
package com.dortefen.jiazheng.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.CardInfo;
import com.dortefen.jiazheng.views.JZTextView;

import java.util.List;

public class UseableCardAdapter extends android.widget.BaseAdapter {

    private List<CardInfo> cards;
    /**
     * This is fixed at construction and applies to every row alike.
     */
    private boolean showArrow;
    private ItemClickListener itemClickListener;

    public UseableCardAdapter(List<CardInfo> cards, boolean showArrow) {
        this.cards = cards;
        this.showArrow = showArrow;
    }

    public List<CardInfo> getCards() {
        return cards;
    }

    @Override
    public int getCount() {
        // A null list gives no rows.
        return cards == null ? 0 : cards.size();
    }

    @Override
    public Object getItem(int i) {
        return getCard(i);
    }

    public CardInfo getCard(int i) {
        // An out-of-range index throws from List.get.
        return cards.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call, so the background and visibility states below are
        // always set from scratch.
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_layout_useable_card, viewGroup, false);
        JZTextView cardTitle = (JZTextView) view.findViewById(R.id.tv_title);
        JZTextView cardInfo = (JZTextView) view.findViewById(R.id.tv_info);
        JZTextView cardMoney = (JZTextView) view.findViewById(R.id.tv_money);
        JZTextView cardMoneyCenter = (JZTextView) view.findViewById(R.id.tv_money_center);
        View cardArrow = view.findViewById(R.id.img_arrow);
        View line = view.findViewById(R.id.line);
        // One card gets all corners rounded. With 3 cards, row 0 gets top corners, row 2 bottom
        // corners and row 1 the plain background.
        if (i == 0 && cards.size() == 1) {
            view.setBackgroundResource(R.drawable.item_card_all_radius);
        } else if (i == 0 && cards.size() > 1) {
            view.setBackgroundResource(R.drawable.item_card_top_radius);
        } else if (i == cards.size() - 1 && cards.size() > 1) {
            view.setBackgroundResource(R.drawable.item_card_bottom_radius);
        } else {
            view.setBackgroundResource(R.drawable.item_card_bg);
        }
        cardArrow.setVisibility(showArrow ? View.VISIBLE : View.GONE);
        if (cards.size() == 1)
            line.setVisibility(View.GONE);
        // This branch alone decides the divider: it shows on every row after the first and never
        // on a single card.
        if (cards.size() > 1 && i > 0) {
            line.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.GONE);
        }
        // The listener is looked up at click time, so a listener set after the rows are built
        // still receives taps.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(i);
            }
        });
        CardInfo card = cards.get(i);
        // An empty or null left description switches to the centred amount, which shows the right
        // description.
        if (TextUtils.isEmpty(card.getCardleftdesc())) {
            cardInfo.setVisibility(View.GONE);
            cardMoney.setVisibility(View.GONE);
            cardMoneyCenter.setVisibility(View.VISIBLE);
            cardMoneyCenter.setText(card.getCardrightdesc());
        } else {
            cardInfo.setVisibility(View.VISIBLE);
            cardMoney.setVisibility(View.VISIBLE);
            cardMoneyCenter.setVisibility(View.GONE);
            cardInfo.setText(card.getCardleftdesc());
            cardMoney.setText(card.getCardrightdesc());
        }
        cardTitle.setText(card.getCardName());
        return view;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public interface ItemClickListener {
        /**
         * The position given is the row index used in getView.
         */
        void onItemClick(int position);
    }
}

package com.dortefen.jiazheng.views.wholeviewleft;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One tab of a VerticalTabLayout: its title, drawn in the title's selected or normal colour and
 * size as the tab is checked or not.
 */
public class TabView extends FrameLayout implements Checkable {

    private final TextView titleView;
    private TabTitle title = new TabTitle.Builder().build();
    private boolean checked;

    public TabView(Context context) {
        super(context);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        refresh();
    }

    public TabView setTitle(TabTitle title) {
        if (title != null) {
            this.title = title;
        }
        refresh();
        return this;
    }

    public TabTitle getTitle() {
        return title;
    }

    public TextView getTitleView() {
        return titleView;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        setSelected(checked);
        refresh();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    private void refresh() {
        titleView.setText(title.content);
        titleView.setTextColor(checked ? title.selectedColor : title.normalColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, checked ? title.selectedTextSize : title.normalTextSize);
        titleView.setCompoundDrawablePadding(title.textMargin);
        // The selected tab stands out from the tab column's background.
        setBackgroundColor(checked ? Color.WHITE : Color.TRANSPARENT);
    }

    /**
     * A tab's text: its content, colours and sizes (sp) when selected and when not.
     */
    public static class TabTitle {
        private String content = "";
        private int selectedColor = 0xFFFF0000;
        private int normalColor = 0xFF757575;
        private int selectedTextSize = 16;
        private int normalTextSize = 16;
        private int textMargin;

        public String getContent() {
            return content;
        }

        public int getColor(boolean selected) {
            return selected ? selectedColor : normalColor;
        }

        public int getTextSize(boolean selected) {
            return selected ? selectedTextSize : normalTextSize;
        }

        public static class Builder {
            private final TabTitle title = new TabTitle();

            public Builder setContent(String content) {
                title.content = content == null ? "" : content;
                return this;
            }

            public Builder setTextColor(int selectedColor, int normalColor) {
                title.selectedColor = selectedColor;
                title.normalColor = normalColor;
                return this;
            }

            /**
             * The space between the text and an icon beside it.
             */
            public Builder setTextMargin(int margin) {
                title.textMargin = margin;
                return this;
            }

            public Builder setNormalTextSize(int size) {
                title.normalTextSize = size;
                return this;
            }

            public Builder setSelectedTextSize(int size) {
                title.selectedTextSize = size;
                return this;
            }

            public TabTitle build() {
                return title;
            }
        }
    }

    /**
     * A tab's icon. No tab adapter gives one (each returns null), so it holds nothing yet.
     */
    public static class TabIcon {
    }

    /**
     * A tab's badge. No tab adapter gives one (each returns null), so it holds nothing yet.
     */
    public static class TabBadge {
    }
}

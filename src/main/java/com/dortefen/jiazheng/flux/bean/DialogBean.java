/*
 * Holds the parts of a dialog as fixed values, each set once by the constructor and only read
 * afterwards through its getter.
 */
package com.dortefen.jiazheng.flux.bean;

/**
 * A dialog to show: title, message, tag, type, state and the texts of its two buttons.
 */
public class DialogBean {

    private final String title;
    private final String message;
    private final String tag;
    private final int type;
    private final int state;
    private final String left;
    private final String right;

    /**
     * The arguments are taken in field order: title, message, tag, type, state, left text, right
     * text. Type and state are plain ints that this class never checks.
     */
    public DialogBean(String title, String message, String tag, int type, int state, String left, String right) {
        this.title = title;
        this.message = message;
        this.tag = tag;
        this.type = type;
        this.state = state;
        this.left = left;
        this.right = right;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getTag() {
        return tag;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public String getLeft() {
        return left;
    }

    public String getRight() {
        return right;
    }
}

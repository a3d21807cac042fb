package com.talnemex.zhengcaijia.user.views.flow;

/**
 * One tag of a FlowTagLayout: its text, a type the adapters colour by, and whether it is checked.
 */
public class TagInfo {

    private boolean checked;
    private String text;
    private int type;

    public TagInfo(boolean checked, String text, int type) {
        this.checked = checked;
        this.text = text;
        this.type = type;
    }

    public TagInfo(boolean checked, String text) {
        this(checked, text, 0);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Same flag as setChecked.
     */
    public void setSelect(boolean select) {
        this.checked = select;
    }
}

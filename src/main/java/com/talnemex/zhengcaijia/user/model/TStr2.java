/*
 * Pairs a text with a code string as a small serializable holder.
 */
package com.talnemex.zhengcaijia.user.model;

import java.io.Serializable;

public class TStr2  implements Serializable {
    private String text;
    private String strCode;

    /**
     * Declaring this constructor removes the implicit no-argument one, so every instance must be
     * built with both values.
     */
    public TStr2(String text, String strCode) {
        this.text = text;
        this.strCode = strCode;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getStrCode() {
        return strCode;
    }

    public void setStrCode(String strCode) {
        this.strCode = strCode;
    }
}

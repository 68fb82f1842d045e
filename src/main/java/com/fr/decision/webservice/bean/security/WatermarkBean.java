/*
 * Holds watermark settings: an enabled flag, a color string, a font size, the text and a text type
 * string. Setters store values without checks, so the color format and the size range are left to
 * callers.
 */
package com.fr.decision.webservice.bean.security;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 水印设置：是否启用、颜色（#rrggbb）、字号、文字及文字的类型
 */
public class WatermarkBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    private boolean valid;
    private String color;
    /**
     * This is a primitive int, so an unset size reads as 0, and negative values are accepted.
     */
    private int fontSize;
    private String text;
    private String textType;

    public WatermarkBean() {
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextType() {
        return textType;
    }

    public void setTextType(String textType) {
        this.textType = textType;
    }
}

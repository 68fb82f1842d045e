/*
 * Holds watermark settings in configuration holders: text, font size, color, and the text type
 * stored as its string value. Getters and setters go through the holders, and the text type is
 * converted through WatermarkTextType in both directions. equals and hashCode compare the four
 * holders themselves rather than their unwrapped values.
 */
package com.fr.decision.security;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;
import com.fr.general.ComparatorUtils;
import com.fr.stable.AssistUtils;

import java.awt.Color;

/**
 * 水印定制化的相关属性
 */
public class WatermarkData extends UniqueKey {
    //水印文本，支持公式
    private Conf<String> text = Holders.simple("");
    //水印字体大小
    private Conf<Integer> fontSize = Holders.simple(20);
    //水印文本颜色
    private Conf<Color> color = Holders.simple(new Color(10066329));
    //水印文本类型
    private Conf<String> textType = Holders.simple(WatermarkTextType.FORMULA.value());

    public String getText() {
        return text.get();
    }

    public void setText(String text) {
        this.text.set(text);
    }

    public int getFontSize() {
        // The holder's Integer is unboxed here. Its default is 20, and a null held value would
        // throw NullPointerException.
        return fontSize.get();
    }

    public void setFontSize(int fontSize) {
        this.fontSize.set(fontSize);
    }

    public Color getColor() {
        return color.get();
    }

    public void setColor(Color color) {
        this.color.set(color);
    }

    public WatermarkTextType getTextType() {
        // A stored string matching no constant's value parses to FORMULA, so this never returns
        // null.
        return WatermarkTextType.parse(textType.get());
    }

    public void setTextType(WatermarkTextType textType) {
        this.textType.set(textType.value());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Each holder is replaced with its own clone, so the copy does not keep the original's
        // holder references.
        WatermarkData clone = (WatermarkData) super.clone();
        clone.color = (Conf<Color>) this.color.clone();
        clone.text = (Conf<String>) this.text.clone();
        clone.fontSize = (Conf<Integer>) this.fontSize.clone();
        clone.textType = (Conf<String>) this.textType.clone();
        return clone;
    }

    @Override
    public int hashCode() {
        // Uses the same four holders that equals compares, which keeps equal objects hashing
        // alike.
        return AssistUtils.hashCode(text, fontSize, color, textType);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof WatermarkData &&
                ComparatorUtils.equals(this.text, ((WatermarkData) obj).text) &&
                ComparatorUtils.equals(this.fontSize, ((WatermarkData) obj).fontSize) &&
                ComparatorUtils.equals(this.color, ((WatermarkData) obj).color) &&
                ComparatorUtils.equals(this.textType, ((WatermarkData) obj).textType);
    }
}

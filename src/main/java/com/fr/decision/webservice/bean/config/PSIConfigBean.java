/*
 * Holds two filter settings, forbidden words and special-character escaping. Each has an on switch
 * and three string arrays for selected, unselected and custom entries. All arrays start null, so
 * callers must handle null before iterating. Setters store the given array reference, and getters
 * return it unchanged.
 */
package com.fr.decision.webservice.bean.config;

import com.fr.decision.webservice.bean.BaseBean;

public class PSIConfigBean extends BaseBean {
    private static final long serialVersionUID = -3129568406576851375L;
    private boolean useForbidWord = false;
    /**
     * Selected, unselected and custom arrays are kept apart. Nothing here merges them or removes
     * an entry from one array when it is added to another.
     */
    private String[] selectedForbidWord = null;
    private String[] unselectedForbidWord = null;
    private String[] customForbidWord = null;

    /**
     * Defaults to false like useForbidWord, and the arrays keep their values when either switch is
     * turned off.
     */
    private boolean useEscapeSpecialChar = false;
    private String[] selectedSpecialChar = null;
    private String[] unselectedSpecialChar = null;
    private String[] customSpecialChar = null;

    /**
     * Returns the array field itself, so writing into it changes this bean's contents.
     */
    public String[] getCustomForbidWord() {
        return customForbidWord;
    }

    public void setCustomForbidWord(String[] customForbidWord) {
        this.customForbidWord = customForbidWord;
    }

    public String[] getCustomSpecialChar() {
        return customSpecialChar;
    }

    public void setCustomSpecialChar(String[] customSpecialChar) {
        this.customSpecialChar = customSpecialChar;
    }

    public String[] getSelectedForbidWord() {
        return selectedForbidWord;
    }

    public void setSelectedForbidWord(String[] selectedForbidWord) {
        this.selectedForbidWord = selectedForbidWord;
    }

    public String[] getSelectedSpecialChar() {
        return selectedSpecialChar;
    }

    public void setSelectedSpecialChar(String[] selectedSpecialChar) {
        this.selectedSpecialChar = selectedSpecialChar;
    }

    public String[] getUnselectedForbidWord() {
        return unselectedForbidWord;
    }

    public void setUnselectedForbidWord(String[] unselectedForbidWord) {
        this.unselectedForbidWord = unselectedForbidWord;
    }

    public String[] getUnselectedSpecialChar() {
        return unselectedSpecialChar;
    }

    public void setUnselectedSpecialChar(String[] unselectedSpecialChar) {
        this.unselectedSpecialChar = unselectedSpecialChar;
    }

    public boolean isUseEscapeSpecialChar() {
        return useEscapeSpecialChar;
    }

    public void setUseEscapeSpecialChar(boolean useEscapeSpecialChar) {
        this.useEscapeSpecialChar =useEscapeSpecialChar;
    }

    public boolean isUseForbidWord() {
        return useForbidWord;
    }

    public void setUseForbidWord(boolean useForbidWord) {
        this.useForbidWord = useForbidWord;
    }
}

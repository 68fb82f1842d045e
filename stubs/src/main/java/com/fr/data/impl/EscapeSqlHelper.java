/*
 * Stand-in for the maker's com.fr.data.impl.EscapeSqlHelper: holds the SQL-injection filter settings that
 * PreventSqlInjConfig hands it (whether to filter forbidden words / escape special characters, and which).
 */
package com.fr.data.impl;

public class EscapeSqlHelper {

    private static final EscapeSqlHelper INSTANCE = new EscapeSqlHelper();

    private volatile boolean useForbidWord;
    private volatile boolean useEscapeSpecialChar;
    private volatile String[] selectedForbidWord = new String[0];
    private volatile String[] selectedSpecialChar = new String[0];

    public static EscapeSqlHelper getInstance() {
        return INSTANCE;
    }

    public void setUseForbidWord(boolean useForbidWord) {
        this.useForbidWord = useForbidWord;
    }

    public void setUseEscapeSpecialChar(boolean useEscapeSpecialChar) {
        this.useEscapeSpecialChar = useEscapeSpecialChar;
    }

    public void setSelectedForbidWord(String[] selectedForbidWord) {
        this.selectedForbidWord = selectedForbidWord;
    }

    public void setSelectedSpecialChar(String[] selectedSpecialChar) {
        this.selectedSpecialChar = selectedSpecialChar;
    }
}

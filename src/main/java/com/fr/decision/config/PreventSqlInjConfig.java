/*
 * Keeps the lists of forbidden SQL words and special characters, with selected and custom entries
 * for each, plus two toggles, and pushes the effective values into the EscapeSqlHelper singleton.
 * Entries are stored Base64-encoded from UTF-8 and decoded on every read. On the first load, or
 * after an environment change clears the cache, getInstance fetches the stored config, fills the
 * selected lists from CloudCenter values when the config is still blank, and then calls refresh to
 * sync EscapeSqlHelper. The setters for the toggles and the selected lists also update
 * EscapeSqlHelper immediately; the custom setters only store their entries.
 */
package com.fr.decision.config;

import com.fr.base.Base64;
import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ColConf;
import com.fr.data.impl.EscapeSqlHelper;
import com.fr.general.CloudCenter;
import com.fr.general.GeneralContext;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.EnvChangedListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * 过滤sql的 敏感词和转义字符
 * <p>
 * 默认值从CloudCenter获取, 词条以Base64编码保存
 * <p>
 * generateDefaultConfig()在配置为空时生成默认的敏感词和转义字符
 */
public class PreventSqlInjConfig extends DefaultConfiguration {

    public static final String XML_TAG = "PreventSqlInjConfig";

    /**
     * 默认敏感词
     */
    private static final String DEFAULT_FORBID_KEY = "\\b(?i)and\\b|\\b(?i)exec\\b|\\b(?i)insert\\b|\\b(?i)select\\b|\\b(?i)delete\\b|\\b(?i)update\\b|\\b(?i)count\\b|\\b(?i)chr\\b|\\b(?i)mid\\b|\\b(?i)master\\b|\\b(?i)truncate\\b|\\b(?i)char\\b|\\b(?i)declare\\b|\\b(?i)or\\b|\\b(?i)drop\\b|\\b(?i)create\\b|\\b(?i)alert\\b";
    /**
     * Pipe-separated fallback special characters; splitting by REGEX_DEFAULT_SPILT gives three
     * entries: "'", ";" and "--".
     */
    private static final String DEFAULT_SPECIAL_CHAR = "'|;|--";
    /**
     * Regex for a literal pipe, because a bare "|" passed to String.split would be treated as
     * alternation.
     */
    private static final String REGEX_DEFAULT_SPILT = "\\|";

    /**
     * All four lists hold Base64 text rather than raw words; read them only through
     * decodeSpecialWords.
     */
    private ColConf<Collection<String>> selectedForbidWordList = Holders.collection(new ArrayList(), String.class);
    private ColConf<Collection<String>> customForbidWordList = Holders.collection(new ArrayList(), String.class);
    private ColConf<Collection<String>> selectedSpecialCharList = Holders.collection(new ArrayList(), String.class);
    private ColConf<Collection<String>> customSpecialCharList = Holders.collection(new ArrayList(), String.class);

    /**
     * 是否使用 “过滤特有的敏感词”
     */
    private Conf<Boolean> useForbidWord = Holders.simple(true);

    /**
     * 是否使用 “过滤转义字符”
     */
    private Conf<Boolean> useEscapeSpecialChar = Holders.simple(false);

    /**
     * Shared instance; the listener below sets it to null on an environment change, so the next
     * getInstance reloads it and re-syncs EscapeSqlHelper.
     */
    private static PreventSqlInjConfig preventSqlInjConfig = null;
    static {
        GeneralContext.addEnvChangedListener(new EnvChangedListener() {
            @Override
            public void envChanged() {
                preventSqlInjConfig = null;
            }
        });
    }

    /**
     * Synchronized on the class, the same monitor refreshPreventSqlInjConfig takes, so two first
     * callers do not both load and initialise the instance.
     */
    public synchronized static PreventSqlInjConfig getInstance() {
        if (preventSqlInjConfig != null) {
            return preventSqlInjConfig;
        }
        refreshPreventSqlInjConfig();
        return preventSqlInjConfig;
    }

    private static void refreshPreventSqlInjConfig() {
        synchronized (PreventSqlInjConfig.class) {
            // The order matters: defaults are generated before refresh, so EscapeSqlHelper
            // receives the filled lists and not the empty ones from a blank config.
            preventSqlInjConfig = ConfigContext.getConfigInstance(PreventSqlInjConfig.class);
            preventSqlInjConfig.generateDefaultConfig();
            preventSqlInjConfig.refresh();
        }
    }

    /**
     * True only when all four lists are empty and both toggles still hold their defaults (forbid
     * words on, escaping off). For example, an admin who turned forbid words off and cleared the
     * lists makes this false, so the defaults are not brought back.
     */
    private boolean needInit() {
        return selectedForbidWordList.get().isEmpty()
                && customForbidWordList.get().isEmpty()
                && selectedSpecialCharList.get().isEmpty()
                && customSpecialCharList.get().isEmpty()
                && useForbidWord.get()
                && !useEscapeSpecialChar.get();
    }

    /**
     * Fills only the selected lists; the custom lists stay empty. Each cloud string is split on
     * "|" and each piece is encoded before it is stored.
     */
    private void generateDefaultConfig() {
        if (needInit()) {
            String[] fwArr = getForbidWordFormCloud();
            List<String> fwList = new ArrayList<String>();
            Collections.addAll(fwList, fwArr);
            selectedForbidWordList.set(encodeSpecialWords(fwList));

            String[] scArr = getSpecialCharFormCloud();
            List<String> scList = new ArrayList<String>();
            Collections.addAll(scList, scArr);
            selectedSpecialCharList.set(encodeSpecialWords(scList));
        }
    }

    /**
     * Copies both toggles and the decoded selected lists into the EscapeSqlHelper singleton; call
     * it after any change that should take effect there.
     */
    public void refresh() {
        EscapeSqlHelper.getInstance().setUseForbidWord(useForbidWord.get());
        EscapeSqlHelper.getInstance().setUseEscapeSpecialChar(useEscapeSpecialChar.get());
        EscapeSqlHelper.getInstance().setSelectedForbidWord(getForbidWords());
        EscapeSqlHelper.getInstance().setSelectedSpecialChar(getSpecialChars());
    }

    public void setUseForbidWord(boolean useForbidWord) {
        this.useForbidWord.set(useForbidWord);
        refresh();
    }

    public void setUseEscapeSpecialChar(boolean useEscapeSpecialChar) {
        this.useEscapeSpecialChar.set(useEscapeSpecialChar);
        refresh();
    }

    public boolean isUseForbidWord() {
        return this.useForbidWord.get();
    }

    public boolean isUseEscapeSpecialChar() {
        return this.useEscapeSpecialChar.get();
    }

    /**
     * Returns false and changes nothing for a null array. Otherwise it stores the encoded words
     * and hands the raw array straight to EscapeSqlHelper, without a full refresh.
     */
    public boolean setForbidWords(String[] words) {
        if (words == null) {
            return false;
        }
        selectedForbidWordList.set(encodeSpecialWords(words));
        EscapeSqlHelper.getInstance().setSelectedForbidWord(words);
        return true;
    }

    /**
     * Custom words are only a pool of candidates: they are stored but not pushed to
     * EscapeSqlHelper until they are also passed to setForbidWords.
     */
    public boolean setCustomForbidWords(String[] words) {
        if (words == null) {
            return false;
        }
        customForbidWordList.set(encodeSpecialWords(words));
        return true;
    }

    /**
     * Decodes every stored entry; an entry that fails to decode is logged and left out of the
     * decoded list.
     */
    public String[] getForbidWords() {
        return decodeSpecialWords(selectedForbidWordList.get()).toArray(new String[selectedForbidWordList.get().size()]);
    }


    public String[] getCustomForbidWords() {
        return decodeSpecialWords(customForbidWordList.get()).toArray(new String[customForbidWordList.get().size()]);
    }

    /**
     * Cloud words plus custom words, minus every occurrence of a selected word. For example, cloud
     * "'|;|--", custom ["#"] and selected ["'"] give [";", "--", "#"]. A word present in both the
     * cloud and custom sources and not selected appears twice.
     */
    public String[] getUnselectedForbidWords() {
        List<String> ufwList = new ArrayList<String>();
        String[] forbidKeyFormCloud = getForbidWordFormCloud();
        Collections.addAll(ufwList, forbidKeyFormCloud);
        ufwList.addAll(decodeSpecialWords(customForbidWordList.get()));
        ufwList.removeAll(decodeSpecialWords(selectedForbidWordList.get()));
        return ufwList.toArray(new String[0]);
    }

    public boolean setSpecialChars(String[] chars) {
        if (chars == null) {
            return false;
        }
        selectedSpecialCharList.set(encodeSpecialWords(chars));
        EscapeSqlHelper.getInstance().setSelectedSpecialChar(chars);
        return true;
    }

    public boolean setCustomSpecialChars(String[] chars) {
        if (chars == null) {
            return false;
        }
        customSpecialCharList.set(encodeSpecialWords(chars));
        return true;
    }

    public String[] getSpecialChars() {
        return decodeSpecialWords(selectedSpecialCharList.get()).toArray(new String[selectedSpecialCharList.get().size()]);
    }

    public String[] getCustomSpecialChars() {
        return decodeSpecialWords(customSpecialCharList.get()).toArray(new String[customSpecialCharList.get().size()]);
    }

    public String[] getUnselectedSpecialChars() {
        List<String> uscList = new ArrayList<String>();
        String[] specialCharFormCloud = getSpecialCharFormCloud();
        Collections.addAll(uscList, specialCharFormCloud);
        uscList.addAll(decodeSpecialWords(customSpecialCharList.get()));
        uscList.removeAll(decodeSpecialWords(selectedSpecialCharList.get()));
        return uscList.toArray(new String[0]);
    }

    /**
     * Passes DEFAULT_FORBID_KEY as the default value to CloudCenter, then splits the returned
     * string on "|".
     */
    private String[] getForbidWordFormCloud() {
        String forbidWord = CloudCenter.getInstance().acquireUrlByKind("sqlagainject.special", DEFAULT_FORBID_KEY);
        return forbidWord.split(REGEX_DEFAULT_SPILT);
    }

    private String[] getSpecialCharFormCloud() {
        String escapeChar = CloudCenter.getInstance().acquireUrlByKind("sqlagainject.sym", DEFAULT_SPECIAL_CHAR);
        return escapeChar.split(REGEX_DEFAULT_SPILT);
    }


    private List<String> encodeSpecialWords(List<String> originWords) {
        return encodeSpecialWords(originWords.toArray(new String[originWords.size()]));
    }

    /**
     * Each word becomes the Base64 text of its UTF-8 bytes. A word that throws is logged and
     * skipped, so the result can be shorter than the input. A null array gives an empty list.
     */
    private List<String> encodeSpecialWords(String[] originWords) {
        List<String> encodeOriginWords = new ArrayList<String>();
        if (originWords != null) {
            for (String originWord : originWords) {
                try {
                    encodeOriginWords.add(Base64.encode(originWord.getBytes("UTF-8")));
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        }
        return encodeOriginWords;
    }

    /**
     * Reverses encodeSpecialWords using toString on each element. A null collection gives an empty
     * list, and a bad entry is logged and skipped.
     */
    private List<String> decodeSpecialWords(Collection encodeOriginWords) {
        List<String> originWords = new ArrayList<String>();
        if (encodeOriginWords != null) {
            for (Object encodeOriginWord : encodeOriginWords) {
                try {
                    originWords.add(new String(Base64.decode(encodeOriginWord.toString()), "UTF-8"));
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        }
        return originWords;
    }
}

/*
 * Stand-in for the maker's template helper (com.fr.base.TemplateUtils): replaces each "${name}" of a
 * text with the value of the name, taken from the given parameters first and then from the server's
 * state variables (such as "fineServletURL"); names with no value become "".
 */
package com.fr.base;

import com.fr.general.IOUtils;
import com.fr.state.SateVariableManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TemplateUtils {

    private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]*)}");

    public static String render(String text) {
        return render(text, Collections.<String, Object>emptyMap());
    }

    public static String render(String text, Map<String, ?> params) {
        if (text == null) {
            return null;
        }
        Matcher matcher = VARIABLE.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String name = matcher.group(1).trim();
            Object value = params != null && params.containsKey(name) ? params.get(name) : SateVariableManager.get(name);
            matcher.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : value.toString()));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * Renders the text of a template given as a string.
     */
    public static String renderParameter4Tpl(String text, Map<String, ?> params) {
        return render(text, params);
    }

    /**
     * Renders the template read (as UTF-8) from the class path resource.
     */
    public static String renderTemplate(String resource, Map<String, ?> params) throws IOException {
        InputStream in = TemplateUtils.class.getResourceAsStream(resource);
        if (in == null) {
            throw new FileNotFoundException(resource);
        }
        try {
            return render(IOUtils.inputStream2String(in, "UTF-8"), params);
        } finally {
            in.close();
        }
    }
}

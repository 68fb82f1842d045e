/*
 * Substitutes positional arguments into a string at %s, %n and %o markers of either case, wrapping
 * each value according to its marker.
 */
package com.fr.decision.base.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormatUtil {
    private static final Pattern PATTERN = Pattern.compile("%[sSnNoO]");

    public static String format(String str, Object... args) {
        if (args != null) {
            StringBuffer sb = new StringBuffer();
            int i = 0;
            Matcher m = PATTERN.matcher(str);
            // Stops at whichever runs out first: extra markers stay literal and extra arguments
            // are ignored. For example, format("%s=%n", "k", 3) gives "k" in double quotes
            // followed by =3, and %o wraps its value in braces.
            while (m.find() && i < args.length) {
                String sign = m.group();
                if (("%n").equals(sign.toLowerCase())) {
                    m.appendReplacement(sb, Matcher.quoteReplacement(args[i++] + ""));
                } else if (("%s").equals(sign.toLowerCase())) {
                    m.appendReplacement(sb, Matcher.quoteReplacement("\"" + args[i++] + "\""));
                } else if (("%o").equals(sign.toLowerCase())) {
                    m.appendReplacement(sb, Matcher.quoteReplacement("{" + args[i++] + "}"));
                }
            }

            m.appendTail(sb);
            str = sb.toString();
        }
        return str;
    }
}

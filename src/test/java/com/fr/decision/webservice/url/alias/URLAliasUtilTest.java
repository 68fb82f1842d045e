/*
 * Checks matchAlias against an alias for /report. The path with a trailing slash matches with an
 * empty suffix, and a longer path matches with the rest after the alias and its slash as the
 * suffix. A path that only begins with the same letters does not match.
 */
package com.fr.decision.webservice.url.alias;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class URLAliasUtilTest {

    private final URLAlias alias = new URLAlias("/report", "/view/report");

    @Test
    void matchesTheAliasWithAndWithoutASuffixPath() {
        URLAliasUtil.URLAliasMatch exact = URLAliasUtil.matchAlias("/report/", alias);
        assertTrue(exact.isMatch());
        assertEquals("", exact.getSuffixPath());

        URLAliasUtil.URLAliasMatch suffix = URLAliasUtil.matchAlias("/report/sales/2024", alias);
        assertTrue(suffix.isMatch());
        assertEquals("sales/2024", suffix.getSuffixPath());

        // a path that only begins with the alias's letters is another alias
        assertFalse(URLAliasUtil.matchAlias("/reports", alias).isMatch());
    }
}

/*
 * Serves the client-side translation table as a script: the request's locale selects the full
 * key/value map from the client provider, the map becomes a JSON string, and that string is
 * rendered into the i18n template under the name "value".
 */
package com.fr.decision.web.i18n;

import com.fr.base.TemplateUtils;
import com.fr.gen.TextGenerator;
import com.fr.locale.InterProviderFactory;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.web.utils.WebUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class I18nTextGenerator implements TextGenerator {

    @Override
    public String text(HttpServletRequest req, HttpServletResponse res) throws Exception{
        Locale locale = WebUtils.getLocale(req);
        Map<String,String> map = InterProviderFactory.getClientProvider().getEntireKV(locale);
        // Jackson turns the map into one JSON object string, such as {"k":"v"}, which the template
        // receives as plain text.
        String originText = new ObjectMapper().writeValueAsString(map);
        Map<String,Object> renderMap = new HashMap<String,Object>();
        renderMap.put("value",originText);
        return TemplateUtils.renderTemplate("/com/fr/decision/web/i18n/i18n.tpl",renderMap);
    }

    @Override
    public String mimeType() {
        return "text/javascript";
    }
}

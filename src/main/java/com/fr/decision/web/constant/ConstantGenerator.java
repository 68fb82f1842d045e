/*
 * Produces the JavaScript text for the constant component. text() ignores the request and response
 * and passes DecCst to JavaScriptWriter with the name DecCst and the statement
 * Dec.Constant=DecCst={};, which binds both names to one empty object.
 */
package com.fr.decision.web.constant;

import com.fr.decision.web.util.JavaScriptWriter;
import com.fr.gen.TextGenerator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ConstantGenerator implements TextGenerator {
    @Override
    public String text(HttpServletRequest req, HttpServletResponse res) throws Exception {
        return JavaScriptWriter.write(new Class[]{DecCst.class}, "DecCst", "Dec.Constant=DecCst={};").toString();
    }

    @Override
    public String mimeType() {
        return "text/javascript";
    }
}

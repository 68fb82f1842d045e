/*
 * Stand-in for the maker's web component structure (com.fr.web.struct): gathers the files of an atom (first
 * the atoms it refers to, then itself, then its children; each once) and writes them as HTML tags that load
 * them through the file resource of the platform's servlet (see com.fr.startup.web.ResourceServlet).
 */
package com.fr.web.struct;

import com.fr.state.SateVariableManager;
import com.fr.web.Browser;
import com.fr.web.struct.category.FileType;
import com.fr.web.struct.category.ScriptPath;
import com.fr.web.struct.category.StylePath;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AtomBuilder {

    private AtomBuilder() {
    }

    public static AtomBuilder create() {
        return new AtomBuilder();
    }

    public PathGroup buildAssembleFilePath(Browser browser, Atom atom) {
        Set<Atom> ordered = new LinkedHashSet<Atom>();
        collect(atom, ordered);
        List<ScriptPath> scripts = new ArrayList<ScriptPath>();
        List<StylePath> styles = new ArrayList<StylePath>();
        for (Atom one : ordered) {
            if (one.script() != null && !one.script().isEmpty()) {
                scripts.add(one.script());
            }
            if (one.style() != null && !one.style().isEmpty()) {
                styles.add(one.style());
            }
        }
        return new PathGroup(scripts, styles);
    }

    private void collect(Atom atom, Set<Atom> ordered) {
        if (ordered.contains(atom)) {
            return;
        }
        for (Atom refer : atom.refer()) {
            collect(refer, ordered);
        }
        ordered.add(atom);
        for (Atom child : atom.children()) {
            collect(child, ordered);
        }
    }

    public String toHtmlTag(PathGroup group) {
        StringBuilder html = new StringBuilder();
        for (StylePath style : group.getStyles()) {
            html.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"")
                    .append(url(style.getPath(), FileType.FILE)).append("\"/>\n");
        }
        for (ScriptPath script : group.getScripts()) {
            html.append("<script type=\"text/javascript\" src=\"")
                    .append(url(script.getPath(), script.getType())).append("\"></script>\n");
        }
        return html.toString();
    }

    private String url(String path, FileType type) {
        Object servletURL = SateVariableManager.get("fineServletURL");
        try {
            String url = (servletURL == null ? "" : servletURL) + "/file?path=" + URLEncoder.encode(path, "UTF-8");
            return type == FileType.CLASS ? url + "&amp;type=class" : url;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Stand-in for the maker's web component structure (com.fr.web.struct): the scripts and styles of an atom and
 * all it needs, in load order.
 */
package com.fr.web.struct;

import com.fr.web.struct.category.ScriptPath;
import com.fr.web.struct.category.StylePath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PathGroup {

    private final List<ScriptPath> scripts;
    private final List<StylePath> styles;

    PathGroup(List<ScriptPath> scripts, List<StylePath> styles) {
        this.scripts = scripts;
        this.styles = styles;
    }

    public List<ScriptPath> getScripts() {
        return Collections.unmodifiableList(scripts);
    }

    public List<StylePath> getStyles() {
        return Collections.unmodifiableList(styles);
    }

    public PathGroup toScriptPathGroup() {
        return new PathGroup(scripts, new ArrayList<StylePath>());
    }

    public PathGroup toStylePathGroup() {
        return new PathGroup(new ArrayList<ScriptPath>(), styles);
    }
}

/*
 * Stand-in for the maker's web component structure (com.fr.web.struct): the material icons and images, a front-end bundle of the
 * maker's that ships here as an empty placeholder.
 */
package com.fr.web.struct.impl;

import com.fr.web.struct.Component;
import com.fr.web.struct.category.ParserType;
import com.fr.web.struct.category.ScriptPath;
import com.fr.web.struct.category.StylePath;

public class Material extends Component {

    public static final Material KEY = new Material();

    private Material() {
    }

    @Override
    public ScriptPath script() {
        return ScriptPath.build("/com/fr/web/ui/materials.min.js");
    }

    @Override
    public StylePath style() {
        return StylePath.build("/com/fr/web/ui/materials.min.css", ParserType.PLAIN);
    }
}

/*
 * Stand-in for the maker's web component structure (com.fr.web.struct): the FineUI widget library, a front-end bundle of the
 * maker's that ships here as an empty placeholder.
 */
package com.fr.web.struct.impl;

import com.fr.web.struct.Component;
import com.fr.web.struct.category.ParserType;
import com.fr.web.struct.category.ScriptPath;
import com.fr.web.struct.category.StylePath;

public class FineUI extends Component {

    public static final FineUI KEY = new FineUI();

    private FineUI() {
    }

    @Override
    public ScriptPath script() {
        return ScriptPath.build("/com/fr/web/ui/fineui.min.js");
    }

    @Override
    public StylePath style() {
        return StylePath.build("/com/fr/web/ui/fineui.min.css", ParserType.PLAIN);
    }
}

/*
 * Declares the map editing component with a static shared key. It depends on FineUI, Material,
 * International and MainConstant and serves the map_edit minified script and stylesheet.
 */
package com.fr.decision.web;

import com.fr.web.struct.AssembleComponent;
import com.fr.web.struct.Atom;
import com.fr.web.struct.category.ParserType;
import com.fr.web.struct.category.ScriptPath;
import com.fr.web.struct.category.StylePath;
import com.fr.web.struct.impl.FineUI;
import com.fr.web.struct.impl.Material;

public class MapEditComponent extends AssembleComponent {
    /**
     * No private constructor is declared here, unlike the sibling components, so the implicit
     * public constructor lets other code create more instances besides this key.
     */
    public static final MapEditComponent KEY = new MapEditComponent();

    @Override
    public Atom[] refer() {
        return new Atom[]{
                FineUI.KEY,
                Material.KEY,
                International.KEY,
                MainConstant.KEY,
        };
    }

    @Override
    public ScriptPath script() {
        return ScriptPath.build("/com/fr/web/resources/dist/map_edit.min.js");
    }

    @Override
    public StylePath style() {
        return StylePath.build("/com/fr/web/resources/dist/map_edit.min.css", ParserType.DYNAMIC);
    }
}

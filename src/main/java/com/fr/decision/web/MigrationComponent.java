/*
 * Declares the migration page component as a single shared instance. It depends on FineUI,
 * International and MainConstant and supplies the migration minified script and a stylesheet built
 * with the DYNAMIC parser type.
 */
package com.fr.decision.web;

import com.fr.web.struct.AssembleComponent;
import com.fr.web.struct.Atom;
import com.fr.web.struct.category.ParserType;
import com.fr.web.struct.category.ScriptPath;
import com.fr.web.struct.category.StylePath;
import com.fr.web.struct.impl.FineUI;

public class MigrationComponent extends AssembleComponent {
    public static final MigrationComponent KEY = new MigrationComponent();

    private MigrationComponent() {
    }

    @Override
    public Atom[] refer() {
        // The array is rebuilt on each call and lists the same three atoms as the login and
        // initialization components.
        return new Atom[]{
                FineUI.KEY,
                International.KEY,
                MainConstant.KEY
        };
    }

    @Override
    public ScriptPath script() {
        return ScriptPath.build("/com/fr/web/resources/dist/migration.min.js");
    }

    @Override
    public StylePath style() {
        return StylePath.build("/com/fr/web/resources/dist/migration.min.css", ParserType.DYNAMIC);
    }
}

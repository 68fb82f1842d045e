/*
 * Declares the main bundle component as one shared instance. It refers to five atoms, including
 * socket and material support, takes its children from Registry, and serves the bundle script and
 * stylesheet.
 */
package com.fr.decision.web;

import com.fr.web.struct.AssembleComponent;
import com.fr.web.struct.Atom;
import com.fr.web.struct.Registry;
import com.fr.web.struct.category.ParserType;
import com.fr.web.struct.category.ScriptPath;
import com.fr.web.struct.category.StylePath;
import com.fr.web.struct.impl.FineUI;
import com.fr.web.struct.impl.Material;
import com.fr.web.struct.impl.SocketIO;

public class MainComponent extends AssembleComponent {
    public static final MainComponent KEY = new MainComponent();

    private MainComponent() {
    }

    @Override
    public Atom[] refer() {
        return new Atom[]{
                SocketIO.KEY,
                FineUI.KEY,
                International.KEY,
                MainConstant.KEY,
                Material.KEY
        };
    }

    @Override
    public Atom[] children() {
        // Children are not listed here; they are looked up in Registry by this class on each call,
        // so the result is whatever Registry holds for MainComponent at that moment.
        return Registry.getChildren(MainComponent.class);
    }

    @Override
    public ScriptPath script() {
        return ScriptPath.build("/com/fr/web/resources/dist/bundle.min.js");
    }

    @Override
    public StylePath style() {
        return StylePath.build("/com/fr/web/resources/dist/bundle.min.css", ParserType.DYNAMIC);
    }
}

/*
 * Stand-in for the maker's web component structure (com.fr.web.struct): the socket.io client, a front-end bundle of the
 * maker's that ships here as an empty placeholder.
 */
package com.fr.web.struct.impl;

import com.fr.web.struct.Component;
import com.fr.web.struct.category.ScriptPath;
import com.fr.web.struct.category.StylePath;

public class SocketIO extends Component {

    public static final SocketIO KEY = new SocketIO();

    private SocketIO() {
    }

    @Override
    public ScriptPath script() {
        return ScriptPath.build("/com/fr/web/ui/socket.io.min.js");
    }

    @Override
    public StylePath style() {
        return StylePath.EMPTY;
    }
}

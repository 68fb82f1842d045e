/*
 * Defines a shared component that supplies only a script and no stylesheet. The script is named by
 * the I18nTextGenerator class and marked FileType.CLASS rather than given a resource path.
 */
package com.fr.decision.web;

import com.fr.decision.web.i18n.I18nTextGenerator;
import com.fr.web.struct.Component;
import com.fr.web.struct.category.FileType;
import com.fr.web.struct.category.ScriptPath;
import com.fr.web.struct.category.StylePath;

public class International extends Component {
    public static final International KEY = new International();

    private International() {
    }

    @Override
    public ScriptPath script() {
        return ScriptPath.build(I18nTextGenerator.class.getName(), FileType.CLASS);
    }

    @Override
    public StylePath style() {
        return StylePath.EMPTY;
    }
}

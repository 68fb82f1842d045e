/*
 * Defines a shared component that supplies only a script and no stylesheet. The script comes from
 * ConstantGenerator, named by class with FileType.CLASS, and that generator emits JavaScript built
 * from DecCst.
 */
package com.fr.decision.web;

import com.fr.decision.web.constant.ConstantGenerator;
import com.fr.web.struct.Component;
import com.fr.web.struct.category.FileType;
import com.fr.web.struct.category.ScriptPath;
import com.fr.web.struct.category.StylePath;

public class MainConstant extends Component {
    public static final MainConstant KEY = new MainConstant();

    private MainConstant() {
    }

    @Override
    public ScriptPath script() {
        return ScriptPath.build(ConstantGenerator.class.getName(), FileType.CLASS);
    }

    @Override
    public StylePath style() {
        return StylePath.EMPTY;
    }
}

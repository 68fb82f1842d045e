/*
 * Web resource component whose only content is its dependency on FineUI. It adds no scripts or
 * styles of its own, so requesting it just pulls in FineUI. The private constructor leaves KEY as
 * the single instance.
 */
package com.fr.decision.system.monitor;

import com.fr.web.struct.AssembleComponent;
import com.fr.web.struct.Atom;
import com.fr.web.struct.category.ScriptPath;
import com.fr.web.struct.category.StylePath;
import com.fr.web.struct.impl.FineUI;

public class WaitComponent extends AssembleComponent {
    public final static WaitComponent KEY = new WaitComponent();


    private WaitComponent() {

    }

    /**
     * 定义这个键值依赖的原子键值对.
     *
     * @return 原子键值对
     */
    @Override
    public Atom[] refer() {
        return new Atom[]{FineUI.KEY};
    }

    /**
     * 依赖的脚本路径
     *
     * @return ScriptPath
     */
    @Override
    public ScriptPath script() {
        return ScriptPath.EMPTY;
    }

    /**
     * 依赖的样式路径
     *
     * @return StylePath
     */
    @Override
    public StylePath style() {
        return StylePath.EMPTY;
    }
}

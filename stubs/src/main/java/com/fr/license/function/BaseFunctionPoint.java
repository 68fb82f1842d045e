/*
 * Stand-in for the maker's base function points (com.fr.license.function.BaseFunctionPoint): the licensed
 * functions the register page lists, one per function of VT4FR. Each is supported only when VT4FR says so,
 * which needs a licence; none is held.
 */
package com.fr.license.function;

import com.fr.regist.FunctionPoint;

public enum BaseFunctionPoint implements FunctionPoint {

    AIOperation(VT4FR.AIOperation),
    FsBI(VT4FR.FsBI),
    MobileBI(VT4FR.MobileBI),
    MultiLogin(VT4FR.MultiLogin),
    MultiPrivilege(VT4FR.MultiPrivilege),
    Schedule(VT4FR.Schedule);

    private final VT4FR function;

    BaseFunctionPoint(VT4FR function) {
        this.function = function;
    }

    @Override
    public String getLocaleKey() {
        return "Fine-Dec_Function_" + name();
    }

    @Override
    public int getMarker() {
        return function.ordinal() + 1;
    }

    @Override
    public boolean isSupport() {
        return function.isSupport();
    }
}

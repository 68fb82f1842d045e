/*
 * Show type with value -1 and an empty name; ShowType falls back to it for unregistered values,
 * and ShowTypeConverter stores it for null.
 */
package com.fr.decision.authority.base.constant.type.show;

public class NoneShowType extends ShowType {
    public static final NoneShowType TYPE = new NoneShowType();

    private static final long serialVersionUID = -8280261795130915642L;

    private NoneShowType() {}

    @Override
    protected int getTypeValue() {
        return -1;
    }

    @Override
    public String getTypeName() {
        return "";
    }
}

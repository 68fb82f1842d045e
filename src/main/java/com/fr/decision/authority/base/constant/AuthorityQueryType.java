package com.fr.decision.authority.base.constant;

/**
 * How a set of asked-for authorities is matched against those held: any, none, or all.
 */
public enum AuthorityQueryType {
    HAS_ANY, //拥有任意一个
    HAS_NONE, //一个都没有
    ALL, //拥有全部的
}

/*
 * Single-constant StableKey typed to AuthorityInitialDataChecker.
 */
package com.fr.decision.authority.checker;

import com.fr.module.StableKey;

/**
 * 其他模块在此键下登记的初始数据检查器
 */
public enum AuthorityDataCheckerKey implements StableKey<AuthorityInitialDataChecker> {
    Key
}

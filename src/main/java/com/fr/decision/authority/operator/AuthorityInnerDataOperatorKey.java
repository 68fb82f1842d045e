/*
 * Single-constant enum acting as the StableKey typed to AuthorityInnerDataOperator values.
 */
package com.fr.decision.authority.operator;

import com.fr.module.StableKey;

public enum AuthorityInnerDataOperatorKey implements StableKey<AuthorityInnerDataOperator> {
    Key
}

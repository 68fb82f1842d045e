/* Stand-in for the maker's query API (com.fr.stable.query): the kinds of restriction. */
package com.fr.stable.query.restriction;

public enum RestrictionType {
    EQ, NEQ, GT, GTE, LT, LTE, LIKE, STARTWITH, IN, NIN, IN_QUERY, NIN_QUERY, AND, OR, NOT
}

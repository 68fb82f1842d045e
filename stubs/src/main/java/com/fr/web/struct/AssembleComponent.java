/*
 * Stand-in for the maker's web component structure (com.fr.web.struct): a component put together from other
 * atoms (its refer()) and extended by children.
 */
package com.fr.web.struct;

public abstract class AssembleComponent extends Component {
}

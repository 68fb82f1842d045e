/*
 * An empty class with no members, holding no state or behaviour.
 */
package com.fr.decision.webservice;

public class ServiceFactory {
}

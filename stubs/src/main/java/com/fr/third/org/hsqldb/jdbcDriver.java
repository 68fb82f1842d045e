/*
 * Stand-in for the maker's relocated HSQLDB driver (com.fr.third.org.hsqldb.jdbcDriver), which code and
 * database options name: here HSQLDB is not relocated, so this is its own JDBC driver (org.hsqldb), which
 * registers itself with the DriverManager when loaded.
 */
package com.fr.third.org.hsqldb;

import org.hsqldb.jdbc.JDBCDriver;

public class jdbcDriver extends JDBCDriver {
}

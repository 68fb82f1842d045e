/* Stand-in for the maker's FineDB API (com.fr.stable.db): helpers on database options. */
package com.fr.stable.db.util;

public class DBOptionUtil {

    private static final String DIALECTS = "com.fr.third.org.hibernate.dialect.";

    /**
     * The Hibernate dialects a FineDB option may name, for the databases FineDB can move to.
     */
    public static String[] getHibernateDialectClasses() {
        return new String[]{
                DIALECTS + "HSQLDialect",
                DIALECTS + "MySQL5InnoDBDialect",
                DIALECTS + "MySQL57Dialect",
                DIALECTS + "MySQL8Dialect",
                DIALECTS + "MariaDB103Dialect",
                DIALECTS + "PostgreSQL95Dialect",
                DIALECTS + "Oracle10gDialect",
                DIALECTS + "Oracle12cDialect",
                DIALECTS + "SQLServer2012Dialect",
                DIALECTS + "DB2Dialect"
        };
    }
}

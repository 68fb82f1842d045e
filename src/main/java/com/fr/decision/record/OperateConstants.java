/*
 * Constant strings naming logged operations. UNLOCK uses the Dec-System_Login_ prefix, and the
 * other fifteen share the Dec-Log_ prefix.
 */
package com.fr.decision.record;

/**
 * Every field is a compile-time constant, so classes that use them inline the values. Changing a
 * value requires recompiling those classes.
 */
public class OperateConstants {
    public static final String UPDATE = "Dec-Log_Update";
    public static final String ADD = "Dec-Log_Add";

    public static final String DELETE = "Dec-Log_Delete";
    public static final String SEARCH = "Dec-Log_Search";

    public static final String OPEN = "Dec-Log_Open";
    public static final String CLOSE = "Dec-Log_Close";

    public static final String BACKUP = "Dec-Log_Backup";
    public static final String RESTORE = "Dec-Log_Restore";
    public static final String OUTPUT = "Dec-Log_Output";
    public static final String TEST = "Dec-Log_Test";

    public static final String LOGIN = "Dec-Log_Login";
    public static final String LOGOUT = "Dec-Log_Logout";

    public static final String FINISH = "Dec-Log_Finish";
    public static final String REUSE = "Dec-Log_Reuse";

    public static final String UNLOCK = "Dec-System_Login_Unlock";

    public static final String MANUAL_CLEAN =  "Dec-Log_Manual_Clean";
}

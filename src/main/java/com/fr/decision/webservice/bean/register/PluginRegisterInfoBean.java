/*
 * Captures a plugin's registration state for display: its id, name, version, a numeric status and
 * a message. The PluginContext constructor copies the identity fields, derives the status with
 * checkRegisterStatus, and only then builds the message with readMessage, which branches on that
 * status; the empty constructor leaves everything to the setters.
 */
package com.fr.decision.webservice.bean.register;

import com.fr.decision.webservice.bean.BaseBean;
import com.fr.locale.InterProviderFactory;
import com.fr.plugin.context.PluginContext;

/**
 * register information of plugin
 */
public class PluginRegisterInfoBean extends BaseBean {

    private static final long serialVersionUID = -4820124614843752427L;
    private int registerStatus;//(header)0:trial;1:error,2:full version
    private String id;
    private String name;
    private String message;
    private String version;

    /**
     * constructor for bean
     */
    public PluginRegisterInfoBean(){

    }
    /**
     * constructor for plugin context
     *
     * **/
    public PluginRegisterInfoBean(PluginContext context){
        id = context.getID();
        name = context.getName();
        version = context.getVersion();
        // Must run before readMessage, which reads registerStatus; in the other order the message
        // would be built from the default 0 and always be empty.
        registerStatus = checkRegisterStatus(context);
        message = readMessage(context);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getRegisterStatus() {
        return registerStatus;
    }

    public void setRegisterStatus(int registerStatus) {
        this.registerStatus = registerStatus;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String readMessage(PluginContext context){
        if(registerStatus == 0) {
            return "";
        } else if(registerStatus == 2){
            // Integer.MAX_VALUE from getLeftDays selects the permanent text; any other count, such
            // as 30, is passed as the string "30" into the left-days text.
            int leftDays = context.getLeftDays();
            if(leftDays == Integer.MAX_VALUE){
                return InterProviderFactory.getProvider().getLocText("Dec-Plugin-Store_Permanent");
            }
            return InterProviderFactory.getProvider().getLocText("Dec-Register_Left_Days", new String[]{String.valueOf(leftDays)});
        }
        // Status 1, or any value other than 0 and 2 set by other means, falls through to the
        // context's own register message.
        return context.registerMessage();
    }

    // register status :
    // 0: trial version
    // 1: plugin register error
    // 2: Full version, normal use, (include validity day prompt)
    private int checkRegisterStatus(PluginContext context){
        // Register failure takes precedence over trial: a plugin both on trial and failed gets 1,
        // and one neither on trial nor failed gets 2.
        if(context.isOnTrial() && !context.isRegisterFailed()){// in trial status.
            return 0;
        } else if(context.isRegisterFailed()){// in register failure status
            return 1;
        }
        return 2;
    }
}

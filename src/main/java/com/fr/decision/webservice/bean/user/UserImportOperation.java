/*
 * Encodes, as int codes, how a user import treats existing user data: 1 is CLEAR, -1 is NOT_CLEAR
 * and 0 is NONE.
 */
package com.fr.decision.webservice.bean.user;

public enum UserImportOperation {
    NONE(0),
    CLEAR(1),//清空已有用户数据
    NOT_CLEAR(-1);//不清空已有用户数据

    private int value;

    UserImportOperation(int value){
        this.value = value;
    }

    /**
     * Any code other than 0, 1 or -1 maps to NONE rather than throwing.
     */
    public static UserImportOperation parse(int value){
        for(UserImportOperation userImportOperation : UserImportOperation.values()){
            if(userImportOperation.value == value){
                return userImportOperation;
            }
        }
        return NONE;
    }

    public int getValue() {
        return value;
    }

    /**
     * The code lives on the shared enum constant, so changing it alters what parse matches
     * everywhere.
     */
    public void setValue(int value) {
        this.value = value;
    }
}

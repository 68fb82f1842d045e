/*
 * Maps template product kinds to the stored integer codes 0, 1 and 2 through
 * IntegerType.toInteger, and parse turns a code back into a constant.
 */
package com.fr.decision.webservice.bean.template;

import com.fr.stable.db.constant.IntegerType;

public enum TemplateProductType implements IntegerType {

    NONE(0),
    FINE_REPORT(1),
    FINE_BI(2);

    private int type;

    TemplateProductType(int type){
        this.type = type;
    }

    @Override
    public int toInteger() {
        return type;
    }

    /**
     * Scans values() in order. Any unknown code, such as 5 or -1, falls back to NONE instead of
     * throwing.
     */
    public static TemplateProductType parse(int type){
        for(TemplateProductType templateProductType : TemplateProductType.values()){
            if(templateProductType.type == type){
                return templateProductType;
            }
        }
        return NONE;
    }
}

/*
 * Ways a configuration change is described in the log. Each constant maps a field value and an
 * optional custom text to a message key through parseOperateValue.
 */
package com.fr.decision.webservice.annotation;

public enum  OperateType{
    /**
     * 表明当前操作方式是一个开关 会根据其属性值 解析为开 || 关
     */
    OPEN_CLOSE{
        @Override
        public String parseOperateValue(Object field,String operateValue) {
            // Boolean true gives "Dec-Log_Open" and false gives "Dec-Log_Close". Any non-Boolean,
            // null included, gives an empty string.
            return field instanceof Boolean ? (boolean) field ? "Dec-Log_Open" : "Dec-Log_Close" : "";
        }
    },
    /**
     * 表明当前操作是一个编辑 解析为编辑
     */
    UPDATE {
        @Override
        public String parseOperateValue(Object field,String operateValue) {
            // Ignores both arguments.
            return "Dec-Log_Update";
        }
    },
    /**
     * 用于配置层次可能有很多 比如开关是否开启 还可能有其它属性变化 此时需在自定义描述语句
     */
    OTHER{
        @Override
        public String parseOperateValue(Object field,String operateValue) {
            // Passes the custom text through, turning null into an empty string.
            return operateValue != null ? operateValue : "";
        }
    };

    public abstract String parseOperateValue(Object field,String operateValue);
}

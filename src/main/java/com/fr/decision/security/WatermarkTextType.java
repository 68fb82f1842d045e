/*
 * Names the kinds of watermark text and produces each one per request. The options are a formula
 * evaluated with the caller's IP and user name in scope, the client IP, the user name from the
 * login cookie, or the current date string. Each constant carries a short string value, which
 * WatermarkData stores. parse maps such a string back to its constant and falls back to FORMULA.
 */
package com.fr.decision.security;

import com.fr.decision.security.base.WatermarkNamespace;
import com.fr.decision.webservice.bean.security.WatermarkBean;
import com.fr.decision.webservice.exception.general.FormulaParseException;
import com.fr.decision.webservice.v10.login.LoginService;
import com.fr.general.ComparatorUtils;
import com.fr.general.DateUtils;
import com.fr.script.Calculator;
import com.fr.stable.Primitive;
import com.fr.web.utils.WebUtils;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

public enum WatermarkTextType {

    FORMULA("formula") {
        @Override
        public String generateWaterMarkText(HttpServletRequest req, WatermarkBean bean) {
            Object value;
            try {
                String username = LoginService.getInstance().getUserNameFromRequestCookie(req);
                String ip = WebUtils.getIpAddr(req);
                Calculator calculator = Calculator.createCalculator();
                //在水印上下文中填入一些公式可用的属性
                WatermarkNamespace namespace = new WatermarkNamespace(ip, username);
                calculator.pushNameSpace(namespace);
                // bean.getText() is the formula source. Any exception from the user lookup, IP
                // lookup or evaluation becomes a FormulaParseException.
                value = calculator.evalValue(bean.getText());
            } catch (Exception e) {
                throw new FormulaParseException();
            }
            // A null or Primitive result is rejected the same way, so only a non-Primitive
            // object's toString reaches the watermark.
            if (value == null || value instanceof Primitive){
                throw new FormulaParseException();
            }
            return value.toString();
        }

    },
    IP("ip") {
        @Override
        public String generateWaterMarkText(HttpServletRequest req, WatermarkBean bean) {
            return WebUtils.getIpAddr(req);
        }

    },
    USERNAME("username") {
        @Override
        public String generateWaterMarkText(HttpServletRequest req, WatermarkBean bean) {
            return LoginService.getInstance().getUserNameFromRequestCookie(req);
        }

    },
    TIME("time") {
        @Override
        public String generateWaterMarkText(HttpServletRequest req, WatermarkBean bean) {
            // The date is read at call time, so the text differs from request to request.
            return DateUtils.getDate2LStr(new Date());
        }

    };

    WatermarkTextType(String value) {
        this.value = value;
    }

    private String value;

    public String value() {
        return value;
    }

    /**
     * Declared to throw Exception, so callers must handle checked exceptions even though the
     * constants shown throw only FormulaParseException themselves.
     */
    public abstract String generateWaterMarkText(HttpServletRequest req, WatermarkBean bean) throws Exception;

    public static WatermarkTextType parse(String value) {
        for (WatermarkTextType type : WatermarkTextType.values()) {
            if (ComparatorUtils.equals(value, type.value())) {
                return type;
            }
        }

        // For example, "ip" returns IP, while a string matching no constant's value, such as
        // "color", returns FORMULA.
        return FORMULA; // 默认都是公式(避免错误值)
    }
}

/*
 * Works out whether a request comes from a PC, a mobile app or mobile web. getTerminal returns PC
 * at once for PC devices. Otherwise it reads a terminal marker from a header or a request
 * parameter, then asks each constant in declaration order whether it accepts the device and
 * marker. APP is the fallback when none does.
 */
package com.fr.decision.mobile.terminal;

import com.fr.data.NetworkHelper;
import com.fr.general.ComparatorUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.web.Device;

import javax.servlet.http.HttpServletRequest;

/**
 * 定义终端枚举
 */
public enum TerminalHandler {
    /**
     * APP
     */
    APP {
        @Override
        public String getValue() {
            return "APP";
        }

        @Override
        public boolean accept(Device device, String terminalHeader) {
            // Matches only mobile devices whose marker is exactly "APP"; a marker with other case,
            // such as "app", does not match.
            return device.isMobile() && ComparatorUtils.equals(terminalHeader, getValue());
        }
    },
    /**
     * H5
     */
    H5 {
        @Override
        public String getValue() {
            return "H5";
        }

        @Override
        public boolean accept(Device device, String terminalHeader) {
            return device.isMobile() && ComparatorUtils.equals(terminalHeader, getValue());
        }
    },
    PC {
        @Override
        public String getValue() {
            return "PC";
        }

        @Override
        public boolean accept(Device device, String terminalHeader) {
            // Ignores the marker, so any PC device is accepted whatever terminal value it sends.
            return device.isPC();
        }
    };

    public abstract String getValue();

    public abstract boolean accept(Device device, String terminalHeader);

    /**
     * 获取终端
     *
     * @param request HttpServletRequest
     * @param device  Device
     * @return 标准视图终端
     */
    public static TerminalHandler getTerminal(HttpServletRequest request, Device device) {
        if (device.isPC()) {
            // PC端就没必要走下面几步了
            return PC;
        }
        String value = getTerminalHeader(request);
        // values() follows declaration order APP, H5, PC. A mobile device sending "H5" fails APP
        // and matches H5, while one with no marker or an unknown one matches nothing and falls
        // through to APP.
        for (TerminalHandler terminalEnum : TerminalHandler.values()) {
            if (terminalEnum.accept(device, value)) {
                return terminalEnum;
            }
        }
        return APP;
    }

    private static String getTerminalHeader(HttpServletRequest request) {
        String value = request.getHeader("terminal");
        // An empty or whitespace-only header falls back to the request parameter of the same name.
        if (StringUtils.isNotBlank(value)) {
            return value;
        }
        return NetworkHelper.getHTTPRequestParameter(request, "terminal");
    }
}

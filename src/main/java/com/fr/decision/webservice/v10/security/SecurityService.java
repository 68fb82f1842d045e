/*
 * Reads and writes the web security settings: security headers, request rate limiting, the blocked
 * IP list and the watermark. Getters copy current config values into beans for the caller. Setters
 * write the bean values back inside Configurations.update with a WorkerAdaptor bound to the config
 * class, so each group of changes is applied through that update call. Watermark colors move
 * between a "#rrggbb" string in the bean and a Color in the stored data. Watermark text is stored
 * raw and expanded for each request according to its text type.
 */
package com.fr.decision.webservice.v10.security;

import com.fr.decision.config.WatermarkConfig;
import com.fr.decision.security.WatermarkData;
import com.fr.decision.security.WatermarkTextType;
import com.fr.decision.security.WebSecurityContext;
import com.fr.decision.security.entity.BlockIpEntity;
import com.fr.decision.system.SystemContext;
import com.fr.decision.webservice.bean.security.AccessControlBean;
import com.fr.decision.webservice.bean.security.SecurityBean;
import com.fr.decision.webservice.bean.security.WatermarkBean;
import com.fr.security.WebSecurityConfig;
import com.fr.stable.query.data.DataList;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class SecurityService {
    /**
     * Volatile is needed for the double-checked locking in getInstance, so a thread never sees a
     * partly built instance.
     */
    private static volatile SecurityService instance;

    public static SecurityService getInstance() {
        if (instance == null) {
            synchronized (SecurityService.class) {
                if (instance == null) {
                    instance = new SecurityService();
                }
            }
        }

        return instance;
    }

    public SecurityBean getSecurityBean() {
        SecurityBean headerBean = new SecurityBean();
        headerBean.setSecurityCookieEnabled(WebSecurityConfig.getInstance().isSecurityCookieEnabled());
        headerBean.setFileVerificationEnabled(WebSecurityConfig.getInstance().isFileVerificationEnabled());
        headerBean.setHttpHeadersEnabled(WebSecurityConfig.getInstance().isHttpHeadersEnabled());
        headerBean.setContentSecurityPolicyEnabled(WebSecurityConfig.getInstance().isContentSecurityPolicyEnabled());
        headerBean.setContentTypeOptionsEnabled(WebSecurityConfig.getInstance().isContentTypeOptionsEnabled());
        headerBean.setCacheControlEnabled(WebSecurityConfig.getInstance().isCacheControlEnabled());
        headerBean.setFrameOptionsEnabled(WebSecurityConfig.getInstance().isFrameOptionsEnabled());
        headerBean.setXssProtectionEnabled(WebSecurityConfig.getInstance().isXssProtectionEnabled());

        return headerBean;
    }

    public void setSecurityBean(final SecurityBean headerBean) {
        // All eight flags are written in one update, so a partial bean overwrites every flag, not
        // just the changed ones.
        Configurations.update(new WorkerAdaptor(WebSecurityConfig.class) {
            @Override
            public void run() {
                WebSecurityConfig.getInstance().setSecurityCookieEnabled(headerBean.isSecurityCookieEnabled());
                WebSecurityConfig.getInstance().setFileVerificationEnabled(headerBean.isFileVerificationEnabled());
                WebSecurityConfig.getInstance().setHttpHeadersEnabled(headerBean.isHttpHeadersEnabled());
                WebSecurityConfig.getInstance().setFrameOptionsEnabled(headerBean.isFrameOptionsEnabled());
                WebSecurityConfig.getInstance().setXssProtectionEnabled(headerBean.isXssProtectionEnabled());
                WebSecurityConfig.getInstance().setContentSecurityPolicyEnabled(headerBean.isContentSecurityPolicyEnabled());
                WebSecurityConfig.getInstance().setContentTypeOptionsEnabled(headerBean.isContentTypeOptionsEnabled());
                WebSecurityConfig.getInstance().isCacheControlEnabled(headerBean.isCacheControlEnabled());
            }
        });
    }

    public AccessControlBean getAccessControlBean() {
        AccessControlBean bean = new AccessControlBean();
        bean.setRateLimitCount(WebSecurityConfig.getInstance().getRateLimitCount());
        bean.setRateLimitUnitTime(WebSecurityConfig.getInstance().getRateLimitUnitTime());
        bean.setRateLimitEnabled(WebSecurityConfig.getInstance().getRateLimitEnabled());

        return bean;
    }

    public void setAccessControlBean(final AccessControlBean bean) {
        Configurations.update(new WorkerAdaptor(WebSecurityConfig.class) {
            @Override
            public void run() {
                WebSecurityConfig.getInstance().setRateLimitCount(bean.getRateLimitCount());
                WebSecurityConfig.getInstance().setRateLimitUnitTime(bean.getRateLimitUnitTime());
                WebSecurityConfig.getInstance().setRateLimitEnabled(bean.isRateLimitEnabled());
            }
        });
    }

    public Map<String, Object> getBlackIpList(int page, int count) throws Exception {
        // The page and count are passed straight to the security context, and the page is echoed
        // back beside the items and total count.
        Map<String, Object> result = new HashMap<>(count);
        DataList<BlockIpEntity> blockIps = WebSecurityContext.getInstance().getBlockIps(page, count);
        result.put("items", blockIps.getList());
        result.put("total", blockIps.getTotalCount());
        result.put("page", page);

        return result;
    }

    public boolean deleteBlockIp(String id) throws Exception {
        // The entity is read before removal because its IP is needed afterwards to drop it from
        // the in-memory block list as well as from storage. Exceptions propagate, and true is
        // returned whenever no exception occurs.
        BlockIpEntity blockIp = SystemContext.getInstance().getBlockIpController().getById(id);
        SystemContext.getInstance().getBlockIpController().remove(id);
        WebSecurityContext.getInstance().removeBlockIp(blockIp.getIp());
        return true;
    }

    public WatermarkBean getWatermarkBean() {
        WatermarkBean bean = new WatermarkBean();
        WatermarkData data = WatermarkConfig.getInstance().getWatermarkData();

        bean.setValid(WatermarkConfig.getInstance().isValid());
        bean.setColor(colorToString(data.getColor()));
        bean.setFontSize(data.getFontSize());
        bean.setText(data.getText());
        bean.setTextType(data.getTextType().value());

        return bean;
    }

    public void setWatermarkConfig(final WatermarkBean bean) {
        Configurations.update(new WorkerAdaptor(WatermarkConfig.class) {
            @Override
            public void run() {

                WatermarkData data = new WatermarkData();
                // The first character is dropped and the rest is parsed as hex, so "#ff0000" gives
                // 0xff0000, an opaque red. A string without a leading character, or with non-hex
                // digits, throws NumberFormatException inside the update.
                Color color = new Color(Integer.parseInt(bean.getColor().substring(1), 16));
                data.setColor(color);
                data.setFontSize(bean.getFontSize());


                WatermarkTextType textType = WatermarkTextType.parse(bean.getTextType());
                data.setTextType(textType);
                // Only FORMULA takes the text from the bean; every other type keeps the text
                // already stored, so edits to text for those types are discarded.
                if (textType != WatermarkTextType.FORMULA) {
                    data.setText(WatermarkConfig.getInstance().getWatermarkData().getText());
                } else {
                    data.setText(bean.getText());
                }

                // Validity and data are set in the same update, so both change together.
                WatermarkConfig.getInstance().setValid(bean.isValid());
                WatermarkConfig.getInstance().setWatermarkData(data);
            }
        });
    }

    public WatermarkBean getParsedWatermarkBean(HttpServletRequest req) throws Exception {
        return parseWatermarkText(req, getWatermarkBean());
    }

    public WatermarkBean parseWatermarkText(HttpServletRequest req, WatermarkBean bean) throws Exception {
        // The bean passed in is modified and returned, with its text replaced by the type-specific
        // text generated for this request.
        String realText = WatermarkTextType.parse(bean.getTextType()).generateWaterMarkText(req, bean);
        bean.setText(realText);
        return bean;
    }

    private String colorToString(Color color) {
        // Masking with 0xffffff drops the alpha byte, and the padding restores leading zeros. For
        // example, blue has getRGB 0xff0000ff, which masks to 0xff, giving "ff", then "0000ff" and
        // finally "#0000ff".
        StringBuilder hex = new StringBuilder(Integer.toHexString(color.getRGB() & 0xffffff));
        while (hex.length() < 6) {
            hex.insert(0, "0");
        }
        hex.insert(0, "#");
        return hex.toString();
    }
}

package com.fr.decision.webservice.utils;

import com.fr.base.TemplateUtils;
import com.fr.config.Configuration;
import com.fr.config.holder.Conf;
import com.fr.decision.authority.data.User;
import com.fr.decision.webservice.v10.user.UserService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 接口层的公共方法
 */
public class WebServiceUtils {

    private static final String UNAVAILABLE_PAGE = "/com/fr/web/controller/decision/entrance/resources/unavailable.html";

    /**
     * 是否AJAX请求（带 X-Requested-With 头或者提交JSON的请求）
     */
    public static boolean ajaxRequest(HttpServletRequest request) {
        String contentType = request.getContentType();
        return "XMLHttpRequest".equalsIgnoreCase(request.getHeader("X-Requested-With"))
                || (contentType != null && contentType.toLowerCase().contains("application/json"));
    }

    /**
     * 用参数填充页面模板
     *
     * @param resource 类路径下的页面模板
     * @param param    模板中 ${name} 对应的值
     * @return 页面
     */
    public static String parseWebPageResource(String resource, Map<String, Object> param) throws Exception {
        return TemplateUtils.renderTemplate(resource, param);
    }

    /**
     * 系统不可用或出错时的页面
     */
    public static String generateUnavailableWebPage(String result, String reason, String solution) throws Exception {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("result", result);
        param.put("reason", reason);
        param.put("solution", solution);
        return parseWebPageResource(UNAVAILABLE_PAGE, param);
    }

    /**
     * 配置的各项值：配置类中每个配置项按它的 get/is 方法取值
     */
    public static Map<String, Object> getConfigValue(Configuration configuration) throws Exception {
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        for (Class<?> type = configuration.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (!Conf.class.isAssignableFrom(field.getType()) || values.containsKey(field.getName())) {
                    continue;
                }
                Method getter = findGetter(configuration.getClass(), field.getName());
                if (getter != null) {
                    values.put(field.getName(), getter.invoke(configuration));
                }
            }
        }
        return values;
    }

    private static Method findGetter(Class<?> type, String name) {
        String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (String prefix : new String[]{"get", "is"}) {
            try {
                return type.getMethod(prefix + suffix);
            } catch (NoSuchMethodException ignore) {
                // 换一个前缀再找
            }
        }
        return null;
    }

    /**
     * 页面上的帮助链接。帮助文档在厂商的网站上，本服务不链接外部地址，因此为空
     */
    public static Map<String, String> getHyperlinks() {
        return Collections.emptyMap();
    }

    /**
     * 首页的当前用户信息
     */
    public static Map<String, Object> createInitializeData(User user) throws Exception {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("userId", user.getId());
        data.put("username", user.getUserName());
        data.put("displayName", user.getDisplayName());
        data.put("isAdmin", UserService.getInstance().isAdmin(user.getId()));
        return data;
    }

    /**
     * 首页的系统信息
     */
    public static Map<String, Object> createSystemConfig() {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("hyperlink", getHyperlinks());
        return data;
    }
}

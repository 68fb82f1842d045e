/*
 * Static helpers shared by the web layer. They cover request inspection, page rendering from disk
 * or classpath templates, reading configuration values by reflection, parsing department-post id
 * strings, text checks and decoding, per-category visualization parameters stored as JSON strings,
 * and listing workspace folders. Page rendering goes from generateUnavailableWebPage through
 * parseWebPageResource. Folder listing goes from getRecursiveFileNodes to getFileNodes, which
 * resolves every path through workspaceFile so the listing stays inside the given root. The class
 * keeps no mutable state; each call reads the workspace path from the current work context.
 */
package com.fr.decision.webservice.utils;

import com.fr.base.TemplateUtils;
import com.fr.config.Configuration;
import com.fr.config.holder.Conf;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.stable.StringUtils;
import com.fr.web.utils.WebUtils;
import com.fr.workspace.WorkContext;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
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
        // The header test ignores case and a missing header compares false. The content type is
        // lowercased, so "Application/JSON; charset=UTF-8" also counts.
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
        java.io.File file = new java.io.File(resource);
        // Only an absolute path to an existing regular file is read from disk. Relative paths,
        // folders and absent files fall through to the classpath template lookup.
        if (file.isAbsolute() && file.isFile()) {
            // 磁盘上的页面(如安装到web目录的应用市场页面)
            return TemplateUtils.renderParameter4Tpl(new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"), param);
        }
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
        // These three keys fill the ${result}, ${reason} and ${solution} placeholders of the
        // unavailable page template.
        return parseWebPageResource(UNAVAILABLE_PAGE, param);
    }

    /**
     * 配置的各项值：配置类中每个配置项按它的 get/is 方法取值
     */
    public static Map<String, Object> getConfigValue(Configuration configuration) throws Exception {
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        // Walks from the runtime class up through its superclasses, so Conf fields declared in
        // parents are included. Fields of the subclass are seen first.
        for (Class<?> type = configuration.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                // Only fields whose type is Conf or a subtype count as config items. The
                // containsKey check keeps the subclass entry when a parent declares a field with
                // the same name.
                if (!Conf.class.isAssignableFrom(field.getType()) || values.containsKey(field.getName())) {
                    continue;
                }
                // The lookup uses the runtime class and public methods only, so inherited public
                // getters are found. A field without a public get or is getter is left out
                // silently.
                Method getter = findGetter(configuration.getClass(), field.getName());
                if (getter != null) {
                    // Exceptions from invoke reach the caller. The LinkedHashMap keeps the order
                    // in which the fields were found.
                    values.put(field.getName(), getter.invoke(configuration));
                }
            }
        }
        return values;
    }

    private static Method findGetter(Class<?> type, String name) {
        // For example, the field "loginTimeout" gives the suffix "LoginTimeout", which is tried as
        // getLoginTimeout and then isLoginTimeout.
        String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (String prefix : new String[]{"get", "is"}) {
            try {
                // Only methods with no arguments match, and "get" wins over "is" when both exist.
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
        // The user must not be null. isAdmin is looked up through UserService on every call.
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

    /**
     * 从"真实姓名(用户名)"形式的显示文本中取出用户名，不是这种形式时原样返回
     */
    public static String getUsernameByText(String text) {
        if (text != null && text.endsWith(")") && text.lastIndexOf('(') >= 0) {
            // The last "(" is used. For example, "Display Name(user1)" gives "user1", "A(b)(c)"
            // gives "c" and "()" gives an empty string; "abc)" has no "(" and is returned
            // unchanged.
            return text.substring(text.lastIndexOf('(') + 1, text.length() - 1);
        }
        return text;
    }

    /**
     * IPv6的本机地址显示为127.0.0.1
     */
    public static String dealWithIP(String ip) {
        // Both the full and the compressed IPv6 loopback forms are mapped. Any other value,
        // including null, is returned as it is.
        if ("0:0:0:0:0:0:0:1".equals(ip) || "::1".equals(ip)) {
            return "127.0.0.1";
        }
        return ip;
    }

    /**
     * 请求的来源IP
     */
    public static String getIpInfoFromRequest(HttpServletRequest req) {
        return dealWithIP(WebUtils.getIpAddr(req));
    }

    /**
     * 岗位的唯一id"部门id@@@岗位id"拆成部门id和岗位id
     */
    public static String[] parseUniquePostId(String uniquePostId) {
        // The limit -1 keeps trailing empty parts, so "dep1@@@" gives ["dep1", ""]. Without the
        // separator the array has one element, and null input throws.
        return uniquePostId.split("@@@", -1);
    }

    /**
     * 部门id与岗位id拼成岗位的唯一id"部门id@@@岗位id"
     */
    public static String createUniquePostId(String departmentId, String postId) {
        return departmentId + "@@@" + postId;
    }

    /**
     * 部门或部门岗位的id（"部门id@@@岗位id"）拆成部门岗位，只有部门时岗位id为null；部门根"decision-dep-root"的部门id为空
     */
    public static DepRole parseUniqueDepartmentPostId(String departmentPostId) {
        if (departmentPostId.contains("@@@")) {
            String[] ids = parseUniquePostId(departmentPostId);
            // Only the first two parts are used, so "a@@@b@@@c" gives department "a" and post "b".
            return new DepRole().departmentId(ids[0]).postId(ids[1]);
        }
        // The root id is matched exactly and case-sensitively. For example, "dep1" gives
        // department "dep1" with no post set.
        return new DepRole().departmentId("decision-dep-root".equals(departmentPostId) ? "" : departmentPostId);
    }

    /**
     * 关键字为空或名称含关键字（不分大小写）
     */
    public static boolean containSearchKeyword(String name, String keyword) {
        // An empty keyword matches every name, even null. A non-empty keyword never matches a null
        // name.
        if (keyword == null || keyword.isEmpty()) {
            return true;
        }
        return name != null && name.toLowerCase().contains(keyword.toLowerCase());
    }

    /**
     * 前端表示"密码未修改"的默认密码
     */
    public static boolean isDefaultPassword(String password) {
        return "********".equals(password);
    }

    /**
     * 前端以Base64传来的文字，解码为UTF-8字符串
     */
    public static String getBase64DecodeStr(String text) {
        if (text == null) {
            return null;
        }
        // Surrounding whitespace is trimmed first. The basic decoder throws
        // IllegalArgumentException on any character outside the Base64 alphabet, including line
        // breaks inside the text.
        return new String(Base64.getDecoder().decode(text.trim()), StandardCharsets.UTF_8);
    }

    /**
     * 是否含有可用于SQL注入的字符(引号、分号、注释符)
     */
    public static boolean containSQLChars(String text) {
        // One occurrence of any listed sequence is enough, so a name like O'Brien or one
        // containing "#" returns true. Null text returns false.
        return text != null && (text.contains("'") || text.contains("\"") || text.contains(";")
                || text.contains("--") || text.contains("/*") || text.contains("#"));
    }

    /**
     * 各类别的可视化参数
     */
    public static Map<String, Object> getVisualizationParam() throws Exception {
        com.fr.third.fasterxml.jackson.databind.ObjectMapper mapper = new com.fr.third.fasterxml.jackson.databind.ObjectMapper();
        Map<String, Object> result = new HashMap<String, Object>();
        for (Map.Entry<String, String> entry : com.fr.decision.config.VisualizationParamConfig.getInstance().getParams().entrySet()) {
            // Each stored value must be a JSON object string, which is parsed into a Map. One
            // malformed value makes the whole call throw.
            result.put(entry.getKey(), mapper.readValue(entry.getValue(), Map.class));
        }
        return result;
    }

    /**
     * 设置一个类别的可视化参数
     */
    public static void setVisualizationParam(final String category, Map<String, Object> param) throws Exception {
        // Serializing before the update is started means a serialization failure throws before
        // anything is written. category and json are final so the anonymous worker can use them.
        final String json = new com.fr.third.fasterxml.jackson.databind.ObjectMapper().writeValueAsString(param);
        com.fr.transaction.Configurations.update(new com.fr.transaction.WorkerAdaptor(com.fr.decision.config.VisualizationParamConfig.class) {
            @Override
            public void run() {
                // Runs inside Configurations.update for the VisualizationParamConfig class and
                // stores the JSON string under the category.
                com.fr.decision.config.VisualizationParamConfig.getInstance().setParam(category, json);
            }
        });
    }

    /**
     * 文字中是否含有该种类不允许的字符
     */
    public static boolean containLimitChars(CharLimitType type, String text) {
        if (text == null) {
            return false;
        }
        // Returns at the first forbidden character found. Null text never counts as containing
        // one.
        for (char c : type.getLimitChars()) {
            if (text.indexOf(c) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 异常原因是否是找不到该数据库驱动类
     */
    public static boolean lackDriver(Throwable cause, String driver) {
        // True only when the exception itself, not a nested cause, is ClassNotFoundException and
        // its message equals the trimmed driver string. For example, driver " org.example.Driver "
        // matches the message "org.example.Driver".
        return cause instanceof ClassNotFoundException && driver != null && driver.trim().equals(cause.getMessage());
    }

    /**
     * 工作目录下root文件夹中parentPath（相对工作目录，空为root本身）的子文件夹和指定后缀的文件
     *
     * @return 节点列表，每个节点有name、path（相对工作目录，以/分隔）、isParent
     */
    public static List<Map<String, Object>> getFileNodes(String parentPath, String root, String[] suffixes) throws Exception {
        // An empty parentPath lists the root itself. Any other value is taken relative to the
        // workspace, not to root, and must resolve inside root or workspaceFile throws.
        File folder = workspaceFile(StringUtils.isEmpty(parentPath) ? root : parentPath, root);
        List<Map<String, Object>> nodes = new ArrayList<Map<String, Object>>();
        // listFiles returns null when the path is not a readable folder, e.g. a regular file or a
        // missing path, and that gives an empty list.
        File[] files = folder.listFiles();
        if (files == null) {
            return nodes;
        }
        // Sorting follows the abstract pathname, so within a folder the nodes come out in name
        // order with folders and files mixed.
        Arrays.sort(files);
        Path base = new File(WorkContext.getCurrent().getPath()).getCanonicalFile().toPath();
        for (File file : files) {
            // Folders are always kept, whatever their name. Files are kept only when one of the
            // suffixes matches.
            if (file.isDirectory() || hasSuffix(file.getName(), suffixes)) {
                Map<String, Object> node = new LinkedHashMap<String, Object>();
                node.put("name", file.getName());
                // Both sides are canonical, so relativize works on resolved paths. Separators
                // become "/", so "root\sub\x.txt" on Windows becomes "root/sub/x.txt".
                node.put("path", base.relativize(file.getCanonicalFile().toPath()).toString().replace(File.separatorChar, '/'));
                node.put("isParent", file.isDirectory());
                nodes.add(node);
            }
        }
        return nodes;
    }

    /**
     * 同getFileNodes，文件夹节点的children为其下的全部节点
     */
    public static List<Map<String, Object>> getRecursiveFileNodes(String parentPath, String root, String[] suffixes) throws Exception {
        List<Map<String, Object>> nodes = getFileNodes(parentPath, root, suffixes);
        for (Map<String, Object> node : nodes) {
            // The stored path is relative to the workspace, which is what getFileNodes expects for
            // parentPath, so the recursion needs no conversion. A folder with nothing that matches
            // gets an empty children list.
            if (Boolean.TRUE.equals(node.get("isParent"))) {
                node.put("children", getRecursiveFileNodes((String) node.get("path"), root, suffixes));
            }
        }
        return nodes;
    }

    /**
     * 异常的堆栈信息
     */
    public static String getStackTraceInfo(Exception e) {
        StringWriter writer = new StringWriter();
        // The writer collects the full trace that printStackTrace writes, causes included.
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * 工作目录下的文件，不允许超出root文件夹
     */
    private static File workspaceFile(String path, String root) throws Exception {
        // All three paths are canonical, so ".." segments and symbolic links are resolved before
        // the containment check. For example, root "docs" with path "docs/../other" resolves
        // outside root and throws.
        File workspace = new File(WorkContext.getCurrent().getPath()).getCanonicalFile();
        File rootFolder = new File(workspace, root).getCanonicalFile();
        File file = new File(workspace, path).getCanonicalFile();
        // Path.startsWith compares whole name elements, so a sibling such as "docs2" does not pass
        // as inside "docs".
        if (!file.toPath().startsWith(rootFolder.toPath())) {
            throw new IllegalArgumentException("Path out of " + root + ": " + path);
        }
        return file;
    }

    private static boolean hasSuffix(String name, String[] suffixes) {
        for (String suffix : suffixes) {
            // The suffix test ignores case, so "Report.XML" matches "xml". A null suffixes array
            // throws.
            if (name.toLowerCase().endsWith(suffix.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Handles forum passport login. defaultLogin Base64-decodes the submitted credentials, checks them
 * through FinePassportManager, and returns either the user's name and id or a status code.
 * fastLogin uses a user id and name to obtain the synchronized-login script, sets two year-long
 * cookies and prints the script. The service is a lazily created singleton.
 */
package com.fr.decision.webservice.v10.bbs;

import com.fr.base.Base64;
import com.fr.base.login.LoginClient;
import com.fr.base.passport.FinePassportManager;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.security.WebSecurityContext;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.record.analyzer.Track;
import com.fr.stable.StringUtils;
import com.fr.web.utils.WebUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

/**
 * 通行证登录service, 提供默认登录、快速登录方法
 */
@EnableMetrics
public class FinePassportService {

    /** cookie名称 */
    private static final String BBS_COOKIE="BBSCOOKIE";
    private static final String ENCODE_USER="ENCODEUSER";
    /** cookie过期时间(单位/s) */
    private static final int COOKIE_TIME=31536000;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private volatile static FinePassportService instance = null;

    public static FinePassportService getInstance(){
        if(instance == null){
            synchronized (FinePassportService.class){
                if(instance == null){
                    instance = new FinePassportService();
                }
            }
        }
        return instance;
    }

    /**
     * 默认登录,参数经过Base64加密
     * @param username 账号
     * @param password 密码
     * @param loginType 登录类型(email/username)
     */
    public Map<String,Object> defaultLogin(String username, String password, String loginType) throws Exception{
        Map<String, Object> resultMap = new HashMap<String, Object>(2);
        int uid = FinePassportManager.getInstance().
                login(WebServiceUtils.getBase64DecodeStr(username), WebServiceUtils.getBase64DecodeStr(password),
                        loginType);
        // A positive uid means success; any other value is returned under "status", e.g. a result
        // of -1 yields {status=-1} with no username.
        if(uid > 0){
            resultMap.put("username", WebServiceUtils.getBase64DecodeStr(username));
            resultMap.put("uid", uid);
            // The returned message is discarded; any recording comes from the @Track annotation on
            // generateOperateMessage within this @EnableMetrics class.
            generateOperateMessage();
            return resultMap;
        }
        resultMap.put("status",uid);
        return resultMap;
    }

    @Track
    private OperateMessage generateOperateMessage() {
        return OperateMessage.build("Dec-Manage_PlatformModule", "Dec-System_SMS", "Dec-Account_Bind", "Dec-Log_Update");
    }

    /**
     * 快速登录
     * @param uid 用户id
     * @param username 用户名
     * @param res
     */
    public void fastLogin(int uid, String username, HttpServletResponse res) throws Exception{
        LoginClient loginClient = new LoginClient();
        String synLogin = loginClient.ucSynLogin(uid);
        res.setCharacterEncoding("UTF-8");
        // P3P compact privacy policy, which older Internet Explorer versions require before
        // accepting cookies set inside a third-party frame.
        res.addHeader("P3P"," CP=\"CURa ADMa DEVa PSAo PSDo OUR BUS UNI PUR INT DEM STA PRE COM NAV OTC NOI DSP COR\"");
        List<Cookie> cookies = new ArrayList<Cookie>();
        //加密username写入cookie
        Cookie authEX = new Cookie(BBS_COOKIE,loginClient.ucAuthEncode(username, "ENCODE"));
        // 31536000 seconds is 365 days.
        authEX.setMaxAge(COOKIE_TIME);
        cookies.add(authEX);
        //username配置中同样进行Base64加密
        String encodeUsername = String.valueOf(Base64.encode(username.getBytes()));
        Cookie encodeUser=new Cookie(ENCODE_USER, encodeUsername);
        encodeUser.setMaxAge(COOKIE_TIME);
        cookies.add(encodeUser);
        //写入cookie
        WebSecurityContext.getInstance().dealWithCookie(res, cookies.toArray(new Cookie[0]));
        // The cookies are written even when ucSynLogin returns an empty string; only the response
        // body changes to "failed".
        WebUtils.printAsString(res, StringUtils.isNotEmpty(synLogin)?synLogin:"failed");
    }
}

/*
 * Handles login for the decision platform: password or captcha login, issuing and checking access
 * tokens, logout, kick-out, login locks and login records. A token is a JWT whose id is a random
 * UUID, and that id is also stored in the shared tokens map against the username. A JWT is
 * accepted only while that entry exists, so deleting the entry revokes the token. A password login
 * goes through user lookup, the lock check, optional slider verification and the password check,
 * updating error counts and lock records; createLoginResponse then applies the single-login rule,
 * issues the token and sets the cookie. The one instance also listens for kick-out events.
 */
package com.fr.decision.webservice.v10.login;

import com.fr.base.Base64;
import com.fr.decision.authority.data.User;
import com.fr.decision.authorize.Passport;
import com.fr.decision.basic.LoginConfig;
import com.fr.decision.basic.SingleLoginMode;
import com.fr.decision.config.FSConfig;
import com.fr.decision.config.LoginLockConfig;
import com.fr.decision.mobile.terminal.TerminalHandler;
import com.fr.decision.system.SystemContext;
import com.fr.decision.system.bean.LoginDetailInfo;
import com.fr.decision.system.bean.LoginLockBean;
import com.fr.decision.webservice.CrossDomainResponse;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.bean.authentication.LoginCaptchaBean;
import com.fr.decision.webservice.bean.authentication.LoginClientBean;
import com.fr.decision.webservice.bean.authentication.LoginDetailInfoBean;
import com.fr.decision.webservice.bean.authentication.LoginRequestInfoBean;
import com.fr.decision.webservice.bean.authentication.LoginResponseInfoBean;
import com.fr.decision.webservice.bean.user.PasswordChangeBean;
import com.fr.decision.webservice.exception.login.SliderVerificationException;
import com.fr.decision.webservice.exception.login.TokenInvalidException;
import com.fr.decision.webservice.exception.login.UserAlreadyLoginException;
import com.fr.decision.webservice.exception.login.UserLoginLockException;
import com.fr.decision.webservice.exception.login.UserPwdErrorException;
import com.fr.decision.webservice.exception.user.UserNotAvailableException;
import com.fr.decision.webservice.exception.user.UserNotExistException;
import com.fr.decision.webservice.impl.captcha.CaptchaSender;
import com.fr.decision.webservice.v10.login.slider.SliderVerificationService;
import com.fr.decision.webservice.v10.login.kickout.KickOutConfig;
import com.fr.decision.webservice.v10.login.kickout.KickOutUserEvent;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.intelligence.IntelligenceRuntimeException;
import com.fr.security.JwtUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.state.SateVariableManager;
import com.fr.store.StateHubManager;
import com.fr.store.StateHubService;
import com.fr.web.utils.WebUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 登录服务：用户名密码（或验证码）登录、登录令牌的签发、校验、刷新和注销，登录锁定，以及登录记录
 */
public class LoginService {

    /**
     * 未选择"记住登录"时令牌的有效时长
     */
    private static final long DEFAULT_TOKEN_TIME = TimeUnit.HOURS.toMillis(12);
    /**
     * The lifetime given to each stored captcha; after it, checkLoginCaptcha finds nothing and
     * rejects the code.
     */
    private static final long CAPTCHA_TIME = TimeUnit.MINUTES.toMillis(5);
    /**
     * Each digit is drawn separately, so a code has 10^6 possible values, and leading zeros such
     * as "004271" are kept.
     */
    private static final int CAPTCHA_LENGTH = 6;

    /**
     * 有效的令牌：令牌id -> 用户名；注销或过期的令牌不在其中
     */
    private final StateHubService tokens = StateHubManager.applyForService("loginToken");
    /**
     * 已发送的验证码：用户名、类型和接收方 -> 验证码
     */
    private final StateHubService captchas = StateHubManager.applyForService("loginCaptcha");
    /**
     * 连续输错密码的次数：用户名 -> 次数，登录成功后清除
     */
    private final StateHubService loginErrors = StateHubManager.applyForService("loginError");
    /**
     * One generator is shared by all captcha creations.
     */
    private final SecureRandom random = new SecureRandom();

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile LoginService instance;

    /**
     * The constructor registers an event listener, so building a second instance would add a
     * second listener. The locked re-check ensures only one instance is built.
     */
    public static LoginService getInstance() {
        if (instance == null) {
            synchronized (LoginService.class) {
                if (instance == null) {
                    instance = new LoginService();
                }
            }
        }
        return instance;
    }

    private LoginService() {
        // Each KickOutUser event carries a config with usernames, and every one of them is kicked
        // out in turn.
        EventDispatcher.listen(KickOutUserEvent.KickOutUser, new Listener<KickOutConfig>() {
            @Override
            public void on(Event event, KickOutConfig config) {
                for (String username : config.getUsernames()) {
                    kickOut(username);
                }
            }
        });
    }

    /**
     * 持有有效令牌的用户名
     */
    public Set<String> getOnlineUserNames() {
        Set<String> names = new HashSet<String>();
        // Null values are skipped. The result is a set, so a user holding several tokens appears
        // once.
        for (String tokenId : tokens.keys()) {
            Object username = tokens.get(tokenId);
            if (username != null) {
                names.add((String) username);
            }
        }
        return names;
    }

    /**
     * 踢出用户：其令牌全部失效
     */
    public void kickOut(String username) {
        // Every live token is scanned, and each one mapped to the user is deleted. All of that
        // user's sessions fail validation at once, even though their JWTs still parse.
        for (String tokenId : tokens.keys()) {
            if (StringUtils.equals(username, (String) tokens.get(tokenId))) {
                tokens.delete(tokenId);
            }
        }
    }

    /**
     * 用户名密码登录
     *
     * @return 登录令牌等响应信息
     * @throws UserNotExistException  用户不存在
     * @throws UserLoginLockException 登录已被锁定
     * @throws SliderVerificationException 需要滑块验证而未通过
     * @throws UserPwdErrorException  密码错误
     */
    public LoginResponseInfoBean login(HttpServletRequest req, HttpServletResponse res, LoginRequestInfoBean info) throws Exception {
        // The lookup throws for an empty, unknown or disabled username before anything else, so
        // lock and error records are only kept for existing, enabled users.
        User user = getEnabledUser(info.getUsername());
        String ip = WebUtils.getIpAddr(req);
        // The lock is checked before the password, so a locked user is refused even with the right
        // password. Guesses made during the lock never reach recordLoginError.
        checkLoginLock(user, ip);
        // The slider token is checked only when the slider service asks for it for this user. A
        // missing or rejected token fails the login before the password is checked.
        if (SliderVerificationService.getInstance().needSliderVerification(user.getUserName())
                && !SliderVerificationService.getInstance().useVerifiedToken(info.getSliderToken())) {
            throw new SliderVerificationException();
        }
        if (!checkPassword(user, info.getPassword())) {
            // A wrong password increments the error count and may set a lock before the exception
            // is thrown.
            recordLoginError(user, ip);
            throw new UserPwdErrorException();
        }
        // On success, both the error counter and any lock record for the current lock object are
        // removed.
        clearLoginError(user, ip);
        return createLoginResponse(req, res, user, info.getValidity(), info.getOrigin());
    }

    /**
     * 邮箱或短信验证码登录
     */
    public LoginResponseInfoBean login(HttpServletRequest req, HttpServletResponse res, LoginCaptchaBean captchaBean) throws Exception {
        // checkLoginCaptcha throws, and deletes the code, on a mismatch. On success the code is
        // deleted here, so each code logs in at most once.
        checkLoginCaptcha(captchaBean);
        captchas.delete(captchaKey(captchaBean.getUsername(), captchaBean.getType(), captchaBean.getReceiver()));
        // No lock check, slider check or error counting applies to captcha logins. The origin is
        // null, so the response URL is always the servlet URL.
        User user = getEnabledUser(captchaBean.getUsername());
        return createLoginResponse(req, res, user, captchaBean.getValidity(), null);
    }

    /**
     * 跨域登录，结果以jsonp返回
     */
    public CrossDomainResponse crossDomainLogin(HttpServletRequest req, HttpServletResponse res, String username, String password,
                                                int validity, String callback) throws Exception {
        CrossDomainResponse response = CrossDomainResponse.create().callbackFuncName(callback);
        LoginRequestInfoBean info = new LoginRequestInfoBean();
        info.setUsername(username);
        info.setPassword(password);
        info.setValidity(validity);
        // A validity of 0 or less gives the default 12-hour token and a browser-session cookie.
        // Only IntelligenceRuntimeException becomes a fail status with its error code; other
        // exceptions reach the caller.
        try {
            LoginResponseInfoBean result = login(req, res, info);
            return response.parameter("status", "success").parameter("accessToken", result.getAccessToken())
                    .parameter("url", result.getUrl());
        } catch (IntelligenceRuntimeException e) {
            return response.parameter("status", "fail").parameter("errorCode", e.errorCode());
        }
    }

    /**
     * 校验登录令牌
     *
     * @param token    登录令牌
     * @param terminal 请求的终端
     * @return 令牌所代表的客户端
     * @throws TokenInvalidException 令牌为空、无法解析、已过期或已注销
     */
    public LoginClientBean loginStatusValid(String token, TerminalHandler terminal) throws Exception {
        if (StringUtils.isEmpty(token)) {
            throw new TokenInvalidException();
        }
        String tokenId;
        try {
            // Any exception from parsing is reported as TokenInvalidException.
            tokenId = JwtUtils.parseJWT(token).getId();
        } catch (Exception e) {
            throw new TokenInvalidException();
        }
        // A well-formed JWT is not enough: its id must still map to a username in tokens, which is
        // what lets logout and kick-out revoke it. The username comes from the map, not from the
        // JWT body.
        String username = tokenId == null ? null : (String) tokens.get(tokenId);
        if (username == null) {
            throw new TokenInvalidException();
        }
        // A user disabled or deleted after login fails here with the user exceptions rather than
        // TokenInvalidException.
        User user = getEnabledUser(username);
        LoginClientBean client = new LoginClientBean();
        client.setUserId(user.getId());
        client.setUsername(user.getUserName());
        client.setDisplayName(user.getDisplayName());
        client.setToken(token);
        // terminal is dereferenced here, so it must not be null.
        client.setTerminal(terminal.getValue());
        return client;
    }

    /**
     * 用仍有效的令牌换一个新令牌，旧令牌随即失效
     */
    public Response refreshToken(String token) throws Exception {
        // The old token is validated first, so an invalid one throws before anything is deleted.
        // The JWT is then parsed a second time to get its id.
        LoginClientBean client = loginStatusValid(token, TerminalHandler.PC);
        tokens.delete(JwtUtils.parseJWT(token).getId());
        LoginResponseInfoBean result = new LoginResponseInfoBean();
        result.setUsername(client.getUsername());
        result.setDisplayName(client.getDisplayName());
        // The new token always gets DEFAULT_TOKEN_TIME, whatever the old one's validity was. No
        // cookie is set and no single-login check is made here.
        result.setAccessToken(createToken(client.getUsername(), DEFAULT_TOKEN_TIME));
        return Response.ok(result);
    }

    /**
     * 注销：请求头或Cookie中的令牌失效，并清除令牌Cookie
     */
    public void logout(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Every token source is tried and parse errors are ignored, so a bad token never makes
        // logout fail.
        for (TokenResource resource : TokenResource.values()) {
            String token = resource.getToken(req);
            if (StringUtils.isNotEmpty(token)) {
                try {
                    tokens.delete(JwtUtils.parseJWT(token).getId());
                } catch (Exception e) {
                    // 无法解析的令牌本就无效
                }
            }
        }
        // An empty value with max age 0 removes the cookie. The path matches the login cookie
        // because both are built by tokenCookie.
        res.addCookie(tokenCookie(req, "", 0));
    }

    /**
     * 跨域注销，结果以jsonp返回
     */
    public CrossDomainResponse crossDomainLogout(HttpServletRequest req, HttpServletResponse res, String callback) throws Exception {
        logout(req, res);
        return CrossDomainResponse.create().callbackFuncName(callback).parameter("status", "success");
    }

    /**
     * 请求所代表的用户名：令牌取自请求头，没有时取自Cookie
     */
    public String getUserNameFromRequest(HttpServletRequest req) throws Exception {
        // The header takes precedence over the cookie. If both are empty, loginStatusValid throws
        // TokenInvalidException.
        String token = TokenResource.HEADER.getToken(req);
        if (StringUtils.isEmpty(token)) {
            token = TokenResource.COOKIE.getToken(req);
        }
        return loginStatusValid(token, TerminalHandler.PC).getUsername();
    }

    /**
     * Cookie中的令牌所代表的用户名
     */
    public String getUserNameFromRequestCookie(HttpServletRequest req) {
        // Checked exceptions are wrapped in IllegalStateException so this method declares none.
        // Runtime exceptions pass through unchanged.
        try {
            return loginStatusValid(TokenResource.COOKIE.getToken(req), TerminalHandler.PC).getUsername();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 请求所代表的用户的显示名
     */
    public String getDisplayNameFromRequest(HttpServletRequest req) throws Exception {
        return UserService.getInstance().getUserByUserName(getUserNameFromRequest(req)).getDisplayName();
    }

    /**
     * 用户上次的登录记录，没有时为null
     */
    public LoginDetailInfoBean getLastLoginDetailInfo(String username) throws Exception {
        User user = getEnabledUser(username);
        // Only the IP, city and time of the latest record are copied into the returned bean.
        LoginDetailInfo info = SystemContext.getInstance().getLoginDetailInfoController().findLatestByUserId(user.getId());
        if (info == null) {
            return null;
        }
        LoginDetailInfoBean bean = new LoginDetailInfoBean();
        bean.setIp(info.getIp());
        bean.setCity(info.getCity());
        bean.setTime(info.getTime());
        return bean;
    }

    /**
     * 记下请求所代表的用户这次登录的IP、城市和时间
     */
    public void saveLoginDetailInfo(HttpServletRequest req, LoginDetailInfoBean bean) throws Exception {
        // The user comes from the request's token and the IP from the request itself, so the
        // caller's bean supplies only the city. A random id and the current time complete the
        // record.
        User user = getEnabledUser(getUserNameFromRequest(req));
        SystemContext.getInstance().getLoginDetailInfoController().add(new LoginDetailInfo(
                UUID.randomUUID().toString(), user.getId(), WebUtils.getIpAddr(req), bean.getCity(), new Date()));
    }

    /**
     * 向用户的邮箱或手机发送登录验证码
     *
     * @param type     验证码类型：email 或 mobile
     * @param receiver 接收方，须是该用户的邮箱或手机
     */
    public boolean sendLoginCaptcha(String username, String type, String receiver, String token) throws Exception {
        // An unrecognised type yields no sender and is rejected before any lookup.
        CaptchaSender sender = CaptchaSender.createCaptchaSender(type);
        if (sender == null) {
            throw new IllegalArgumentException("Unknown captcha type: " + type);
        }
        // The receiver must map back to this username through the sender's lookup, so a code only
        // goes to an address on record for that user.
        if (!sender.getReceiveUserNames(receiver).contains(username)) {
            throw new UserNotExistException();
        }
        // For example, six draws of 0, 9, 3, 1, 8, 4 give "093184".
        StringBuilder captcha = new StringBuilder();
        for (int i = 0; i < CAPTCHA_LENGTH; i++) {
            captcha.append(random.nextInt(10));
        }
        // The code is stored before it is sent, keyed by username, type and receiver, with the
        // five-minute lifetime.
        captchas.put(captchaKey(username, type, receiver), captcha.toString(), CAPTCHA_TIME);
        sender.sendCaptcha(receiver, captcha.toString());
        return true;
    }

    /**
     * 校验验证码
     *
     * @throws UserPwdErrorException 验证码错误或已过期
     */
    public void checkLoginCaptcha(LoginCaptchaBean captchaBean) throws Exception {
        String key = captchaKey(captchaBean.getUsername(), captchaBean.getType(), captchaBean.getReceiver());
        Object captcha = captchas.get(key);
        // A missing code, an expired code or a null submission all fail this test.
        if (captcha == null || !captcha.equals(captchaBean.getCaptcha())) {
            // 验证码只能尝试一次，输错后须重新发送
            captchas.delete(key);
            throw new UserPwdErrorException();
        }
    }

    /**
     * 用验证码重置密码：令牌为发送到用户邮箱或手机的验证码
     */
    public void resetPasswordByCaptchaToken(PasswordChangeBean bean) throws Exception {
        User user = getEnabledUser(bean.getUsername());
        // The email key is tried first, then the mobile key, and each key checked is deleted
        // whether or not it matched. For example, if the token matches the mobile code, the email
        // code is deleted on the first pass, and on the second pass the mobile code is deleted and
        // the password is updated.
        for (String[] receiver : new String[][]{{"email", user.getEmail()}, {"mobile", user.getMobile()}}) {
            String key = captchaKey(user.getUserName(), receiver[0], receiver[1]);
            if (bean.getToken() != null && bean.getToken().equals(captchas.get(key))) {
                captchas.delete(key);
                UserService.getInstance().updatePassword(user, bean.getNewPassword());
                return;
            }
            captchas.delete(key);
        }
        // Reached when neither code matches, which includes a null token.
        throw new UserPwdErrorException();
    }

    /**
     * 邮箱或手机对应的用户名
     */
    public List<String> getUserNamesFromReceiver(String type, String receiver) throws Exception {
        CaptchaSender sender = CaptchaSender.createCaptchaSender(type);
        if (sender == null) {
            throw new IllegalArgumentException("Unknown captcha type: " + type);
        }
        return sender.getReceiveUserNames(receiver);
    }

    /**
     * 用户连续输错密码的次数
     */
    public int getLoginErrorCount(String username) {
        // A null username or a missing entry gives 0. Any stored value is the Integer written by
        // recordLoginError.
        Object count = username == null ? null : loginErrors.get(username);
        return count == null ? 0 : (Integer) count;
    }

    private String captchaKey(String username, String type, String receiver) {
        // The newline separator keeps the three parts apart: for example, ("tom", "email", "r1")
        // becomes "tom\nemail\nr1".
        return username + "\n" + type + "\n" + receiver;
    }

    private User getEnabledUser(String username) throws Exception {
        // An empty name is treated like an unknown user, without any lookup.
        User user = StringUtils.isEmpty(username) ? null : UserService.getInstance().getUserByUserName(username);
        if (user == null) {
            throw new UserNotExistException();
        }
        if (!user.isEnable()) {
            throw new UserNotAvailableException();
        }
        return user;
    }

    /**
     * 按平台的认证方式核对密码，输入的密码先按用户的加密方式加密
     */
    private boolean checkPassword(User user, String password) throws Exception {
        if (password == null) {
            return false;
        }
        // Both the raw input and its encoding by the user's own validator go to the configured
        // Passport, together with the stored password. Which value it compares is left to that
        // Passport.
        String hash = UserService.getInstance().getPasswordValidator(user).encode(user.getUserName(), password);
        Passport passport = FSConfig.getInstance().getPassport();
        return passport.checkTicket(user.getUserName(), password, user.getPassword(), hash);
    }

    private LoginResponseInfoBean createLoginResponse(HttpServletRequest req, HttpServletResponse res, User user,
                                                      int validityDays, String origin) throws Exception {
        // The single-login rule runs before a token exists, so a login refused under former-first
        // leaves no token behind.
        checkSingleLogin(user.getUserName());
        // For a positive validity, days become milliseconds and the cookie age is in seconds: 7
        // days gives a 604800000 ms token and a 604800 s cookie. Otherwise the token lasts 12
        // hours and the cookie age is -1, a browser-session cookie.
        long time = validityDays > 0 ? TimeUnit.DAYS.toMillis(validityDays) : DEFAULT_TOKEN_TIME;
        String token = createToken(user.getUserName(), time);
        res.addCookie(tokenCookie(req, token, validityDays > 0 ? (int) (time / 1000) : -1));
        LoginResponseInfoBean result = new LoginResponseInfoBean();
        result.setUsername(user.getUserName());
        result.setDisplayName(user.getDisplayName());
        result.setAccessToken(token);
        result.setValidity(validityDays);
        // origin is the Base64 form of the return URL. After decoding it is used only if
        // isLocalUrl accepts it; otherwise the fineServletURL state variable is returned.
        String url = StringUtils.isEmpty(origin) ? null : new String(Base64.decode(origin), StandardCharsets.UTF_8);
        result.setUrl(url != null && isLocalUrl(req, url)
                ? url
                : String.valueOf(SateVariableManager.get("fineServletURL")));
        return result;
    }

    private boolean isLocalUrl(HttpServletRequest req, String url) {
        try {
            URI uri = new URI(url);
            // A URI with no scheme and no authority, such as "/webroot/decision", is relative and
            // accepted. "//host/x" has an authority, so it goes on to the host check.
            if (uri.getScheme() == null && uri.getRawAuthority() == null) {
                return true;
            }
            // An absolute URL needs http or https and a host equal, ignoring case, to the
            // request's server name; the port is not compared. A string that is not a valid URI
            // counts as not local.
            return ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))
                    && req.getServerName() != null && req.getServerName().equalsIgnoreCase(uri.getHost());
        } catch (URISyntaxException e) {
            return false;
        }
    }

    /**
     * 单点登录开启时：后登录者优先则踢出该用户之前的登录；先登录者优先则在之前的登录仍有效时拒绝这次登录
     *
     * @throws UserAlreadyLoginException 先登录者优先，该用户已有有效的令牌
     */
    private void checkSingleLogin(String username) {
        LoginConfig config = FSConfig.getInstance().getLoginConfig();
        // Under LATER_FIRST, all earlier tokens of the user are deleted before the new one is
        // issued. Under FORMER_FIRST, any live token blocks the login. With single login off,
        // nothing happens.
        if (config.isSingleLogin() && config.getSingleLoginMode() == SingleLoginMode.LATER_FIRST) {
            kickOut(username);
        } else if (config.isSingleLogin() && config.getSingleLoginMode() == SingleLoginMode.FORMER_FIRST && getOnlineUserNames().contains(username)) {
            throw new UserAlreadyLoginException();
        }
    }

    private String createToken(String username, long time) {
        String tokenId = UUID.randomUUID().toString();
        // The token id is a random UUID with the username as its value. The same time goes to the
        // map entry and to the JWT.
        tokens.put(tokenId, username, time);
        return JwtUtils.createJWT(tokenId, username, time);
    }

    private Cookie tokenCookie(HttpServletRequest req, String token, int maxAge) {
        Cookie cookie = new Cookie(TokenResource.TOKEN_NAME, token);
        // An empty context path falls back to "/", so the cookie covers the whole host.
        cookie.setPath(StringUtils.isEmpty(req.getContextPath()) ? "/" : req.getContextPath());
        cookie.setMaxAge(maxAge);
        return cookie;
    }

    /**
     * 锁定开启时，被锁定且未到解锁时间的用户（或IP）不能登录；超级管理员只在"锁定管理员"开启时锁定
     */
    private void checkLoginLock(User user, String ip) throws Exception {
        LoginLockBean lock = findLoginLock(user, ip);
        // The lock holds only while it is set, has an unlock time and that time is still ahead. An
        // expired lock record stays in place until the next error resets it or a success removes
        // it.
        if (lock != null && lock.isLocked() && lock.getUnlockTime() != null && lock.getUnlockTime().after(new Date())) {
            throw new UserLoginLockException();
        }
    }

    /**
     * 记一次密码错误，连续错误达到次数时锁定
     */
    private void recordLoginError(User user, String ip) throws Exception {
        // The counter is incremented even when locking is off or the user is an exempt admin. Only
        // the lock record depends on lockApplies.
        loginErrors.put(user.getUserName(), getLoginErrorCount(user.getUserName()) + 1);
        if (!lockApplies(user)) {
            return;
        }
        LoginLockConfig config = LoginLockConfig.getInstance();
        LoginLockBean lock = findLoginLock(user, ip);
        Date now = new Date();
        boolean isNew = lock == null;
        // Counting restarts when there is no record or the last lock has expired (its unlock time
        // is not after now). The new bean keeps the old id so the same row is updated. An
        // unexpired lock never gets here, because checkLoginLock runs first.
        if (isNew || (lock.isLocked() && lock.getUnlockTime() != null && !lock.getUnlockTime().after(now))) {
            // 没有记录，或者上次的锁定已经到期：重新计数
            lock = new LoginLockBean(isNew ? UUID.randomUUID().toString() : lock.getId(), user.getId(), config.getLockObject(),
                    lockObjectValue(user, ip), null, null, 0, false);
        }
        // The error count lives on the lock record itself, separate from the loginErrors counter.
        lock.setErrorTime(lock.getErrorTime() + 1);
        // For example, with 5 allowed errors and 30 lock minutes, the fifth error in a row sets
        // locked, lock time now and unlock time now plus 30 minutes.
        if (lock.getErrorTime() >= config.getPasswordErrorTimes()) {
            lock.setLocked(true);
            lock.setLockTime(now);
            lock.setUnlockTime(new Date(now.getTime() + TimeUnit.MINUTES.toMillis(config.getLockingTime())));
        }
        // isNew decides insert or update, so a reset expired lock is still an update, not an add.
        if (isNew) {
            SystemContext.getInstance().getLoginLockController().add(lock);
        } else {
            SystemContext.getInstance().getLoginLockController().update(lock);
        }
    }

    private void clearLoginError(User user, String ip) throws Exception {
        // The counter is always deleted. The lock record is only found, and so only removed, when
        // locks apply.
        loginErrors.delete(user.getUserName());
        LoginLockBean lock = findLoginLock(user, ip);
        if (lock != null) {
            SystemContext.getInstance().getLoginLockController().remove(lock.getId());
        }
    }

    private LoginLockBean findLoginLock(User user, String ip) throws Exception {
        if (!lockApplies(user)) {
            return null;
        }
        // Records are matched on the current lock object type and value, so after switching
        // between user and IP locking, older records are no longer found.
        return SystemContext.getInstance().getLoginLockController().findOne(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("lockObject", LoginLockConfig.getInstance().getLockObject()))
                .addRestriction(RestrictionFactory.eq("lockObjectValue", lockObjectValue(user, ip))));
    }

    private boolean lockApplies(User user) throws Exception {
        LoginLockConfig config = LoginLockConfig.getInstance();
        // Locks apply only when locking is on, and to admins only when lockAdmin is set.
        return config.isLock() && (config.isLockAdmin() || !UserService.getInstance().isAdmin(user.getId()));
    }

    private String lockObjectValue(User user, String ip) {
        // With IP locking, the key is the client IP, so all users from one IP share one record;
        // otherwise the key is the username.
        return LoginLockConfig.LOCK_IP.equals(LoginLockConfig.getInstance().getLockObject()) ? ip : user.getUserName();
    }
}

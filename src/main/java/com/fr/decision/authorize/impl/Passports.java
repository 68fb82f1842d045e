/*
 * Maps a passport type string to a passport class and its web bean class, and instantiates either
 * on demand. The three built-in types, default, http and ldap, sit in a static map filled once at
 * class load. buildTarget only ever uses that map, while buildBean falls back to PassportProvider
 * extensions for other types. Failures are logged and replaced by default objects, except that an
 * unmatched extension type yields a null bean.
 */
package com.fr.decision.authorize.impl;

import com.fr.decision.ExtraDecisionClassManager;
import com.fr.decision.authorize.Passport;
import com.fr.decision.fun.PassportProvider;
import com.fr.decision.webservice.bean.authentication.DefaultAuthenticBean;
import com.fr.decision.webservice.bean.authentication.HttpAuthenticBean;
import com.fr.decision.webservice.bean.authentication.LdapAuthenticBean;
import com.fr.decision.webservice.bean.authentication.PassportBean;
import com.fr.decorate.ObjectDecorator;
import com.fr.general.ComparatorUtils;
import com.fr.log.FineLoggerFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Passports {

    /**
     * Keys match markType for the http and ldap passports; each entry pairs the config class
     * (target) with its bean class.
     */
    private static Map<String, ObjectDecorator<Class<? extends Passport>, Class<? extends PassportBean>>> map = new HashMap<String, ObjectDecorator<Class<? extends Passport>, Class<? extends PassportBean>>>();

    static {
        map.put("default", ObjectDecorator.build(DefaultPassport.class, DefaultAuthenticBean.class));
        map.put("http", ObjectDecorator.build(HttpPassport.class, HttpAuthenticBean.class));
        map.put("ldap", ObjectDecorator.build(LdapPassport.class, LdapAuthenticBean.class));
    }

    /**
     * Unknown types, null included, and reflective failures all yield a DefaultPassport, so the
     * result is never null; for example "ldap" gives a new LdapPassport, while "x" gives a
     * DefaultPassport.
     */
    public static Passport buildTarget(String type) {
        ObjectDecorator<Class<? extends Passport>, Class<? extends PassportBean>> decorator = map.get(type);
        if (decorator == null) {
            return new DefaultPassport();
        }
        try {
            // The raw Class cast lets newInstance run the public no-argument constructor that each
            // registered passport class needs.
            return (Passport) ((Class) decorator.getTarget()).newInstance();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return new DefaultPassport();
    }

    public static <T extends Passport> PassportBean<T> buildBean(String type) {
        ObjectDecorator<Class<? extends Passport>, Class<? extends PassportBean>> decorator = map.get(type);
        if (decorator == null) {
            // Types not in the map are looked up among extensions, and the result may be null.
            return getExtraPassportBean(type);
        }
        try {
            return (PassportBean<T>) ((Class) decorator.getBean()).newInstance();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        // Reached only when a built-in bean class fails to instantiate; that failure has already
        // been logged.
        return (PassportBean<T>) (PassportBean) new DefaultAuthenticBean();
    }

    private static <T extends Passport> PassportBean<T> getExtraPassportBean(String type) {
        // Returns the bean of the first provider whose type matches, whose bean and config classes
        // both instantiate, and whose two types agree. For example, a bean with getType "x" paired
        // with a passport whose markType is "y" throws, is logged, and the loop moves on to the
        // next provider.
        Set<PassportProvider> providers = ExtraDecisionClassManager.getInstance().getArray("PassportProvider");
        for (PassportProvider provider : providers) {
            if (!ComparatorUtils.equals(type, provider.passportType())) {
                continue;
            }
            //provider set exclude passport maybe.
            Class<? extends PassportBean> passportBeanClass = provider.classForPassportBean();
            Class<? extends Passport> passportConfigClass = provider.classForPassportConfig();
            if (passportBeanClass == null || passportConfigClass == null) {
                continue;
            }
            try {
                PassportBean passportBean = passportBeanClass.newInstance();
                // The passport is created only to read its markType and is then discarded.
                Passport passport = passportConfigClass.newInstance();
                if (!ComparatorUtils.equals(passportBean.getType(), passport.markType())) {
                    throw new IllegalArgumentException("Extra passportBean and passportConfig type isn't coherent.");
                }
                return passportBean;
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
        //if not find valid passportBean , return null
        return null;
    }
}

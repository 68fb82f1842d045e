/*
 * Maps a row of fine_homepage_expand to a JPA entity holding a HomePageType, stored through
 * HomePageTypeConverter. It also holds one home-page string per device class: PC, iPad, iPhone,
 * Android pad and Android phone. Each device column is limited to 1000 characters, and no column
 * is declared non-null, so any of them may be left empty. Every field has a getter, a setter and a
 * fluent method that calls the setter and returns this, so values can be set in one chain.
 */
package com.fr.decision.authority.entity;

import com.fr.decision.authority.base.constant.type.homepage.HomePageType;
import com.fr.decision.authority.base.converter.HomePageTypeConverter;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Convert;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

@Entity
@Table(name = "fine_homepage_expand")
public class HomePageExpandAuthorityObjectEntity extends BaseEntity {


    public static final String COLUMN_HOME_PAGE_TYPE = "type";

    public static final String COLUMN_PC_HOME_PAGE = "pcHomePage";

    public static final String COLUMN_IPAD_HOME_PAGE = "iPadHomePage";

    public static final String COLUMN_ANDROID_PAD_HOME_PAGE = "androidPadHomePage";

    public static final String COLUMN_IPHONE_HOME_PAGE = "iPhoneHomePage";

    public static final String COLUMN_ANDROID_PHONE_HOME_PAGE = "androidPhoneHomePage";

    /**
     * 主页主页类型
     */
    @Column(name = COLUMN_HOME_PAGE_TYPE)
    @Convert(converter = HomePageTypeConverter.class)
    private HomePageType type = null;

    /**
     * PC主页
     */
    @Column(name = COLUMN_PC_HOME_PAGE, length = 1000)
    private String pcHomePage = null;

    /**
     * IPad主页
     */
    @Column(name = COLUMN_IPAD_HOME_PAGE, length = 1000)
    private String iPadHomePage = null;

    /**
     * IPhone主页
     */

    @Column(name = COLUMN_IPHONE_HOME_PAGE, length = 1000)
    private String iPhoneHomePage = null;

    /**
     * AndroidPad主页
     */
    @Column(name = COLUMN_ANDROID_PAD_HOME_PAGE, length = 1000)
    private String androidPadHomePage = null;

    /**
     * AndroidPhone主页
     */
    @Column(name = COLUMN_ANDROID_PHONE_HOME_PAGE, length = 1000)
    private String androidPhoneHomePage = null;

    /**
     * Fluent wrapper over BaseEntity.setId, returning this so calls like
     * id(x).pcHomePage(a).iPadHomePage(b) can chain.
     */
    public HomePageExpandAuthorityObjectEntity id(String id) {
        setId(id);
        return this;
    }

    /**
     * The lowercase i after get keeps the bean property name derived from this getter equal to the
     * field name iPadHomePage. The iPhone accessors use the same spelling, so keep it when
     * editing.
     */
    public String getiPadHomePage() {
        return iPadHomePage;
    }

    public void setiPadHomePage(String iPadHomePage) {
        this.iPadHomePage = iPadHomePage;
    }

    /**
     * The parameter name differs from the field, but the value passes through setiPadHomePage
     * unchanged; pcHomePage below works the same way.
     */
    public HomePageExpandAuthorityObjectEntity iPadHomePage(String padUrl) {
        setiPadHomePage(padUrl);
        return this;
    }

    public String getPcHomePage() {
        return pcHomePage;
    }

    public void setPcHomePage(String pcHomePage) {
        this.pcHomePage = pcHomePage;
    }

    public HomePageExpandAuthorityObjectEntity pcHomePage(String pcUrl) {
        setPcHomePage(pcUrl);
        return this;
    }

    public String getiPhoneHomePage() {
        return iPhoneHomePage;
    }

    public void setiPhoneHomePage(String iPhoneHomePage) {
        this.iPhoneHomePage = iPhoneHomePage;
    }

    public HomePageExpandAuthorityObjectEntity iPhoneHomePage(String iPhoneHomePage) {
        setiPhoneHomePage(iPhoneHomePage);
        return this;
    }

    public String getAndroidPadHomePage() {
        return androidPadHomePage;
    }

    public void setAndroidPadHomePage(String androidPadHomePage) {
        this.androidPadHomePage = androidPadHomePage;
    }

    public HomePageExpandAuthorityObjectEntity androidPadHomePage(String androidPadHomePage) {
        setAndroidPadHomePage(androidPadHomePage);
        return this;
    }

    public String getAndroidPhoneHomePage() {
        return androidPhoneHomePage;
    }

    public void setAndroidPhoneHomePage(String androidPhoneHomePage) {
        this.androidPhoneHomePage = androidPhoneHomePage;
    }

    public HomePageExpandAuthorityObjectEntity androidPhoneHomePage(String androidPhoneHomePage) {
        setAndroidPhoneHomePage(androidPhoneHomePage);
        return this;
    }

    /**
     * Returns the stored type, which stays null until it is set, because the field starts null and
     * the column allows null.
     */
    public HomePageType getType() {
        return type;
    }

    public void setType(HomePageType type) {
        this.type = type;
    }

    public HomePageExpandAuthorityObjectEntity type(HomePageType type) {
        setType(type);
        return this;
    }

}

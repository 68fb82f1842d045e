/*
 * Persistent record of one administrative operation in fine_record_operate. Every static build
 * overload funnels into the six-argument form, which fills module type, item, resource, operation,
 * detail and request parameter; shorter forms pass empty strings for what they omit. The
 * seven-argument form then adds operator and IP. Setters can change any field afterwards.
 */
package com.fr.decision.record;

import com.fr.log.message.AbstractMessage;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

/**
 * 一次管理操作的记录：模块（type）、操作项、操作的资源、操作（见 OperateConstants）、详情、请求参数、用户名和IP
 */
@Entity
@Table(name = "fine_record_operate")
public class OperateMessage extends AbstractMessage {

    @Column(name = "type")
    private String type;

    @Column(name = "item")
    private String item;

    @Column(name = "resource", length = 1000)
    private String resource;

    @Column(name = "operate")
    private String operate;

    /**
     * detail and requestParam allow 65536 characters and resource 1000; the other string columns
     * keep the default length.
     */
    @Column(name = "detail", length = 65536)
    private String detail;

    @Column(name = "requestParam", length = 65536)
    private String requestParam;

    @Column(name = "username")
    private String username;

    @Column(name = "ip")
    private String ip;

    public static OperateMessage build(String type, String item, String resource, String operate) {
        // Detail and request parameter become empty strings, not null; username and ip stay null.
        return build(type, item, resource, operate, "", "");
    }

    public static OperateMessage build(String type, String item, String resource, String operate, String detail) {
        return build(type, item, resource, operate, detail, "");
    }

    /**
     * 带操作者和其IP的操作记录
     */
    public static OperateMessage build(String type, String item, String resource, String operate, String username,
                                       String detail, String ip) {
        // Here username comes before detail, unlike the six-argument form where detail is fifth:
        // build(t, i, r, o, "admin", "changed", ip) stores admin as username and changed as
        // detail. The request parameter is left empty.
        OperateMessage message = build(type, item, resource, operate, detail, "");
        message.username = username;
        message.ip = ip;
        return message;
    }

    public static OperateMessage build(String type, String item, String resource, String operate, String detail, String requestParam) {
        // Fields are set directly rather than through setters, and username and ip are left null.
        OperateMessage message = new OperateMessage();
        message.type = type;
        message.item = item;
        message.resource = resource;
        message.operate = operate;
        message.detail = detail;
        message.requestParam = requestParam;
        return message;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getRequestParam() {
        return requestParam;
    }

    public void setRequestParam(String requestParam) {
        this.requestParam = requestParam;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}

package com.fr.decision.webservice.v10.message;

import com.fr.decision.system.bean.message.MessageUrlType;

/**
 * 消息发送的接口
 */
public interface MessageSenderProvider {

    /**
     * 获取发送的类型标识, 如用户, 自定义角色, 岗位等
     *
     * @return 类型标识
     */
    String senderMark();

    /**
     * 发送消息
     *
     * @param id      对应的id
     * @param title   消息标题
     * @param content 消息内容
     * @param url     消息URL
     * @param urlType 消息URL类型
     */
    void sendMessages(String id, String title,
                      String content, String url, MessageUrlType urlType);
}

/*
 * A message subtype that adds a title and a terminal value to the common message fields; its full
 * constructor sets the type code to SystemMsgType.KEY.
 */
package com.fr.decision.system.bean.message;

import com.fr.decision.system.entity.message.MessageEntity;
import com.fr.decision.system.entity.message.SystemMessageEntity;
import com.fr.decision.system.message.type.SystemMsgType;

public class SystemMessage extends Message{

    /**
     * PC端
     */
    public static final long PC_TYPE = 1;

    private static final long serialVersionUID = 3229190402114957568L;
    private String title;

    //终端 0x01:PC
    private long terminal;

    public SystemMessage() {
    }

    public SystemMessage(String userId, String username, String message, String url, String title, long terminal, int urlType){
        super(userId, username, message, url, SystemMsgType.KEY.toInteger(), urlType);
        this.title = title;
        this.terminal = terminal;
    }

    @Override
    public MessageEntity createEntity() {
        SystemMessageEntity entity = new SystemMessageEntity();
        entity = (SystemMessageEntity)super.setSelf2Entity(entity);
        entity.setTerminal(this.terminal);
        entity.setTitle(this.title);

        return entity;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTerminal() {
        return terminal;
    }

    public void setTerminal(long terminal) {
        this.terminal = terminal;
    }
}

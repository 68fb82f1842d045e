/*
 * Adds a title and a long terminal value to a message. It has @Entity but no @Table, so it is
 * stored in its parent's fine_message table. createBean copies the shared fields through
 * fromEntity, then sets the two extra ones on a SystemMessage.
 */
package com.fr.decision.system.entity.message;

import com.fr.decision.system.bean.message.Message;
import com.fr.decision.system.bean.message.SystemMessage;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;

/**
 * 系统消息：多了标题和终端
 */
@Entity
public class SystemMessageEntity extends MessageEntity {

    @Column(name = "title")
    private String title;

    @Column(name = "terminal")
    private long terminal;

    @Override
    public Message createBean() {
        SystemMessage message = new SystemMessage();
        message.fromEntity(this);
        message.setTitle(title);
        message.setTerminal(terminal);
        return message;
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

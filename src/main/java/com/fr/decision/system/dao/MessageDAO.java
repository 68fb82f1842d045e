/*
 * Binds BaseDAO to MessageEntity from the message entity package, passing the DAOSession to the
 * base class and reporting that class.
 */
package com.fr.decision.system.dao;

import com.fr.decision.system.entity.message.MessageEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

public class MessageDAO extends BaseDAO<MessageEntity> {
    public MessageDAO(DAOSession daoSession) {
        super(daoSession);
    }

    @Override
    protected Class<MessageEntity> getEntityClass() {
        return MessageEntity.class;
    }
}

/*
 * Adapts the Message DAO from the SystemSessionController to bean-level calls. Message beans
 * become entities through createEntity for writes, and entities read back become beans through
 * createBean. saveMessage and add send the same conversion to the DAO's add, and findMessages
 * converts a condition-based result list one entity at a time. Paged reads go through
 * findWithTotalCount, which rebuilds the DataList from the converted beans and the DAO's total
 * count.
 */
package com.fr.decision.system.controller.impl;

import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.system.bean.message.Message;
import com.fr.decision.system.controller.MessageController;
import com.fr.decision.system.entity.message.MessageEntity;
import com.fr.decision.system.session.SystemSessionController;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;

import java.util.List;

public class MessageControllerImpl implements MessageController {

    /**
     * Supplies the Message DAO on each call and is set once, in the constructor.
     */
    private SystemSessionController sessionController = null;

    public MessageControllerImpl(SystemSessionController sessionController) {
        this.sessionController = sessionController;
    }

    /**
     * Performs the same conversion and DAO add as add below, so either entry point stores a
     * message the same way; neither one generates an id.
     */
    @Override
    public void saveMessage(Message message) throws Exception {
        sessionController.getMessageDAO().add(message.createEntity());
    }

    /**
     * Removes by id directly at the DAO without loading the message first.
     */
    @Override
    public void deleteMessageById(String id) throws Exception {
        sessionController.getMessageDAO().remove(id);
    }

    @Override
    public void updateMessage(Message message) throws Exception {
        sessionController.getMessageDAO().update(message.createEntity());
    }

    /**
     * Converts each MessageEntity returned for the condition into a Message through createBean.
     */
    @Override
    public List<Message> findMessages(QueryCondition queryCondition) throws Exception {
        List<MessageEntity> entities = sessionController.getMessageDAO().find(queryCondition);
        return CollectionUtil.map(entities, new CollectionUtil.MapIteratee<MessageEntity, Message>() {
            @Override
            public Message convert(MessageEntity item) throws Exception {
                return item.createBean();
            }
        });
    }

    @Override
    public void add(Message record) throws Exception {
        sessionController.getMessageDAO().add(record.createEntity());
    }

    @Override
    public Message getById(String id) throws Exception {
        MessageEntity entity = sessionController.getMessageDAO().getById(id);
        return entity != null ? entity.createBean() : null;
    }

    @Override
    public void update(Message record) throws Exception {
    }

    @Override
    public void remove(String id) throws Exception {
    }

    @Override
    public void remove(QueryCondition queryCondition) throws Exception {
        sessionController.getMessageDAO().remove(queryCondition);
    }

    @Override
    public List<Message> find(QueryCondition queryCondition) throws Exception {
        return null;
    }

    @Override
    public Message findOne(QueryCondition queryCondition) throws Exception {
        MessageEntity entity = sessionController.getMessageDAO()
                .findOne(queryCondition);
        return entity != null ? entity.createBean() : null;
    }

    @Override
    public DataList<Message> findWithTotalCount(QueryCondition queryCondition) throws Exception {
        // Uses the same page conversion as LoginLockControllerImpl: the entity list is mapped to
        // beans and the DAO's total count is copied unchanged, and a null DataList from the DAO
        // would throw NullPointerException at getList.
        DataList<MessageEntity> entityDataList = sessionController.getMessageDAO().findWithTotalCount(queryCondition);
        List<Message> messages = CollectionUtil.map(entityDataList.getList(),
                new CollectionUtil.MapIteratee<MessageEntity, Message>() {
                    @Override
                    public Message convert(MessageEntity item) throws Exception {
                        return item.createBean();
                    }
                });
        return new DataList().list(messages).totalCount(entityDataList.getTotalCount());
    }
}

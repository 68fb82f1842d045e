/*
 * JPA static metamodel for OperateMessage, with eight string attributes such as item, operate,
 * type and requestParam. The persistence provider assigns these fields, and criteria queries use
 * them as typed paths instead of attribute-name strings.
 */
package com.fr.decision.record;

import com.fr.log.message.AbstractMessage_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(OperateMessage.class)
public abstract class OperateMessage_ extends AbstractMessage_ {
    public static volatile SingularAttribute<OperateMessage, String> item;
    public static volatile SingularAttribute<OperateMessage, String> operate;
    public static volatile SingularAttribute<OperateMessage, String> resource;
    public static volatile SingularAttribute<OperateMessage, String> ip;
    public static volatile SingularAttribute<OperateMessage, String> detail;
    public static volatile SingularAttribute<OperateMessage, String> type;
    public static volatile SingularAttribute<OperateMessage, String> requestParam;
    public static volatile SingularAttribute<OperateMessage, String> username;

}

/*
 * JPA static metamodel for LoginMessage: typed handles for its ip, userrole and username string
 * attributes. The persistence provider assigns them, and criteria queries use them.
 */
package com.fr.decision.record;

import com.fr.log.message.AbstractMessage_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(LoginMessage.class)
public abstract class LoginMessage_ extends AbstractMessage_ {
    public static volatile SingularAttribute<LoginMessage, String> ip;
    public static volatile SingularAttribute<LoginMessage, String> userrole;
    public static volatile SingularAttribute<LoginMessage, String> username;
}

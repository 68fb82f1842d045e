/*
 * Stand-in for the maker's pair holder (com.fr.decorate.ObjectDecorator): a target together with a bean
 * that goes with it.
 */
package com.fr.decorate;

public class ObjectDecorator<T, B> {

    private final T target;
    private final B bean;

    private ObjectDecorator(T target, B bean) {
        this.target = target;
        this.bean = bean;
    }

    public static <T, B> ObjectDecorator<T, B> build(T target, B bean) {
        return new ObjectDecorator<T, B>(target, bean);
    }

    public T getTarget() {
        return target;
    }

    public B getBean() {
        return bean;
    }
}

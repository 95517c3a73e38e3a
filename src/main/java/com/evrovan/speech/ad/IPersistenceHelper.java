package com.evrovan.speech.ad;

/**
 * Keeps one bean of a kind across launches.
 */
public interface IPersistenceHelper<T> {
    /** The stored bean, or null. */
    T get();

    void save(T t);

    void clear();
}

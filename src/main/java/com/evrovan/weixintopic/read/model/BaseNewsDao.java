/*
 * Contract for storing news rows of type T: bulk insert, removal and lookup by channel, and
 * per-link updates of two flags.
 */
package com.evrovan.weixintopic.read.model;

import java.util.List;

public interface BaseNewsDao<T> {

    void insertAll(List<T> channelList);

    void deleteByChannel(int channelId);

    void updateUnlike(String newsLink, boolean value);

    void updateRead(String newsLink, int value);

    List<T> queryByChannel(int channelId);
}

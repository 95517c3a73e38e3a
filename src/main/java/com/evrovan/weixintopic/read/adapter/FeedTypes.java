/*
 * Two constant arrays of type codes; the second repeats the first's last five.
 */
package com.evrovan.weixintopic.read.adapter;

public interface FeedTypes {
    int[] itemTypes = {32, 33, 34, 35, 36, 37, 38, 39, 40, 41};

    int[] subItemTypes = {37, 38, 39, 40, 41};
}

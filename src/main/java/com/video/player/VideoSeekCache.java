/*
 * Process-wide cache, reached through getInstance, that maps string keys to a saved playback
 * position and to an inserted flag. Positions are capped at ten entries, with the earliest
 * inserted key evicted first; the flags have no cap. Absent keys read as 0 and true.
 */
package com.video.player;

import com.evrovan.utils.DebugLog;

import java.util.LinkedHashMap;

/**
 * 缓存视频播放进度
 */

public class VideoSeekCache {

    /**
     * Insertion-ordered, so the first entry is the oldest key; putting an existing key again
     * updates its value without moving it.
     */
    private LinkedHashMap<String,Integer> seekPositions=new LinkedHashMap<>();
    private LinkedHashMap<String,Boolean> insertStates=new LinkedHashMap<>();

    private VideoSeekCache(){

    }

    private static VideoSeekCache instance=null;
    /**
     * Lazily creates the single instance; only this creation is synchronized.
     */
    public static synchronized VideoSeekCache getInstance(){
        if(instance==null){
            instance=new VideoSeekCache();
        }
        return instance;
    }

    /**
     * 缓存进度数据
     */
    public void cacheSeekPosition(String key, Integer position){
        try {
            if (DebugLog.debugEnabled) {
                DebugLog.d("handy", "addVideoSeekDataCache " + key + " [key, position] " + position);
            }
            seekPositions.put(key, position);
            //最多缓存10个, 超出时移除最早加入的
            if (seekPositions.size() > 10) {
                // For example, after ten distinct keys, caching an eleventh makes the size 11 and
                // removes the first key, while caching a key already present keeps the size at ten
                // and evicts nothing.
                seekPositions.remove(seekPositions.entrySet().iterator().next().getKey());
            }
        } catch (Exception e) {
            if (DebugLog.debugEnabled) {
                DebugLog.e("handy", "addVideoSeekDataCache  [key, position] " + e.getMessage());
            }
        }
    }

    /**
     * 从缓存中获取进度数据，没有返回0
     */
    public int getSeekPosition(String key){
        int seekPositionCache=0;
        // A missing key and a key stored with a null position both give 0.
        if(seekPositions.get(key)!=null) {
            seekPositionCache= seekPositions.get(key);
        }
        if (DebugLog.debugEnabled) {
            DebugLog.i("handy", "getPosition " + key + " [key] " + seekPositionCache);
        }
        return seekPositionCache;
    }


    /**
     * 缓存是否插入数据
     */
    public void cacheInsertState(String key, boolean isInserted) {
        try {
            if (DebugLog.debugEnabled) {
                DebugLog.d("handy", "addVideoInsertDataCache " + key + " [key, isInserted] " + isInserted);
            }
            insertStates.put(key, isInserted);
        } catch (Exception e) {
            if (DebugLog.debugEnabled) {
                DebugLog.e("handy", "addVideoInsertDataCache  [key, isInserted] " + e.getMessage());
            }
        }
    }

    /**
     * 从缓存中获取是否插入，没有返回true
     */
    public boolean getInsertState(String key){
        // As with positions, absent keys and null-valued keys read as true.
        boolean isInserted=true;
        if(insertStates.get(key)!=null) {
            isInserted= insertStates.get(key);
        }
        if (DebugLog.debugEnabled) {
            DebugLog.i("handy", "getInsertPosition " + key + " [key] " + isInserted);
        }
        return isInserted;
    }


}

/*
 * Broadcasts playback events to each registered PlaybackObserver, using the observer list, lock
 * and register and unregister methods inherited from android.database.Observable. Each notify
 * method holds the lock on that list for the whole broadcast and calls observers on the caller's
 * thread, from the last registered to the first. No order of events is checked or enforced here;
 * callers decide when start, pause, stop, progress and the others are sent.
 */
package com.evrovan.weixintopic.tts.observer;

import android.database.Observable;

import com.taltevel.common.util.ListUtils2;

public class PlaybackObservable extends Observable<PlaybackObserver> {

    public void notifyStart() {
        // Callbacks run while this lock is held, so registerObserver or unregisterObserver on
        // another thread waits until every observer has returned; the same thread can still
        // unregister from inside a callback because the lock is reentrant.
        synchronized (mObservers) {
            if (!ListUtils2.isEmpty(mObservers)) {
                // Walking from the end lets an observer unregister itself mid-broadcast without
                // shifting the ones still to be called: with three observers, if the one at index
                // 2 removes itself, size becomes 2 and indices 1 and 0 stay valid.
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    // Rechecked on each pass because a callback may remove more than one observer;
                    // if the size drops to 1 while i is 1, that index is skipped instead of
                    // throwing.
                    if (ListUtils2.isNotEmpty(mObservers) && mObservers.size() > i) {
                        mObservers.get(i).onStart();
                    }
                }
            }
        }
    }

    public void notifyPlayingChanged(boolean isPlaying) {
        synchronized (mObservers) {
            if (!ListUtils2.isEmpty(mObservers)) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    if (ListUtils2.isNotEmpty(mObservers) && mObservers.size() > i) {
                        mObservers.get(i).onPlayingChanged(isPlaying);
                    }
                }
            }
        }
    }

    public void notifyPause() {
        synchronized (mObservers) {
            if (!ListUtils2.isEmpty(mObservers)) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    if (ListUtils2.isNotEmpty(mObservers) && mObservers.size() > i) {
                        mObservers.get(i).onPause();
                    }
                }
            }
        }
    }

    public void notifyStop() {
        synchronized (mObservers) {
            if (!ListUtils2.isEmpty(mObservers)) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    if (ListUtils2.isNotEmpty(mObservers) && mObservers.size() > i) {
                        mObservers.get(i).onStop();
                    }
                }
            }
        }
    }

    public void notifyError(String msg) {
        synchronized (mObservers) {
            if (!ListUtils2.isEmpty(mObservers)) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    if (ListUtils2.isNotEmpty(mObservers) && mObservers.size() > i) {
                        // The message is handed to each observer unchanged, null included.
                        mObservers.get(i).onError(msg);
                    }
                }
            }
        }
    }

    public void notifyComplete() {
        synchronized (mObservers) {
            if (!ListUtils2.isEmpty(mObservers)) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    if (ListUtils2.isNotEmpty(mObservers) && mObservers.size() > i) {
                        mObservers.get(i).onComplete();
                    }
                }
            }
        }
    }

    public void notifyProgress(int progress) {
        synchronized (mObservers) {
            if (!ListUtils2.isEmpty(mObservers)) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    if (ListUtils2.isNotEmpty(mObservers) && mObservers.size() > i) {
                        mObservers.get(i).onProgress(progress);
                    }
                }
            }
        }
    }

    public void notifySentenceIndex(int pos) {
        synchronized (mObservers) {
            if (!ListUtils2.isEmpty(mObservers)) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    if (ListUtils2.isNotEmpty(mObservers) && mObservers.size() > i) {
                        mObservers.get(i).onSentenceIndex(pos);
                    }
                }
            }
        }
    }

    /**
     * Arguments go to onDetail in the same order, where the parameters are named readableIndex,
     * index and text.
     */
    public void notifyDetail(int pos, int startIndex, String result) {
        synchronized (mObservers) {
            if (!ListUtils2.isEmpty(mObservers)) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    if (ListUtils2.isNotEmpty(mObservers) && mObservers.size() > i) {
                        mObservers.get(i).onDetail(pos, startIndex, result);
                    }
                }
            }
        }
    }

    public void notifyTitle(String title) {
        synchronized (mObservers) {
            if (!ListUtils2.isEmpty(mObservers)) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    if (ListUtils2.isNotEmpty(mObservers) && mObservers.size() > i) {
                        mObservers.get(i).onTitle(title);
                    }
                }
            }
        }
    }

    public void notifyFinish() {
        synchronized (mObservers) {
            if (!ListUtils2.isEmpty(mObservers)) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    if (ListUtils2.isNotEmpty(mObservers) && mObservers.size() > i) {
                        mObservers.get(i).onFinish();
                    }
                }
            }
        }
    }

    public boolean hasObserver(PlaybackObserver observer) {
        // An empty list answers false without taking the lock.
        if (ListUtils2.isEmpty(mObservers)) {
            return false;
        }
        synchronized (mObservers) {
            // contains compares with equals, which PlaybackObserver leaves as object identity
            // unless a subclass overrides it.
            return mObservers.contains(observer);
        }
    }
}

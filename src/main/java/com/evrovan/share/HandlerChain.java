/*
 * Keeps an ordered list of LoginHandler objects and passes each login, password-reset,
 * name-change, user-info and net-info event to all of them, combining their boolean replies with a
 * non-short-circuit OR. Registration and dispatch share one lock, the list itself, so another
 * thread cannot add or remove a handler while an event is being delivered. Each dispatch method
 * walks the list from the newest handler back to the oldest. It returns true when at least one
 * handler returned true, and false when no handlers are registered.
 */
package com.evrovan.share;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 *
 * 观察者链，Dispatch...方法的期望返回值类型为bool；该值在其中会经过一次"|"运算（逻辑或），
 * 所以观察者链中只需要有一个观察者的dispatch...返回true，dispatch...方法就会返回true。
 *
 */
class HandlerChain {
    /**
     * Registration order matters because dispatch calls the last-added handler first; every access
     * holds this list's monitor.
     */
    private final ArrayList<LoginHandler> handlers = new ArrayList<>();

    /**
     * Rejects null with IllegalArgumentException and a handler already present (compared by
     * equals) with IllegalStateException, so each handler is registered at most once.
     */
    void addHandler(LoginHandler h) {
        if (h == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized (handlers) {
            if (handlers.contains(h)) {
                throw new IllegalStateException("Observer " + h + " is already registered.");
            }
            handlers.add(h);
        }
    }

    /**
     * Throws on null rather than returning false; LoginManager2 filters out null before calling
     * here.
     */
    boolean hasHandler(LoginHandler h) {
        if (h == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized (handlers) {
            return handlers.contains(h);
        }
    }

    /**
     * Removes by the index that indexOf returns, which is the first equal entry; a handler that
     * isn't registered causes IllegalStateException instead of a silent no-op.
     */
    void removeHandler(LoginHandler h) {
        if (h == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized (handlers) {
            int index = handlers.indexOf(h);
            if (index == -1) {
                throw new IllegalStateException("Observer " + h + " was not registered.");
            }
            handlers.remove(index);
        }
    }

    void clearHandlers() {
        synchronized(handlers) {
            handlers.clear();
        }
    }

    /**
     * The loop runs while holding the lock, and Java monitors are reentrant, so a handler may call
     * removeHandler on itself from inside its callback. Counting down, removing index i leaves i-1
     * still valid. A handler added during the pass lands after i and is not called until the next
     * event.
     */
    boolean dispatchLoginSuccess(UserInfo2 userInfo, @Login int login) {
        boolean result = false;
        synchronized(handlers) {
            for (int i = handlers.size() - 1; i >= 0; --i) {
                // Uses |= rather than || so every handler still runs after one has returned true;
                // for example, replies false, true, false give true, with all three handlers
                // called.
                result |= handlers.get(i).onLoginSuccess(userInfo, login);
            }
        }
        return result;
    }

    boolean dispatchRequestNetInfoFail(@Login int login) {
        boolean result = false;
        synchronized(handlers) {
            for (int i = handlers.size() - 1; i >= 0; --i) {
                result |= handlers.get(i).onRequestNetInfoFail(login);
            }
        }
        return result;
    }

    /**
     * Same newest-first OR walk as dispatchLoginSuccess; errCode and errMsg reach each handler
     * unchanged.
     */
    boolean dispatchAlterNameFail(int errCode, String errMsg, @Login int login) {
        boolean result = false;
        synchronized(handlers) {
            for (int i = handlers.size() - 1; i >= 0; --i) {
                result |= handlers.get(i).onAlterNameFail(errCode, errMsg, login);
            }
        }
        return result;
    }

    boolean dispatchAlterNameSuccess(String userId, String nickName, @Login int login) {
        boolean result = false;
        synchronized(handlers) {
            for (int i = handlers.size() - 1; i >= 0; --i) {
                result |= handlers.get(i).onAlterNameSuccess(userId, nickName, login);
            }
        }
        return result;
    }

    boolean dispatchLoginFail(int errCode, String errMsg, @Login int login) {
        boolean result = false;
        synchronized(handlers) {
            for (int i = handlers.size() - 1; i >= 0; --i) {
                result |= handlers.get(i).onLoginFail(errCode, errMsg, login);
            }
        }
        return result;
    }

    boolean dispatchRequestNetInfoSuccess(@Login int login) {
        boolean result = false;
        synchronized(handlers) {
            for (int i = handlers.size() - 1; i >= 0; --i) {
                result |= handlers.get(i).onRequestNetInfoSuccess(login);
            }
        }
        return result;
    }

    boolean dispatchLoginCancel(@Login int login) {
        boolean result = false;
        synchronized(handlers) {
            for (int i = handlers.size() - 1; i >= 0; --i) {
                result |= handlers.get(i).onLoginCancel(login);
            }
        }
        return result;
    }

    boolean dispatchResetPswSuccess(JSONObject jsonObject, @Login int login) {
        boolean result = false;
        synchronized(handlers) {
            for (int i = handlers.size() - 1; i >= 0; --i) {
                result |= handlers.get(i).onResetPswSuccess(jsonObject, login);
            }
        }
        return result;
    }

    boolean dispatchResetPswFail(int errorCode, String errorMsg, @Login int login) {
        boolean result = false;
        synchronized(handlers) {
            for (int i = handlers.size() - 1; i >= 0; --i) {
                result |= handlers.get(i).onResetPswFail(errorCode, errorMsg, login);
            }
        }
        return result;
    }

    boolean dispatchUserInfoUpdate(@Login int login) {
        boolean result = false;
        synchronized(handlers) {
            for (int i = handlers.size() - 1; i >= 0; --i) {
                result |= handlers.get(i).onUserInfoUpdate(login);
            }
        }
        return result;
    }

    boolean dispatchAlterNameCancel(@Login int login) {
        boolean result = false;
        synchronized(handlers) {
            for (int i = handlers.size() - 1; i >= 0; --i) {
                result |= handlers.get(i).onAlterNameCancel(login);
            }
        }
        return result;
    }


    /**
     * Same pattern; a handler that doesn't override the loading callback contributes false.
     */
    boolean dispatchResetPswLoading(@Login int login) {
        boolean result = false;
        synchronized(handlers) {
            for (int i = handlers.size() - 1; i >= 0; --i) {
                result |= handlers.get(i).onResetPswLoading(login);
            }
        }
        return result;
    }

    boolean dispatchResetPswCancel(@Login int login) {
        boolean result = false;
        synchronized(handlers) {
            for (int i = handlers.size() - 1; i >= 0; --i) {
                result |= handlers.get(i).onResetPswCancel(login);
            }
        }
        return result;
    }

    boolean dispatchAlterNameLoading(@Login int login) {
        boolean result = false;
        synchronized(handlers) {
            for (int i = handlers.size() - 1; i >= 0; --i) {
                result |= handlers.get(i).onAlterNameLoading(login);
            }
        }
        return result;
    }
}

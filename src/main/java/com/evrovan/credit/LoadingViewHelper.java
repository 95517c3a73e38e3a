/*
 * Passes a CreditPresenter from a caller to a newly started LoadingActivity through a static map
 * keyed by type. Only the type string travels in the intent as an extra. launch stores the
 * presenter and starts the activity, and takePresenter removes it again, so each stored presenter
 * is handed out once.
 */
package com.evrovan.credit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evrovan.webview.R;

import java.util.HashMap;

public class LoadingViewHelper {

    /**
     * Holds at most one presenter per type; a second launch of the same type before the first is
     * taken replaces it.
     */
    private static HashMap<String, CreditPresenter> presenters = new HashMap<>();

    public static boolean launch(@Type String type, Context context, CreditPresenter presenter) {
        boolean isSuccess = false;
        if (context != null && presenter != null) {
            if (context instanceof Activity) {
                Intent intent = new Intent(context, LoadingActivity.class);
                intent.putExtra(KEY_PRESENTER, type);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.no_move, R.anim.no_move);
            } else {
                Intent intent = new Intent(context, LoadingActivity.class);
                intent.putExtra(KEY_PRESENTER, type);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            // startActivity only queues the launch, so when this runs on the main thread the
            // presenter is stored before LoadingActivity reads the map.
            presenters.put(type, presenter);
            isSuccess = true;
        }
        return isSuccess;
    }

    public static boolean launchSign(Context context, CreditPresenter presenter) {
        return launch(Type.SIGN, context, presenter);
    }

    public static CreditPresenter takePresenter(Intent intent) {
        CreditPresenter creditPresenter = null;
        String type = intent.getStringExtra(KEY_PRESENTER);
        // Only SIGN and LOGIN_INIT are looked up; DEF or any other type returns null, and
        // LoadingActivity then finishes.
        switch (type) {
            case Type.SIGN:
            case Type.LOGIN_INIT:
                creditPresenter = presenters.get(type);
                if (creditPresenter != null) {
                    presenters.remove(type);
                }
                break;
            default:
                break;
        }
        return creditPresenter;
    }

    private static final String KEY_PRESENTER = "key_presenter";

    public @interface Type {
        String DEF = "def";
        String SIGN = "type_sign";
        String LOGIN_INIT = "type_login_init";
    }
}

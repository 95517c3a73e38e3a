/*
 * Turns a page's JavaScript alert, confirm and prompt calls into Android dialogs and answers each
 * JsResult or JsPromptResult at most once. Each public entry point first checks that the activity
 * is not finishing or destroyed and, for a SwipeBackActivity, that its swipe is idle; if either
 * check fails, the result is cancelled without a dialog. Otherwise a private builder method shows
 * the dialog, and a handler wrapping the result lets buttons, back-press cancel, dismissal and
 * activity destruction all try to answer it, while only the first succeeds. Every path returns
 * true.
 */
package com.evrovan.base.view.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.swipeback.SwipeBackActivity;
import com.evrovan.webview.R;

/**
 * Every method is static and the class has no fields; each dialog keeps its own state in the
 * handler and listeners built for it.
 */
public class WebDialogHelper {

    /**
     * Description: js alert dialog
     */
    public static boolean showAlert(BaseActivity acivity, WebView webView, String url, String message, JsResult result) {
        // 1. 被销毁的activity是不能show dialog出来的
        // 2. 滑动返回过程中，不能show出来
        if (!acivity.isFinishOrDestroy() && canShowDialog(acivity)) {
            // Reaching here means the activity is alive and not mid-swipe; whichever dialog event
            // comes first settles the wrapped result.
            return showAlertDialog(acivity, webView, url, message, new JsResultHandler(result));
        } else {
            // Nothing is shown, so the result is cancelled at once to release the waiting script,
            // and true is returned as on the shown path; the confirm and prompt entry points
            // follow the same rule.
            result.cancel();
            return true;
        }
    }

    /**
     * Description: js confirm dialog
     */
    public static boolean showConfirm(BaseActivity acivity, WebView webView, String url, String message, JsResult result) {
        // 1. 被销毁的activity是不能show dialog出来的
        // 2. 滑动返回过程中，不能show出来
        if (!acivity.isFinishOrDestroy() && canShowDialog(acivity)) {
            return showConfirmDialog(acivity, webView, url, message, new JsResultHandler(result));
        } else {
            result.cancel();
            return true;
        }
    }

    /**
     * Description: js prompt dialog
     */
    public static boolean showPrompt(BaseActivity acivity, WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
        // 1. 被销毁的activity是不能show dialog出来的
        // 2. 滑动返回过程中，不能show出来
        if (!acivity.isFinishOrDestroy() && canShowDialog(acivity)) {
            return showPromptDialog(acivity, webView, url, message, defaultValue, new JsPromptHandler(result));
        } else {
            result.cancel();
            return true;
        }
    }

    /**
     * OK confirms; a back-press cancel reaches the cancel listener; any other dismissal is caught
     * by the dismiss listener, which cancels only if the result is still open.
     */
    private static boolean showAlertDialog(BaseActivity activity, final WebView webview, String url,
                                           String message, final JsResultHandler handler) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.tips);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.confirm();
            }
        });
        builder.setCancelable(true);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                handler.cancel();
            }
        });
        // show() builds and displays the dialog and returns it, so the dismiss and destroy
        // listeners are attached to that instance.
        final AlertDialog dialog = builder.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // After OK or a cancel the handler is already settled, so this branch fires only
                // for dismissals that came through neither path.
                if (!handler.isHandled()) {
                    handler.cancel();
                }
            }
        });

        // If the activity is destroyed while the dialog is open, cancel() runs the cancel listener
        // and the script's call is cancelled. Example: OK is tapped and confirm() sets handled;
        // the dismissal then sees isHandled() true, and a later destroy calls cancel(), whose
        // handler.cancel() does nothing.
        activity.addOnDestroyListener(new BaseActivity.OnDestroyListener() {
            @Override
            public void onActivityDestroyed() {
                dialog.cancel();
            }
        });
        return true;
    }

    /**
     * Same flow as the alert with an added Cancel button; either button settles the result before
     * the dismissal it causes reaches the dismiss listener.
     */
    private static boolean showConfirmDialog(BaseActivity activity,
                                             final WebView webview, String url,
                                             String message,
                                             final JsResultHandler handler) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.tips);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        handler.confirm();
                    }
                });
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
        builder.setCancelable(true);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                handler.cancel();
            }
        });
        final AlertDialog dialog = builder.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (!handler.isHandled()) {
                    handler.cancel();
                }
            }
        });

        activity.addOnDestroyListener(new BaseActivity.OnDestroyListener() {
            @Override
            public void onActivityDestroyed() {
                dialog.cancel();
            }
        });

        return true;
    }

    private static boolean showPromptDialog(BaseActivity activity,
                                            final WebView webview, String url,
                                            String message, String defaultValue,
                                            final JsPromptHandler handler) {
        // The view is inflated before the builder, so the message and defaultValue are in place
        // when the dialog first appears.
        final View promptView = LayoutInflater.from(activity).inflate(R.layout.dialog_javascript_prompt, null);
        ((TextView) promptView.findViewById(R.id.JavaScriptPromptMessage)).setText(message);
        ((EditText) promptView.findViewById(R.id.JavaScriptPromptInput)).setText(defaultValue);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.tips)
                .setView(promptView)
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The field is read when OK is tapped, so the confirmed text is what the
                        // user typed; an empty field confirms an empty string rather than
                        // cancelling.
                        String input = ((EditText) promptView.findViewById(R.id.JavaScriptPromptInput)).getText().toString();
                        handler.confirmWith(input);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        handler.cancel();
                    }
                });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                handler.cancel();
            }
        });
        final AlertDialog dialog = builder.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (!handler.isHandled()) {
                    handler.cancel();
                }
            }
        });

        activity.addOnDestroyListener(new BaseActivity.OnDestroyListener() {
            @Override
            public void onActivityDestroyed() {
                dialog.cancel();
            }
        });
        return true;
    }

    /**
     * Only a SwipeBackActivity can refuse, and only while its swipe is not idle; any other
     * Activity always allows a dialog.
     */
    private static boolean canShowDialog(Activity activity) {
        if (activity instanceof SwipeBackActivity) {
            return ((SwipeBackActivity) activity).isSwipeIdle();
        }
        return true;
    }

    /**
     * Lets the prompt result be answered at most once: the first of confirmWith or cancel wins and
     * sets handled, and every later call is ignored.
     */
    private static class JsPromptHandler {
        private JsPromptResult result;
        private boolean handled = false;

        public JsPromptHandler(JsPromptResult result) {
            this.result = result;
        }

        public void confirmWith(String message) {
            if (!handled) {
                // handled is set only after the result call returns, so if confirm throws, a later
                // cancel can still answer the prompt.
                result.confirm(message);
                handled = true;
            }
        }

        public void cancel() {
            if (!handled) {
                result.cancel();
                handled = true;
            }
        }

        public boolean isHandled() {
            return handled;
        }
    }

    /**
     * The same once-only guard for alert and confirm results, whose confirm carries no value.
     */
    private static class JsResultHandler {
        private JsResult result;
        private boolean handled = false;

        public JsResultHandler(JsResult result) {
            this.result = result;
        }

        public void confirm() {
            if (!handled) {
                result.confirm();
                handled = true;
            }
        }

        public void cancel() {
            if (!handled) {
                result.cancel();
                handled = true;
            }
        }

        public boolean isHandled() {
            return handled;
        }
    }

}

package flavor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.evrovan.base.view.dlg.EmptyDialogListener;

/**
 * The notice about mobile data use shown at start in flavors that need it. Agreeing records it
 * (it is not shown again) and continues; refusing leaves the app.
 */
public class FlowStatementDialog {

    public static void showFlowStatement(Activity activity, final EmptyDialogListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("流量提示")
                .setMessage("本应用需要联网使用，使用移动网络时会产生流量费用。")
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FlavorConfig.setNotNeedShowFlowStatement();
                        listener.onPositiveButtonClick();
                    }
                })
                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNegativeButtonClick();
                    }
                })
                .show();
    }
}

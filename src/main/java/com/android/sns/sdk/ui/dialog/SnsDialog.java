package com.android.sns.sdk.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The SDK's own dialogs. Call on the UI thread.
 */
public final class SnsDialog {

    private SnsDialog() {
        // Throws even when reached through reflection, so no instance ever exists.
        throw new RuntimeException("class not allow new instance");
    }

    /**
     * 退出确认弹窗: "退出" calls onPositive, "取消" calls onNegative. The dialog is shown and
     * returned.
     */
    public static AlertDialog createExitSimpleDialog(Activity activity, final DialogClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗?")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener must not be null, since both buttons call it directly.
                        listener.onPositive();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNegative();
                    }
                })
                .create();
        // Already shown when returned. Each button calls its listener, and the dialog then closes
        // by the framework default.
        dialog.show();
        return dialog;
    }
}

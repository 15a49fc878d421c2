/*
 * Ties a progress dialog and an error toast to the ApiService hooks. onStart opens the dialog when
 * asked, onFinish closes it, and onError toasts the server's message when asked.
 */
package app.net;

import android.app.ProgressDialog;
import android.content.Context;

import app.util.ToastUtils;

/**
 * Shows a progress dialog while the call runs, and the server's message when it fails.
 */
public class ProgressApiCallback<T> extends ApiCallback<T> {

    private final Context context;
    private final boolean showProgress;
    private final boolean showError;
    private ProgressDialog progressDialog;

    public ProgressApiCallback(Context context, boolean showProgress, boolean showError) {
        this.context = context;
        this.showProgress = showProgress;
        this.showError = showError;
    }

    @Override
    public void onStart() {
        if (showProgress) {
            progressDialog = ProgressDialog.show(context, null, "加载中…");
        }
    }

    @Override
    public void onFinish() {
        // progressDialog stays null when showProgress was false, so nothing is dismissed then.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onError(String code, String msg) {
        if (showError) {
            ToastUtils.show(context, msg);
        }
    }
}

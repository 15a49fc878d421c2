/*
 * Single-button notice dialog. The message is rendered as HTML, and an optional confirm label
 * replaces the layout's default one. Confirm dismisses the dialog first and then calls the
 * ConfirmListener, if any.
 */
package app.ui.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.hsuhfdu7.ecmbh6dsvz.R;

public class TipsDialog extends BaseDialog {

    public TextView contentText;
    public TextView confirmButton;
    public String message;
    public ConfirmListener listener;
    public String confirmText;

    /**
     * This constructor leaves message, confirmText and listener null.
     */
    public TipsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public TipsDialog(@NonNull Context context, String message, ConfirmListener listener) {
        // Passing a null confirmText keeps the button label defined in the layout.
        this(context, message, null, listener);
    }

    public TipsDialog(@NonNull Context context, String message, String confirmText, ConfirmListener listener) {
        this(context, R.style.CustomDialogWithBg);
        this.message = message;
        this.confirmText = confirmText;
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_tips;
    }

    @Override
    public void initViews(Window window) {
        if (window != null) {
            contentText = window.findViewById(R.id.tv_content);
            // The message goes through Html.fromHtml, so markup in it is rendered rather than
            // shown as text.
            contentText.setText(Html.fromHtml(message));
            confirmButton = window.findViewById(R.id.btn_confirm);
            // Both null and empty confirmText keep the layout's label.
            if (!TextUtils.isEmpty(confirmText)) {
                confirmButton.setText(confirmText);
            }
            confirmButton.setOnClickListener(view -> onConfirmClicked(view));
        }
    }

    private void onConfirmClicked(View view) {
        // Dismissing before the callback lets the listener open another dialog without this one
        // still showing.
        dismiss();
        if (listener != null) {
            listener.onConfirm();
        }
    }

    public interface ConfirmListener {

        void onConfirm();

    }
}

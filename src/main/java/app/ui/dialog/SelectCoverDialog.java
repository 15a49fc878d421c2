/*
 * Two-button confirmation dialog sized to four fifths of the screen width. Each button dismisses
 * the dialog first and then calls the matching CoverSelectListener method, if a listener was
 * given.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.ScreenUtils;

import net.hsuhfdu7.ecmbh6dsvz.R;

public class SelectCoverDialog extends BaseDialog {

    public TextView cancelButton;
    public TextView confirmButton;
    public CoverSelectListener listener;

    /**
     * This constructor leaves listener null, so both buttons only dismiss.
     */
    public SelectCoverDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public SelectCoverDialog(@NonNull Context context, CoverSelectListener listener) {
        this(context, R.style.CustomDialogWithBg);
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_select_cover;
    }

    @Override
    public int getWidth() {
        // The multiply happens before the integer divide, so a 1080 px wide screen gives 1080 * 4
        // / 5 = 864 px.
        return ScreenUtils.getScreenWidth(getContext()) * 4 / 5;
    }

    @Override
    public void initViews(Window window) {
        if (window != null) {
            cancelButton = window.findViewById(R.id.btn_cancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs, so the callback can safely
                    // show another dialog.
                    dismiss();
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
            confirmButton = window.findViewById(R.id.btn_confirm);
            confirmButton.setOnClickListener(view -> onConfirmClicked(view));
        }
    }

    private void onConfirmClicked(View view) {
        dismiss();
        if (listener != null) {
            listener.onConfirm();
        }
    }

    public interface CoverSelectListener {

        void onConfirm();

        void onCancel();

    }
}

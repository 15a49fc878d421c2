/*
 * Non-cancelable dialog, four fifths of the screen width, telling the user to enable storage
 * permission. The message is built from the app_name string. One button opens this app's system
 * details page. The other button is the only way to close the dialog.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.ScreenUtils;

import net.hsuhfdu7.ecmbh6dsvz.R;

/**
 * 存储权限提示弹窗，带有前往设置的按钮
 */
public class StoragePermissionDialog extends BaseDialog {

    public TextView contentText;
    public TextView settingsButton;
    public TextView cancelButton;

    public StoragePermissionDialog(@NonNull Context context) {
        this(context, R.style.CustomDialogWithBg);
    }

    public StoragePermissionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Together with the override below, this means neither the back key nor a tap outside closes
     * the dialog.
     */
    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_storage_hint;
    }

    @Override
    public int getWidth() {
        return ScreenUtils.getScreenWidth(getContext()) * 4 / 5;
    }

    @Override
    public void initViews(Window window) {
        bindViews(window);
        // Opening settings does not dismiss, so the dialog is still showing when the user comes
        // back.
        settingsButton.setOnClickListener(view -> openAppSettings(view));
        cancelButton.setOnClickListener(view -> onCancelClicked(view));
    }

    private void openAppSettings(View view) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK. The flag lets this work whatever context the dialog was built
        // with.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A "package" URI with this app's package name selects this app's own page in the details
        // screen.
        intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
        getContext().startActivity(intent);
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    public final void bindViews(Window window) {
        contentText = window.findViewById(R.id.tv_content);
        settingsButton = window.findViewById(R.id.btn_join);
        cancelButton = window.findViewById(R.id.btn_cancel);
        // Example: an app_name of X gives "请在设置-应用-X-权限中开启存储权限".
        contentText.setText("请在设置-应用-" + getContext().getString(R.string.app_name) + "-权限中开启存储权限");
    }
}

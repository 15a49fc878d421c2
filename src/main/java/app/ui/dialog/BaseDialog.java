/*
 * Template for the app's dialogs. onCreate inflates the layout from getLayoutId and then calls
 * setupWindow. setupWindow applies the cancel flags, sizes and positions the window from the
 * getWidth, getHeight and getGravity hooks, hands the window to the subclass's initViews, and
 * finally applies any dim amount. Exceptions thrown anywhere in this chain, including inside
 * initViews, are printed and swallowed. A failing subclass therefore still shows a partly set-up
 * dialog instead of crashing.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

public abstract class BaseDialog extends Dialog {


    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public boolean isCancelable() {
        return true;
    }

    public boolean isCanceledOnTouchOutside() {
        return true;
    }

    public int getGravity() {
        return Gravity.CENTER;
    }

    public abstract int getLayoutId();

    // -1 表示不修改窗口默认的背景暗度
    public float getDimAmount() {
        return -1;
    }

    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public int getWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void setupWindow() {
        try {
            setCancelable(isCancelable());
            setCanceledOnTouchOutside(isCanceledOnTouchOutside());
            Window window = getWindow();
            if (window != null) {
                // Clearing the decor view's padding makes the width and height set next apply to
                // the content, without the theme's default insets around it.
                window.getDecorView().setPadding(0, 0, 0, 0);
                // Layout params are applied before initViews so a subclass sees its final window
                // size. The dim amount comes last and is skipped for the -1 default.
                applyLayoutParams(window);
                initViews(window);
                // The exact float comparison works because the default hook returns exactly -1.
                if (getDimAmount() != -1) {
                    window.setDimAmount(getDimAmount());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyLayoutParams(Window window) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (attributes != null) {
            attributes.width = getWidth();
            attributes.height = getHeight();
            attributes.gravity = getGravity();
            window.setAttributes(attributes);
        }
    }

    public abstract void initViews(Window window);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The content view must be set before setupWindow, because each initViews looks its
            // views up through the window.
            setContentView(getLayoutId());
            setupWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

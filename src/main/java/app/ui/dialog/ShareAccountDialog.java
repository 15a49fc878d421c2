/*
 * Full-width dialog showing the current user's nickname, ID, invite code, a QR code of their share
 * URL, and configured contact tips. The fields are filled once ApiService.getUserInfo succeeds.
 * The confirm button requests storage permission through XXPermissions. Only when every requested
 * permission is granted does saveAccountImage run, which inflates a separate card layout off
 * screen, fills it with the same data, and renders it at a fixed 375 by 667 dp into a bitmap saved
 * through MediaStoreUtils. After a full grant or a denial the dialog dismisses. A partial grant
 * leaves it open.
 */
package app.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.spaceseven.qidu.bean.ConfigBean;
import com.spaceseven.qidu.bean.UserBean;

import app.net.ApiCallback;
import app.net.ApiService;
import app.util.ConfigManager;
import app.util.DensityUtils;
import app.util.MediaStoreUtils;
import app.util.ScreenUtils;
import app.util.ToastUtils;
import app.util.UrlUtils;
import app.util.UserManager;
import app.util.UserSettings;

import java.util.List;

import lib.qrcode.QrCodeUtils;

import net.hsuhfdu7.ecmbh6dsvz.R;

public class ShareAccountDialog extends BaseDialog {

    public TextView nicknameText;
    public TextView userIdText;
    public TextView inviteCodeText;
    public TextView tipsText;
    public ImageView qrCodeImage;
    public TextView foreverUrlText;
    public TextView emailText;
    public TextView emailTipsText;
    public TextView confirmButton;
    public View layoutContainer;

    public ShareAccountDialog(@NonNull Context context) {
        super(context, R.style.ScaleAnimDialog);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_save_account;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void initViews(Window window) {
        layoutContainer = window.findViewById(R.id.fl_container);
        qrCodeImage = window.findViewById(R.id.img_qrcode);
        foreverUrlText = window.findViewById(R.id.tv_url_forever);
        emailText = window.findViewById(R.id.tv_email);
        emailTipsText = window.findViewById(R.id.tv_email_tips);
        nicknameText = window.findViewById(R.id.tv_nickname);
        userIdText = window.findViewById(R.id.tv_user_id);
        inviteCodeText = window.findViewById(R.id.tv_invite_code);
        tipsText = window.findViewById(R.id.tv_tips);
        confirmButton = window.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(view -> requestStoragePermission(view));
        // The fetch starts every time the views are initialised. Until it succeeds, the fields
        // keep the layout's text.
        ApiService.getUserInfo(new ApiCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                // The fields are read from UserManager, not from the callback's userBean argument.
                // If that user is null, nothing is filled.
                UserBean user = UserManager.getInstance().getUser();
                if (user != null) {
                    nicknameText.setText("用户昵称：" + user.getNickname());
                    userIdText.setText("用户ID：" + user.getUid());
                    inviteCodeText.setText("邀请码：" + user.getAff_code());
                    ConfigBean configBean = ConfigManager.getInstance().getConfig();
                    tipsText.setText(configBean.getPz_tips());
                    // The QR code encodes the share URL at a 150 dp side, with the ic_logo bitmap
                    // passed in. The saved card passes ic_launcher instead.
                    Bitmap qrCode = QrCodeUtils.createQrCode(user.getShare_url(), DensityUtils.dp2px(getContext(), 150), BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_logo));
                    qrCodeImage.setImageBitmap(qrCode);
                    foreverUrlText.setText(String.format("官网网址：%s", UrlUtils.format(user.getShare_url())));
                    emailText.setText(String.format("官方邮箱：%s", configBean.getGf_email()));
                    emailTipsText.setText(configBean.getGf_email_tips());
                }
            }
        });
    }

    private void requestStoragePermission(View view) {
        XXPermissions.with(getContext())
                .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean all) {
                        // A partial grant only shows a toast and returns. Nothing is saved and the
                        // dialog stays open.
                        if (!all) {
                            ToastUtils.show(getContext(), "获取部分权限成功，但部分权限未正常授予");
                            return;
                        }
                        saveAccountImage(getContext());
                        dismiss();
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean never) {
                        OnPermissionCallback.super.onDenied(permissions, never);
                        // When the denial is permanent, the permission settings screen is opened,
                        // because asking again cannot succeed.
                        if (never) {
                            ToastUtils.show(getContext(), "被永久拒绝授权，请手动授予权限");
                            XXPermissions.startPermissionActivity(getContext(), permissions);
                        } else {
                            ToastUtils.show(getContext(),"获取权限失败");
                        }
                        // Both denial branches dismiss the dialog without saving.
                        dismiss();
                    }
                });
    }

    /**
     * 在屏幕外按固定尺寸渲染账号凭证布局，并保存为图片
     */
    public final void saveAccountImage(Context context) {
        // Any failure shows a toast. An exception is printed too.
        try {
            // The card is inflated with no parent and is never attached to a window. It must
            // therefore be measured and laid out by hand before it can draw.
            View card = LayoutInflater.from(context).inflate(R.layout.dialog_save_account_img, null, false);
            UserBean user = UserManager.getInstance().getUser();
            // With no current user, the card is still rendered and saved, showing the layout's own
            // text.
            if (user != null) {
                ((TextView) card.findViewById(R.id.tv_nickname)).setText("用户昵称：" + user.getNickname());
                ((TextView) card.findViewById(R.id.tv_user_id)).setText("用户id：" + user.getUid());
                ((TextView) card.findViewById(R.id.tv_invite_code)).setText("邀请码：" + user.getAff_code());
                Bitmap qrCode = QrCodeUtils.createQrCode(user.getShare_url(), DensityUtils.dp2px(context, 150), BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
                ((ImageView) card.findViewById(R.id.img_qrcode)).setImageBitmap(qrCode);
                ((TextView) card.findViewById(R.id.tv_url_forever)).setText(String.format("官方网址：%s", UrlUtils.format(user.getShare_url())));
                ConfigBean config = ConfigManager.getInstance().getConfig();
                ((TextView) card.findViewById(R.id.tv_email)).setText(String.format("官方邮箱：%s", config.getGf_email()));
                ((TextView) card.findViewById(R.id.tv_email_tips)).setText(config.getGf_email_tips());
            }
            int width = ScreenUtils.dp2px(context, 375.0f);
            int height = ScreenUtils.dp2px(context, 667.0f);
            // The EXACTLY specs make the measured size equal width by height. The second layout
            // call then uses that same size.
            card.layout(0, 0, width, height);
            card.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            card.layout(0, 0, card.getMeasuredWidth(), card.getMeasuredHeight());
            // The bitmap matches the laid-out card size, so the draw fills it edge to edge.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            card.draw(new Canvas(bitmap));
            // The millisecond timestamp keeps repeated saves from overwriting each other. A false
            // result leaves the saved flag unchanged.
            if (MediaStoreUtils.saveBitmap(bitmap, "tiktokav_" + System.currentTimeMillis() + ".png", context)) {
                // The saved flag is set only after a successful save.
                UserSettings.getInstance().setImageSaved(true);
                ToastUtils.show(context, context.getResources().getString(R.string.save_success));
            } else {
                ToastUtils.show(context, "保存失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(context, "保存失败");
        }
    }
}

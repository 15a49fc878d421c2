/*
 * Runs ApiService and the dialogs that call the backend against a StubBackend started for each
 * test. startServer points ApiService at that server, signs in with token-1001 and gives
 * Robolectric external storage. The tests then wait with await for replies delivered on the main
 * looper, and check texts, the decoded QR code, saved files, toasts, started intents and the calls
 * list.
 */
package app.ui.dialog;

import static app.ui.dialog.Ui.activity;
import static app.ui.dialog.Ui.await;
import static app.ui.dialog.Ui.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.net.ApiCallback;
import app.net.ApiService;
import app.util.UserManager;
import app.util.UserSettings;

import backend.StubBackend;

import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.spaceseven.qidu.bean.PostListBean;
import com.spaceseven.qidu.bean.UserBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.hsuhfdu7.ecmbh6dsvz.R;

/** ApiService and the dialogs that call the backend, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServerDialogsTest {

    private final Activity activity = activity();
    private final List<String> calls = new ArrayList<>();
    private StubBackend server;

    @Before
    public void startServer() throws Exception {
        // Each test gets its own server, which stopServer stops afterwards.
        server = new StubBackend();
        ApiService.baseUrl = server.url();
        // With token-1001 the user-info call returns the account 小明 with ID 1001, as the first
        // test asserts.
        ApiService.token = "token-1001";
        ShadowEnvironment.addExternalDir("sdcard");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void apiServiceFetchesTheUserAndSubscribesOnce() throws Exception {
        ApiService.getUserInfo(new ApiCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean user) {
                // deliver stores the user in UserManager before calling onSuccess, so both sources
                // give the same account here.
                calls.add(user.getNickname() + " " + UserManager.getInstance().getUser().getUid());
            }
        });
        ApiCallback<Object> callback = new ApiCallback<Object>() {
            @Override
            public void onSuccess(String code, String msg, boolean login, boolean dataEmpty) {
                calls.add(msg);
            }

            @Override
            public void onError(String code, String msg) {
                calls.add(code + " " + msg);
            }
        };
        // Each wait fixes the order of the entries. The first subscription to 1002 reaches the
        // four-argument onSuccess with the server's message; the second is refused with code 409
        // and reaches onError.
        await(() -> calls.size() == 1);
        ApiService.subscribeUser(1002, callback);
        await(() -> calls.size() == 2);
        ApiService.subscribeUser(1002, callback);
        await(() -> calls.size() == 3);
        assertEquals(List.of("小明 1001", "订阅成功，花费30金币，剩余20金币", "409 已订阅该用户"), calls);
    }

    @Test
    public void accountDialogShowsTheAccountAndItsQrCode() throws Exception {
        ShareAccountDialog dialog = show(new ShareAccountDialog(activity));
        await(() -> dialog.nicknameText.length() > 0);
        assertEquals("用户昵称：小明|用户ID：1001|邀请码：XM1001|官网网址：https://example.com/s/XM1001?from=分享|官方邮箱：support@example.com|"
                + "找回账号请发邮件至官方邮箱|请保存账号凭证，账号丢失时可凭此找回", texts(dialog.nicknameText, dialog.userIdText,
                dialog.inviteCodeText, dialog.foreverUrlText, dialog.emailText, dialog.emailTipsText, dialog.tipsText));

        // Reads the QR code's pixels back and decodes them with ZXing. The code holds the
        // percent-escaped URL, whereas the text view above shows that URL decoded.
        Bitmap qrCode = ((BitmapDrawable) dialog.qrCodeImage.getDrawable()).getBitmap();
        int size = qrCode.getWidth();
        int[] pixels = new int[size * size];
        qrCode.getPixels(pixels, 0, size, 0, 0, size, size);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(size, size, pixels)));
        assertEquals("https://example.com/s/XM1001?from=%E5%88%86%E4%BA%AB", new QRCodeReader().decode(image).getText());
    }

    @Test
    public void accountDialogSavesTheCardWhenPermitted() throws Exception {
        ShareAccountDialog dialog = show(new ShareAccountDialog(activity));
        await(() -> dialog.nicknameText.length() > 0);
        dialog.confirmButton.performClick();
        // A save writes exactly one PNG into the public Pictures folder, sets the image-saved
        // flag, toasts and closes the dialog.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        assertTrue(UserSettings.getInstance().isImageSaved());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void accountDialogOpensTheSettingsWhenRefused() {
        // Marks all-files access as refused for this app, so confirm toasts the refusal and opens
        // that permission's settings page, and no picture is written.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                android.os.Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        ShareAccountDialog dialog = show(new ShareAccountDialog(activity));
        dialog.confirmButton.performClick();
        assertEquals("被永久拒绝授权，请手动授予权限", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());
    }

    private SubscribeUserDialog subscribeDialog() {
        String avatars = server.url() + "/avatar/";
        // thumb_full is empty, and both image URLs point at the local server.
        PostListBean.UserBean user = new Gson().fromJson("{uid: 1002, nickname: '小红', subscribe_coins: 30, thumb_full: '', avatar_url: '"
                + avatars + "2.png', thumb: '" + avatars + "1.png'}", PostListBean.UserBean.class);
        return show(new SubscribeUserDialog(activity, user, () -> calls.add("subscribed")));
    }

    @Test
    public void subscribeDialogShowsTheUserAndSubscribes() throws Exception {
        SubscribeUserDialog dialog = subscribeDialog();
        RecyclerView rights = dialog.findViewById(R.id.recyclerView);
        // There are three rights rows, and the second reads 私信作者; the button shows the price as
        // 30金币/月.
        assertEquals(3, rights.getChildCount());
        assertEquals("小红|30金币/月|私信作者", texts(dialog.nameText, dialog.subscribeButton, rights.getChildAt(1).findViewById(R.id.tv_right)));
        // The avatar is set by a download thread, so the test waits before checking the picture's
        // width.
        await(() -> dialog.avatarImage.getDrawable() != null);
        assertEquals(16, ((BitmapDrawable) dialog.avatarImage.getDrawable()).getBitmap().getWidth());

        dialog.subscribeButton.performClick();
        // The tap shows a ProgressDialog while the request runs.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // The callback runs only on success; by then the progress dialog is dismissed, the
        // server's message is toasted and the dialog is closed.
        await(() -> !calls.isEmpty());
        assertEquals("订阅成功，花费30金币，剩余20金币", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(dialog.isShowing());

        SubscribeUserDialog another = subscribeDialog();
        // The close image dismisses the dialog without subscribing.
        another.findViewById(R.id.img_close).performClick();
        assertFalse(another.isShowing());
    }

    @Test
    public void subscribeDialogStaysWhenRefused() throws Exception {
        // token-1003 is refused by the server for too few coins, so the error is toasted, the
        // dialog stays open and the callback never runs.
        ApiService.token = "token-1003";
        SubscribeUserDialog dialog = subscribeDialog();
        dialog.subscribeButton.performClick();
        // The progress dialog closing shows that the reply has arrived.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("金币不足，订阅需要30金币", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(calls.isEmpty());
    }

    /**
     * Joins the views' texts with "|", so one assertion covers several views.
     */
    private static String texts(TextView... views) {
        return Stream.of(views).map(view -> view.getText().toString()).collect(Collectors.joining("|"));
    }
}

// An example caller of the seven dialogs, run under Robolectric against the stand-in backend:
// it taps what a user would tap and prints what each dialog showed and reported.
package app.ui.dialog;

import static app.ui.dialog.Ui.activity;
import static app.ui.dialog.Ui.await;
import static app.ui.dialog.Ui.show;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import app.net.ApiService;

import backend.StubBackend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.spaceseven.qidu.bean.PostListBean;
import com.spaceseven.qidu.bean.TagListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsExample {

    /**
     * One activity from Ui.activity hosts every dialog shown in run.
     */
    private final Activity activity = activity();

    @Test
    public void run() throws Exception {
        StubBackend server = new StubBackend();
        // ApiService reads baseUrl and token on each call, so both must be set before the first
        // dialog that calls the backend.
        ApiService.baseUrl = server.url();
        ApiService.token = "token-1001";

        // The content is HTML, so 欢迎 shows in bold; the second text replaces the button's default
        // label.
        TipsDialog tips = show(new TipsDialog(activity, "<b>欢迎</b>使用", "知道了", () -> print("提示框回调：确认")));
        print("提示框：" + tips.contentText.getText() + " [" + tips.confirmButton.getText() + "]");
        tips.confirmButton.performClick();

        SelectCoverDialog cover = show(new SelectCoverDialog(activity, new SelectCoverDialog.CoverSelectListener() {
            @Override
            public void onConfirm() {
                print("确认框回调：确定");
            }

            @Override
            public void onCancel() {
                print("确认框回调：取消");
            }
        }));
        // Either button closes this dialog; confirm runs onConfirm.
        cover.confirmButton.performClick();

        // Gson reads this relaxed JSON with unquoted keys and single quotes. The first value is
        // percent-escaped, so its label shows the decoded text while the listener receives it raw.
        List<TagListBean> tagList = new Gson().fromJson("[{value: '%E7%BE%8E%E9%A3%9F'}, {value: '旅行'}, {value: '音乐'}]",
                new TypeToken<List<TagListBean>>() {}.getType());
        SelectTagsDialog tags = show(new SelectTagsDialog(activity, tagList));
        // The listener is set after show; it runs only when confirm is tapped.
        tags.setConfirmListener((picked, text) -> print("标签回调：" + picked.size() + " 个，" + text));
        print("标签：" + tags.tagsView.getChildCount() + " 个，第一个显示为" + ((TextView) tags.tagsView.getChildAt(0)).getText());
        // Tapping toggles a label, so the first and third end up picked and the callback reports 2
        // tags.
        tags.tagsView.getChildAt(0).performClick();
        tags.tagsView.getChildAt(2).performClick();
        tags.confirmButton.performClick();

        StoragePermissionDialog storage = show(new StoragePermissionDialog(activity));
        print("存储提示：" + storage.contentText.getText());
        storage.settingsButton.performClick();
        // The settings button starts an activity instead of closing the dialog; Robolectric
        // records that intent, and it is read back here.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        print("存储提示打开：" + settings.getAction() + " " + settings.getDataString());
        storage.cancelButton.performClick();

        TimerSelectDialog timer = show(new TimerSelectDialog(activity, (tag, content) -> print("定时回调：" + tag + " " + content)));
        // 102132 is the ID of one timer option; tapping it reports that option's tag and text,
        // then closes the dialog.
        timer.findViewById(102132).performClick();

        // Gives Robolectric an external storage directory, so the card can be saved into Pictures.
        ShadowEnvironment.addExternalDir("sdcard");
        ShareAccountDialog account = show(new ShareAccountDialog(activity));
        // The account data comes from the backend on another thread, so this waits until the
        // nickname is filled.
        await(() -> account.nicknameText.length() > 0);
        print("账号卡片：" + account.nicknameText.getText() + "，" + account.userIdText.getText() + "，" + account.inviteCodeText.getText()
                + "，" + account.foreverUrlText.getText() + "，" + account.emailText.getText());
        account.confirmButton.performClick();
        // Prints the toast left by the save and the files now in the public Pictures folder.
        print("账号卡片保存：" + ShadowToast.getTextOfLatestToast() + " "
                + Arrays.toString(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list()));

        // The avatar URL points at the local server, so the image download goes there too.
        PostListBean.UserBean user = new Gson().fromJson("{uid: 1002, nickname: '小红', subscribe_coins: 30, avatar_url: '"
                + server.url() + "/avatar/2.png'}", PostListBean.UserBean.class);
        SubscribeUserDialog subscribe = show(new SubscribeUserDialog(activity, user, () -> print("订阅回调：已订阅")));
        // ImageLoader sets the avatar on the main thread only after downloading it, hence the
        // wait.
        await(() -> subscribe.avatarImage.getDrawable() != null);
        print("订阅框：" + subscribe.nameText.getText() + " [" + subscribe.subscribeButton.getText() + "]，头像已加载");
        subscribe.subscribeButton.performClick();
        // The dialog closes only after the subscribe call succeeds, so this waits before reading
        // the toast.
        await(() -> !subscribe.isShowing());
        print("订阅提示：" + ShadowToast.getTextOfLatestToast());
        server.stop();
    }

    /**
     * Each result goes to standard output, one line per step.
     */
    private static void print(String line) {
        System.out.println(line);
    }
}

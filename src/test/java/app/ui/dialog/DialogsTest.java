/*
 * Checks the dialogs that work without a backend. Each test shows a dialog in a Robolectric
 * activity, taps its views, and asserts on texts, window attributes, started intents and what its
 * listeners added to calls. TipsDialog, SelectCoverDialog, StoragePermissionDialog,
 * TimerSelectDialog and SelectTagsDialog each get their own tests, and the last test covers
 * UrlUtils.format. JUnit makes a new instance per test, so each one starts with an empty calls
 * list.
 */
package app.ui.dialog;

import static app.ui.dialog.Ui.activity;
import static app.ui.dialog.Ui.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.util.ScreenUtils;
import app.util.UrlUtils;

import com.google.gson.Gson;
import com.spaceseven.qidu.bean.TagListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.hsuhfdu7.ecmbh6dsvz.R;

/** The dialogs that need no server. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private final Activity activity = activity();
    private final List<String> calls = new ArrayList<>();

    @Test
    public void tipsDialogRendersHtmlAndClosesBeforeConfirming() {
        // A one-element array lets the callback reach the dialog it belongs to. The callback
        // records whether the dialog is still showing, which proves the dialog closes before the
        // callback runs.
        TipsDialog[] dialog = new TipsDialog[1];
        dialog[0] = show(new TipsDialog(activity, "<b>注意</b>：内容", () -> calls.add("confirm, showing " + dialog[0].isShowing())));
        Spanned content = (Spanned) dialog[0].contentText.getText();
        assertEquals("注意：内容", content.toString());
        // <b> becomes one StyleSpan over the first two characters, and the two-argument
        // constructor leaves the button at its default text.
        assertEquals(1, content.getSpans(0, 2, StyleSpan.class).length);
        assertEquals("确定", dialog[0].confirmButton.getText().toString());

        dialog[0].confirmButton.performClick();
        assertEquals(List.of("confirm, showing false"), calls);
        // The three-argument form sets the button text, and a null callback is accepted.
        assertEquals("我知道了", show(new TipsDialog(activity, "x", "我知道了", null)).confirmButton.getText().toString());
    }

    @Test
    public void coverDialogIsFourFifthsWideAndEachButtonClosesAndReports() {
        SelectCoverDialog.CoverSelectListener listener = new SelectCoverDialog.CoverSelectListener() {
            @Override
            public void onConfirm() {
                calls.add("confirm");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        };
        SelectCoverDialog dialog = show(new SelectCoverDialog(activity, listener));
        // The width is four fifths of the screen, for example 864 px on a 1080 px screen.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels * 4 / 5, dialog.getWindow().getAttributes().width);
        dialog.cancelButton.performClick();
        assertFalse(dialog.isShowing());
        dialog = show(new SelectCoverDialog(activity, listener));
        dialog.confirmButton.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("cancel", "confirm"), calls);

        // With a null listener, confirm still closes the dialog without throwing.
        dialog = show(new SelectCoverDialog(activity, (SelectCoverDialog.CoverSelectListener) null));
        dialog.confirmButton.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void storageDialogStaysUntilCancelAndOpensThisAppsSettings() {
        StoragePermissionDialog dialog = show(new StoragePermissionDialog(activity));
        // Neither back nor a touch outside the window at (-50, -50) closes this dialog; only
        // cancel does.
        dialog.onBackPressed();
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -50, -50, 0));
        assertTrue(dialog.isShowing());
        assertEquals("请在设置-应用-对话框示例-权限中开启存储权限", dialog.contentText.getText().toString());

        // The settings button opens this app's details page through a package: URI and leaves the
        // dialog showing.
        dialog.settingsButton.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:net.hsuhfdu7.ecmbh6dsvz", intent.getDataString());
        assertTrue(dialog.isShowing());
        dialog.cancelButton.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void timerDialogListsNineOptionsAndReportsTheTappedOne() {
        TimerSelectDialog dialog = show(new TimerSelectDialog(activity, (tag, content) -> calls.add(tag + " " + content)));
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        assertEquals(Gravity.BOTTOM, attributes.gravity);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, attributes.width);
        RadioGroup group = dialog.findViewById(R.id.radio_group);
        assertEquals(9, group.getChildCount());
        // The last option's ID is 102138, and 102130 is checked when the dialog opens.
        assertEquals(102138, group.getChildAt(8).getId());
        assertEquals(102130, group.getCheckedRadioButtonId());

        RadioButton option = dialog.findViewById(102132);
        option.performClick();
        // Tapping 102132 reports its tag 10 with its text, then closes the dialog.
        assertEquals(List.of("10 10分钟"), calls);
        assertFalse(dialog.isShowing());

        dialog = show(new TimerSelectDialog(activity, null));
        // Without a listener, the back image still closes the dialog.
        dialog.findViewById(R.id.img_back).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * TagListBean has no setter, so tags are built by Gson from small JSON objects.
     */
    private static List<TagListBean> tags(String... values) {
        return Stream.of(values).map(value -> new Gson().fromJson("{value: '" + value + "'}", TagListBean.class)).collect(Collectors.toList());
    }

    @Test
    public void tagDialogHandsOnThePickedTagsRawAndJoined() {
        // The first value is percent-escaped, to check that labels show decoded text while the
        // listener gets raw text.
        List<TagListBean> tags = tags("a%20b", "c", "d");
        SelectTagsDialog dialog = show(new SelectTagsDialog(activity, tags));
        dialog.setConfirmListener((picked, text) -> calls.add(picked.equals(List.of(tags.get(0), tags.get(2))) + " " + text));
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        assertEquals(Gravity.BOTTOM, attributes.gravity);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, attributes.width);
        assertEquals(ScreenUtils.dp2px(activity, 400), attributes.height);
        assertEquals("a b", ((TextView) dialog.tagsView.getChildAt(0)).getText().toString());

        // Picking the third tag and then the first still reports them in label order, joined by
        // commas from their raw values.
        dialog.tagsView.getChildAt(2).performClick();
        dialog.tagsView.getChildAt(0).performClick();
        dialog.confirmButton.performClick();
        assertEquals(List.of("true a%20b,d"), calls);
        assertFalse(dialog.isShowing());

        // Showing the same dialog again keeps the earlier picks, so tapping the first and third
        // labels unselects them. Nothing is picked, the list check gives false, and the text is
        // empty.
        show(dialog).tagsView.getChildAt(0).performClick();
        dialog.tagsView.getChildAt(2).performClick();
        dialog.confirmButton.performClick();
        assertEquals(List.of("true a%20b,d", "false "), calls);
    }

    @Test
    public void tagDialogWithNothingPickedOrNoListener() {
        SelectTagsDialog dialog = show(new SelectTagsDialog(activity, tags("a", "b")));
        dialog.tagsView.getChildAt(0).performClick();
        // setTags replaces the labels, so the pick made before is lost and confirm reports no tags
        // and an empty text.
        dialog.setTags(tags("x", "y", "z"));
        assertEquals("z", ((TextView) dialog.tagsView.getChildAt(2)).getText().toString());
        dialog.setConfirmListener((picked, text) -> calls.add(picked.size() + "[" + text + "]"));
        dialog.confirmButton.performClick();
        assertEquals(List.of("0[]"), calls);

        dialog = show(new SelectTagsDialog(activity, tags("a")));
        // With no listener set, confirm only closes the dialog.
        dialog.confirmButton.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void urlFormatDecodesEscapesAndKeepsWhatItCannot() {
        // %20 becomes a space while a plus stays a plus.
        assertEquals("中文 a+b", UrlUtils.format("%E4%B8%AD%E6%96%87%20a+b"));
        // A bare % can't be decoded, so the input comes back unchanged.
        assertEquals("100%", UrlUtils.format("100%"));
    }
}

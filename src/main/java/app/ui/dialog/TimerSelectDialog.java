/*
 * Bottom sheet, full width, that lists a fixed set of sleep-timer options as radio buttons built
 * in code. Tapping an option passes its tag and label to the listener and dismisses the dialog.
 * The back icon only dismisses.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;

import com.spaceseven.qidu.bean.ContentStrBean;

import net.hsuhfdu7.ecmbh6dsvz.R;

/**
 * 定时器选择
 */
public class TimerSelectDialog extends BaseDialog {

    /**
     * Nine options, each pairing a label with a number. The numbers are 0 for the "off" entry, -1
     * for "finish current sound", minute counts for the timed entries, and -2 for "custom". The
     * listener receives each option's tag and content.
     */
    public static final ContentStrBean[] timerOptions = new ContentStrBean[]{
            new ContentStrBean("不开启", 0),
            new ContentStrBean("播完当前声音", -1),
            new ContentStrBean("10分钟", 10),
            new ContentStrBean("20分钟", 20),
            new ContentStrBean("30分钟", 30),
            new ContentStrBean("40分钟", 40),
            new ContentStrBean("60分钟", 60),
            new ContentStrBean("90分钟", 90),
            new ContentStrBean("自定义", -2)};
    public TimerSelectListener listener;

    public TimerSelectDialog(@NonNull Context context, TimerSelectListener listener) {
        super(context, R.style.SlideDialog);
        this.listener = listener;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_timer_select;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void initViews(Window window) {
        window.findViewById(R.id.img_back).setOnClickListener(view -> onBackClicked(view));
        RadioGroup radioGroup = window.findViewById(R.id.radio_group);
        int pageMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.page_margins);
        // The buttons are created fresh each time the views are initialised. The first option is
        // re-checked on every creation, and no earlier choice is restored.
        for (int i = 0; i < timerOptions.length; i++) {
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            radioButton.setTextColor(0xffe5e5e5);
            // The default radio circle is removed, so the sel_timer end drawable is the only check
            // indicator.
            radioButton.setButtonDrawable(null);
            radioButton.setBackgroundResource(R.drawable.bg_top_line);
            radioButton.setTextSize(15);
            radioButton.setPadding(pageMargin, pageMargin, pageMargin, pageMargin);
            radioButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.sel_timer, 0);
            // Each button gets a distinct id, 102130 through 102138 for the nine options, which
            // RadioGroup needs to track a single checked button.
            radioButton.setId(102130 + i);
            if (i == 0) {
                radioButton.setChecked(true);
            }
            final ContentStrBean timerOption = timerOptions[i];
            radioButton.setText(timerOption.content);
            radioGroup.addView(radioButton);
            // The option is captured per iteration as a final local, so each button reports its
            // own option.
            radioButton.setOnClickListener(view -> onOptionSelected(timerOption, view));
        }
    }

    private void onOptionSelected(ContentStrBean timerOption, View view) {
        // With no listener, a tap only changes the checked button. The listener is not called and
        // the dialog does not dismiss.
        if (listener != null) {
            listener.onTimerSelected(timerOption.tag, timerOption.content);
            dismiss();
        }
    }

    private void onBackClicked(View view) {
        dismiss();
    }

    public interface TimerSelectListener {

        /**
         * 选定定时器选项后的回调
         *
         * @param tag     选项的信息
         * @param content 选项的文本
         */
        void onTimerSelected(int tag, String content);

    }
}

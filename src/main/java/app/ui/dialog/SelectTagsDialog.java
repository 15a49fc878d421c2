/*
 * Bottom sheet, full width and 400 dp tall, that shows tags as selectable labels. Each label's
 * text is the tag value passed through UrlUtils.format. Tapping confirm collects the selected
 * labels into selectedTags and a comma-joined selectedTagsText, passes both to confirmListener,
 * and then dismisses. Labels are filled once in initViews, and again by any later setTags call.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.spaceseven.qidu.bean.TagListBean;
import com.spaceseven.qidu.view.LabelsView;

import app.util.DensityUtils;
import app.util.ListUtils;
import app.util.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import net.hsuhfdu7.ecmbh6dsvz.R;

/**
 * 选择标签的弹窗
 */
public class SelectTagsDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Source list for the labels. An empty list, or a list the ListUtils check rejects, leaves the
     * labels as they were.
     */
    public List<TagListBean> tags;
    //真正选中的标签
    public List<TagListBean> selectedTags = new ArrayList<>();
    //选中的标签用英文逗号分隔
    public String selectedTagsText;
    public TextView confirmButton;
    public LabelsView tagsView;
    public TextView titleText;
    public TagsConfirmListener confirmListener;

    public SelectTagsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public SelectTagsDialog(@NonNull Context context, List<TagListBean> tags) {
        this(context, R.style.SlideDialog);
        this.tags = tags;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_select_tags;
    }

    @Override
    public int getHeight() {
        return DensityUtils.dp2px(getContext(), 400);
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void initViews(Window window) {
        bindViews(window);
        if (ListUtils.isNotEmpty(tags)) {
            tagsView.clearAllSelect();
            // Selection is cleared before the labels are replaced, so no stale selection carries
            // over to the new list.
            tagsView.setLabels(tags, (label, position, data) -> UrlUtils.format(data.getValue()));
        }
    }

    public final void bindViews(Window window) {
        confirmButton = window.findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);
        tagsView = window.findViewById(R.id.labels_tags);
        titleText = window.findViewById(R.id.tv_title);
    }

    /**
     * tagsView is only assigned in bindViews, so setTags needs the dialog to have been created
     * (onCreate run) first.
     */
    public void setTags(List<TagListBean> tags) {
        this.tags = tags;
        if (ListUtils.isNotEmpty(tags)) {
            tagsView.clearAllSelect();
            tagsView.setLabels(this.tags, (label, position, data) -> UrlUtils.format(data.getValue()));
        }
    }

    @Override
    public void onClick(View view) {
        // Selection is collected only when a listener exists. Without one, the click just
        // dismisses and both result fields keep their earlier values.
        if (confirmListener != null) {
            collectSelectedTags();
            // The listener receives this dialog's own selectedTags list, not a copy. The list is
            // cleared and refilled on the next collection.
            confirmListener.onTagsConfirmed(selectedTags, selectedTagsText);
        }
        dismiss();
    }

    /**
     * Rebuilds both results from the label view's current selection. Selected values a, b and c
     * become the list [a, b, c] and the text "a,b,c".
     */
    public final void collectSelectedTags() {
        List<TagListBean> selectedLabelData = tagsView.getSelectLabelDatas();
        if (ListUtils.isNotEmpty(selectedLabelData)) {
            if (!selectedTags.isEmpty()) {
                selectedTags.clear();
            }
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < selectedLabelData.size(); i++) {
                TagListBean tagListBean = selectedLabelData.get(i);
                String value = tagListBean.getValue();
                selectedTags.add(tagListBean);
                // Every value except the last is followed by a comma, so the text never ends with
                // one.
                if (i < selectedLabelData.size() - 1) {
                    text.append(value).append(",");
                } else {
                    text.append(value);
                }
            }
            selectedTagsText = text.toString();
        } else {
            // With no selection, the list is empty and the text is the empty string, not null.
            selectedTags.clear();
            selectedTagsText = "";
        }
    }

    /**
     * 设置回调
     */
    public void setConfirmListener(TagsConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface TagsConfirmListener {

        /**
         * 点击确定按钮
         *
         * @param selectedTags     确定时的所有选中tag
         * @param selectedTagsText 上面的tag转换成文本，用英文逗号分隔
         */
        void onTagsConfirmed(List<TagListBean> selectedTags, String selectedTagsText);

    }
}

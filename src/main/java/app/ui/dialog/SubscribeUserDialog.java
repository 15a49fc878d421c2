/*
 * Subscription prompt for a user. It shows the user's avatar and nickname, the monthly price in
 * coins on the subscribe button, and a list of subscription benefits taken from the app config.
 * Tapping subscribe calls ApiService.subscribeUser with the user's uid. Only on success is the
 * listener notified, the server's message shown as a toast, and the dialog dismissed. The close
 * icon dismisses without a request.
 */
package app.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.spaceseven.qidu.bean.ContentStrBean;
import com.spaceseven.qidu.bean.PostListBean;
import com.spaceseven.qidu.view.list.BaseListViewAdapter;
import com.spaceseven.qidu.view.list.VHDelegateImpl;

import app.image.ImageLoader;
import app.net.ApiService;
import app.net.ProgressApiCallback;
import app.util.ConfigManager;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.hsuhfdu7.ecmbh6dsvz.R;

/**
 * 订阅用户时的弹窗
 */
public class SubscribeUserDialog extends BaseDialog {

    public PostListBean.UserBean user;
    public SubscribeListener listener;
    public ImageView avatarImage;
    public TextView nameText;
    public TextView subscribeButton;

    /**
     * This constructor leaves user null. initViews reads user without a check, so a dialog built
     * this way needs user set before it is shown.
     */
    public SubscribeUserDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public SubscribeUserDialog(@NonNull Context context, PostListBean.UserBean user, SubscribeListener listener) {
        this(context, R.style.CustomDialogWithBg);
        this.user = user;
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_subscribe_user;
    }

    @Override
    public void initViews(Window window) {
        // These lookups use Dialog.findViewById. That works here because setContentView has
        // already run.
        avatarImage = findViewById(R.id.img_avatar);
        nameText = findViewById(R.id.tv_user_name);
        subscribeButton = findViewById(R.id.btn_subscribe);
        String avatarUrl;
        // Avatar source priority is thumb_full, then avatar_url, then thumb. thumb is used even
        // when it is empty.
        if (!TextUtils.isEmpty(user.getThumb_full())) {
            avatarUrl = user.getThumb_full();
        } else if (!TextUtils.isEmpty(user.getAvatar_url())) {
            avatarUrl = user.getAvatar_url();
        } else {
            avatarUrl = user.getThumb();
        }
        ImageLoader.load(avatarImage, avatarUrl);
        nameText.setText(user.getNickname());
        // The coin count is concatenated as-is, so a price of 30 shows "30金币/月".
        subscribeButton.setText(user.getSubscribe_coins() + "金币/月");
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        // Each row inflates item_right_subscribe. initView caches its tv_right view, and onBindVH
        // writes the item's content into it.
        BaseListViewAdapter<ContentStrBean> adapter = new BaseListViewAdapter<ContentStrBean>() {
            @Override
            public VHDelegateImpl<ContentStrBean> createVHDelegate(int viewType) {
                return new VHDelegateImpl<ContentStrBean>() {

                    public TextView rightText;

                    @Override
                    public void onBindVH(ContentStrBean data, int position) {
                        super.onBindVH(data, position);
                        rightText.setText(data.content);
                    }

                    @Override
                    public int getItemLayoutId() {
                        return R.layout.item_right_subscribe;
                    }

                    @Override
                    public void initView(View root) {
                        rightText = root.findViewById(R.id.tv_right);
                    }

                };
            }
        };
        recyclerView.setAdapter(adapter);
        // Each configured benefit string is wrapped in a ContentStrBean so the adapter can bind
        // it. List order is kept.
        List<String> subscribeRights = ConfigManager.getInstance().getConfig().getSubscribe_right();
        List<ContentStrBean> rights = new ArrayList<>();
        for (String subscribeRight : subscribeRights) {
            ContentStrBean contentStrBean = new ContentStrBean();
            contentStrBean.content = subscribeRight;
            rights.add(contentStrBean);
        }
        adapter.refreshAddItems(rights);
        subscribeButton.setOnClickListener(view -> onSubscribeClicked(view));
        window.findViewById(R.id.img_close).setOnClickListener(view -> onCloseClicked(view));
    }

    private void onSubscribeClicked(View view) {
        // Only onSuccess is overridden. Any other outcome is handled by ProgressApiCallback, and
        // the dialog stays open.
        ApiService.subscribeUser(user.getUid(), new ProgressApiCallback(getContext(), true, true) {
            @Override
            public void onSuccess(String code, String msg, boolean login, boolean dataEmpty) {
                if (listener != null) {
                    // The listener runs before the toast and the dismiss.
                    listener.onSubscribed();
                }
                ToastUtils.show(getContext(), msg);
                dismiss();
            }
        });
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    public interface SubscribeListener {
        void onSubscribed();
    }
}

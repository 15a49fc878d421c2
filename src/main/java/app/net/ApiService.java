/*
 * Sends each backend call as a form POST from a new thread and hands the parsed reply back on the
 * main looper. post runs onStart on the caller's thread, sends the form body with the static token
 * header, and parses the reply as a JSON object. deliver then runs onFinish before any other hook
 * and splits into three cases: a failure with code "-1", a refusal by the server, or a success.
 * baseUrl and token are static and read on every call, so changing them affects only the calls
 * made afterwards.
 */
package app.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.spaceseven.qidu.bean.UserBean;

import app.util.UserManager;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

/**
 * The app's backend calls: a form POST off the main thread, a JSON reply
 * {"code", "msg", "login", "data"}, where code 200 is success; callbacks run on the main thread.
 */
public class ApiService {

    /** The backend's address; this machine unless the api.url system property says otherwise. */
    public static String baseUrl = System.getProperty("api.url", "http://localhost:8080");
    /** The signed-in account's token, sent with every call. */
    public static String token = "";

    /**
     * Stores the returned user in UserManager before the callback's onSuccess runs; a reply
     * without data stores null.
     */
    public static void getUserInfo(ApiCallback<UserBean> callback) {
        post("/api/user/info", "", UserBean.class, UserManager.getInstance()::setUser, callback);
    }

    /**
     * The store step does nothing here, so only the callback sees the reply.
     */
    public static void subscribeUser(int uid, ApiCallback<Object> callback) {
        post("/api/user/subscribe", "uid=" + uid, Object.class, data -> {
        }, callback);
    }

    private static <T> void post(String path, String form, Class<T> type, Consumer<T> store, ApiCallback<T> callback) {
        callback.onStart();
        new Thread(() -> {
            JsonObject reply = null;
            String failure = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("token", token);
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
                try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                    reply = JsonParser.parseReader(in).getAsJsonObject();
                }
            } catch (Exception e) {
                // Any exception, from connecting to parsing, ends here, and deliver turns it into
                // onError("-1", this text).
                failure = "网络错误：" + e.getMessage();
            }
            // These copies exist because the lambda may only capture effectively final variables,
            // and reply and failure are reassigned above.
            JsonObject result = reply;
            String error = failure;
            new Handler(Looper.getMainLooper()).post(() -> deliver(result, error, type, store, callback));
        }).start();
    }

    private static <T> void deliver(JsonObject reply, String failure, Class<T> type, Consumer<T> store, ApiCallback<T> callback) {
        callback.onFinish();
        if (reply == null) {
            callback.onError("-1", failure);
            return;
        }
        String code = reply.get("code").getAsString();
        String msg = reply.get("msg").getAsString();
        if (!"200".equals(code)) {
            callback.onError(code, msg);
            return;
        }
        JsonElement data = reply.get("data");
        // Data that is missing or JSON null gives a null bean, which is still stored and passed to
        // onSuccess.
        boolean dataEmpty = data == null || data.isJsonNull();
        T bean = dataEmpty ? null : new Gson().fromJson(data, type);
        // Storing comes first, so a callback that reads UserManager in onSuccess already sees the
        // new user.
        store.accept(bean);
        callback.onSuccess(code, msg, reply.get("login").getAsBoolean(), dataEmpty);
        callback.onSuccess(bean);
    }
}

package app.net;

/**
 * Hooks of one backend call, all run on the main thread; override those that are needed.
 */
public abstract class ApiCallback<T> {

    /** Before the request is sent, on the calling thread. */
    public void onStart() {
    }

    /** After the reply or the failure, before the other hooks. */
    public void onFinish() {
    }

    /** The server accepted the call; data is null when the reply carries none. */
    public void onSuccess(T data) {
    }

    public void onSuccess(String code, String msg, boolean login, boolean dataEmpty) {
    }

    /** The server refused the call (its code and message), or the call failed (code "-1"). */
    public void onError(String code, String msg) {
    }
}

package app.util;

import com.spaceseven.qidu.bean.UserBean;

/**
 * Holds the signed-in user, as the last user-info call returned it.
 */
public class UserManager {

    private static final UserManager INSTANCE = new UserManager();
    private UserBean user;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }
}

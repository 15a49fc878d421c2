/*
 * Keeps, in memory for the process only, whether the account picture was saved; saving the account
 * card sets it, as the save test checks.
 */
package app.util;

public class UserSettings {

    private static final UserSettings INSTANCE = new UserSettings();
    private boolean imageSaved;

    public static UserSettings getInstance() {
        return INSTANCE;
    }

    public boolean isImageSaved() {
        return imageSaved;
    }

    public void setImageSaved(boolean imageSaved) {
        this.imageSaved = imageSaved;
    }
}

/*
 * Loads the settings lazily from the /app/config.json classpath resource on the first getConfig
 * call, then returns that same object.
 */
package app.util;

import com.google.gson.Gson;
import com.spaceseven.qidu.bean.ConfigBean;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * The app's settings, read once from app/config.json that ships with the code.
 */
public class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();
    private ConfigBean config;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * synchronized stops two threads from reading the file at once. A read that throws leaves
     * config null, so the next call tries again.
     */
    public synchronized ConfigBean getConfig() {
        if (config == null) {
            try (Reader in = new InputStreamReader(ConfigManager.class.getResourceAsStream("/app/config.json"), StandardCharsets.UTF_8)) {
                config = new Gson().fromJson(in, ConfigBean.class);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return config;
    }
}

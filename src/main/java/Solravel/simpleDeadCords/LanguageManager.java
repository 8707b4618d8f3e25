/*
 * Loads message files for "en" and "ru" into YAML configurations and looks up message strings by
 * key. Each language's file in the plugin data folder is read with the bundled resource of the
 * same name as its defaults. Lookups fall back to English, then to a placeholder text.
 */
package Solravel.simpleDeadCords;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class LanguageManager {
    private final JavaPlugin plugin;
    private final Map<String, YamlConfiguration> languages = new HashMap<>();
    /**
     * This fixed set decides both which files get loaded and what isLanguageSupported accepts.
     */
    private final Set<String> supportedLanguages = Set.of("en", "ru");

    public LanguageManager(JavaPlugin plugin) {
        this.plugin = plugin;
        loadLanguages();
    }

    private void loadLanguages() {
        for (String lang : supportedLanguages) {
            loadLanguage(lang);
        }
    }

    private void loadLanguage(String lang) {
        File langFile = new File(plugin.getDataFolder(), "lang_" + lang + ".yml");
        // If the data-folder file is absent, this gives an empty configuration, so values come
        // only from the bundled defaults.
        YamlConfiguration config = YamlConfiguration.loadConfiguration(langFile);

        // Load default values from resources
        InputStream defaultLangStream = plugin.getResource("lang_" + lang + ".yml");
        if (defaultLangStream != null) {
            YamlConfiguration defaultConfig = YamlConfiguration.loadConfiguration(
                new InputStreamReader(defaultLangStream, StandardCharsets.UTF_8)
            );
            config.setDefaults(defaultConfig);
        }

        languages.put(lang, config);
    }

    public String getMessage(String lang, String key) {
        // Any code that was not loaded, such as "de", is replaced by "en" before the lookup.
        if (!languages.containsKey(lang)) lang = "en"; // Fallback to English

        YamlConfiguration langConfig = languages.get(lang);
        // getString also checks the defaults set in loadLanguage, so a key missing from the user's
        // file still resolves.
        String message = langConfig.getString(key);

        if (message == null) {
            // Fallback to English if translation missing
            if (!lang.equals("en") && languages.containsKey("en")) {
                message = languages.get("en").getString(key);
            }

            // If still missing, return placeholder
            if (message == null) {
                // The method therefore never returns null.
                message = "Missing translation: " + key;
            }
        }

        return message;
    }

    public boolean isLanguageSupported(String lang) {
        return supportedLanguages.contains(lang);
    }

    public void reload() {
        // Files are reread from disk, so edits to the data-folder copies take effect.
        languages.clear();
        loadLanguages();
    }

    public Set<String> getSupportedLanguages() {
        return supportedLanguages;
    }
}

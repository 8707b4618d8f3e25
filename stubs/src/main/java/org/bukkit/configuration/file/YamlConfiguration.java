/** Stand-in for the Paper/Bukkit server API: a YAML file read with SnakeYAML, with dotted paths through nested sections and defaults
 * that answer for the keys it lacks. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {
    private final Object root;
    private YamlConfiguration defaults;

    private YamlConfiguration(Object root) {
        this.root = root;
    }

    /** A missing file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return loadConfiguration(reader);
        } catch (IOException e) {
            return new YamlConfiguration(null);
        }
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        return new YamlConfiguration(new Yaml().load(reader));
    }

    public void setDefaults(YamlConfiguration defaults) {
        this.defaults = defaults;
    }

    public String getString(String path) {
        return getString(path, defaults == null ? null : defaults.getString(path));
    }

    /** The value at path, else def (the defaults are not asked, as the given def replaces them). */
    public String getString(String path, String def) {
        Object value = root;
        for (String key : path.split("\\.")) {
            value = value instanceof Map<?, ?> section ? section.get(key) : null;
        }
        return value != null ? value.toString() : def;
    }
}

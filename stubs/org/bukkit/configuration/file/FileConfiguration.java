// Stand-in for the Bukkit 1.7 API; not Bukkit.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * The settings of a YAML file; with no file, or a value of another type, each read gives its default.
 */
public class FileConfiguration {
    private Map<String, Object> values = new HashMap<String, Object>();

    public FileConfiguration(File file) throws IOException {
        if (file.exists()) {
            try (Reader reader = new FileReader(file)) {
                Map<String, Object> read = new Yaml().load(reader);
                if (read != null) {
                    values = read;
                }
            }
        }
    }

    public int getInt(String path, int def) {
        Object value = values.get(path);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = values.get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }
}

/*
 * Unlike Bukkit, where options() returns a separate FileConfigurationOptions object and
 * YamlConfiguration reads the file, here options() returns the configuration itself and load reads
 * the YAML directly.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Bukkit server API: a YAML file read into nested sections. A path such as
 * "Options.world.Timer.1" names a key in a section of a section; reads fall back on the defaults.
 * options() gives the configuration itself, which holds the header and copyDefaults.
 */
public class FileConfiguration {
    private final Map<String, Object> root;
    private final Map<String, Object> defaults = new LinkedHashMap<String, Object>();
    private boolean copyDefaults;
    private String header;

    private FileConfiguration(Map<String, Object> root) {
        this.root = root;
    }

    /**
     * Reads the file, or starts empty when there is none.
     */
    @SuppressWarnings("unchecked")
    public static FileConfiguration load(File file) {
        Object data = null;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                data = new Yaml().load(in);
            } catch (IOException ex) {
                throw new RuntimeException(ex);
            }
        }
        return new FileConfiguration(data instanceof Map ? (Map<String, Object>) sections(data) : new LinkedHashMap<String, Object>());
    }

    // YAML reads a key such as 1 as a number; paths name every key as text.
    private static Object sections(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> section = new LinkedHashMap<String, Object>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            section.put(String.valueOf(entry.getKey()), sections(entry.getValue()));
        }
        return section;
    }

    public FileConfiguration options() {
        return this;
    }

    public FileConfiguration header(String header) {
        this.header = header;
        return this;
    }

    /**
     * When true, a save writes every default that the file lacks.
     */
    public FileConfiguration copyDefaults(boolean copyDefaults) {
        this.copyDefaults = copyDefaults;
        return this;
    }

    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }

    private Object get(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value != null ? value : defaults.get(path);
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    /**
     * Each list item becomes text through String.valueOf, nested maps and lists included, whereas
     * Bukkit's getStringList keeps only strings and primitive wrappers.
     */
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<String>();
        Object value = get(path);
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                list.add(String.valueOf(item));
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    public void save(File file) throws IOException {
        if (copyDefaults) {
            for (Map.Entry<String, Object> entry : defaults.entrySet()) {
                String[] keys = entry.getKey().split("\\.");
                Map<String, Object> section = root;
                for (int i = 0; i < keys.length - 1; i++) {
                    if (!(section.get(keys[i]) instanceof Map)) {
                        section.put(keys[i], new LinkedHashMap<String, Object>());
                    }
                    section = (Map<String, Object>) section.get(keys[i]);
                }
                if (!section.containsKey(keys[keys.length - 1])) {
                    section.put(keys[keys.length - 1], entry.getValue());
                }
            }
        }
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            if (header != null) {
                for (String line : header.split("\n")) {
                    out.write("# " + line + "\n");
                }
            }
            new Yaml(options).dump(root, out);
        }
    }
}

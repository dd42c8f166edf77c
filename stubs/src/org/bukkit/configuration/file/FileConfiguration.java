// Stand-in of the Bukkit API: a config file, read and written as YAML through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {
    public FileConfiguration() {
        super(new LinkedHashMap<>());
    }

    public void load(Reader reader) {
        Map<String, Object> loaded = new Yaml().load(reader);
        values.clear();
        if (loaded != null) values.putAll(loaded);
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // Unlike Bukkit, whose save first creates missing parent folders, this stub writes
        // straight to the file.
        Files.writeString(file.toPath(), new Yaml(options).dump(values));
    }
}

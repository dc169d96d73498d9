// Stand-in for Bukkit's JavaPlugin.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
    private Server server;
    private File file;
    private FileConfiguration config;

    public void init(Server server, File file) {
        this.server = server;
        this.file = file;
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return Logger.getLogger(file.getParentFile().getName());
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /**
     * Loads the file alone and adds no defaults from the jar's config.yml, as Bukkit's
     * reloadConfig does.
     */
    public void reloadConfig() {
        config = new FileConfiguration();
        try {
            Map<String, Object> values = new Yaml().load(Files.readString(file.toPath()));
            if (values != null) {
                config.putAll(values);
            }
        } catch (IOException e) {
            getLogger().warning(e.toString());
        }
    }

    public void saveConfig() {
        try {
            Files.writeString(file.toPath(), new Yaml().dumpAsMap(getConfig()));
        } catch (IOException e) {
            getLogger().warning(e.toString());
        }
    }

    public void saveDefaultConfig() {
        file.getParentFile().mkdirs();
        try {
            if (!file.exists()) {
                Files.copy(getClass().getResourceAsStream("/config.yml"), file.toPath());
            }
        } catch (IOException e) {
            getLogger().warning(e.toString());
        }
    }

    public abstract void onEnable();

    public abstract void onDisable();

    public abstract boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}

// Stand-in for a Bukkit server and its console.
package org.bukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;
import java.util.Scanner;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server implements CommandSender {
    private Listener listener;
    private final Map<String, Map<String, String>> commands;
    private final JavaPlugin plugin;

    public Server(File plugins) throws Exception {
        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        commands = (Map) description.get("commands");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.init(this, new File(plugins, description.get("name") + "/config.yml"));
        plugin.onEnable();
    }

    /**
     * Returns the server itself; Bukkit's getPluginManager returns a separate PluginManager.
     */
    public Server getPluginManager() {
        return this;
    }

    /**
     * Keeps only the latest listener and ignores plugin; Bukkit's PluginManager keeps every
     * registered listener.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        this.listener = listener;
    }

    public void sendMessage(String message) {
        System.out.println(message);
    }

    public boolean hasPermission(String permission) {
        return true;
    }

    public boolean line(String line) throws Exception {
        String[] words = line.split(" ", 3);
        Player player = new Player(words[words.length > 1 ? 1 : 0]);
        switch (words[0]) {
            case "stop" -> plugin.onDisable();
            case "join" -> call(new PlayerJoinEvent(player));
            case "quit" -> call(new PlayerQuitEvent(player));
            case "chat" -> {
                if (words[2].startsWith("/")) {
                    command(player, words[2]);
                } else {
                    AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, words[2]);
                    call(event);
                    // Prints the chat once to standard output; Bukkit broadcasts it to every
                    // recipient.
                    sendMessage("<" + words[1] + "> " + event.getMessage());
                }
            }
            default -> command(this, line);
        }
        return !line.equals("stop");
    }

    private void call(Object event) throws Exception {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0] == event.getClass()) {
                method.invoke(listener, event);
            }
        }
    }

    private void command(CommandSender sender, String line) {
        String[] words = line.substring(1).split(" ");
        Map<String, String> command = commands.get(words[0]);
        if (command != null && !plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(command.get("usage").replace("<command>", words[0]));
        }
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine() && server.line(in.nextLine())) {
        }
    }
}

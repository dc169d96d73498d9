/*
 * Translates player chat by replacing each message with a translation into a language stored per
 * player in the plugin config. The config maps player names as top-level keys to language codes.
 * Three places write that map: the join handler with a configured default, the /trans add and
 * change subcommands, and /trans disable, which deletes the entry. The chat handler reads the map
 * on every message and only translates for players who have an entry. Changes are saved to disk
 * right away, and onDisable saves once more.
 */
package com.obvonix.trans;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class ChatTranslator extends JavaPlugin implements Listener {
    String lang;

    @Override
    public void onDisable() {
        // Writes the in-memory config, including player entries added since the last save, to the
        // config file on shutdown.
        saveConfig();
    }

    @Override
    public void onEnable() {
        // Registers this same object as the listener, so the three @EventHandler methods below
        // receive events.
        this.getServer().getPluginManager().registerEvents(this, this);

        // Copies the bundled default config to the data folder only when no config file exists
        // yet, so saved player entries are never overwritten.
        saveDefaultConfig();

    }

    @EventHandler
    public void onPlayerLeave(PlayerQuitEvent e) {
        // Logs the name of each player who leaves.
        getLogger().info(e.getPlayer().getName());
    }
    
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        // if it states to add a default. and the player is not in the config list. add them to the config list
        if (getConfig().getString("useDefault").equalsIgnoreCase("true") && !getConfig().contains(e.getPlayer().getName())) {
            // Creating the section and then setting a string at the same path replaces it, so the
            // key ends up holding the default code directly. For example, with useDefault "TRUE"
            // and default "es", a new joiner gets name: es.
            getConfig().createSection(e.getPlayer().getName());
            getConfig().set(e.getPlayer().getName(), getConfig().getString("default"));
            saveConfig();
        }
    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent e) {
        // Starts from the original text so players without an entry send it unchanged.
        String message = e.getMessage();
        // if the player is not to be translated. skip it
        if (getConfig().contains(e.getPlayer().getName())){
            String lang = getConfig().getString(e.getPlayer().getName());

            // The stored code is passed as given, with no check against the list that /trans id
            // shows.
            message = TransUtil.getTranslation(message, lang);
        }

        // Always set, even when no translation happened, which writes back the same text.
        e.setMessage(message);
    }

    /**
     * Each branch needs the command name "trans", an exact argument count, the matching permission
     * and a matching first argument, so any mismatch falls through to false. Bukkit then shows the
     * usage from plugin.yml.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // handle /trans
        if (cmd.getName().equalsIgnoreCase("trans") && args.length == 0 && sender.hasPermission("trans.help")) { // If the player typed /trans then do the following...
            sender.sendMessage(ChatColor.GREEN + "ChatTranslator commands:");
            sender.sendMessage(ChatColor.GREEN + "/trans");
            sender.sendMessage(ChatColor.GREEN + "Change a player's language:");
            sender.sendMessage(ChatColor.GREEN + "/trans change [player] [languageID]");
            sender.sendMessage(ChatColor.GREEN + "Get a list of language ids:");
            sender.sendMessage(ChatColor.GREEN + "/trans id");
            sender.sendMessage(ChatColor.GREEN + "Disable translations for a player:");
            sender.sendMessage(ChatColor.GREEN + "/trans disable [player]");
            sender.sendMessage(ChatColor.GREEN + "Reload Config");
            sender.sendMessage(ChatColor.GREEN + "/trans reload");
            return true;
        }
        // handle /trans reload
        else if(cmd.getName().equalsIgnoreCase("trans") && args.length == 1 && sender.hasPermission("trans.reload") && args[0].equals("reload")
                && !args[0].equals("add") && !args[0].equals("change") && !args[0].equals("disable") && !args[0].equals("id") && !args[0].equals("help")){

            // Rereads the file from disk, so hand edits take effect; in-memory changes that were
            // never saved are discarded.
            reloadConfig();
            sender.sendMessage(ChatColor.GREEN + "ChatTranslator has been reloaded.");
            return true;
        }
        // handle /trans add (player) (language)
        else if (cmd.getName().equalsIgnoreCase("trans") && args.length == 3 && sender.hasPermission("trans.add") && args[0].equals("add")
                && !args[0].equals("reload") && !args[0].equals("change") && !args[0].equals("disable") && !args[0].equals("id") && !args[0].equals("help")) {
            String newplayer = args[1];
            String newlang = args[2];

            // Only a player with no entry is written; an existing entry keeps its old language,
            // though the same reply is sent either way.
            if (!getConfig().contains(newplayer)){
                getConfig().createSection(newplayer);
                getConfig().set(newplayer, newlang);

                saveConfig();
            }
            saveConfig();
            sender.sendMessage(ChatColor.GREEN + newplayer + " has been created with language " + newlang);
            return true;
        }
        // handle /trans change (player) (language)
        else if (cmd.getName().equalsIgnoreCase("trans") && args.length == 3 && sender.hasPermission("trans.change") && args[0].equals("change")
                && !args[0].equals("reload") && !args[0].equals("add") && !args[0].equals("disable") && !args[0].equals("id") && !args[0].equals("help")) {
            String newplayer = args[1];
            String newlang = args[2];
            //if it can't find the player, create it first.
            if (!getConfig().contains(newplayer)){
                getConfig().createSection(newplayer);
                getConfig().set(newplayer, newlang);
                saveConfig();
            }
            // Overwrites unconditionally, so change works both for new and existing players.
            getConfig().set(newplayer, newlang);
            saveConfig();
            sender.sendMessage(ChatColor.GREEN + newplayer + " has been changed to language " + newlang);
            return true;
        }
        // handle /trans disable (player)
        else if (cmd.getName().equalsIgnoreCase("trans") && args.length == 2 && sender.hasPermission("trans.disable") && args[0].equals("disable")
                && !args[0].equals("reload") && !args[0].equals("add") && !args[0].equals("change") && !args[0].equals("id") && !args[0].equals("help")) {
            String newplayer = args[1];
            // Setting null removes the key, so the chat handler's contains check fails and
            // messages pass through untranslated. With useDefault on, the player gets the default
            // again on the next join.
            getConfig().set(newplayer, null);
            saveConfig();
            sender.sendMessage(ChatColor.GREEN + "Multilanguage has been disabled for " + newplayer);
            return true;
        }
        // handle /trans id
        else if(cmd.getName().equalsIgnoreCase("trans") && args.length == 1 && sender.hasPermission("trans.id") && args[0].equalsIgnoreCase("id")
                && !args[0].equals("reload") && !args[0].equals("add") && !args[0].equals("change") && !args[0].equals("disable") && !args[0].equals("help")){

            // Sent as one message whose newlines make each language and code show on its own chat
            // line.
            sender.sendMessage(ChatColor.GREEN + "Arabic – ar\nBulgarian – bg\nChinese (Simplified) – zh-CN\nChinese (Traditional) – zh-TW\nCroatian – hr\nCzech – cs\nDanish – da\nDutch – nl\nEnglish – en\nFinnish – fi\nFrench – fr\nGerman – de\nGreek – el\nHebrew - iw\nHindi – hi\nItalian – it\nJapanese – ja\nKorean – ko\nNorwegian – no\nPolish – pl\nPortuguese – pt\nRomanian – ro\nRussian – ru\nSpanish – es\nSwedish – sv");
            return true;
        }
        // handle /trans help
        else if (cmd.getName().equalsIgnoreCase("trans") && args.length == 1 && sender.hasPermission("trans.help") && args[0].equals("help")
                && !args[0].equals("reload") && !args[0].equals("add") && !args[0].equals("change")
                && !args[0].equals("disable") && !args[0].equals("id")) {
            // Same listing as the bare /trans branch, under the same trans.help permission.
            sender.sendMessage(ChatColor.GREEN + "ChatTranslator commands:");
            sender.sendMessage(ChatColor.GREEN + "/trans");
            sender.sendMessage(ChatColor.GREEN + "Change a player's language:");
            sender.sendMessage(ChatColor.GREEN + "/trans change [player] [languageID]");
            sender.sendMessage(ChatColor.GREEN + "Get a list of language ids:");
            sender.sendMessage(ChatColor.GREEN + "/trans id");
            sender.sendMessage(ChatColor.GREEN + "Disable translations for a player:");
            sender.sendMessage(ChatColor.GREEN + "/trans disable [player]");
            sender.sendMessage(ChatColor.GREEN + "Reload Config");
            sender.sendMessage(ChatColor.GREEN + "/trans reload");
            return true;
        }
        // no matching subcommand or missing permission
        return false;
    }

}

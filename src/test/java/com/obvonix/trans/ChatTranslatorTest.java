/*
 * Drives the plugin through the stub console server in a temporary plugins folder and checks both
 * what is printed and the config file on disk. Each test starts with a fresh server whose enable
 * step has already run. It then feeds console lines such as commands, join, quit, chat and stop
 * through run, which returns only what that line printed.
 */
package com.obvonix.trans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import stubs.TranslateServer;

public class ChatTranslatorTest {
    /**
     * Whole-file comparisons need both the copied default and a SnakeYAML dump of it to equal this
     * text exactly.
     */
    private static final String DEFAULT = "useDefault: false\ndefault: en\n";
    @Rule
    public TemporaryFolder plugins = new TemporaryFolder();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;
    private Path config;

    @Before
    public void start() throws Exception {
        // Server and Player both print with System.out, so console and player messages are
        // captured alike.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        server = new Server(plugins.getRoot());
        config = plugins.getRoot().toPath().resolve("ChatTranslator/config.yml");
    }

    private String run(String line) throws Exception {
        out.reset();
        server.line(line);
        return out.toString("UTF-8");
    }

    private void assertConfig(String expected) throws Exception {
        assertEquals(expected, Files.readString(config));
    }

    @Test
    public void enableWritesTheDefaultConfigOnlyWhenThereIsNoneAndStopSavesIt() throws Exception {
        assertConfig(DEFAULT);
        run("/trans reload");
        // A second server on the same folder must keep this file, while the first server still
        // holds what it read at reload.
        Files.writeString(config, "Bob: ca\n");
        new Server(plugins.getRoot());
        assertConfig("Bob: ca\n");
        // Stop saves the first server's in-memory config, overwriting the edited file.
        run("stop");
        assertConfig(DEFAULT);
    }

    @Test
    public void joinAddsTheDefaultOnlyAfterReloadReadsUseDefaultAsTrue() throws Exception {
        run("join Carol");
        assertConfig(DEFAULT);
        Files.writeString(config, "useDefault: true\ndefault: es\n");
        run("/trans reload");
        run("join Carol");
        assertConfig("useDefault: true\ndefault: es\nCarol: es\n");
    }

    @Test
    public void quitLogsTheName() throws Exception {
        List<String> logged = new ArrayList<>();
        // The filter returns the result of add, which is true, so records are still logged while
        // being collected.
        Logger.getLogger("ChatTranslator").setFilter(record -> logged.add(record.getMessage()));
        run("quit Carol");
        assertEquals(List.of("Carol"), logged);
    }

    @Test
    public void commandsShowHelpIdsOrUsageForAWrongFormOrMissingPermission() throws Exception {
        assertTrue(run("/trans").startsWith("\u00a7aChatTranslator commands:\n"));
        assertEquals(run("/trans"), run("/trans help"));
        assertTrue(run("/trans id").contains("Spanish – es"));
        assertTrue(run("/trans change Bob").startsWith("/trans [help"));
        // A leading slash makes Carol's chat a command from a Player, which holds no permission
        // here.
        assertTrue(run("chat Carol /trans reload").startsWith("/trans [help"));
    }

    @Test
    public void addKeepsAnEntryChangeOverwritesItDisableRemovesIt() throws Exception {
        run("/trans add Bob ca");
        run("/trans add Bob es");
        assertConfig(DEFAULT + "Bob: ca\n");
        run("/trans change Bob es");
        assertConfig(DEFAULT + "Bob: es\n");
        run("/trans disable Bob");
        assertConfig(DEFAULT);
    }

    @Test
    public void chatIsTranslatedIntoThePlayersLanguageOrLeftAsTyped() throws Exception {
        // Binding port 0 and then closing it picks a port that is likely free for the stub
        // translator to take.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        TranslateServer.main(new String[] {"" + socket.getLocalPort()});
        System.setProperty("trans.endpoint", "http://localhost:" + socket.getLocalPort());
        run("/trans change Alice es");
        run("/trans change Frank fr");
        // Dave has no entry, so his text is left as typed; Frank's expected line is also the
        // untranslated text.
        assertEquals("<Alice> Hola Mi amigo\n<Dave> Hello\n<Frank> Hello\n",
                run("chat Alice Hello my friend") + run("chat Dave Hello") + run("chat Frank Hello"));
    }
}

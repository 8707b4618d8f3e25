/*
 * Drives the SimpleDeadCords plug-in end to end through the stub server: each test builds a Server
 * over a JUnit temporary folder, loads the plug-in named by plugin.yml on the test class path, and
 * types console lines such as "die Alex world 1 2 3 cause" or "Alex /sdc". The captured output and
 * the files written into the plug-in's data folder are then checked.
 */
package Solravel.simpleDeadCords;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Loads the plug-in from plugin.yml in the stand-in server and types console lines into it. */
class SimpleDeadCordsTest {
    @TempDir
    Path dir;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    private JavaPlugin enable() throws Exception {
        // Each call makes a fresh server over the same temporary folder, so a second enable finds
        // the files the first wrote, and the earlier server is never stopped.
        server = new Server(dir.toFile(), new PrintStream(out, true, StandardCharsets.UTF_8));
        return server.load(getClass().getClassLoader());
    }

    /** What the lines make players and the console receive. */
    private String run(String... lines) {
        out.reset();
        for (String line : lines) server.handle(line);
        return out.toString(StandardCharsets.UTF_8);
    }

    private Path data(String name) {
        // Matches the folder Server.load gives the plug-in: plugins/ plus the name in plugin.yml.
        return dir.resolve("plugins/SimpleDeadCords/" + name);
    }

    @Test
    void enableWritesDefaultsAndKeepsEditedLanguageFile() throws Exception {
        enable();
        assertTrue(Files.exists(data("config.yml")) && Files.exists(data("lang_ru.yml")));
        // The edited file must survive the second enable, and the help line checked below still
        // appears though this file lacks it.
        Files.writeString(data("lang_en.yml"), "deaths:\n  none: Nothing here\n");
        enable();
        assertEquals("deaths:\n  none: Nothing here\n", Files.readString(data("lang_en.yml")));
        String shown = run("join Alex", "Alex /sdc", "Alex /sdc help");
        assertTrue(shown.contains("Alex: ✦ Nothing here ✦"), shown);
        assertTrue(shown.contains("/sdc help - Show this help"), shown);
    }

    @Test
    void deathTellsWorldAndBlockAndStoresUnknownCause() throws Exception {
        enable();
        // Coordinates become blocks by flooring: 10.5 gives 10 and -3.2 gives -4; with no words
        // after them the death message is null, which is listed as Unknown cause.
        String shown = run("join Alex", "die Alex world_nether 10.5 64 -3.2");
        assertTrue(shown.contains("Alex:   ⬢ World: world_nether ⬢\nAlex:   ⬢ X: 10 | Y: 64 | Z: -4 ⬢"), shown);
        assertTrue(run("Alex /sdc").contains("Alex: ┃   ⬢ Unknown cause\nAlex: ┃   ⬢ World: world_nether\nAlex: ┃   ⬢ Coordinates: 10 64 -4"));
    }

    @Test
    void listIsNewestFirstAndKeepsFive() throws Exception {
        enable();
        // Six deaths, fell 1 to fell 6: the newest is #1, fell 2 is #5 and fell 1 is gone.
        for (int i = 1; i <= 6; i++) run("die Alex world " + i + " 64 0 fell " + i);
        String shown = run("Alex /sdc");
        assertTrue(shown.contains("Death #1 ●\nAlex: ┃   ⬢ fell 6"), shown);
        assertTrue(shown.contains("Death #5 ●\nAlex: ┃   ⬢ fell 2"), shown);
        assertFalse(shown.contains("fell 1") || shown.contains("#6"), shown);
        // /dies must print exactly what /sdc printed.
        assertEquals(shown, run("Alex /dies"));
        // Steve never joined; he is created at his first command and, with no deaths, gets just
        // the header and one line.
        assertEquals("Steve: ⏤ ✦ SimpleDeadCords ✦ ⏤\nSteve: ✦ You have no saved deaths ✦\n", run("Steve /sdc"));
    }

    @Test
    void clearEmptiesTheList() throws Exception {
        enable();
        String shown = run("die Alex world 1 2 3 fell", "Alex /sdc clear", "Alex /sdc");
        assertTrue(shown.contains("Your death history has been cleared"), shown);
        assertTrue(shown.endsWith("You have no saved deaths ✦\n"), shown);
    }

    @Test
    void helpAndInfo() throws Exception {
        enable();
        assertTrue(run("Alex /sdc help").contains("/sdc clear - Clear your death history"));
        assertTrue(run("Alex /sdcinfo").contains("● Version: 0.0.3"));
        assertTrue(run("Alex /sdc about").contains("● Author: ExampleAuthor"));
    }

    @Test
    void colourMenuChoiceAndUnknownName() throws Exception {
        enable();
        assertTrue(run("Alex /sdccolor").contains("Choose your colour"));
        String shown = run("Alex /sdccolor RED", "Alex /sdccolor");
        assertTrue(shown.contains("Your colour is now red ✦") && shown.contains("[✓] red"), shown);
        // An unknown name keeps the colour already chosen.
        shown = run("Alex /sdccolor pink");
        assertTrue(shown.contains("Unknown colour") && shown.contains("Current colour: red"), shown);
    }

    @Test
    void languageMenuChoiceAndUnsupportedCode() throws Exception {
        enable();
        assertTrue(run("Alex /sdclang").contains("Choose your language"));
        String shown = run("Alex /sdclang ru", "Alex /sdc");
        assertTrue(shown.contains("Язык изменён на русский") && shown.contains("У вас нет сохранённых смертей"), shown);
        // Once the player chose Russian, even the refusal and the menu shown again come in
        // Russian.
        shown = run("Alex /sdclang de");
        assertTrue(shown.contains("Язык не поддерживается") && shown.contains("Выберите язык"), shown);
    }

    @Test
    void joiningPlayerGetsConfiguredLanguage() throws Exception {
        Files.createDirectories(data(""));
        // Written before enable, so saving the default config leaves it as it is.
        Files.writeString(data("config.yml"), "default-language: ru\n");
        enable();
        assertTrue(run("join Alex", "Alex /sdc").contains("У вас нет сохранённых смертей"));
    }

    @Test
    void consoleIsRefused() throws Exception {
        enable();
        // A line with no player name runs as the console, whose output has no name prefix.
        assertEquals("This command is only for players!\n", run("sdc"));
    }

    @Test
    void languageManagerFallsBackAndReloads() throws Exception {
        LanguageManager languages = new LanguageManager(enable());
        // An unsupported language code falls back to English, and a key found nowhere gives this
        // text with the key.
        assertEquals("Death", languages.getMessage("de", "deaths.death"));
        assertEquals("Missing translation: no.such", languages.getMessage("ru", "no.such"));
        Files.writeString(data("lang_en.yml"), "deaths:\n  death: Edited\nonly:\n  english: Hello\n");
        // Reload rereads the edited file: its new value is used, and a key that only English has
        // is found for Russian too.
        languages.reload();
        assertEquals("Edited", languages.getMessage("en", "deaths.death"));
        assertEquals("Hello", languages.getMessage("ru", "only.english"));
    }
}

/*
 * Checks that OrmLiteGenerationUtil, run as its own JVM from a scratch folder that holds copies of
 * the database sources and an empty res/raw, writes the same table sections as the config shipped
 * in src/main/res/raw. The sections are compared as sets, so their order in the file does not
 * matter, and the expected count is seven.
 */
package com.galtedor.colorcapture.database.generation;

import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Runs the generator as README does, in a copy of src/main, and compares with the shipped config. */
public class OrmLiteGenerationUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mainWritesTheShippedConfig() throws Exception {
        // This path is relative to the working directory, so the test has to run from the module
        // root; only top-level files are copied, not subfolders.
        File sources = new File("src/main/java/com/galtedor/colorcapture/database");
        File copy = new File(tmp.getRoot(), "java/com/galtedor/colorcapture/database");
        copy.mkdirs();
        for (File source : sources.listFiles()) {
            if (source.isFile()) Files.copy(source.toPath(), new File(copy, source.getName()).toPath());
        }
        File raw = new File(tmp.getRoot(), "res/raw");
        raw.mkdirs();

        // The child process reuses this JVM's java binary and classpath and runs in the temp root,
        // so any relative path it writes to lands under that root; inheritIO sends its output to
        // the test log.
        Process process = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), OrmLiteGenerationUtil.class.getName())
                .directory(tmp.getRoot()).inheritIO().start();
        assertEquals(0, process.waitFor());

        Set<String> written = tables(new File(raw, "ormlite_config.txt"));
        assertEquals(7, written.size());
        assertEquals(tables(new File("src/main/res/raw/ormlite_config.txt")), written);
    }

    private static Set<String> tables(File config) throws Exception {
        // Splitting on the table-start marker leaves the header before the first marker at index
        // 0, which subList drops; each remaining piece is one table's text.
        String[] parts = new String(Files.readAllBytes(config.toPath()), "UTF-8").split("# --table-start--");
        return new HashSet<String>(Arrays.asList(parts).subList(1, parts.length));
    }
}

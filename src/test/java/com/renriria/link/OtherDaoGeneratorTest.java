/*
 * Runs ExampleDaoGenerator as a separate Java process in a scratch folder under target/, then
 * checks the DAO sources it writes against the DAO classes compiled into the app. runGenerator
 * starts the child JVM on this JVM's class path, reads its merged output to the end and requires
 * exit code 0. appColumns reads each Properties field by reflection, and generatedColumns pulls
 * the same five facts out of the written source with regular expressions. Both return the table
 * name first and the column lines sorted after it, so the two lists compare equal whatever order
 * the columns are declared in. Each test first deletes its own base folder, so files from an
 * earlier run cannot make it pass.
 */
package com.renriria.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renriria.link.db.greedao.LIK_IM_CONVERSATIONDao;
import com.renriria.link.db.greedao.LIK_IM_GROUPDao;
import com.renriria.link.db.greedao.LIK_IM_MESSAGEDao;
import com.renriria.link.db.greedao.LIK_IM_USERDao;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.greenrobot.dao.Property;

/** O1: the desktop generator run as a program, in a working folder under target/. */
public class OtherDaoGeneratorTest {

    /**
     * The first test creates this path under its base folder, one level above the generator's
     * working folder "run"; the second test expects the generator's error message to name the same
     * path.
     */
    private static final String OUT = "link-android/app/src/main/java/com.renriria.link/db";

    /** Runs ExampleDaoGenerator in its own JVM, with this JVM's class path, from the folder given; returns its output. */
    private static String runGenerator(File workDir) throws Exception {
        // ProcessBuilder.start fails with an IOException when the working directory does not
        // exist, so the folder is created first.
        workDir.mkdirs();
        // The java binary under java.home is the same installation this test runs on, and
        // java.class.path carries the test and app classes to the child process.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "com.renriria.link.db.create.ExampleDaoGenerator")
                .directory(workDir).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Output is read to the end before waitFor, because a child that fills its pipe would
        // block and never exit; redirectErrorStream lets this one stream carry stderr as well.
        try (InputStream in = p.getInputStream()) {
            byte[] buf = new byte[8192];
            // read returns -1 at end of stream, which ends the loop; with a non-empty buffer a
            // blocking read does not return 0.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        // waitFor with a timeout returns false while the process is still running, which fails the
        // test instead of hanging it.
        assertTrue("generator did not end", p.waitFor(2, TimeUnit.MINUTES));
        assertEquals(0, p.exitValue());
        return out.toString("UTF-8");
    }

    /**
     * Deletes depth first: listFiles returns null for a plain file or a missing path, so those go
     * straight to f.delete(), and a false result from it is ignored.
     */
    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }

    /** Table and columns (ordinal, type, name, key, column) the app's DAO class declares. */
    private static List<String> appColumns(String table, Class<?> properties) throws Exception {
        // Each line has the form "ordinal type name primaryKey columnName", the same shape
        // generatedColumns builds from the source text.
        List<String> cols = new ArrayList<>();
        cols.add(table);
        for (Field f : properties.getFields()) {
            // f.get(null) reads a static field, so every public field of the Properties class is
            // taken to be a static Property.
            Property p = (Property) f.get(null);
            cols.add(p.ordinal + " " + p.type.getSimpleName() + " " + p.name + " " + p.primaryKey + " " + p.columnName);
        }
        // Only the column lines are sorted, so index 0 stays the table name. Natural String order
        // puts "10 …" before "2 …", but both sides are sorted the same way.
        cols.subList(1, cols.size()).sort(null);
        return cols;
    }

    /** The same, read from a DAO source the generator wrote. */
    private static List<String> generatedColumns(File source) throws Exception {
        String java = new String(Files.readAllBytes(source.toPath()), StandardCharsets.UTF_8);
        List<String> cols = new ArrayList<>();
        // The table name must consist of word characters only; a source without a match fails here
        // instead of yielding an empty list.
        Matcher t = Pattern.compile("TABLENAME = \"(\\w+)\"").matcher(java);
        assertTrue(source + " names no table", t.find());
        cols.add(t.group(1));
        // The groups are ordinal, simple type (brackets allowed, so byte[] matches), property
        // name, primary-key literal and column name. A Property written in any other form is not
        // matched and shows up as a missing line in the comparison.
        Matcher m = Pattern.compile("new Property\\((\\d+), ([\\w\\[\\]]+)\\.class, \"(\\w+)\", (\\w+), \"(\\w+)\"\\)").matcher(java);
        while (m.find()) cols.add(m.group(1) + " " + m.group(2) + " " + m.group(3) + " " + m.group(4) + " " + m.group(5));
        cols.subList(1, cols.size()).sort(null);
        return cols;
    }

    @Test
    public void generatorWritesTheTablesAndColumnsTheAppUses() throws Exception {
        File base = new File("target/daogen");
        delete(base);
        File dest = new File(base, OUT);
        // mkdirs returns false when the folder already exists, so this also confirms that the
        // delete above emptied the base folder.
        assertTrue(dest.mkdirs());

        String output = runGenerator(new File(base, "run"));

        File pkg = new File(dest, "com/renriria/link/db/greedao");
        // The generator's printout is the failure message, so a missing DaoMaster shows what the
        // generator reported.
        assertTrue(output, new File(pkg, "DaoMaster.java").isFile());
        assertTrue(new String(Files.readAllBytes(new File(pkg, "DaoMaster.java").toPath()), StandardCharsets.UTF_8)
                .contains("SCHEMA_VERSION = 1;"));
        // Each of the four DAO classes is compared in full, so an added, dropped, renamed or
        // reordered column fails here.
        assertEquals(appColumns(LIK_IM_CONVERSATIONDao.TABLENAME, LIK_IM_CONVERSATIONDao.Properties.class),
                generatedColumns(new File(pkg, "LIK_IM_CONVERSATIONDao.java")));
        assertEquals(appColumns(LIK_IM_GROUPDao.TABLENAME, LIK_IM_GROUPDao.Properties.class),
                generatedColumns(new File(pkg, "LIK_IM_GROUPDao.java")));
        assertEquals(appColumns(LIK_IM_USERDao.TABLENAME, LIK_IM_USERDao.Properties.class),
                generatedColumns(new File(pkg, "LIK_IM_USERDao.java")));
        assertEquals(appColumns(LIK_IM_MESSAGEDao.TABLENAME, LIK_IM_MESSAGEDao.Properties.class),
                generatedColumns(new File(pkg, "LIK_IM_MESSAGEDao.java")));
    }

    /** Without the destination folder the generator only prints the error and writes nothing. */
    @Test
    public void missingDestinationIsOnlyReported() throws Exception {
        // This test uses its own base folder, so the destination that the first test creates does
        // not exist here.
        File base = new File("target/daogen-missing");
        delete(base);

        String output = runGenerator(new File(base, "run"));

        assertTrue(output, output.contains(OUT + " does not exist"));
        // The generator must not have created the destination path itself.
        assertFalse(new File(base, "link-android").exists());
    }
}

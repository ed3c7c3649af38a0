/*
 * Drives the property and web-service encrypter tools through their main methods with
 * testMode=true, feeding console input through a swappable stream and capturing standard output
 * and error. Each result is checked by decoding it the way the rest of the code does:
 * EnvironmentProperty decrypts property values, and the encrypters' decode methods split tokens
 * into user and password. useFeedAsConsole must run before any tool builds the text device, and
 * run swaps System.out and System.err only for one tool call.
 */
package com.jalvilia.rapiddeploy.domain.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.jalvilia.rapiddeploy.domain.deploy.pojo.EnvironmentProperty;
import com.jalvilia.rapiddeploy.domain.task.core.JobRunner;
import com.jalvilia.rapiddeploy.utilities.console.TextDevices;
import com.jalvilia.rapiddeploy.utilities.crypto.EncryptionUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.codec.binary.Base64;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The encrypter tools run through their main methods in testMode, reading what they print. The
 * text device of the JVM is created once, so it reads from one stream whose input each test sets.
 */
public class EncrypterToolsTest {

    /**
     * One stream for the whole class, since the text device binds to it once; tests change only
     * its source.
     */
    private static final Feed FEED = new Feed();
    /**
     * The real System.in, kept so it can be restored after the class.
     */
    private static InputStream stdin;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void useFeedAsConsole() {
        // With a real console attached the class is skipped. setIn must come before
        // defaultTextDevice so that the device is built on FEED.
        assumeTrue(System.console() == null);
        stdin = System.in;
        System.setIn(FEED);
        TextDevices.defaultTextDevice();
    }

    @AfterClass
    public static void restoreStdin() {
        // Null when the assumption skipped the class before stdin was saved.
        if (stdin != null) System.setIn(stdin);
    }

    @Test
    public void jobRunnerEncryptsTheArgumentValueSoThatEnvironmentPropertyDecryptsIt() {
        // The tool name reaches JobRunner as a system property. The printed value carries the
        // encryption prefix, which EnvironmentProperty recognises as ENCRYPTED and decrypts back
        // to s3cret.
        String[] out = runTool("property-encrypter", "", "propertyKey=db.password", "propertyValue=s3cret", "testMode=true");
        String value = printed(out[0], "ENCRYPTED VALUE:");
        assertTrue(value.startsWith(EncryptionUtils.PREFIX_ENC));
        EnvironmentProperty property = new EnvironmentProperty("db.password", value);
        assertEquals(EnvironmentProperty.ValueFormat.ENCRYPTED, property.getValueFormat());
        assertEquals("s3cret", property.getValue());
    }

    @Test
    public void valueComesFromThePropertyFileElseFromThePrompt() throws IOException {
        File file = folder.newFile("app.properties");
        // The value holds ; and = yet reads back whole, so only the first = splits key from value.
        Files.write(file.toPath(), "db.url=jdbc:h2:mem:a;b=c\n".getBytes(StandardCharsets.UTF_8));
        String[] out = run("", () -> EnvironmentPropertyEncrypter.main(
                new String[] {"propertyKey=db.url", "propertyFile=" + file, "testMode=true"}));
        assertEquals("jdbc:h2:mem:a;b=c", new EnvironmentProperty("db.url", printed(out[0], "ENCRYPTED VALUE:")).getValue());

        // A key absent from the file makes the tool prompt for the value, answered here with
        // typed.
        out = run("typed\n", () -> EnvironmentPropertyEncrypter.main(
                new String[] {"propertyKey=other", "propertyFile=" + file, "testMode=true"}));
        assertTrue(out[0].contains("Please enter the property VALUE:"));
        assertEquals("typed", new EnvironmentProperty("other", printed(out[0], "ENCRYPTED VALUE:")).getValue());
    }

    @Test
    public void promptedPasswordIsAskedAgainUntilBothEntriesMatch() {
        // Console lines are the key, then pw1 and pw2, which differ and are asked again with a
        // message on stderr, then pw1 twice, which are accepted.
        String[] out = run("db.password\npw1\npw2\npw1\npw1\n",
                () -> EnvironmentPropertyEncrypter.main(new String[] {"password=TRUE", "testMode=true"}));
        assertTrue(out[0].contains("Please enter the property KEY:"));
        assertTrue(out[1].contains("confirmation values does not match, please try again."));
        String value = printed(out[0], "ENCRYPTED VALUE:");
        assertTrue(value.startsWith(EncryptionUtils.PREFIX_PWD));
        assertEquals("pw1", new EnvironmentProperty("db.password", value).getValue());
        // The password value decrypts only under its own key; under other.key the decryption error
        // text is returned.
        assertEquals("!Error on decryption operation!", new EnvironmentProperty("other.key", value).getValue());
    }

    @Test
    public void unreadablePropertyFileIsRefused() {
        String[] out = run("", () -> EnvironmentPropertyEncrypter.main(new String[] {"propertyKey=db.url",
                "propertyFile=" + new File(folder.getRoot(), "missing.properties"), "testMode=true"}));
        // The error goes to stderr and no value is printed.
        assertTrue(out[1].contains("ERROR, Property file name does not exist or cannot be read!!"));
        assertFalse(out[0].contains("ENCRYPTED VALUE:"));
    }

    @Test
    public void webServiceTokenFromPromptsDecodesToUserAndPassword() {
        // Input is the user deployer, then pa55 and pa56, which differ, then pa55 twice, so the
        // password prompt appears once per attempt.
        String[] out = runTool("webservice-encrypter", "deployer\npa55\npa56\npa55\npa55\n", "testMode=true");
        // split with limit -1 keeps trailing empty parts, so the part count minus one is the
        // number of prompts, here two.
        assertEquals(2, out[0].split("Please enter the password:", -1).length - 1);
        String token = printed(out[0], "ENCRYPTED WEBSERVICE TOKEN:");
        assertArrayEquals(new String[] {"deployer", "pa55"}, WebServiceEncrypter.decode(token));

        // Given as arguments, a password holding : and = survives, and SimpleWebServiceEncrypter
        // decodes a WebServiceEncrypter token.
        out = run("", () -> WebServiceEncrypter.main(new String[] {"username=ops", "password=a:b=c", "testMode=true"}));
        assertArrayEquals(new String[] {"ops", "a:b=c"}, SimpleWebServiceEncrypter.decode(printed(out[0], "ENCRYPTED WEBSERVICE TOKEN:")));
    }

    @Test
    public void tokenOfAnotherUserDoesNotDecode() {
        // A token is Base64 of user:secret, and pairing another user with the same secret makes
        // decryption fail. A token without a colon decodes to the user and the error text.
        String[] parts = new String(Base64.decodeBase64(WebServiceEncrypter.encode("ops", "pw")),
                StandardCharsets.UTF_8).split(":", 2);
        String forged = EncryptionUtils.encodeBase64("root:" + parts[1]);
        assertArrayEquals(new String[] {"root", "!Error on decryption operation!"}, WebServiceEncrypter.decode(forged));
        assertArrayEquals(new String[] {"root", "!Error on decryption operation!"},
                SimpleWebServiceEncrypter.decode(EncryptionUtils.encodeBase64("root")));
    }

    @Test
    public void simpleEncrypterPrintsADecodableToken() throws Exception {
        // its main always ends with System.exit, so it runs in its own JVM
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), SimpleWebServiceEncrypter.class.getName(), "deployer", "pa55")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // Standard error is discarded. The last output line is the token, and the process must
        // exit with 0.
        String[] lines = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim().split("\\R");
        assertEquals(0, process.waitFor());
        assertArrayEquals(new String[] {"deployer", "pa55"}, SimpleWebServiceEncrypter.decode(lines[lines.length - 1]));
    }

    @Test
    public void unknownToolOnlyPrintsItsMessage() {
        // An unknown tool name only prints a message on stderr.
        String[] out = runTool("nothing", "", "propertyKey=a", "propertyValue=b", "testMode=true");
        assertTrue(out[1].contains("Nothing to execute!!"));
        assertFalse(out[0].contains("ENCRYPTED"));
    }

    /**
     * Takes the first line after the label's first occurrence, trimmed.
     */
    private static String printed(String output, String label) {
        String[] lines = output.substring(output.indexOf(label) + label.length()).trim().split("\\R");
        return lines[0];
    }

    private static String[] runTool(String tool, String input, String... args) {
        // JobRunner picks the tool from this property; it is cleared in finally so later tests do
        // not inherit it.
        System.setProperty("rapiddeploy.tool.run", tool);
        try {
            return run(input, () -> JobRunner.main(args));
        } finally {
            System.clearProperty("rapiddeploy.tool.run");
        }
    }

    /** Runs the tool with the given console input and returns what it wrote to out and err. */
    private static String[] run(String input, Runnable tool) {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream outBuffer = new ByteArrayOutputStream();
        ByteArrayOutputStream errBuffer = new ByteArrayOutputStream();
        // Set before the tool runs, so its console reads see this input; the autoflush streams
        // push each print into the buffers.
        FEED.source = new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8));
        System.setOut(new PrintStream(outBuffer, true));
        System.setErr(new PrintStream(errBuffer, true));
        // Restored in finally, so a failing tool still leaves the real streams in place.
        try {
            tool.run();
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        // Index 0 holds stdout and index 1 holds stderr, decoded with the platform default
        // charset.
        return new String[] {outBuffer.toString(), errBuffer.toString()};
    }

    /**
     * Delegates reads to source. volatile makes a swapped source visible to any reading thread,
     * and the empty default reads as end of stream.
     */
    private static class Feed extends InputStream {
        private volatile InputStream source = new ByteArrayInputStream(new byte[0]);

        @Override
        public int read() throws IOException {
            return source.read();
        }

        /**
         * Forwarding the array read keeps bulk reads from going byte by byte through read().
         */
        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            return source.read(b, off, len);
        }
    }
}

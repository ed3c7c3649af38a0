/*
 * Tests WMQRepository, which reads queue manager command scripts into an ordered map of objects
 * keyed as name#type, writes them back as text, and compares repositories. A script comes either
 * from a Reader through load() or from takeSnapshot, which runs the executable set by
 * setSnapshotExec with the entries of environmentVariables and parses its output. The tests follow
 * the parsing pipeline: joining continued lines, naming QMGR and AUTHREC objects, filtering by a
 * subcomponent pattern, dropping parameters equal to the system defaults, and writing text with
 * tokens or as an XML document.
 */
package com.jalvilia.rapiddeploy.domain.wmq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalvilia.rapiddeploy.exceptions.CommandExecutionException;
import com.jalvilia.rapiddeploy.utilities.config.PropertyCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import org.apache.commons.logging.LogFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

public class WMQRepositoryTest {

    // The IBM MQ dump command is not on these machines: stubs/mq/dmpmqcfg stands in for it and
    // prints <qmgr>.mqsc from the folder named by MQ_STANDIN_QMGR_DIR.
    private static final File STAND_IN = new File("../stubs/mq/dmpmqcfg");

    /**
     * Each test gets a fresh temporary root, and the snapshot tests put both the script files and
     * the temp folder under it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Parses the script text with a repository whose settings are all left at their defaults.
     */
    private static WMQRepository load(String mqsc) throws Exception {
        WMQRepository repository = new WMQRepository();
        repository.loadFile(new StringReader(mqsc));
        return repository;
    }

    /**
     * environmentVariables is a field, so the test adds to it directly rather than through a
     * setter. The temp folder is a child of the root, so checking that it is empty after a
     * snapshot is not affected by the script files beside it.
     */
    private WMQRepository snapshotRepository(String queueManager) throws Exception {
        WMQRepository repository = new WMQRepository();
        repository.setQueueManager(queueManager);
        repository.setHost("localhost");
        repository.setPort("1414");
        repository.setChannel("APP.SVRCONN");
        repository.setTempDir(tmp.newFolder("temp").getPath());
        repository.setSnapshotExec(STAND_IN.getCanonicalPath());
        repository.environmentVariables.put("MQ_STANDIN_QMGR_DIR", tmp.getRoot().getPath());
        return repository;
    }

    @Test
    public void takeSnapshotDumpsTheQueueManagerAndDropsDefaultValues() throws Exception {
        // The two SYSTEM objects hold the defaults. The app objects share MAXDEPTH 5000 and
        // MAXMSGL 4194304 with them, so those parameters should vanish from the output, while
        // DESCR and DEFPSIST differ and stay.
        Files.write(new File(tmp.getRoot(), "QM1.mqsc").toPath(), Arrays.asList(
                "DEFINE QLOCAL('SYSTEM.DEFAULT.LOCAL.QUEUE') +",
                "   DESCR(' ') MAXDEPTH(5000) DEFPSIST(NO) +",
                "   REPLACE",
                "DEFINE QLOCAL('APP.IN') +",
                "   DESCR('Orders in') MAXDEPTH(5000) DEFPSIST(YES) +",
                "   REPLACE",
                "DEFINE CHANNEL('SYSTEM.DEF.SVRCONN') CHLTYPE(SVRCONN) MAXMSGL(4194304) REPLACE",
                "DEFINE CHANNEL('APP.SVRCONN') CHLTYPE(SVRCONN) MAXMSGL(4194304) REPLACE"));
        WMQRepository repository = snapshotRepository("QM1");

        repository.takeSnapshot(LogFactory.getLog(getClass()));

        // Keys are name#type in file order, and the SYSTEM objects stay in the map even though
        // they supply the defaults.
        assertEquals(Arrays.asList("SYSTEM.DEFAULT.LOCAL.QUEUE#QLOCAL", "APP.IN#QLOCAL", "SYSTEM.DEF.SVRCONN#CHANNEL",
                "APP.SVRCONN#CHANNEL"), Arrays.asList(repository.getObjects().keySet().toArray()));
        String mqsc = repository.getMqsc();
        // Lines ending in '+' are joined into one command, parameters keep their order, and each
        // command ends with a newline.
        assertTrue(mqsc, mqsc.contains("DEFINE QLOCAL('APP.IN') DESCR('Orders in') DEFPSIST(YES) REPLACE\n"));
        assertTrue(mqsc, mqsc.contains("DEFINE CHANNEL('APP.SVRCONN') CHLTYPE(SVRCONN) REPLACE\n"));
        // The snapshot leaves nothing behind in the temp folder.
        assertEquals(0, new File(repository.getTempDir()).list().length);

        // a second snapshot from the same repository runs the same command again
        repository.takeSnapshot(LogFactory.getLog(getClass()));
        // Getting four objects again, not eight, shows that a repeat snapshot does not grow the
        // object map.
        assertEquals(4, repository.getObjects().size());
    }

    @Test
    public void takeSnapshotFailsForAMissingExecutableOrQueueManager() throws Exception {
        // QM9 has no script file, so the run fails and takeSnapshot raises
        // CommandExecutionException.
        WMQRepository repository = snapshotRepository("QM9");
        try {
            repository.takeSnapshot(LogFactory.getLog(getClass()));
            fail("no definitions for QM9");
        } catch (CommandExecutionException expected) {
        }
        // A snapshot path naming a file that does not exist is reported with a message containing
        // "does not exist".
        repository.setSnapshotExec(new File(tmp.getRoot(), "dmpmqcfg").getPath());
        try {
            repository.takeSnapshot(LogFactory.getLog(getClass()));
            fail("missing executable");
        } catch (Exception expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("does not exist"));
        }
    }

    @Test
    public void loadFileKeepsEveryCommandWithoutReplaceAndJoinsContinuedLines() throws Exception {
        // Commands without REPLACE are still kept, and a line ending in '-' continues into the
        // next, so B gets MAXDEPTH 20.
        WMQRepository repository = load("DEFINE QLOCAL('A') MAXDEPTH(10)\n"
                + "DEFINE QLOCAL('B') -\n  MAXDEPTH(20)\n"
                + "DEFINE QLOCAL('C') MAXDEPTH(30)\n");

        assertEquals(Arrays.asList("A#QLOCAL", "B#QLOCAL", "C#QLOCAL"),
                Arrays.asList(repository.getObjects().keySet().toArray()));
        assertEquals("20", repository.getObjects().get("B#QLOCAL").getParameters().get("MAXDEPTH"));
    }

    @Test
    public void loadFileNamesQmgrAndAuthrecsAndKeepsAuthaddValues() throws Exception {
        // The '*' line is skipped, and ALTER QMGR is keyed QMGR#QMGR. SET AUTHREC commands have no
        // name of their own, so they are numbered AUTHREC1, AUTHREC2 in the order they appear. The
        // output separates commands with a blank line, and AUTHADD keeps its comma-separated list.
        WMQRepository repository = load("* comment line\n"
                + "ALTER QMGR DESCR('Main') MAXMSGL(4194304)\n"
                + "SET AUTHREC PROFILE('APP.IN') PRINCIPAL('app') OBJTYPE(QUEUE) AUTHADD(GET,PUT)\n"
                + "SET AUTHREC PROFILE('APP.OUT') PRINCIPAL('app') OBJTYPE(QUEUE) AUTHADD(PUT)\n");

        assertEquals("ALTER QMGR DESCR('Main') MAXMSGL(4194304)\n\n"
                + "SET AUTHREC PROFILE('APP.IN') PRINCIPAL('app') OBJTYPE(QUEUE) AUTHADD(GET,PUT)\n\n"
                + "SET AUTHREC PROFILE('APP.OUT') PRINCIPAL('app') OBJTYPE(QUEUE) AUTHADD(PUT)\n\n",
                repository.getMqsc());
        assertEquals(Arrays.asList("QMGR#QMGR", "AUTHREC1#AUTHREC", "AUTHREC2#AUTHREC"),
                Arrays.asList(repository.getObjects().keySet().toArray()));
    }

    @Test
    public void subcomponentRegexKeepsOnlyMatchingObjectsAndTokenisesValues() throws Exception {
        WMQRepository repository = new WMQRepository();
        // Only objects whose name matches "APP" are kept, so OTHER.Q is dropped. In the kept
        // objects every occurrence of the pattern becomes the token, including inside the DESCR
        // and TARGET values.
        repository.setSubcomponentRegex("APP");
        repository.setSubcomponentToken("@SUB@");
        repository.loadFile(new StringReader("DEFINE QLOCAL('APP.IN') DESCR('APP input') REPLACE\n"
                + "DEFINE QLOCAL('OTHER.Q') REPLACE\n"
                + "DEFINE QALIAS('APP.ALIAS') TARGET('APP.IN') REPLACE\n"));

        assertEquals("DEFINE QLOCAL('@SUB@.IN') DESCR('@SUB@ input') REPLACE\n\n"
                + "DEFINE QALIAS('@SUB@.ALIAS') TARGET('@SUB@.IN') REPLACE\n\n", repository.getMqsc());
    }

    @Test
    public void removeDefaultPropertiesUsesTheDefaultOfTheChannelType() throws Exception {
        WMQRepository repository = new WMQRepository();
        // Keeping default parameters stops loadFile from stripping them, so
        // removeDefaultProperties can be called explicitly below.
        repository.setKeepDefaultParameters(true);
        repository.loadFile(new StringReader("DEFINE CHANNEL('SYSTEM.DEF.SVRCONN') CHLTYPE(SVRCONN) MAXMSGL(100) REPLACE\n"
                + "DEFINE CHANNEL('SYSTEM.DEF.SENDER') CHLTYPE(SDR) MAXMSGL(200) REPLACE\n"
                + "DEFINE CHANNEL('TO.QM2') CHLTYPE(SDR) MAXMSGL(100) REPLACE\n"));
        // TO.QM2 is SDR, and its MAXMSGL 100 equals the SVRCONN default but not the SDR default of
        // 200, so it survives the first removal. Once it is set to 200, the second removal drops
        // it, while CHLTYPE is always kept.
        assertEquals("100", repository.getObjects().get("TO.QM2#CHANNEL").getParameters().get("MAXMSGL"));

        repository.removeDefaultProperties();

        assertEquals("100", repository.getObjects().get("TO.QM2#CHANNEL").getParameters().get("MAXMSGL"));
        repository.getObjects().get("TO.QM2#CHANNEL").addProperty("MAXMSGL", "200");
        repository.removeDefaultProperties();
        assertNull(repository.getObjects().get("TO.QM2#CHANNEL").getParameters().get("MAXMSGL"));
        assertEquals("SDR", repository.getObjects().get("TO.QM2#CHANNEL").getParameters().get("CHLTYPE"));
    }

    @Test
    public void compareChecksOnlyTheObjectsAndParametersOfThisRepository() throws Exception {
        // compare is one-sided: each object and parameter of the caller must appear with the same
        // value in the argument. Extra objects or parameters in the argument, such as B and
        // DEFPSIST here, are ignored, but a changed value or another type under the same name
        // fails.
        WMQRepository wanted = load("DEFINE QLOCAL('A') MAXDEPTH(10) REPLACE\n");
        WMQRepository live = load("DEFINE QLOCAL('A') MAXDEPTH(10) DEFPSIST(YES)\n"
                + "DEFINE QLOCAL('B') MAXDEPTH(20) REPLACE\n");

        assertTrue(wanted.compare(live));
        assertFalse(live.compare(wanted));
        assertFalse(wanted.compare(load("DEFINE QLOCAL('A') MAXDEPTH(11) REPLACE\n")));
        assertFalse(wanted.compare(load("DEFINE QALIAS('A') TARGET('B') REPLACE\n")));
    }

    @Test
    public void getMqscWithTokensTakesTheTokenNamesFromWmqProperties() throws Exception {
        WMQRepository repository = load("DEFINE CHANNEL('TO.QM1') CHLTYPE(CLUSRCVR) CONNAME('mqhost(1414)') REPLACE\n"
                + "DEFINE LISTENER('L1') TRPTYPE(TCP) PORT(1414) REPLACE\n"
                + "DEFINE CHANNEL('APP.SVRCONN') CHLTYPE(SVRCONN) REPLACE\n");
        repository.setQueueManager("QM1");
        repository.setHost("mqhost");
        repository.setPort("1414");
        repository.setChannel("APP.SVRCONN");
        // getMqscWithTokens reads the delimiter from the shared PropertyCache properties. Blanking
        // it gives the token form checked below, and the finally block restores it because other
        // tests read the same cache.
        Properties props = PropertyCache.getProperties();
        String start = props.getProperty("data.dictionary.delim.start");
        props.setProperty("data.dictionary.delim.start", "");
        String mqsc;
        try {
            mqsc = repository.getMqscWithTokens();
        } finally {
            props.setProperty("data.dictionary.delim.start", start);
        }

        // A header of comment lines maps each token to its value. The values are then replaced in
        // the commands: the queue manager inside a channel name, host and port inside CONNAME, the
        // port in PORT, and the whole channel name.
        assertTrue(mqsc, mqsc.contains("* %QMGR% = QM1\n* %HOST% = mqhost\n* %PORT% = 1414\n* %CHL% = APP.SVRCONN\n"));
        assertTrue(mqsc, mqsc.endsWith("DEFINE CHANNEL('TO.%QMGR%') CHLTYPE(CLUSRCVR) CONNAME('%HOST%(%PORT%)') REPLACE\n\n"
                + "DEFINE LISTENER('L1') TRPTYPE(TCP) PORT(%PORT%) REPLACE\n\n"
                + "DEFINE CHANNEL('%CHL%') CHLTYPE(SVRCONN) REPLACE\n\n"));
    }

    @Test
    public void toDocumentHoldsTheObjects() throws Exception {
        WMQRepository repository = load("DEFINE QLOCAL('APP.IN') MAXDEPTH(10) REPLACE\n");
        repository.setQueueManager("QM1");

        Document document = repository.toDocument();

        // The root element is named after the class and holds queueManager and each object's name.
        assertEquals("WMQRepository", document.getDocumentElement().getTagName());
        assertEquals("QM1", document.getElementsByTagName("queueManager").item(0).getTextContent());
        assertEquals("APP.IN", document.getElementsByTagName("name").item(0).getTextContent());
    }

    /**
     * A missing file given by path surfaces as FileNotFoundException rather than as an empty
     * repository.
     */
    @Test(expected = FileNotFoundException.class)
    public void loadFileOfAMissingFileThrows() throws Exception {
        new WMQRepository().loadFile(new File(tmp.getRoot(), "none.mqsc").getPath());
    }
}

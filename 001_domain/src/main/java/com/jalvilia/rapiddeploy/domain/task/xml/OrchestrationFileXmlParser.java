package com.jalvilia.rapiddeploy.domain.task.xml;

import com.jalvilia.rapiddeploy.domain.task.util.OrchestrationOnlyEmailRecipient;
import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;
import com.jalvilia.rapiddeploy.utilities.io.FileServices;
import com.jalvilia.rapiddeploy.utilities.xml.XMLUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

/**
 * Parses an orchestration XML file into an MvBatchDefinition. Instances are stateful: the parsed
 * document and a search "bookmark" are kept between calls, so one instance should not be shared
 * across threads.
 */
public class OrchestrationFileXmlParser {

    public static final String ID = OrchestrationFileXmlParser.class.getName();

    private final String CLASS_BASE_NAME = "XMLFileParser()";
    private MvBatchDefinition mvDefinition;
    public static String XML_KEY_BASE_DIRECTORY = "base";
    public static String XML_KEY_LOG4J_DIRECTORY = "log4j";

    public final String KEY_ELEMENT_XML_ROOT = "mv-orchestration";
    public final String KEY_ELEMENT_XML_PARAMETERS = "mv-parameters";
    public final String KEY_ELEMENT_XML_EMAIL = "mv-email";
    public final String KEY_ELEMENT_XML_TASKS = "mv-tasks";
    public final String KEY_ELEMENT_XML_BRANCH = "mv-failure-branch";
    public final String KEY_ELEMENT_XML_LOGS = "mv-logs";
    public final String ATTRIBUTE_XML_NAME = "name";

    protected String mstrXMLFile;
    protected boolean mblnUseRoot;
    protected Document mdocXML;
    protected Element mlastElement;

    public OrchestrationFileXmlParser() {
        mvDefinition = new MvBatchDefinition();
        mstrXMLFile = null;
        mblnUseRoot = true;
    }

    /**
     * Neither the file name nor mblnUseRoot is initialised here, so setXMLFile must be called
     * before parseFile or the "No XML file specified" exception is thrown.
     */
    public OrchestrationFileXmlParser(MvBatchDefinition mvBatch) {
        mvDefinition = mvBatch;
    }

    /**
     * Sets the XML file name and parses the orchestration XML into
     * the batch definition.
     *
     * @param jobName     name for the definition; if blank, it is read from the XML
     * @param xmlFileName orchestration XML file
     * @return the parsed definition
     * @throws Exception
     */
    public MvBatchDefinition parseFile(String jobName, String xmlFileName) throws Exception {
        setXMLFile(xmlFileName);
        return parseFile(jobName);
    }

    public MvBatchDefinition parseFile(String jobName) throws Exception {
        if (getXMLFile() != null) {
            // Drops any document left by an earlier parse, so a failed build below leaves no stale
            // document behind.
            if (mdocXML != null) {
                mdocXML = null;
            }

            SAXBuilder ltheSAX = new SAXBuilder();
            // do not resolve external entities or DTDs
            ltheSAX.setFeature("http://xml.org/sax/features/external-general-entities", false);
            ltheSAX.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            ltheSAX.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

            // read file content and convert in-place files
            File orchestrationFile = new File(getXMLFile());
            // The file on disk is rewritten with the converted content before it is parsed. Every
            // parse changes the source file, and a missing file is left for build to report.
            if (orchestrationFile.exists()) {
                FileServices.setContents(orchestrationFile, XMLUtils.convert(FileServices.readFileAsString(orchestrationFile)));
            }
            mdocXML = ltheSAX.build(orchestrationFile);
            // Every search method starts from the bookmark, so it must point at the root before
            // the first lookup.
            setBookmark(mdocXML.getRootElement());

            if (getDefinition() == null) {
                mvDefinition = new MvBatchDefinition();
            }

            if (StringUtils.isNotBlank(jobName)) {
                getDefinition().setName(jobName);
            } else {
                // This single-argument search starts at the bookmark (the root here) and matches
                // the first element named "name" at any depth, not only a direct child of the
                // root.
                Element name = findElementByName(ATTRIBUTE_XML_NAME);
                if (name != null) {
                    getDefinition().setName(name.getValue());
                } else {
                    getDefinition().setName("jalvilia-deploy-orchestration");
                }
            }

            // Now get server details...
            Element server = findElementByName("server-url", getRootElement());
            if (server != null) {
                getDefinition().setServerUrl(server.getValue());
            } else {
                getDefinition().setServerUrl("");
            }

            Element jobId = findElementByName("job-id", getRootElement());
            if (jobId != null) {
                try {
                    // A missing or non-numeric job-id both give 0, so a job id of 0 means no valid
                    // id was supplied.
                    getDefinition().setJobId(Integer.valueOf(jobId.getValue()));
                } catch (NumberFormatException ex) {
                    getDefinition().setJobId(0);
                }

            } else {
                getDefinition().setJobId(0);
            }

            Element emailCheck = findElementByName("enable-email", getRootElement());
            if (emailCheck != null) {
                getDefinition().setEmailEnabled(emailCheck.getValue());
            } else {
                getDefinition().setEmailEnabled("N");
            }
            // Tasks...
            getDefinition().setUnits(parseTasks(findElementByName(KEY_ELEMENT_XML_TASKS, getRootElement())));
            // Always replaced with a fresh map, so branches from a reused definition never carry
            // over. Branches with the same name overwrite each other, and a branch without a name
            // attribute is stored under a null key.
            getDefinition().setBranchesMap(new HashMap<>());
            List<Element> branches = findElementsByName(KEY_ELEMENT_XML_BRANCH, getRootElement());
            for (Element branche : branches) {
                String name = branche.getAttributeValue("name");
                getDefinition().getBranchesMap().put(name, parseTasks(branche));
            }

            // Email...
            if (getDefinition().isEmailEnabled()) {
                emailCheck = findElementByName(KEY_ELEMENT_XML_EMAIL,
                        getRootElement());
                if (emailCheck != null) {
                    parseEmailElements(emailCheck);
                } else {
                    throw new Exception("Email sending is enabled but no email details "
                            + "are specified. Please specify email details on the "
                            + "Project Orchestration Settings Tab.");
                }
            }

            // Logs
            // When mv-logs is absent, the log definitions already on the definition are left as
            // they are.
            Element logs = findElementByName(KEY_ELEMENT_XML_LOGS, getRootElement());
            if (logs != null) {
                getDefinition().setLogDefinitions(parseLogDefinitions(logs));
            }
        } else {
            throw new Exception(CLASS_BASE_NAME + ": No XML file specified.");
        }

        return getDefinition();
    }

    private void parseEmailElements(Element aemailCheck)
            throws Exception {
        Map<String, OrchestrationOnlyEmailRecipient> ltempHash = new HashMap<>();
        List<Element> allChildren = aemailCheck.getChildren();
        Iterator<Element> childrenIterator = allChildren.iterator();
        while (childrenIterator.hasNext()) {
            Element childElement = childrenIterator.next();
            if (childElement.getName().equalsIgnoreCase("notifications")) {
                // Each notifications element replaces the whole recipient map, so only the last
                // one in the file takes effect.
                ltempHash = parseEmailRecipients(childElement);
                getDefinition().setEmailNotifies(ltempHash);
            } else if (childElement.getName().equalsIgnoreCase("email-host")) {
                getDefinition().setEmailHost(childElement.getValue());
            } else if (childElement.getName().equalsIgnoreCase("email-port")) {
                getDefinition().setEmailPort(childElement.getValue());
            } else if (childElement.getName().equalsIgnoreCase("email-tls")) {
                getDefinition().setEmailTls(childElement.getValue());
            } else if (childElement.getName().equalsIgnoreCase("email-success")) {
                getDefinition().setEmailSuccess(new MvEmailSuccess(childElement));
            } else if (childElement.getName().equalsIgnoreCase("email-failure")) {
                getDefinition().setEmailFailure(new MvEmailFailure(childElement));
            } else if (childElement.getName().equalsIgnoreCase("email-halted")) {
                getDefinition().setEmailHalted(new MvEmailHalted(childElement));
            } else if (childElement.getName().equalsIgnoreCase("email-sender")) {
                getDefinition().setEmailSender(childElement.getValue());
            } else if (childElement.getName().equalsIgnoreCase("email-credentials")) {
                getDefinition().setEmailCredentials(childElement.getValue());
            }
        }
    }

    /**
     * Recipients are keyed by their position, so the first child is "email-recipient-0", the next
     * "email-recipient-1", and so on. Every child element counts, whatever its name.
     */
    private Map<String, OrchestrationOnlyEmailRecipient> parseEmailRecipients(
            Element anotifications) {
        Map<String, OrchestrationOnlyEmailRecipient> hashMap = new HashMap<>();
        List<Element> allChildren = anotifications.getChildren();
        Iterator<Element> childrenIterator = allChildren.iterator();
        while (childrenIterator.hasNext()) {
            Element childElement = childrenIterator.next();
            OrchestrationOnlyEmailRecipient orchestrationOnlyEmailRecipient = new OrchestrationOnlyEmailRecipient(childElement);
            hashMap.put("email-recipient-" + hashMap.size(), orchestrationOnlyEmailRecipient);
        }
        return hashMap;
    }

    /**
     * Only direct children named "task" are read. Tasks with the same name overwrite each other,
     * so the last one wins. A null argument, for example when mv-tasks is missing, throws
     * NullPointerException.
     */
    private Map<String, OrchestrationTaskEntry> parseTasks(Element atasks) {
        Map<String, OrchestrationTaskEntry> hashMap = new HashMap<>();
        List allChildren = atasks.getChildren();
        Iterator childrenIterator = allChildren.iterator();
        while (childrenIterator.hasNext()) {
            Element childElement = (Element) childrenIterator.next();
            if (childElement.getName().equalsIgnoreCase("task")) {
                OrchestrationTaskEntry orchestrationTaskEntry = new OrchestrationTaskEntry(childElement);
                hashMap.put(orchestrationTaskEntry.getTaskName(), orchestrationTaskEntry);
            }
        }
        return hashMap;
    }

    /**
     * Only direct log-definition children are read, keyed by name. A later entry with the same
     * name replaces an earlier one.
     */
    private Map<String, OrchestrationLogEntry> parseLogDefinitions(Element aLogs) {
        Map<String, OrchestrationLogEntry> hashMap = new HashMap<>();
        List allChildren = aLogs.getChildren();
        Iterator childrenIterator = allChildren.iterator();
        while (childrenIterator.hasNext()) {
            Element childElement = (Element) childrenIterator.next();
            if (childElement.getName().equalsIgnoreCase("log-definition")) {
                OrchestrationLogEntry orchestrationLogEntry = new OrchestrationLogEntry(childElement);
                hashMap.put(orchestrationLogEntry.getName(), orchestrationLogEntry);
            }
        }
        return hashMap;
    }

    public MvBatchDefinition getDefinition() {
        return mvDefinition;
    }

    public void setDefinition(MvBatchDefinition definition) {
        mvDefinition = definition;
    }

    public boolean isUseRoot() {
        return mblnUseRoot;
    }

    public void setUseRoot(boolean useRoot) {
        this.mblnUseRoot = useRoot;
    }

    public Document getXMLDocument() {
        return mdocXML;
    }

    public void setXMLDocument(Document pdocXML) {
        mdocXML = pdocXML;
        // Searches start from the new root element.
        setBookmark(pdocXML != null ? pdocXML.getRootElement() : null);
    }

    public String getXMLFile() {
        return mstrXMLFile;
    }

    public void setXMLFile(String pstrXMLFile) {
        mstrXMLFile = pstrXMLFile;
    }

    /**
     * Finds an element by name (case-insensitive), searching depth-first
     * from the current "bookmark." The bookmark is moved to the element found.
     *
     * @param pstrElementName Element name.
     * @return Element Element, or null if not found
     */
    public Element findElementByName(String pstrElementName) {
        Element theElement = null;
        Element lastElement = null;
        List<?> allElements;
        Iterator<?> elementIterator;

        if (getXMLDocument() != null) {
            // Always start at element "last found."
            lastElement = getBookmark();

            // The bookmark itself can be the match, so a search for the name of the current
            // element returns it without descending.
            if (getBookmark().getName().equalsIgnoreCase(pstrElementName)) {
                theElement = getBookmark();
            } else {
                allElements = lastElement.getChildren();
                elementIterator = allElements.iterator();
                // The loop stops at the first hit, so this is a pre-order search that returns the
                // first match in document order.
                while (elementIterator.hasNext() && theElement == null) {
                    Element theChild = (Element) elementIterator.next();
                    if (theChild.getName().equalsIgnoreCase(pstrElementName)) {
                        theElement = theChild;
                        // The bookmark moves only when a direct child matches. A deeper match
                        // moves it through the nested call.
                        setBookmark(theChild);
                    } else if (theChild.getChildren().size() > 0) {
                        // The nested call moves the bookmark to the child being searched. After a
                        // miss it returns to where this search started.
                        theElement = findElementByName(pstrElementName, theChild);
                        if (theElement == null) {
                            setBookmark(lastElement);
                        }
                    }
                }
            }
        }
        return theElement;
    }

    /**
     * Finds an element by name, with a "start at a specified element." This method
     * will start searching at the "top of the specified element" provided the doc
     * is not null.
     *
     * @param pstrElementName
     * @param pstlStartAt
     * @return Element
     */
    public Element findElementByName(String pstrElementName, Element pstlStartAt) {
        Element theElement = null;

        if (getXMLDocument() != null) {
            if (pstlStartAt != null) {
                // A null start element keeps the current bookmark rather than falling back to the
                // root.
                setBookmark(pstlStartAt);
            }
            theElement = findElementByName(pstrElementName);
        }
        return theElement;
    }

    /**
     * Finds all elements with the given name below a starting element.
     *
     * @param pstrElementName element being searched for
     * @param pstlStartAt     element to start from
     */
    public List<Element> findElementsByName(String pstrElementName, Element pstlStartAt) {

        List<Element> foundElements = new ArrayList<Element>();

        if ((getXMLDocument() != null) && (pstlStartAt != null)) {
            // When the start element itself matches, its descendants are not searched. Nor are the
            // descendants of any matching child, so nested elements with the same name are not
            // collected.
            if (pstlStartAt.getName().equalsIgnoreCase(pstrElementName)) {
                foundElements.add(pstlStartAt);
            } else {
                List<?> allElements = pstlStartAt.getChildren();
                Iterator<?> elementIterator = allElements.iterator();

                while (elementIterator.hasNext()) {
                    Element theChild = (Element) elementIterator.next();
                    if (theChild.getName().equalsIgnoreCase(pstrElementName)) {
                        foundElements.add(theChild);
                    } else if (theChild.getChildren().size() > 0) {
                        foundElements.addAll(findElementsByName(pstrElementName, theChild));
                    }
                }
            }
        }
        return foundElements;
    }

    public Element findElementInList(String pstrElementName, String pstrAttributeValue) {
        return findElementByName(pstrElementName, getRootElement(), pstrAttributeValue);
    }

    /**
     * Finds the first element by name starting at the given element, then
     * returns the sibling (child of the same parent) whose "name" attribute
     * matches the given value.
     *
     * @param pstrElementName Element name.
     * @param pstrAttributeValue
     * @return Element Element
     */
    public Element findElementByName(String pstrElementName, Element pstlStartAt, String pstrAttributeValue) {
        Element theElement = null;

        if (getXMLDocument() != null) {
            if (pstlStartAt != null) {
                setBookmark(pstlStartAt);
            }

            // The name only locates the parent. The result is the first child of that parent,
            // compared case-insensitively, whose "name" attribute equals the given value.
            theElement = findElementByName(pstrElementName);

            if (theElement != null) {
                Element theParent = theElement.getParentElement();
                if (theParent != null) {
                    theElement = null;
                    List<?> allElements = theParent.getChildren();
                    Iterator<?> elementIterator = allElements.iterator();
                    Element theChild = null;
                    while (elementIterator.hasNext() && theElement == null) {
                        theChild = (Element) elementIterator.next();
                        // A sibling without a "name" attribute returns null here and is skipped.
                        if (theChild.getAttributeValue("name") != null
                                && (theChild.getAttributeValue("name")).equalsIgnoreCase(pstrAttributeValue)) {
                            theElement = theChild;
                            setBookmark(theChild);
                        }
                    }
                }
            }
        }
        return theElement;
    }

    /**
     * Returns the text value between the start and end tags of pstrElementName,
     * searching from the current "bookmark."
     *
     * @param pstrElementName Element name.
     * @return String Value between start and end tags.
     */
    public String getElementValue(String pstrElementName) {
        Element theElement = null;
        String theReturn = null;

        if (getXMLDocument() != null) {
            theElement = findElementByName(pstrElementName);
            if (theElement != null) {
                theReturn = theElement.getText();
            }
        }
        return theReturn;
    }

    /**
     * Returns the text value between the start and end tags of pstrElementName,
     * searching from the given element.
     *
     * @param pstrElementName , pstlStartAt
     * @return String Value between start and end tags.
     */
    public String getElementValue(String pstrElementName, Element pstlStartAt) {

        Element theElement = null;
        String theReturn = null;

        if (getXMLDocument() != null) {
            if (pstlStartAt != null) {
                setBookmark(pstlStartAt);
            }
            theElement = findElementByName(pstrElementName);
            if (theElement != null) {
                theReturn = theElement.getText();
            }
        }
        return theReturn;
    }

    /**
     * Returns the text value between the start and end tags of a Element instance
     * <p>
     *
     * @param pstlElement Element instance.
     * @return String Value between start and end tags.
     */
    public String getElementValue(Element pstlElement) {
        String theReturn = null;

        if (pstlElement != null) {
            theReturn = pstlElement.getText();
        }
        return theReturn;
    }

    /**
     * Returns the text value based on the specified name of the attribute
     * to search on.
     *
     * @param pstlElement     Element instance.
     * @param pstrAttributeNm Attribute name.
     * @return String Value of the attribute found.
     */
    public String getAttributeValue(Element pstlElement, String pstrAttributeNm) {
        Iterator<?> theAttributes = null;
        Attribute theAttribute = null;
        String theReturn = null;
        boolean blnFound = false;

        if (pstlElement != null) {
            // Attribute names are compared case-insensitively and the first match wins.
            theAttributes = pstlElement.getAttributes().iterator();
            if (theAttributes != null) {
                while (theAttributes.hasNext() && !blnFound) {
                    theAttribute = (Attribute) theAttributes.next();
                    if (theAttribute.getName()
                            .equalsIgnoreCase(pstrAttributeNm)) {
                        theReturn = theAttribute.getValue();
                        blnFound = true;
                    }
                }
            }
        }
        return theReturn;
    }

    /**
     * Finds an element by name and returns the value of the specified
     * attribute of that element.
     *
     * @param pstrAttributeNm name of attribute to search on
     * @param pstrElementNm   name of element to search for
     * @return String Value of the attribute found.
     */
    public String getAttributeValue(String pstrElementNm, String pstrAttributeNm) {
        Iterator<?> theAttributes = null;
        Attribute theAttribute = null;
        Element theElement = null;
        String theReturn = null;
        boolean blnFound = false;

        if (getXMLDocument() != null) {
            // This searches from the current bookmark and moves it, unlike the overload that takes
            // an element.
            theElement = findElementByName(pstrElementNm);
            if (theElement != null) {
                theAttributes = theElement.getAttributes().iterator();
                if (theAttributes != null) {
                    while (theAttributes.hasNext() && !blnFound) {
                        theAttribute = (Attribute) theAttributes.next();
                        if (theAttribute.getName()
                                .equalsIgnoreCase(pstrAttributeNm)) {
                            theReturn = theAttribute.getValue();
                            blnFound = true;
                        }
                    }
                }
            }
        }
        return theReturn;
    }

    public void setBookmark(Element pstlElement) {
        mlastElement = pstlElement;
    }

    public Element getBookmark() {
        return mlastElement;
    }

    public Element getRootElement() {
        if (getXMLDocument() != null) {
            return getXMLDocument().getRootElement();
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        try {
            return BeanAuditer.toText(this);
        } catch (Exception ex) {
            return super.toString();
        }
    }

}

package com.jalvilia.rapiddeploy.domain.task.xml;

import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;

import java.io.File;
import java.util.Iterator;

import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

/**
 * Base class for XML definition file access.
 *
 */
public class MvBaseDefinition {
  
  public static final String ID = MvBaseDefinition.class.getName();

  private final String CLASS_BASE_NAME = "MvBaseDefinition()";

  protected String mstrXMLFile;
  protected boolean mblnUseRoot;
  protected org.jdom2.Document mdocXML;
  protected org.jdom2.Element mlastElement;

  /**
   * Base constructor with null file specification and mblnUseRoot parameter set to true.
   */
  public MvBaseDefinition() {
    // Initialize some class-level variables.
    mstrXMLFile = null;
    // The no-argument constructor leaves the document and bookmark null, so every find method
    // returns null until parseFile or setXMLDocument is called.
    mblnUseRoot = true;
  }

  /**
   * constructor providing an XML definition file.
   *
   * @param strXMLFile  a fully-qualified XML definition file.  Default setting {@link #setUseRoot} = true.
   *
   * @throws Exception  if strXMLFile does not exist or cannot be parsed.
   */
  public MvBaseDefinition(String strXMLFile) throws Exception {

    // If the XML definition file exists then parse it.
    if((new File(strXMLFile).exists()) == true) {

      // Set the XML definition file property.
      mstrXMLFile = strXMLFile;

      // Rethrows unchanged; any SAX or IO failure from parseFile reaches the caller and the object
      // is never returned.
      try {
        // Parse the XML definition file.
        parseFile(mstrXMLFile);

      } catch (Exception E) {
        // Let the caller deal with it.
        throw E;
      }

    } else {
      // The existence check runs before parsing, so a missing path fails here with its own message
      // rather than as a parser exception.
      throw new Exception("XML File [ " + strXMLFile + " ] does not exist.");
    }

    // Assume root level scanning to find elements.
    mblnUseRoot = true;

  }

  /**
   * constructor providing an XML definition file and parsing it into a {org.jdom2.Document}; the blnUseRoot parameter is stored as the use-root setting.
   *
   * @param strXMLFile a fully-qualified XML definition file.
   * @param blnUseRoot the value for the use-root setting.
   *
   * @throws Exception  if strXMLFile does not exist or cannot be parsed.
   */
  public MvBaseDefinition(String strXMLFile, boolean blnUseRoot) throws Exception {

    // Same flow as the single-argument constructor; only the stored use-root value differs.
    if((new File(strXMLFile).exists()) == true) {

      // Set the XML definition file property.
      mstrXMLFile = strXMLFile;

      try {
        // Parse the XML definition file.
        parseFile(mstrXMLFile);

      } catch (Exception E) {
        // Let the caller deal with it.
        throw E;
      }

    } else {
      throw new Exception("XML File [ " + strXMLFile + " ] does not exist.");
    }

    // Store the use-root setting.
    mblnUseRoot = blnUseRoot;

  }

  /**
   * retrieve the use-root setting.
   * @return mblnUseRoot
   */
  public boolean isUseRoot() {
    return mblnUseRoot;
  }

  /**
   * used to dynamically change the value for mblnUseRoot
   * @param blnUseRoot setting for mblnUseRoot.
   */
  public void setUseRoot(boolean blnUseRoot) {
    this.mblnUseRoot = blnUseRoot;
  }

  /**
   * retrieve the parsed XML document
   * @return the XML document, or null if none has been parsed or set
   */
  public org.jdom2.Document getXMLDocument() {
    return mdocXML;
  }

  /**
   * set the XML document
   * @param doc the XML document to use
   */
  public void setXMLDocument(org.jdom2.Document doc) {
    this.mdocXML = doc;
    // Searches start from the new root element.
    setBookmark(doc != null ? doc.getRootElement() : null);
  }

  /**
   * retrieve the XML Definition file in property mstrXMLFile
   * @return mstrXMLFile
   */
  public String getXMLFile() {
    return mstrXMLFile;
  }

  /**
   * set the XML Definition file in mstrXMLFile
   * @param strXMLFile
   */
  public void setXMLFile(String strXMLFile) {
    this.mstrXMLFile = strXMLFile;
  }

  /**
   * Parse a file into a XML document object (org.jdom2.Document); takes an absolute path to a file
   *
   * @param strXMLFile a fully-qualified XML definition file.
   *
   * @throws Exception
   */
  public void parseFile(String strXMLFile) throws Exception {

    // Set the XML file property.
    setXMLFile(strXMLFile);

    // Generate the XML document object
    parseFile();
  }

  /**
   * Parse a file into an XML document object.
   *
   * @throws Exception
   */
  public void parseFile() throws Exception {

    // Was the XML File specified?
    if(getXMLFile() != null) {
      // Is there an existing XML Document object?
      if(mdocXML != null) {
        // Remove the existing XML Document object.
        mdocXML = null;
      }
      // Build an XML document object from the XML definition file.

      SAXBuilder saxBuilder = new SAXBuilder();
      // Do not resolve external entities or load external DTDs.
      saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      // External entities and DTDs are switched off before build, so parsing reads only the named
      // file and no outside resources.
      saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      saxBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      // The earlier document was already cleared, so if build throws, mdocXML stays null and the
      // find methods return null.
      mdocXML =  saxBuilder.build(new File(getXMLFile()));

      // Searches start from the new root element.
      setBookmark(mdocXML.getRootElement());

    } else {
      // Not looking good, let the caller know.
      throw new Exception(CLASS_BASE_NAME + ": No XML file specified.");
    }

  }

  /**
   * retrieve a JDOM Element within an org.jdom2.Document object, return null if it wasnt found.
   * Uses a Depth-First Search, (traverse as far down a branch before
   * backtracking up and processing the next branch).  Set the bookmark to the Element with the supplied name.
   * @param strName the name of the element to return for the search.
   * @return org.jdom2.Element.
   */
  public org.jdom2.Element findElementByName(String strName) {

    Element elTarget = null;
    // Every search starts from the bookmark, not the root, so results depend on where the previous
    // find, setBookmark or parse left it.
    Element elCurrent = null;

    // Is there a XML Document object defined?
    if(getXMLDocument() != null) {
      // Use the bookmark.
      elCurrent = getBookmark();

      // Is the selected node the one we are looking for?
      if(getBookmark().getName().equalsIgnoreCase(strName) == true){
        // Make the tag element the one we are looking for.
        elTarget = getBookmark();

      } else {
        // Find the element and set the bookmark. SEARCHING FOR THE FIRST CHILD WITH SAME NAME WILL SEARCH ALL SUB CHILDREN
        Iterator itElements = elCurrent.getChildren().iterator();
        // Stops at the first match; with two elements of the same name the one met first in
        // document order wins.
        while((itElements.hasNext() == true) && (elTarget == null)) {

          elCurrent = (Element) itElements.next();
          // Names match ignoring case, so "Task" and "task" are treated as the same element.
          if(elCurrent.getName().equalsIgnoreCase(strName) == true) {
            // Found it.
            elTarget = elCurrent;
            // A successful find moves the bookmark to the match, so a later find without a start
            // element searches only below it.
            setBookmark(elCurrent);

          } else {
            // How about its child elements?
            if(elCurrent.getChildren().size() > 0) {
              // Find matching element in child elements, if any, if element found in child bookmark will be updated
              elTarget = findElementByName(strName, elCurrent);
              if(elTarget == null) {
                // Return the bookmark to where this search started.
                setBookmark(elCurrent.getParentElement());
              }
            }
          }
        }
      }
    }

    // When nothing is found the bookmark is left where the search started.
    return elTarget;
  }

  /**
   * find an element within a Document object, return null if it wasnt found.  Uses a Depth-First Search, (traverse as far down a branch before
   * backtracking up and processing the next branch)
   * Set the bookmark to the Element with the supplied name
   *
   * @param strName the name of the element to return for the search.
   * @param elStart the starting element to use when searching for the element, or start from the current bookmark if null
   * @return the XML element with the supplied name
   */
  public org.jdom2.Element findElementByName(String strName, org.jdom2.Element elStart) {

    Element elTarget = null;

    // Is there a XML Document object defined?
    if(getXMLDocument() != null) {
      // Use the start element.
      if(elStart != null) {
        // Set the bookmark to the starting point of where we should search from
        setBookmark(elStart);
      }
      // Call the function and find a single instance of this element by name
      elTarget = findElementByName(strName);
    }

    return elTarget;
  }

  /**
   * searches from the root element for the first element named strParent, then among that element and its siblings
   * returns the first one whose "name" attribute equals strAttributeValue (ignoring case).
   * @param strParent the name of the element whose siblings are searched.
   * @param strAttributeValue the value of the "name" attribute to look for.
   * @return a single element that matches the value found in the named list of sibling elements, or null
   */
  public org.jdom2.Element findElementInList(String strParent, String strAttributeValue) {

    // Call the function and find a single instance of this element by name
    return findElementByName(strParent, getRootElement(), strAttributeValue);
  }

  /**
   * searches for the first element named strName, then among that element and its siblings
   * returns the first one whose "name" attribute equals strAttributeValue (ignoring case), and sets the bookmark to it.
   * @param strName the name of the element whose siblings are searched.
   * @param elStart the starting element to use for the search, or the current bookmark if null
   * @param strAttributeValue the value of the "name" attribute to look for.
   * @return a single element that matches the value found in the named list of sibling elements, or null
   */
  public org.jdom2.Element findElementByName(String strName, org.jdom2.Element elStart, String strAttributeValue) {

    Element elTarget = null;
    Element elCurrent = null;

    // Is there a XML Document object defined?
    if(getXMLDocument() != null) {
      // Use the start element.
      if(elStart != null) {
        // A null elStart keeps the current bookmark as the search origin.
        setBookmark(elStart);
      }
      // Call the function and find a single instance of this element by name
      elTarget = findElementByName(strName);

      if (elTarget != null) {
        Element elParent = elTarget.getParentElement();

        // A match that is the root has no parent element, so the result becomes the element itself
        // without any attribute check.
        if (elParent != null) {
          // The element found by name is discarded; only a sibling, or itself, carrying a matching
          // "name" attribute is returned.
          elTarget=null;
          // Look through the siblings for a matching name attribute and set the bookmark.
          Iterator itElements = elParent.getChildren().iterator();
          elCurrent = null;
          while((itElements.hasNext() == true) && (elTarget == null)) {

            elCurrent = (Element) itElements.next();
            String strNameValue = elCurrent.getAttributeValue("name");
            // Elements without a "name" attribute are skipped rather than compared.
            if(strNameValue != null && strNameValue.equalsIgnoreCase(strAttributeValue) == true) {
              // Found it.
              elTarget = elCurrent;
              setBookmark(elCurrent);
            } // if has the right attribute name/value
          } // while
        } // elParent != null
      } // elTarget != null
    }
    return elTarget;
  }
  /**
   * Search for a single element within a Document object by name or tag strName, and return its text () value.
   *
   * @param strName the name of the element to search for, or the element tag.
   * @return the text value of the element selected
   */
  public String getElementValue(String strName) {

    org.jdom2.Element elTarget = null;
    String strValue = null;

    // Is there a XML Document object defined?
    if(getXMLDocument() != null) {

      // Search through the document for a matching element.
      elTarget = findElementByName(strName);

      // If xml element was found then return the value.
      if(elTarget != null) {
        // getText returns only the element's own direct text, not text inside child elements.
        strValue = elTarget.getText();

      }
    }

    return strValue;
  }

  /**
   * Search for a single element within a Document object (JDOM element) by name or element name (strName), and return its text () value.  Start the search
   * at the provided start element tag.
   *
   * @param strName the name of the element to search for, or the element tag.
   * @param elStart the start element tag to use for the search.
   * @return the text value of the element selected
   */
  public String getElementValue(String strName, org.jdom2.Element elStart) {

    org.jdom2.Element elTarget = null;
    String strValue = null;

    // Is there a XML Document object defined?
    if(getXMLDocument() != null) {

      // Use the start element.
      if(elStart != null) {
        setBookmark(elStart);

      }

      // Search through the document for a matching element.
      elTarget = findElementByName(strName);

      // If xml element was found then return the value.
      if(elTarget != null) {
        strValue = elTarget.getText();

      }
    }

    return strValue;
  }

  /**
   * Return the text () value of the element (JDOM Element).
   *
   * @param elElement the element whose text is returned
   * @return the text value, or null if elElement is null
   */
  public String getElementValue(org.jdom2.Element elElement) {

    String strValue = null;

    // If a xml element was found then return the value.
    if(elElement != null) {
      strValue = elElement.getText();
    }

    return strValue;
  }

  /**
   * Find and return the text () value for an element's attribute.
   *
   * @param elElement the element whose attributes are searched.
   * @param strAttributeName the name of the attribute to find
   * @return the text value of the attribute
   */
  public String getAttributeValue(org.jdom2.Element elElement, String strAttributeName) {

    Element elTarget = elElement;
    String strValue = null;
    boolean blnFound = false;

    // If a xml element was found then return the required attribute value.
    if(elTarget != null) {
      // Find the required attribute.
      Iterator ai = elTarget.getAttributes().iterator();
      // Attribute names match ignoring case and the first match is returned; null if the element
      // or the attribute is absent.
      if(ai != null) {
        // Step through each attribute.
        while((ai.hasNext() == true) && (blnFound == false)) {
          Attribute att = (Attribute)ai.next();

          if(att.getName().equalsIgnoreCase(strAttributeName) == true) {
            // Found it.
            strValue = att.getValue();
            blnFound = true;
          }
        }
      }
    }
    return strValue;
  }


  /**
   * Search for an attribute to an element node (give it a name) and retrieve its value.
   *
   * @param strName the name of the element to search for, or the element's tag name.
   * @param strAttributeName the name of the attribute to find
   * @return the text value of the attribute
   */
  public String getAttributeValue(String strName, String strAttributeName) {

    Element elTarget = null;
    String strValue = null;
    boolean blnFound = false;

    // Is there a XML Document object defined?
    if(getXMLDocument() != null) {
      // Search through the document for a matching element.
      elTarget = findElementByName(strName);

      // If a xml element was found then return the required attribute value.
      if(elTarget != null) {
        // Find the required attribute.
        Iterator ai = elTarget.getAttributes().iterator();
        if(ai != null) {
          // Step through each attribute.
          while((ai.hasNext() == true) && (blnFound == false)) {
            Attribute att = (Attribute)ai.next();

            if(att.getName().equalsIgnoreCase(strAttributeName) == true) {
              // Found it.
              strValue = att.getValue();
              blnFound = true;

            }
          }
        }
      }
    }

    return strValue;
  }
  /**
   * set the bookmark to the specified element for subsequent search results
   * @param elBook bookmarked element of the XML document for finding subsequent elements.
   */
  public void setBookmark(org.jdom2.Element elBook) {
    mlastElement = elBook;
  }

  /**
   * Get the bookmark for the XML Document, used for find operations
   * @return the bookmarked element for the the XML Document
   */
  public org.jdom2.Element getBookmark() {
    return mlastElement;
  }

  /**
   * retrieve the root node for this document, return null if not found, or document is not
   * initialized
   * @return the root element for the XML Document in this Definition
   */
  public org.jdom2.Element getRootElement() {
    // Null before any document is parsed or set.
    if (getXMLDocument() != null) return getXMLDocument().getRootElement();
    return null;
  }

  @Override
  public String toString() {
    try {
      // Falls back to the default Object text if the auditer throws.
      return BeanAuditer.toText(this);
    } catch (Exception e) {
      return super.toString();
    }
  }

}

/*
 * Reads objects back from XML with java.beans.XMLDecoder (the XMLDecode methods, from a file or a
 * UTF-8 string) or with JAXB (the xmlToObject methods, from a string or a file). Each method opens
 * its own stream and closes it in a finally block. The JAXB overloads chain down to one core
 * method per source, whose rethrowExceptions flag chooses between throwing XMLToObjectException
 * and logging then returning null; the shorter overloads pass false or swallow that exception, so
 * their callers get null on failure.
 */
package com.jalvilia.rapiddeploy.utilities.xml;

import com.jalvilia.rapiddeploy.exceptions.RapidDeployException;
import com.jalvilia.rapiddeploy.exceptions.XMLToObjectException;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.sax.SAXSource;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XMLFileToObjectReader
{
    
    private static final Log log = LogFactory.getLog(XMLFileToObjectReader.class);
    
    /**
     * The incoming object is always replaced by what readObject returns, so its value never
     * reaches the caller; a missing file throws FileNotFoundException before any decoding.
     */
    public static Object XMLDecode(Object object, File fileToReadFrom) throws FileNotFoundException
    {
        FileInputStream fis = new FileInputStream(fileToReadFrom);
        try
        {
            XMLDecoder xdec = new XMLDecoder(fis);
            try
            {
                if (log.isDebugEnabled())
                {
                    log.debug("Read from file: "+fileToReadFrom.getAbsolutePath());
                }
                object = xdec.readObject();
            }
            finally
            {
                xdec.close();
            }
        }
        finally
        {
            IOUtils.closeQuietly(fis);
        }
        return object;
    }
    
    public static <T> T XMLDecode(final Class<T> clazz, File fileToReadFrom) throws FileNotFoundException
    {
        
        T object;
        try
        {
            // An accessible no-arg constructor is required even though the new instance is
            // replaced by the decoded one; construction failures surface as RapidDeployException
            // before the file is opened.
            object = clazz.getDeclaredConstructor().newInstance();
        }
        catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException
            | SecurityException e)
        {
            throw new RapidDeployException(e.getMessage(), e);
        }
        FileInputStream fis = new FileInputStream(fileToReadFrom);
        try
        {
            XMLDecoder xdec = new XMLDecoder(fis);
            try
            {
                if (log.isDebugEnabled())
                {
                    log.debug("Read from file: "+fileToReadFrom.getAbsolutePath());
                }
                // Unchecked cast: a file holding another type is not caught here, so a mismatch
                // shows up as ClassCastException where the caller uses the result.
                object = (T) xdec.readObject();
            }
            finally
            {
                xdec.close();
            }
        }
        finally
        {
            IOUtils.closeQuietly(fis);
        }
        return object;
    }
    
    public static Object XMLDecode(String xmlString, Object object)
    {
        byte[] b;
        try
        {
            // UTF-8 is a standard charset, so the platform-default fallback exists only to satisfy
            // the checked exception.
            b = xmlString.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e1)
        {
            log.error(e1.getStackTrace(), e1);
            b = xmlString.getBytes();
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(b);
        try
        {
            XMLDecoder xdec = new XMLDecoder(bais);
            try
            {
                if (log.isDebugEnabled())
                {
                    log.debug("Read input xml: "+xmlString);
                }
                object = xdec.readObject();
            }
            finally
            {
                xdec.close();
            }
        }
        finally
        {
            IOUtils.closeQuietly(bais);
        }
        return object;
    }
    
    public static <T> T xmlToObject(Class<T> clazz, String xmlString)
    {
        
        T object = null;
        try
        {
            // Failures are logged inside and give null because rethrowExceptions is false; the
            // empty catch only satisfies the checked signature.
            object = xmlToObject(clazz, xmlString, false);
        }
        catch (XMLToObjectException e)
        {}
        return object;
    }
    
    public static <T> T xmlToObject(Class<T> clazz, String xmlString, boolean rethrowExceptions) throws XMLToObjectException
    {
        // A null string logs a warning and returns null without touching JAXB.
        if (xmlString != null)
        {
            
            ByteArrayInputStream bais = null;
            try
            {
                JAXBContext ctx = JAXBContext.newInstance(clazz);
                Unmarshaller um = ctx.createUnmarshaller();
                StringReader strReader = new StringReader(xmlString);
                
                return (T) um.unmarshal(strReader);
            }
            catch (JAXBException|RuntimeException e)
            {
                // RuntimeException is caught too, so any unmarshalling error ends here; with
                // rethrow off the method falls through to return null.
                log.error(e.getClass().getSimpleName()+" "+e.getMessage(), e);
                String exceptionMessage = e.getMessage();
                if (e instanceof JAXBException)
                {
                    JAXBException jaxbe = (JAXBException) e;
                    
                    // When the linked exception has a non-blank message, that message replaces the
                    // JAXBException's in the rethrown XMLToObjectException.
                    if (jaxbe.getLinkedException() != null && StringUtils.isNotBlank(jaxbe.getLinkedException().getMessage()))
                    {
                        log.error(
                            "XMLToObject Linked Exception "+jaxbe.getLinkedException().getMessage(), jaxbe.getLinkedException());
                        exceptionMessage = jaxbe.getLinkedException().getMessage();
                    }
                }
                // Only the message is passed on; the original exception is logged above but not
                // attached as a cause.
                if (rethrowExceptions)
                    throw new XMLToObjectException(exceptionMessage);
            }
            finally
            {
                IOUtils.closeQuietly(bais);
            }
        }
        else
        {
            log.warn("XML To Object: XML String is NULL!!");
        }
        return null;
    }
 
    
    public static <T> T xmlToObject(final Class<T> clazz, final File fileToReadFrom, boolean validate, boolean rethrowExceptions)
        throws FileNotFoundException, XMLToObjectException
    {
        // The file is opened outside the try, so a missing file throws FileNotFoundException
        // whatever rethrowExceptions says.
        FileInputStream fis = new FileInputStream(fileToReadFrom);
        try
        {
            JAXBContext ctx = JAXBContext.newInstance(clazz);
            Unmarshaller um = ctx.createUnmarshaller();
            
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            parserFactory.setNamespaceAware(true);
            if (validate)
            {
                // With validate true the stream goes straight to the unmarshaller, which parses it
                // with its own default settings.
                return (T) um.unmarshal(fis);
            }
            else
            {
                
                // Validation, DTD grammar and external DTD loading, and external general and
                // parameter entities are switched off; setFeature throws a SAXException if the
                // parser does not recognise a feature, which the catch below handles.
                parserFactory.setValidating(false);
                XMLReader reader = parserFactory.newSAXParser().getXMLReader();
                reader.setFeature("http://xml.org/sax/features/validation", false);
                reader.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar", false);
                reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                Source er = new SAXSource(reader, new InputSource(fis));
                return (T) um.unmarshal(er);
            }
            
        }
        catch (JAXBException je)
        {
            // When rethrowing, the error is not logged here; otherwise it is logged and the method
            // returns null after the stream closes.
            if (rethrowExceptions)
                throw new XMLToObjectException(je.getMessage());
            log.error("JAXBException "+je.getMessage(), je);
        }
        catch (SAXException e)
        {
            if (rethrowExceptions)
                throw new XMLToObjectException(e.getMessage());
            log.error(e.getMessage(), e);
        }
        catch (ParserConfigurationException e)
        {
            if (rethrowExceptions)
                throw new XMLToObjectException(e.getMessage());
            log.error(e.getMessage(), e);
        }
        finally
        {
            // Also runs after the returns above, so the stream is closed after a successful
            // unmarshal too.
            IOUtils.closeQuietly(fis);
        }
        return null;
        
    }
    
    public static <T> T xmlToObject(final Class<T> clazz, final File fileToReadFrom)
        throws FileNotFoundException 
    {
    	// Uses validate true, the direct unmarshal path, and returns null on failure.
    	return xmlToObject(clazz, fileToReadFrom, true);
    }
    
    @SuppressWarnings("unchecked")
	public static <T> T xmlToObject(final Class<T> clazz, final File fileToReadFrom, boolean validate)
        throws FileNotFoundException 
    {
        
        try {
        	// rethrowExceptions is false, so XMLToObjectException never arrives here; the catch
        	// only meets the checked signature.
        	return xmlToObject(clazz, fileToReadFrom, validate, false);
        }catch (XMLToObjectException e) {
        	return null;
        }
    }
}

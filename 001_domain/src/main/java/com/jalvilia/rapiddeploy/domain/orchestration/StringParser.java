package com.jalvilia.rapiddeploy.domain.orchestration;

import com.jalvilia.rapiddeploy.domain.task.xjc.MvBatchDefinition;

import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.StringReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implementation of <code>ParserCallback</code>.
 *  
 * 
 */
class StringParser implements ParserCallback {

	private final String rawString;
	private static final Log log = LogFactory.getLog(StringParser.class);
	public StringParser(String rawString) {
		this.rawString = rawString;
	}

	/**
	 * Unmarshalls a <code>BatchDefinition</code> from a <code>String</code>.
	 *
	 * @param unmarshaller
	 * 		the <code>Unmarshaller</code> to use
	 * @return MvBatchDefinition
	 * 		the unmarshalled <code>MvBatchDefinition</code>
	 * @throws JAXBException
	 */
	@Override
	public MvBatchDefinition unmarshall(Unmarshaller unmarshaller) throws JAXBException {
		StringReader sr = new StringReader(this.rawString);
		// Logs the whole raw XML at debug level on every parse.
		log.debug("!String to unmarshall:" + rawString);
		try {
			// Throws ClassCastException if the root element does not map to MvBatchDefinition.
			return (MvBatchDefinition) unmarshaller.unmarshal(sr);
		} finally {
			sr.close();
		}
	}

}

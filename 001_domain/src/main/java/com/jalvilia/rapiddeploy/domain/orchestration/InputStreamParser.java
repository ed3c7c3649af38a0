package com.jalvilia.rapiddeploy.domain.orchestration;

import com.jalvilia.rapiddeploy.domain.task.xjc.MvBatchDefinition;

import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.InputStream;

/**
 * Implementation of <code>ParserCallback</code>.
 *  
 */
class InputStreamParser implements ParserCallback {

	/**
	 * Read by JAXB as it is; the stream is left open for the caller to close.
	 */
	private final InputStream inputStream;

	/**
	 * Reading consumes the stream, so one parser serves one unmarshall call. A null stream reaches
	 * the unmarshaller, which throws IllegalArgumentException.
	 */
	public InputStreamParser(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	/**
	 * Unmarshalls a <code>BatchDefinition</code> from an <code>InputStream</code>.
	 *
	 * @param unmarshaller
	 * 		the <code>Unmarshaller</code> to use
	 * @return MvBatchDefinition
	 * 		the unmarshalled <code>MvBatchDefinition</code>
	 * @throws JAXBException
	 */
	@Override
	public MvBatchDefinition unmarshall(Unmarshaller unmarshaller) throws JAXBException {
		// Throws ClassCastException if the root element does not map to MvBatchDefinition.
		return (MvBatchDefinition) unmarshaller.unmarshal(this.inputStream);
	}
}

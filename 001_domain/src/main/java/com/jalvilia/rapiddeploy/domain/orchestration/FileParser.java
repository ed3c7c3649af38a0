package com.jalvilia.rapiddeploy.domain.orchestration;

import com.jalvilia.rapiddeploy.domain.task.xjc.MvBatchDefinition;

import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;

/**
 * Implementation of <code>ParserCallback</code>.
 *  
 */
class FileParser implements ParserCallback {

	/**
	 * Unmarshalled directly by JAXB, which opens and reads the file itself.
	 */
	private final File inputFile;

	public FileParser(File inputFile) {
		this.inputFile = inputFile;
	}

	/**
	 * Unmarshalls a <code>BatchDefinition</code> from a file.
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
		return (MvBatchDefinition) unmarshaller.unmarshal(this.inputFile);
	}
}

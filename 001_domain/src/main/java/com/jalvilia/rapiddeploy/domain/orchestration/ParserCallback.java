package com.jalvilia.rapiddeploy.domain.orchestration;

import com.jalvilia.rapiddeploy.domain.task.xjc.MvBatchDefinition;

import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

/**
 * Callback interface for unmarshalling a BatchDefinition
 * 
 */
interface ParserCallback {

	/**
	 * Callback method to perform the actual unmarshalling.
	 * @param unmarshaller
	 * 		the <code>Unmarshaller</code> to use
	 * @return MvBatchDefinition
	 * 		the unmarshalled <code>MvBatchDefinition</code>
	 * @throws JAXBException
	 */
	MvBatchDefinition unmarshall(Unmarshaller unmarshaller) throws JAXBException;
}

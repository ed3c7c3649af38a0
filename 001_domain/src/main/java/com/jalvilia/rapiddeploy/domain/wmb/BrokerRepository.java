package com.jalvilia.rapiddeploy.domain.wmb;

import com.jalvilia.rapiddeploy.utilities.xml.ObjectToXMLFileWriter;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This is the XML root for the broker list, together with the filters for excluded properties and
 * included execution groups.
 */
@XmlRootElement( name = "BrokerRepository" )
public class BrokerRepository implements Serializable
{
	private static final Log log = LogFactory.getLog( BrokerRepository.class );

	private static final long serialVersionUID = 2397766567615180280L;

	/**
	 * Starts out empty rather than null, so areBrokersAvailable and the add methods work before
	 * any setter is called.
	 */
	private List<Broker> brokers = new ArrayList<>();
	private ExcludeProperty excludeProperties;
	private IncludeExecutionGroups includeExecutionGroups;

	/**
	 * @param brokers
	 *            the brokers to set
	 */
	public void setBrokers( List<Broker> brokers )
	{
		// Replaces the list object itself rather than copying it. Passing null makes the later
		// size, get and add calls throw.
		this.brokers = brokers;
	}

	public boolean areBrokersAvailable()
	{
		return ( brokers.size() > 0 );
	}

	/**
	 * @return the brokers
	 */
	public List<Broker> getBrokers()
	{
		return brokers;
	}

	/**
	 * @return the first broker
	 */
	public Broker getFirstBroker()
	{
		// Throws IndexOutOfBoundsException when the list is empty; call areBrokersAvailable first.
		return brokers.get( 0 );
	}

	/**
	 * @param brokers
	 *            the brokers to add
	 */
	public void addBrokers( List<Broker> brokers )
	{
		// Duplicates are kept, because the list is never checked for entries already present.
		this.brokers.addAll( brokers );
	}

	/**
	 * @param broker
	 *            the broker to add
	 */
	public void addBroker( Broker broker )
	{
		this.brokers.add( broker );
	}

	/**
	 * @return the excludeProperties
	 */
	public ExcludeProperty getExcludeProperties()
	{
		return excludeProperties;
	}

	/**
	 * @param excludeProperties
	 *            the excludeProperties to set
	 */
	public void setExcludeProperties( ExcludeProperty excludeProperties )
	{
		this.excludeProperties = excludeProperties;
	}

	/**
	 * @param includeExecutionGroups
	 *            the includeExecutionGroups to set
	 */
	public void setIncludeExecutionGroups( IncludeExecutionGroups includeExecutionGroups )
	{
		this.includeExecutionGroups = includeExecutionGroups;
	}

	/**
	 * @return the includeExecutionGroups
	 */
	public IncludeExecutionGroups getIncludeExecutionGroups()
	{
		return includeExecutionGroups;
	}

	/**
	 * The public field named property is what JAXB binds, so each entry is written as a property
	 * element.
	 */
	public static class ExcludeProperty
	{

		public List<String> property = new ArrayList<>();

		/**
		 * @return the properties
		 */
		public List<String> getProperties()
		{
			return property;
		}

		/**
		 * @param property
		 *            the properties to set
		 */
		public void setProperties( List<String> property )
		{
			this.property = property;
		}

		/**
		 * @param property
		 */
		public void addProperties( List<String> property )
		{
			this.property.addAll( property );
		}

		/**
		 * @param property
		 */
		public void addProperty( String property )
		{
			this.property.add( property );
		}

		/**
		 * @param property
		 * @return whether the property is excluded
		 */
		public boolean containsProperty( String property )
		{
			// Matching is exact and case-sensitive, using String.equals; a null argument matches
			// only a null entry.
			return this.property.contains( property );
		}
	}

	/**
	 * The public field named executionGroup binds each entry as an executionGroup element.
	 */
	public static class IncludeExecutionGroups
	{

		public List<String> executionGroup = new ArrayList<>();

		/**
		 * @return the executionGroup
		 */
		public List<String> getExecutionGroups()
		{
			return executionGroup;
		}

		/**
		 * @param executionGroup
		 *            the executionGroup to set
		 */
		public void setExecutionGroup( List<String> executionGroup )
		{
			this.executionGroup = executionGroup;
		}

		/**
		 * @param executionGroup
		 */
		public void addProperties( List<String> executionGroup )
		{
			// Despite its name, this method adds execution group names, not properties.
			this.executionGroup.addAll( executionGroup );
		}

		/**
		 * @param executionGroup
		 */
		public void addExecutionGroup( String executionGroup )
		{
			this.executionGroup.add( executionGroup );
		}

		/**
		 * @param executionGroup
		 * @return whether the execution group is included
		 */
		public boolean containsExecutionGroup( String executionGroup )
		{
			return this.executionGroup.contains( executionGroup );
		}
	}

	@Override
	public String toString()
	{
		try
		{
			// Prints the object as formatted XML. If marshalling fails, it falls back to the
			// default identity text.
			return ObjectToXMLFileWriter.objectToXml( this, true, null );
		}
		catch( Exception e )
		{
			log.error( e.getMessage(), e );
			return super.toString();
		}
	}
}

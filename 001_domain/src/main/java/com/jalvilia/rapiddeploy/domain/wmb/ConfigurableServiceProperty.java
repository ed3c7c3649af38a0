/*
 * Holds one key/value setting bound to a broker name, serialisable and XML-bindable, and also
 * serves as a Comparator that orders such settings by key. When used as a comparator, the
 * instance's own fields play no part; only its two arguments are read. toString and compare log
 * any exception before falling back.
 */
package com.jalvilia.rapiddeploy.domain.wmb;

import com.jalvilia.rapiddeploy.domain.RapidDeployObject;
import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.Serializable;
import java.util.Comparator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@XmlRootElement( name = "ConfigurableServiceProperty" )
public class ConfigurableServiceProperty extends RapidDeployObject<ConfigurableServiceProperty> implements Comparator<ConfigurableServiceProperty>,
																						Serializable
{

	private static final Log log = LogFactory.getLog( ConfigurableServiceProperty.class );
	private static final long serialVersionUID = 3744930747081930167L;
	public static final String ALL = "*";

	private String key;
	private String value;
	private String brokerName;

	public ConfigurableServiceProperty()
	{
	}

	/**
	 * Constructor
	 * 
	 * @param key
	 * @param value
	 * @param brokerName
	 */
	public ConfigurableServiceProperty(String key, String value, String brokerName)
	{
		this.key = key;
		this.value = value;
		this.brokerName = brokerName;
	}

	/**
	 * @param key
	 *            the key to set
	 */
	public void setKey( String key )
	{
		this.key = key;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue( String value )
	{
		this.value = value;
	}

	/**
	 * @param brokerName
	 *            the brokerName to set
	 */
	public void setBrokerName( String brokerName )
	{
		this.brokerName = brokerName;
	}

	/**
	 * @return the key
	 */
	public String getKey()
	{
		return key;
	}

	/**
	 * @return the value
	 */
	public String getValue()
	{
		return value;
	}

	/**
	 * @return the brokerName
	 */
	public String getBrokerName()
	{
		return brokerName;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		try
		{
			return BeanAuditer.toText( this );
		}
		catch( Exception e )
		{
			log.error( e.getMessage(), e );
			return super.toString();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(ConfigurableServiceProperty op1, ConfigurableServiceProperty op2)
	{
		try
		{
			// Answers -1 when either argument is null, including when both are, whichever side the
			// null sits on.
			if ((op1 == null) || (op2 == null))
			{
				return -1;
			}
			else
			{
				// Orders keys case-sensitively and lexicographically through String.compareTo:
				// "alpha" against "beta" gives a negative number, and equal keys give 0 whatever
				// the value or broker.
				return op1.getKey().compareTo(op2.getKey());
			}
		}
		catch( Exception e )
		{
			log.error( e.getMessage(), e );
			// A null key on either side raises NullPointerException in the comparison above, which
			// is logged and reported as -1.
			return -1;
		}
	}
}

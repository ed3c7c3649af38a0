/*
 * Ties a BAR file on disk to the broker and execution group it targets, for XML binding and
 * ordering. Name, path and modification time are read live from the File, so they track the disk
 * rather than a stored copy. Ordering, equality and hashing all rest on the file's absolute path,
 * on top of the base RapidDeployObject checks. compareTo, hashCode, equals and toString log any
 * exception and fall back to a default.
 */
package com.jalvilia.rapiddeploy.domain.wmb;

import com.jalvilia.rapiddeploy.domain.RapidDeployObject;
import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@XmlRootElement( name = "BarFile" )
public class BarFile extends RapidDeployObject<BarFile>
{
	private static final Log log = LogFactory.getLog( BarFile.class );

	private static final long serialVersionUID = 1339162936407166209L;

	private File barFile;

	private Broker broker;
	private ExecutionGroup executionGroup;

	public BarFile()
	{

	}

	public BarFile(File barFile, Broker broker, ExecutionGroup executionGroup)
	{
		this.barFile = barFile;
		this.broker = broker;
		this.executionGroup = executionGroup;
	}

	/**
	 * @return the fileName
	 */
	public String getFileName()
	{
		// Throws NullPointerException when barFile is unset, as after the no-arg constructor; the
		// same holds for getAbsolutePath and getFileLastModifiedAt.
		return barFile.getName();
	}

	/**
	 * @return the absolutePath
	 */
	public String getAbsolutePath()
	{
		return barFile.getAbsolutePath();
	}

	/**
	 * @return the target broker
	 */
	public Broker getTargetBroker()
	{
		return broker;
	}

	/**
	 * @return the executionGroup
	 */
	public ExecutionGroup getExecutionGroup()
	{
		return executionGroup;
	}

	/**
	 * @return the fileLastModifiedAt
	 */
	public Long getFileLastModifiedAt()
	{
		// File.lastModified gives 0 when the file is missing or cannot be read, and the result is
		// boxed to Long.
		return barFile.lastModified();
	}

	/**
	 * @return the barFile
	 */
	public File getBarFile()
	{
		return barFile;
	}

	/**
	 * @param barFile the barFile to set
	 */
	public void setBarFile( File barFile )
	{
		this.barFile = barFile;
	}

	/**
	 * @return the broker
	 */
	public Broker getBroker()
	{
		return broker;
	}

	/**
	 * @param broker the broker to set
	 */
	public void setBroker( Broker broker )
	{
		this.broker = broker;
	}

	/**
	 * @param executionGroup the executionGroup to set
	 */
	public void setExecutionGroup( ExecutionGroup executionGroup )
	{
		this.executionGroup = executionGroup;
	}

	@Override
	public int compareTo( BarFile barFile )
	{
		try
		{
			// Orders by the lexicographic order of the absolute paths; a null argument or an unset
			// file lands in the catch and yields -1.
			return this.getAbsolutePath().compareTo( barFile.getAbsolutePath() );
		}
		catch( Exception e )
		{
			log.error( e.getMessage(), e );
			return -1;
		}
	}

	@Override
	public int hashCode()
	{
		try
		{
			final int prime = 31;
			// Adds the parts rather than multiplying them: e.g. a base hash of 10 and a path hash
			// of 100 give 10 + 31 + 100 = 141.
			return ( ( super.hashCode() + prime ) + ( ( this.getAbsolutePath() == null ) ? 0 : this.getAbsolutePath().hashCode() ) );
		}
		catch( Exception e )
		{
			log.error( e.getMessage(), e );
			return super.hashCode();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals( Object object )
	{
		try
		{
			// Base equality must hold first; an exception from the cast or from an unset file
			// drops to the catch, which returns the base result.
			if( !super.equals( object ) )
				return false;
			BarFile other = (BarFile) object;
			if( this.getAbsolutePath() == null && other.getAbsolutePath() == null )
			{
				return false;
			}
			if( this.getAbsolutePath().equals( other.getAbsolutePath() ) )
			{
				return true;
			}
			return false;
		}
		catch( Exception e )
		{
			log.error( e.getMessage(), e );
			return super.equals( object );
		}
	}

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

}

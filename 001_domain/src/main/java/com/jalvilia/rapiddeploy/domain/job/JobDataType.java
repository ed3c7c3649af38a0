/*
 * Stores a JobData in one text column as XML for Hibernate. Reads take the column as a string and
 * parse it back into a JobData. Writes turn the object into XML and bind that string. A null on
 * either side becomes a new empty JobData, so callers loading an entity get a JobData rather than
 * null.
 */
package com.jalvilia.rapiddeploy.domain.job;

import com.jalvilia.rapiddeploy.utilities.xml.ObjectToXMLFileWriter;
import com.jalvilia.rapiddeploy.utilities.xml.XMLFileToObjectReader;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.type.descriptor.java.StringJavaType;
import org.hibernate.type.descriptor.jdbc.VarcharJdbcType;
import org.hibernate.usertype.UserType;

public class JobDataType implements UserType<JobData> {
	@Override
	public Class<JobData> returnedClass() {
		return JobData.class;
	}

	@Override
	public boolean equals(JobData x, JobData y) throws HibernateException {
		if (x == null && y == null) {
			return true;
		} else if (x == null || y == null) {
			return false;
		}
		return x.equals(y);
	}

	@Override
	public int hashCode(JobData x) throws HibernateException {
		return x != null ? x.hashCode() : 0;
	}

	@Override
	public JobData nullSafeGet(ResultSet rs, int position, SharedSessionContractImplementor session, Object owner)
			throws SQLException {
		// Both a null column and a parse that yields null end in the fallback below, which returns
		// a fresh empty JobData.
		JobData jobData = null;
		final Object columnValue = VarcharJdbcType.INSTANCE.getExtractor(StringJavaType.INSTANCE).extract(rs, position,
				session);
		if (columnValue != null) {
			jobData = XMLFileToObjectReader.xmlToObject(JobData.class, columnValue.toString());
		}
		return jobData == null ? new JobData() : jobData;
	}

	/**
	 * A null value is written as the XML of an empty JobData, which matches how nullSafeGet reads
	 * it back.
	 */
	@Override
	public void nullSafeSet(PreparedStatement st, JobData value, int index, SharedSessionContractImplementor session)
	        throws HibernateException, SQLException {
		// Serialize the JobData object to XML string
	    String xmlString = ObjectToXMLFileWriter.objectToXml(value != null ? value : new JobData());

	    // Set the XML string in the prepared statement
	    VarcharJdbcType.INSTANCE.getBinder(StringJavaType.INSTANCE).bind(st, (xmlString != null ? xmlString : null), index, session);
	}

	@Override
	public JobData deepCopy(JobData value) throws HibernateException {
		// Copies by writing the XML and reading it back, so the snapshot Hibernate compares
		// against shares no objects with the value.
		return value == null ? null : XMLFileToObjectReader.xmlToObject(JobData.class, ObjectToXMLFileWriter.objectToXml(value));
	}

	@Override
	public boolean isMutable() {
		return true;
	}

	/**
	 * The cache holds the JobData object itself; assemble hands it back only when the cached entry
	 * is a JobData and otherwise gives null.
	 */
	@Override
	public Serializable disassemble(JobData value) throws HibernateException {
		return value;
	}

	@Override
	public JobData assemble(Serializable cached, Object owner) throws HibernateException {
		return cached instanceof JobData ? (JobData) cached : null;
	}

	/**
	 * Merging returns the incoming object itself, so target is discarded rather than filled in.
	 */
	@Override
	public JobData replace(JobData original, JobData target, Object owner) throws HibernateException {
		return original;
	}

	@Override
	public int getSqlType() {
		return Types.CLOB; // JobData is stored as XML text
	}
}

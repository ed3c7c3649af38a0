/*
 * Maps a BatchDefinition to a CLOB column holding its XML. On write, generateXml marshals the
 * definition and the text is bound as a character stream; on read, the CLOB is drained into a
 * string and parsed with BatchDefinition.newInstance. The cache form from disassemble and assemble
 * is the XML as bytes. deepCopy, and replace through it, marshal and parse again, so a copy is a
 * separate object graph. JAXB errors are wrapped in RuntimeException.
 */
package com.jalvilia.rapiddeploy.domain.orchestration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.usertype.UserType;

/**
 * A user type that maps an XML column to a BatchDefinition object
 * 
 * 
 */
public class BatchDefinitionDataType implements UserType<BatchDefinition> {

	@Override
	public BatchDefinition assemble(Serializable cached, Object owner) throws HibernateException {
		if (cached != null) {
			try {
				// The cached value is the byte array produced by disassemble, parsed back into a
				// new definition.
				return BatchDefinition.newInstance(new ByteArrayInputStream((byte[]) cached));
			} catch (Exception ex) {
				throw new RuntimeException("Exception occurred parsing xml", ex);
			}
		}
		return null;
	}

	@Override
	public BatchDefinition deepCopy(BatchDefinition value) throws HibernateException {
		// Null passes through unchanged, since there is nothing to marshal.
		if (value == null)
			return value;
		BatchDefinition bd = value;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			bd.generateXml(os);
		} catch (Exception ex) {
			throw new RuntimeException("Exception occurred generating xml", ex);
		}
		try {
			// Parsing the freshly written XML gives a new graph, so edits to the copy never reach
			// the original.
			return BatchDefinition.newInstance(new ByteArrayInputStream(os.toByteArray()));
		} catch (Exception ex) {
			throw new RuntimeException("Exception occurred parsing xml", ex);
		}
	}

	@Override
	public Serializable disassemble(BatchDefinition value) throws HibernateException {
		BatchDefinition bd = value;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			bd.generateXml(os);
		} catch (Exception ex) {
			throw new RuntimeException("Exception occurred generating xml", ex);
		}
		// A byte array is Serializable, which the cache form requires.
		return os.toByteArray();
	}

	/**
	 * Relies on BatchDefinition equality and hashing; two nulls are equal.
	 */
	@Override
	public boolean equals(BatchDefinition x, BatchDefinition y) throws HibernateException {
		return x == null ? y == null : x.equals(y);
	}

	@Override
	public int hashCode(BatchDefinition x) throws HibernateException {
		return x.hashCode();
	}

	public boolean isMutable() {
		// Mutable, so Hibernate keeps deepCopy snapshots to detect changes to the definition.
		return true;
	}

	@Override
	public BatchDefinition nullSafeGet(ResultSet rs, int position, SharedSessionContractImplementor session, Object owner) throws SQLException {
		Reader r = null;
		StringWriter writer = null;
		try {
			Clob c = rs.getClob(position);
			// A null or zero-length CLOB maps to null instead of feeding empty text to the parser.
			if(c == null || c.length() < 1) {
				return null;
			}
			// Reads in 1024-char chunks; a 2500-char CLOB takes reads of 1024, 1024 and 452, then
			// read returns -1 and the loop ends.
			final char[] buf = new char[1024]; 
			r = c.getCharacterStream();
			writer = new StringWriter();
			
			int charsRead = 0;
			try {
				while((charsRead = r.read(buf)) > 0) {
					writer.write(buf, 0, charsRead);
				}
			} catch(IOException ex) {
				throw new RuntimeException("Exception occurred while reading clob from database", ex);
			}
			
			writer.flush();
			
			try {
				return BatchDefinition.newInstance(writer.getBuffer().toString());
			} catch(Exception ex) {
				throw new RuntimeException("Exception occurred while creating BatchDefinition instance from xml", ex);
			}
		} finally {
			// Closing happens in finally and close errors are ignored, so they cannot hide the
			// parsed result or the original exception.
			if(r != null) {
				try { r.close(); } catch(IOException ignore) {}
			}
			if(writer != null) {
				try { writer.close(); } catch(IOException ignore) {}
			}
		}
	}

	@Override
	public void nullSafeSet(PreparedStatement st, BatchDefinition value, int index, SharedSessionContractImplementor session) throws SQLException {
		if (value == null) {
			// the parameter must still be bound, otherwise the statement cannot execute
			st.setNull(index, getSqlType());
			return;
		}
		BatchDefinition bd = value;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			bd.generateXml(os);
		} catch (Exception ex) {
			throw new RuntimeException("Exception occurred while generating xml from BatchDefinition", ex);
		}
		// The XML is bound as a character stream, decoded from the UTF-8 that JAXB marshals.
		st.setCharacterStream(index, new StringReader(os.toString(StandardCharsets.UTF_8)));
	}

	@Override
	public BatchDefinition replace(BatchDefinition original, BatchDefinition target, Object owner) throws HibernateException {
		// The target is ignored; the merged value is always a fresh copy of the original.
		return this.deepCopy(original);
	}

	public Class<BatchDefinition> returnedClass() {
		return BatchDefinition.class;
	}

	public int getSqlType() {
		// CLOB matches both getClob on read and the setNull type used for a null value.
		return Types.CLOB;
	}
}

/*
 * Deep-copies an object by serialising it into an in-memory buffer and deserialising it back, so
 * the object and everything it references must be Serializable. Any failure is logged and yields
 * null instead of an exception. The quiet variant logs the failure as a warning without the stack
 * trace.
 */
package com.jalvilia.rapiddeploy.utilities.io;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.FastByteArrayOutputStream;

public class DeepCopy {

	private static final Log log = LogFactory.getLog(DeepCopy.class);

	public static Object copy(Object orig) {
		return copy(orig, false);
	}

	public static Object copyQuietly(Object orig) {
		return copy(orig, true);
	}

	/**
	 * A null orig returns null at once. If the object holds a field that cannot be serialised,
	 * writeObject throws, the catch logs it, and obj stays null.
	 */
	private static Object copy(Object orig, boolean quietly) {
		Object obj = null;
		if (orig != null) {
			// Write the object out to a byte array
			FastByteArrayOutputStream fbos = new FastByteArrayOutputStream();
			ObjectOutputStream out = null;
			ObjectInputStream in = null;
			try {
				out = new ObjectOutputStream(fbos);
				out.writeObject(orig);
				// The flush pushes buffered serialisation data into fbos before its bytes are read
				// back.
				out.flush();
				// Make an input stream from the byte array and read
				// a copy of the object back in.
				in = new ObjectInputStream(fbos.getInputStream());
				obj = in.readObject();
			} catch (Throwable e) {
				if (quietly) {
					log.warn("DeepCopy Error on class [" + orig.getClass() + "] Msg: " + e.getMessage());
				} else {
					log.error("DeepCopy Error on class [" + orig.getClass() + "] Msg: " + e.getMessage(), e);
				}
			} finally {
				// Closing quietly here means a close failure never replaces the copy or the null
				// result.
				IOUtils.closeQuietly(out);
				IOUtils.closeQuietly(fbos);
				IOUtils.closeQuietly(in);
			}
		}
		return obj;
	}

}

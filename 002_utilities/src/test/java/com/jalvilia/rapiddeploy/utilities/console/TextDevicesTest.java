package com.jalvilia.rapiddeploy.utilities.console;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assume.assumeTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

public class TextDevicesTest {

	@Test
	public void withoutAConsoleTheDeviceUsesStandardInAndOut() throws Exception {
		assumeTrue(System.console() == null);
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream written = new ByteArrayOutputStream();
		try {
			System.setIn(new ByteArrayInputStream("first line\nsecret\n".getBytes()));
			System.setOut(new PrintStream(written, true));
			TextDevice device = TextDevices.defaultTextDevice();
			assertSame(device, TextDevices.defaultTextDevice());
			assertSame(device, device.printf("Enter %s: ", "value"));
			device.writer().flush();
			assertEquals("first line", device.readLine());
			assertArrayEquals("secret".toCharArray(), device.readPassword());
			assertNull(device.readLine());
			assertNull(device.readPassword());
			assertEquals("Enter value: ", written.toString());
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
	}
}

package com.taobao.main;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.exec.PumpStreamHandler;

/**
 * A PumpStreamHandler that flushes the child's stdin after each chunk it pumps, so every record
 * reaches the child as soon as it is written.
 */
public class MyPumpStreamHandler extends PumpStreamHandler {

	public MyPumpStreamHandler(OutputStream out, OutputStream err, InputStream input) {
		super(out, err, input);
	}

	/**
	 * Hands the child's stdin on wrapped so that each write is flushed at once.
	 */
	@Override
	public void setProcessInputStream(OutputStream os) {
		super.setProcessInputStream(new FilterOutputStream(os) {
			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
				out.flush();
			}
		});
	}
}

/*
 * Wraps an HTTP entity so that writing its body reports progress: writeTo routes the bytes through
 * CountingOutputStream, which forwards each write and then tells the listener the cumulative byte
 * count.
 */
package com.almefen.merchant.utils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class ProgressOutHttpEntity extends HttpEntityWrapper {

	private final ProgressListener listener;

	public ProgressOutHttpEntity(final HttpEntity wrapped,
			final ProgressListener listener) {
		super(wrapped);
		this.listener = listener;
	}

	@Override
	public void writeTo(final OutputStream out) throws IOException {

		// A stream that already counts is used as is, so bytes are not counted twice when wrappers
		// nest.
		if (!(out instanceof CountingOutputStream)) {
			wrappedEntity.writeTo(new CountingOutputStream(out, this.listener));
		} else {
			wrappedEntity.writeTo(out);
		}
	}

	public static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		private long transferred;

		CountingOutputStream(final OutputStream out,
				final ProgressListener listener) {
			super(out);
			this.listener = listener;
			transferred = 0;
		}

		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
			// Counted only after the underlying write returns; writes of 4096 then 100 bytes
			// report 4096, then 4196.
			transferred += len;
			listener.transferred(transferred);
		}

		public void write(int b) throws IOException {
			out.write(b);
			transferred++;
			listener.transferred(transferred);
		}
	}

}

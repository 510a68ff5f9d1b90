/*
 * Represents a response with no fields: both write methods emit nothing and both field readers
 * consume nothing. The stream constructor still checks the first body byte the way the other
 * messages do. It accepts 42 followed by three zero bytes, or 43, throws on any other value, and
 * treats an empty body as protocol V1.
 */
package com.prirevik.greedforgloryt1.net.message;

import java.io.IOException;

import com.prirevik.grunt.net.Message;

public class SuccessResponse extends Message {

	public SuccessResponse() {
		super("SuccessResponse1");
	}

	protected void readFields(com.prirevik.grunt.io.MarkableInputStream in) {
	}
	
	protected void readFieldsOptional(com.prirevik.grunt.io.MarkableInputStream in, boolean forceRead) {
	}
	
	public SuccessResponse(com.prirevik.grunt.io.MarkableInputStream in) throws IOException {
		super("SuccessResponse1", in);
		if (in.available() != 0) {
			int frame = in.read();
			switch (frame) {
				case 42:
					// The three zero bytes are consumed here even though readFieldsOptional then
					// reads nothing. setProtocolVersion is called only when all three are zero.
					if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
						setProtocolVersion(com.prirevik.grunt.net.ProtocolVersion.V1);
						readFieldsOptional(in, true);
					}
					break;
				case 43:
					readFields(in);
					break;
				default:
					throw new RuntimeException("Incompatable grunt version '" + frame + "'");
			}
		} else setProtocolVersion(com.prirevik.grunt.net.ProtocolVersion.V1);
	}

	@Override
	public void writeBody(com.prirevik.grunt.io.BackpatchOutputStream out) {
	}
	
	@Override
	public void readBody(com.prirevik.grunt.io.BackpatchOutputStream out) {
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("SuccessResponse [");
		sb.append("]");
		return sb.toString();
	}
}

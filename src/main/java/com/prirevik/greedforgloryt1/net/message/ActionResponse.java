/*
 * Reads and writes a two-field reply, an action id and a success flag, in one of two stream
 * layouts. The stream constructor picks the layout from the first body byte: 42 followed by three
 * zero bytes leads to readFieldsOptional, 43 leads to readFields, and any other value throws.
 * writeBody puts a 16 before each field and readBody puts the int 42 before each field. Fields the
 * stream does not supply keep their initial values of 0 and false.
 */
package com.prirevik.greedforgloryt1.net.message;

import java.io.IOException;

import com.prirevik.grunt.net.Message;

public class ActionResponse extends Message {

	public Integer actionId = 0;
	public Boolean success = false;

	public ActionResponse() {
		super("ActionResponse1");
	}
	
	public ActionResponse(com.prirevik.grunt.io.MarkableInputStream in) throws IOException {
		super("ActionResponse1", in);
		// An empty body is taken as protocol V1, with both fields left at their initial values.
		if (in.available() != 0) {
			int frame = in.read();
			switch (frame) {
				case 42:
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

	protected void readFields(com.prirevik.grunt.io.MarkableInputStream in) throws IOException {
		if (in.available() != 0) {
			// readFieldAction is given 16 before each field. READ decodes the field, RETURN stops
			// parsing and leaves the remaining fields untouched, and any other result moves on to
			// the next field.
			switch (readFieldAction(16, in)) {
				case READ:
					this.actionId = com.prirevik.grunt.io.StreamCodec.readInt(in);
					// fall-through
				default:
					break;
				case RETURN:
					return;
			}
		}
		if (in.available() != 0) {
			switch (readFieldAction(16, in)) {
				case READ:
					this.success = com.prirevik.grunt.io.StreamCodec.readBoolean(in);
					// fall-through
				default:
					break;
			}
		}
	}

	protected void readFieldsOptional(com.prirevik.grunt.io.MarkableInputStream in, boolean forceRead) throws IOException {
		// With forceRead true this check is skipped for the first field, because the constructor
		// has already consumed the leading bytes. A missing or different value before a field ends
		// reading early.
		if (!forceRead && (in.available() == 0 || com.prirevik.grunt.io.StreamCodec.readInt(in) != 42))return;
		
		this.actionId = com.prirevik.grunt.io.StreamCodec.readInt(in);
		if (in.available() == 0 || com.prirevik.grunt.io.StreamCodec.readInt(in) != 42)return;
		
		this.success = com.prirevik.grunt.io.StreamCodec.readBoolean(in);
	}

	@Override
	public void writeBody(com.prirevik.grunt.io.BackpatchOutputStream out) throws IOException {
		out.write(16);
		com.prirevik.grunt.io.StreamCodec.writeInt(out, this.actionId);
		out.write(16);
		com.prirevik.grunt.io.StreamCodec.writeBoolean(out, this.success);
	}
	
	@Override
	public void readBody(com.prirevik.grunt.io.BackpatchOutputStream out) throws IOException {
		com.prirevik.grunt.io.StreamCodec.writeInt(out, 42);
		com.prirevik.grunt.io.StreamCodec.writeInt(out, this.actionId);
		com.prirevik.grunt.io.StreamCodec.writeInt(out, 42);
		com.prirevik.grunt.io.StreamCodec.writeBoolean(out, this.success);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("ActionResponse [");
		sb.append("iD=").append(actionId);
		sb.append(", success=").append(success);
		sb.append("]");
		return sb.toString();
	}
}

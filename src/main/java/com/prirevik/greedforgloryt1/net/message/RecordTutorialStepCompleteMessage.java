/*
 * Decodes and encodes the record of one tutorial step: the step left, the step reached, a step
 * index and a long time value. Fields are read in a fixed order, and reading stops at the first
 * absent field, leaving it and every later field at its default. Steps travel as their enum
 * ordinal ints, and an ordinal outside the TutorialStep range decodes to START. writeBody emits
 * the tagged layout with a byte 16 before each field; readBody emits the legacy layout with an int
 * 42 before each.
 */
package com.prirevik.greedforgloryt1.net.message;

import com.prirevik.grunt.io.BackpatchOutputStream;
import com.prirevik.grunt.io.MarkableInputStream;
import com.prirevik.grunt.io.StreamCodec;
import com.prirevik.grunt.net.FieldAction;
import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.ProtocolVersion;
import java.io.IOException;

/**
 * Records that the player finished a tutorial step.
 */
public class RecordTutorialStepCompleteMessage extends Message {
    /**
     * These defaults stay when the field is absent, and START is also what an out-of-range ordinal
     * decodes to.
     */
    public TutorialStep previousStep = TutorialStep.START;
    public TutorialStep newStep = TutorialStep.START;
    /**
     * Boxed, so a null stepIndex or time throws when written, because writeInt and writeLong take
     * primitives.
     */
    public Integer stepIndex = 0;
    public Long time = 0L;

    public RecordTutorialStepCompleteMessage() {
        super("RecordTutorialStepComplete1");
    }

    public RecordTutorialStepCompleteMessage(MarkableInputStream in) throws IOException {
        super("RecordTutorialStepComplete1", in);
        if (in.available() == 0) {
            this.setProtocolVersion(ProtocolVersion.V1);
        }
        else {
            int prefix = in.read();
            // 42 followed by three zero bytes marks the legacy layout, 43 the tagged field layout
            if (prefix == 42) {
                if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
                    this.setProtocolVersion(ProtocolVersion.V1);
                    this.readFieldsPrefixed(in, true);
                }
            }
            else if (prefix == 43) {
                this.readFields(in);
            }
            else {
                throw new RuntimeException("Incompatable grunt version '" + prefix + "'");
            }
        }
    }

    /**
     * True only when bytes remain and readFieldAction answers READ for tag 16. Any other answer
     * ends readFields, so one field cannot be passed over while later ones are still read.
     */
    private boolean nextField(MarkableInputStream in) throws IOException {
        return in.available() != 0 && this.readFieldAction(16, in) == FieldAction.READ;
    }

    protected void readFields(MarkableInputStream in) throws IOException {
        if (!nextField(in)) return;
        int previousStepOrdinal = StreamCodec.readInt(in);
        // The bounds check comes before indexing values(), so an ordinal of -1 or of
        // values().length maps to START instead of throwing ArrayIndexOutOfBoundsException.
        this.previousStep = previousStepOrdinal >= 0 && previousStepOrdinal < TutorialStep.values().length ? TutorialStep.values()[previousStepOrdinal] : TutorialStep.START;
        if (!nextField(in)) return;
        int newStepOrdinal = StreamCodec.readInt(in);
        this.newStep = newStepOrdinal >= 0 && newStepOrdinal < TutorialStep.values().length ? TutorialStep.values()[newStepOrdinal] : TutorialStep.START;
        if (!nextField(in)) return;
        this.stepIndex = StreamCodec.readInt(in);
        if (!nextField(in)) return;
        // time is read as a low int and then a high int, matching writeLong; if the stream ends
        // mid-value, StreamCodec throws EOFException.
        this.time = StreamCodec.readLong(in);
    }

    protected void readFieldsPrefixed(MarkableInputStream in, boolean skipCheck) throws IOException {
        if (!skipCheck && (in.available() == 0 || StreamCodec.readInt(in) != 42)) return;
        int previousStepOrdinal = StreamCodec.readInt(in);
        this.previousStep = previousStepOrdinal >= 0 && previousStepOrdinal < TutorialStep.values().length ? TutorialStep.values()[previousStepOrdinal] : TutorialStep.START;
        // Each marker int is consumed whether or not it equals 42; a mismatch stops reading and
        // leaves the remaining fields at their defaults.
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        int newStepOrdinal = StreamCodec.readInt(in);
        this.newStep = newStepOrdinal >= 0 && newStepOrdinal < TutorialStep.values().length ? TutorialStep.values()[newStepOrdinal] : TutorialStep.START;
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.stepIndex = StreamCodec.readInt(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.time = StreamCodec.readLong(in);
    }

    @Override
    public void writeBody(BackpatchOutputStream out) throws IOException {
        out.write(16);
        // Ordinals go on the wire, so reordering the TutorialStep constants changes which step a
        // given number decodes to.
        StreamCodec.writeInt(out, this.previousStep.ordinal());
        out.write(16);
        StreamCodec.writeInt(out, this.newStep.ordinal());
        out.write(16);
        StreamCodec.writeInt(out, this.stepIndex);
        out.write(16);
        StreamCodec.writeLong(out, this.time);
    }

    @Override
    public void readBody(BackpatchOutputStream out) throws IOException {
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.previousStep.ordinal());
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.newStep.ordinal());
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.stepIndex);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeLong(out, this.time);
    }

    @Override
    public String toString() {
        return "RecordTutorialStepComplete [" + "previousStep=" + this.previousStep + ", " + "newStep=" + this.newStep + ", " + "stepIndex=" + this.stepIndex + ", " + "time=" + this.time + "]";
    }
}

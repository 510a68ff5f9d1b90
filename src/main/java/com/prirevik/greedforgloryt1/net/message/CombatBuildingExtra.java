package com.prirevik.greedforgloryt1.net.message;

import com.prirevik.grunt.io.BackpatchOutputStream;
import com.prirevik.grunt.io.MarkableInputStream;
import com.prirevik.grunt.io.StreamCodec;
import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.ProtocolVersion;
import java.io.IOException;

public class CombatBuildingExtra extends Message {
    public Long buildingId = 0L;
    public Float goldTotal = 0f;
    public Float goldRemaining = 0f;
    public Float ironTotal = 0f;
    public Float ironRemaining = 0f;

    public CombatBuildingExtra() {
        super("CombatBuildingExtra1");
    }

    public CombatBuildingExtra(MarkableInputStream in) throws IOException {
        super("CombatBuildingExtra1", in);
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

    protected void readFields(MarkableInputStream in) throws IOException {
        if (in.available() == 0 || this.readFieldAction(16, in) != com.prirevik.grunt.net.FieldAction.READ) {
            return;
        }
        this.buildingId = StreamCodec.readLong(in);
        Float[] values = new Float[4];
        for (int i = 0; i < values.length && in.available() != 0
                && this.readFieldAction(16, in) == com.prirevik.grunt.net.FieldAction.READ; i++) {
            values[i] = StreamCodec.readFloat(in);
        }
        this.setAmounts(values);
    }

    protected void readFieldsPrefixed(MarkableInputStream in, boolean skipCheck) throws IOException {
        if (!skipCheck && (in.available() == 0 || StreamCodec.readInt(in) != 42)) {
            return;
        }
        this.buildingId = StreamCodec.readLong(in);
        Float[] values = new Float[4];
        for (int i = 0; i < values.length && in.available() != 0 && StreamCodec.readInt(in) == 42; i++) {
            values[i] = StreamCodec.readFloat(in);
        }
        this.setAmounts(values);
    }

    private void setAmounts(Float[] values) {
        this.goldTotal = values[0] == null ? this.goldTotal : values[0];
        this.goldRemaining = values[1] == null ? this.goldRemaining : values[1];
        this.ironTotal = values[2] == null ? this.ironTotal : values[2];
        this.ironRemaining = values[3] == null ? this.ironRemaining : values[3];
    }

    @Override
    public void writeBody(BackpatchOutputStream out) throws IOException {
        out.write(16);
        StreamCodec.writeLong(out, this.buildingId);
        for (Float value : new Float[] { this.goldTotal, this.goldRemaining, this.ironTotal, this.ironRemaining }) {
            out.write(16);
            StreamCodec.writeFloat(out, value);
        }
    }

    @Override
    public void readBody(BackpatchOutputStream out) throws IOException {
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeLong(out, this.buildingId);
        for (Float value : new Float[] { this.goldTotal, this.goldRemaining, this.ironTotal, this.ironRemaining }) {
            StreamCodec.writeInt(out, 42);
            StreamCodec.writeFloat(out, value);
        }
    }

    @Override
    public String toString() {
        return "CombatBuildingExtra [buildingId=" + this.buildingId + ", goldTotal=" + this.goldTotal + ", goldRemaining="
                + this.goldRemaining + ", ironTotal=" + this.ironTotal + ", ironRemaining=" + this.ironRemaining + "]";
    }
}

/*
 * Holds the device, locale, build and session details a client reports, and converts them to and
 * from two wire layouts. The stream constructor reads a one-byte prefix and picks a reader.
 * readFields expects tag 16 before each value, as writeBody writes it. readFieldsPrefixed expects
 * an int 42 before each value, as readBody writes it. Both readers stop at the first missing or
 * mismatched marker, so every later field keeps its default. All four codec methods share one
 * field order, so a new field must go at the same position in each of them.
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
 * What the client tells the server about itself when it connects; the server answers with BootData.
 */
public class ClientInfoMessage extends Message {
    /**
     * Every field starts non-null (DEFAULT, 0, 0f or an empty string) and keeps that value
     * whenever decoding stops before reaching it. The platform travels as its ordinal, so
     * reordering Platform's constants changes what each number on the wire decodes to.
     */
    public Platform platform = Platform.DEFAULT;
    public Integer shortSeed = 0;
    public String language = "";
    public String country = "";
    public Integer timezoneOffsetMs = 0;
    public String deviceModel = "";
    public String deviceName = "";
    public String osVersion = "";
    public String model = "";
    public String manufacturer = "";
    public String buildVariant = "";
    public Integer buildNumber = 0;
    public String networkType = "";
    public String carrier = "";
    public String appVersion = "";
    public String installSource = "";
    public Float ppiX = 0f;
    public Float ppiY = 0f;
    public String userAgent = "";
    public Integer sessionSeed = 0;
    public Integer displayLongSide = 0;
    public Integer displayShortSide = 0;
    public Float density = 0f;
    public String screenSize = "";
    public String sdkLevel = "";
    public String timezone = "";
    public String advertisingId = "";
    public String installerId = "";
    public String languageCode = "";
    public Integer launchCount = 0;
    public String playerId = "";

    /**
     * Builds a message whose fields hold their defaults until assigned; it passes the same name as
     * the stream constructor, so both identify one message kind.
     */
    public ClientInfoMessage() {
        super("ClientInfo1");
    }

    /**
     * Decodes the body that follows in the stream, after calling the superclass constructor with
     * the same name and stream. An empty body yields protocol V1 with every field at its default.
     */
    public ClientInfoMessage(MarkableInputStream in) throws IOException {
        super("ClientInfo1", in);
        if (in.available() == 0) {
            this.setProtocolVersion(ProtocolVersion.V1);
        }
        else {
            // read() yields one byte as 0 to 255, so only the exact values 42 and 43 select a
            // layout; any other, for example 7, reaches the RuntimeException that names it.
            int prefix = in.read();
            // 42 followed by three zero bytes marks the legacy layout, 43 the tagged field layout
            if (prefix == 42) {
                // The && chain stops at the first non-zero byte: a body starting 42, 0, 5 consumes
                // those three bytes, reads no fields, leaves every default in place and sets no
                // protocol version here.
                if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
                    this.setProtocolVersion(ProtocolVersion.V1);
                    // skipCheck is true because the leading marker bytes are already consumed, so
                    // the reader starts directly with the platform value.
                    this.readFieldsPrefixed(in, true);
                }
            }
            else if (prefix == 43) {
                // Unlike the empty and legacy branches, this one does not set the protocol version
                // itself.
                this.readFields(in);
            }
            else {
                throw new RuntimeException("Incompatable grunt version '" + prefix + "'");
            }
        }
    }

    /**
     * Reports whether another tagged field follows. It returns false once the stream reports no
     * bytes available, or when readFieldAction, given tag 16, returns anything other than READ.
     * Each step of readFields calls it before reading a value.
     */
    private boolean nextField(MarkableInputStream in) throws IOException {
        return in.available() != 0 && this.readFieldAction(16, in) == FieldAction.READ;
    }

    /**
     * Reads the tagged layout in writeBody's order, and the first false from nextField returns at
     * once. A body ending after country, for instance, decodes with timezoneOffsetMs through
     * playerId still at their defaults, and nothing after the failed check is read.
     */
    protected void readFields(MarkableInputStream in) throws IOException {
        if (!nextField(in)) return;
        int platformOrdinal = StreamCodec.readInt(in);
        // An ordinal outside 0 to Platform.values().length - 1, such as -1 or any value at least
        // that length, maps to Platform.DEFAULT instead of throwing
        // ArrayIndexOutOfBoundsException.
        this.platform = platformOrdinal >= 0 && platformOrdinal < Platform.values().length ? Platform.values()[platformOrdinal] : Platform.DEFAULT;
        if (!nextField(in)) return;
        this.shortSeed = StreamCodec.readInt(in);
        if (!nextField(in)) return;
        this.language = StreamCodec.readString(in);
        if (!nextField(in)) return;
        this.country = StreamCodec.readString(in);
        if (!nextField(in)) return;
        this.timezoneOffsetMs = StreamCodec.readInt(in);
        if (!nextField(in)) return;
        this.deviceModel = StreamCodec.readString(in);
        if (!nextField(in)) return;
        this.deviceName = StreamCodec.readString(in);
        if (!nextField(in)) return;
        this.osVersion = StreamCodec.readString(in);
        if (!nextField(in)) return;
        this.model = StreamCodec.readString(in);
        if (!nextField(in)) return;
        this.manufacturer = StreamCodec.readString(in);
        if (!nextField(in)) return;
        this.buildVariant = StreamCodec.readString(in);
        if (!nextField(in)) return;
        this.buildNumber = StreamCodec.readInt(in);
        if (!nextField(in)) return;
        this.networkType = StreamCodec.readString(in);
        if (!nextField(in)) return;
        this.carrier = StreamCodec.readString(in);
        if (!nextField(in)) return;
        this.appVersion = StreamCodec.readString(in);
        if (!nextField(in)) return;
        this.installSource = StreamCodec.readString(in);
        if (!nextField(in)) return;
        this.ppiX = StreamCodec.readFloat(in);
        if (!nextField(in)) return;
        this.ppiY = StreamCodec.readFloat(in);
        if (!nextField(in)) return;
        this.userAgent = StreamCodec.readString(in);
        if (!nextField(in)) return;
        this.sessionSeed = StreamCodec.readInt(in);
        if (!nextField(in)) return;
        this.displayLongSide = StreamCodec.readInt(in);
        if (!nextField(in)) return;
        this.displayShortSide = StreamCodec.readInt(in);
        if (!nextField(in)) return;
        this.density = StreamCodec.readFloat(in);
        if (!nextField(in)) return;
        this.screenSize = StreamCodec.readString(in);
        if (!nextField(in)) return;
        this.sdkLevel = StreamCodec.readString(in);
        if (!nextField(in)) return;
        this.timezone = StreamCodec.readString(in);
        if (!nextField(in)) return;
        this.advertisingId = StreamCodec.readString(in);
        if (!nextField(in)) return;
        this.installerId = StreamCodec.readString(in);
        if (!nextField(in)) return;
        this.languageCode = StreamCodec.readString(in);
        if (!nextField(in)) return;
        this.launchCount = StreamCodec.readInt(in);
        if (!nextField(in)) return;
        this.playerId = StreamCodec.readString(in);
    }

    /**
     * Reads the legacy layout, in which an int 42 precedes every value. With skipCheck false, the
     * first marker is read and checked like the others; with true, as the constructor passes, the
     * first value is read straight away. Each guard reads a whole int even when it turns out not
     * to be 42, so after an early return the stream sits just past that int.
     */
    protected void readFieldsPrefixed(MarkableInputStream in, boolean skipCheck) throws IOException {
        if (!skipCheck && (in.available() == 0 || StreamCodec.readInt(in) != 42)) return;
        int platformOrdinal = StreamCodec.readInt(in);
        // Same range check as in readFields, so both layouts decode an unknown platform number to
        // DEFAULT.
        this.platform = platformOrdinal >= 0 && platformOrdinal < Platform.values().length ? Platform.values()[platformOrdinal] : Platform.DEFAULT;
        // From here on a missing or wrong marker ends decoding. A body that stops after shortSeed,
        // for example, fails the guard before language and leaves language and every later field
        // at its default.
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.shortSeed = StreamCodec.readInt(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.language = StreamCodec.readString(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.country = StreamCodec.readString(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.timezoneOffsetMs = StreamCodec.readInt(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.deviceModel = StreamCodec.readString(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.deviceName = StreamCodec.readString(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.osVersion = StreamCodec.readString(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.model = StreamCodec.readString(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.manufacturer = StreamCodec.readString(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.buildVariant = StreamCodec.readString(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.buildNumber = StreamCodec.readInt(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.networkType = StreamCodec.readString(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.carrier = StreamCodec.readString(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.appVersion = StreamCodec.readString(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.installSource = StreamCodec.readString(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.ppiX = StreamCodec.readFloat(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.ppiY = StreamCodec.readFloat(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.userAgent = StreamCodec.readString(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.sessionSeed = StreamCodec.readInt(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.displayLongSide = StreamCodec.readInt(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.displayShortSide = StreamCodec.readInt(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.density = StreamCodec.readFloat(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.screenSize = StreamCodec.readString(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.sdkLevel = StreamCodec.readString(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.timezone = StreamCodec.readString(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.advertisingId = StreamCodec.readString(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.installerId = StreamCodec.readString(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.languageCode = StreamCodec.readString(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.launchCount = StreamCodec.readInt(in);
        if (in.available() == 0 || StreamCodec.readInt(in) != 42) return;
        this.playerId = StreamCodec.readString(in);
    }

    /**
     * Writes the tagged layout: byte 16 before each value, all 31 fields in the order readFields
     * expects, with platform as its ordinal. It starts directly with the first tag and writes no
     * 43 prefix byte. No field is ever omitted, so a readFields receiver fills every field. A null
     * platform throws NullPointerException at ordinal().
     */
    @Override
    public void writeBody(BackpatchOutputStream out) throws IOException {
        out.write(16);
        StreamCodec.writeInt(out, this.platform.ordinal());
        out.write(16);
        StreamCodec.writeInt(out, this.shortSeed);
        out.write(16);
        StreamCodec.writeString(out, this.language);
        out.write(16);
        StreamCodec.writeString(out, this.country);
        out.write(16);
        StreamCodec.writeInt(out, this.timezoneOffsetMs);
        out.write(16);
        StreamCodec.writeString(out, this.deviceModel);
        out.write(16);
        StreamCodec.writeString(out, this.deviceName);
        out.write(16);
        StreamCodec.writeString(out, this.osVersion);
        out.write(16);
        StreamCodec.writeString(out, this.model);
        out.write(16);
        StreamCodec.writeString(out, this.manufacturer);
        out.write(16);
        StreamCodec.writeString(out, this.buildVariant);
        out.write(16);
        StreamCodec.writeInt(out, this.buildNumber);
        out.write(16);
        StreamCodec.writeString(out, this.networkType);
        out.write(16);
        StreamCodec.writeString(out, this.carrier);
        out.write(16);
        StreamCodec.writeString(out, this.appVersion);
        out.write(16);
        StreamCodec.writeString(out, this.installSource);
        out.write(16);
        StreamCodec.writeFloat(out, this.ppiX);
        out.write(16);
        StreamCodec.writeFloat(out, this.ppiY);
        out.write(16);
        StreamCodec.writeString(out, this.userAgent);
        out.write(16);
        StreamCodec.writeInt(out, this.sessionSeed);
        out.write(16);
        StreamCodec.writeInt(out, this.displayLongSide);
        out.write(16);
        StreamCodec.writeInt(out, this.displayShortSide);
        out.write(16);
        StreamCodec.writeFloat(out, this.density);
        out.write(16);
        StreamCodec.writeString(out, this.screenSize);
        out.write(16);
        StreamCodec.writeString(out, this.sdkLevel);
        out.write(16);
        StreamCodec.writeString(out, this.timezone);
        out.write(16);
        StreamCodec.writeString(out, this.advertisingId);
        out.write(16);
        StreamCodec.writeString(out, this.installerId);
        out.write(16);
        StreamCodec.writeString(out, this.languageCode);
        out.write(16);
        StreamCodec.writeInt(out, this.launchCount);
        out.write(16);
        StreamCodec.writeString(out, this.playerId);
    }

    /**
     * Writes rather than reads. It produces the legacy layout, with StreamCodec.writeInt(42)
     * before each of the 31 values, including the first, in writeBody's order. That is the shape
     * readFieldsPrefixed expects when called with skipCheck false.
     */
    @Override
    public void readBody(BackpatchOutputStream out) throws IOException {
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.platform.ordinal());
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.shortSeed);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeString(out, this.language);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeString(out, this.country);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.timezoneOffsetMs);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeString(out, this.deviceModel);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeString(out, this.deviceName);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeString(out, this.osVersion);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeString(out, this.model);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeString(out, this.manufacturer);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeString(out, this.buildVariant);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.buildNumber);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeString(out, this.networkType);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeString(out, this.carrier);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeString(out, this.appVersion);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeString(out, this.installSource);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeFloat(out, this.ppiX);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeFloat(out, this.ppiY);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeString(out, this.userAgent);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.sessionSeed);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.displayLongSide);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.displayShortSide);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeFloat(out, this.density);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeString(out, this.screenSize);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeString(out, this.sdkLevel);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeString(out, this.timezone);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeString(out, this.advertisingId);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeString(out, this.installerId);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeString(out, this.languageCode);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.launchCount);
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeString(out, this.playerId);
    }

    /**
     * Renders every field as name=value in declaration order, with string values included in full.
     */
    @Override
    public String toString() {
        return "ClientInfo [" + "platform=" + this.platform + ", " + "shortSeed=" + this.shortSeed + ", " + "language=" + this.language + ", " + "country=" + this.country + ", " + "timezoneOffsetMs=" + this.timezoneOffsetMs + ", " + "deviceModel=" + this.deviceModel + ", " + "deviceName=" + this.deviceName + ", " + "osVersion=" + this.osVersion + ", " + "model=" + this.model + ", " + "manufacturer=" + this.manufacturer + ", " + "buildVariant=" + this.buildVariant + ", " + "buildNumber=" + this.buildNumber + ", " + "networkType=" + this.networkType + ", " + "carrier=" + this.carrier + ", " + "appVersion=" + this.appVersion + ", " + "installSource=" + this.installSource + ", " + "ppiX=" + this.ppiX + ", " + "ppiY=" + this.ppiY + ", " + "userAgent=" + this.userAgent + ", " + "sessionSeed=" + this.sessionSeed + ", " + "displayLongSide=" + this.displayLongSide + ", " + "displayShortSide=" + this.displayShortSide + ", " + "density=" + this.density + ", " + "screenSize=" + this.screenSize + ", " + "sdkLevel=" + this.sdkLevel + ", " + "timezone=" + this.timezone + ", " + "advertisingId=" + this.advertisingId + ", " + "installerId=" + this.installerId + ", " + "languageCode=" + this.languageCode + ", " + "launchCount=" + this.launchCount + ", " + "playerId=" + this.playerId + "]";
    }
}

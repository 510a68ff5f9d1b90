/*
 * Carries a map from setting names to integer values, starting empty. The stream constructor
 * chooses a decoder by the first body byte. A 43 leads to readFields, which expects a count, then
 * every key, then every value. A 42 followed by three zeros leads to readFieldsCompat, which
 * expects a count and then interleaved key and value pairs. writeBody emits the first layout after
 * the byte 16 and readBody emits the second after the int 42, so each writer matches one reader.
 */
package com.prirevik.greedforgloryt1.net.message;

import com.prirevik.grunt.io.BackpatchOutputStream;
import com.prirevik.grunt.io.MarkableInputStream;
import com.prirevik.grunt.io.StreamCodec;
import com.prirevik.grunt.net.Message;
import com.prirevik.grunt.net.ProtocolVersion;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SettingsSyncMessage extends Message {
    /**
     * The map is raw; both writers cast keys to String and values to Integer, so an entry of
     * another type throws ClassCastException when the message is written.
     */
    public Map settings = new HashMap(0);

    public SettingsSyncMessage() {
        super("SettingsSync1");
    }

    public SettingsSyncMessage(MarkableInputStream in) throws IOException {
        super("SettingsSync1", in);
        if (in.available() == 0) {
            this.setProtocolVersion(ProtocolVersion.V1);
        }
        else {
            int prefix = in.read();
            // 42 followed by three zero bytes marks the legacy layout, 43 the tagged field layout
            if (prefix == 42) {
                if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
                    this.setProtocolVersion(ProtocolVersion.V1);
                    this.readFieldsCompat(in, true);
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
        if (in.available() != 0) {
            switch (this.readFieldAction(16, in)) {
                case READ: {
                    // all keys come first, followed by all values in the same order
                    ArrayList<ArrayList<String>> HashMapKeyStringsH = new ArrayList<ArrayList<String>>();
                    ArrayList<Integer> HashMapKeyStringsLen = new ArrayList<Integer>();
                    // Any earlier contents are replaced, so the map holds only this body's
                    // entries, and a repeated key keeps the value that came last.
                    this.settings = new HashMap(0);
                    // The single count drives all three loops. For example, count 2 reads keys a
                    // and b, then values 1 and 2, and pairs them as a=1 and b=2. A count of zero
                    // or less runs no iterations and leaves the map empty.
                    HashMapKeyStringsLen.add(StreamCodec.readInt(in));
                    HashMapKeyStringsH.add(new ArrayList<String>());
                    for (int i = 0; i < (Integer)HashMapKeyStringsLen.get(0); ++i) {
                        String key = StreamCodec.readString(in);
                        ((ArrayList)HashMapKeyStringsH.get(0)).add(key);
                    }
                    ArrayList<ArrayList<Integer>> HashMapValsH = new ArrayList<ArrayList<Integer>>();
                    HashMapValsH.add(new ArrayList<Integer>());
                    for (int i = 0; i < (Integer)HashMapKeyStringsLen.get(0); ++i) {
                        Integer value = StreamCodec.readInt(in);
                        ((ArrayList)HashMapValsH.get(0)).add(value);
                    }
                    ArrayList key = (ArrayList)HashMapKeyStringsH.get(0);
                    ArrayList value = (ArrayList)HashMapValsH.get(0);
                    // Pairing by index works only because writeBody sends the values in the same
                    // order as the keys.
                    for (int i = 0; i < (Integer)HashMapKeyStringsLen.get(0); ++i) {
                        this.settings.put(key.get(i), value.get(i));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    protected void readFieldsCompat(MarkableInputStream in, boolean lengthPrefix) throws IOException {
        block4 : {
            if (!lengthPrefix && in.available() == 0) {
                return;
            }
            if (!(lengthPrefix || StreamCodec.readInt(in) == 42)) break block4;
            // A count of 0 gives an empty map, while a negative count makes the HashMap
            // constructor throw IllegalArgumentException. Unlike readFields, each key is followed
            // directly by its value.
            int settingsCount = StreamCodec.readInt(in);
            this.settings = new HashMap(settingsCount);
            for (int i = 0; i < settingsCount; ++i) {
                String key = StreamCodec.readString(in);
                Integer value = StreamCodec.readInt(in);
                this.settings.put(key, value);
            }
        }
    }

    @Override
    public void writeBody(BackpatchOutputStream out) throws IOException {
        out.write(16);
        // The size goes first so the reader knows how many keys, and then how many values, to
        // take.
        StreamCodec.writeInt(out, this.settings.size());
        // keys are written first and remembered so the values follow in the same order
        Map HashMapKeyStrings = new HashMap();
        // The key list is stored under the settings map itself and read back for the value loop.
        // Iterating keySet only once fixes the order that both loops share.
        HashMapKeyStrings.put(this.settings, new ArrayList());
        for (String key : (Set<String>)this.settings.keySet()) {
            StreamCodec.writeString(out, key);
            ((List)HashMapKeyStrings.get(this.settings)).add(key);
        }
        // Each value is fetched by its remembered key, so value i on the wire belongs to key i; a
        // null value fails at intValue().
        for (String key : (List<String>)HashMapKeyStrings.get(this.settings)) {
            StreamCodec.writeInt(out, ((Integer)this.settings.get(key)).intValue());
        }
    }

    @Override
    public void readBody(BackpatchOutputStream out) throws IOException {
        StreamCodec.writeInt(out, 42);
        StreamCodec.writeInt(out, this.settings.size());
        // Entries go out as interleaved key and value pairs, which is the layout readFieldsCompat
        // reads back.
        for (Map.Entry entry : (Set<Map.Entry>)this.settings.entrySet()) {
            StreamCodec.writeString(out, (String)entry.getKey());
            StreamCodec.writeInt(out, ((Integer)entry.getValue()).intValue());
        }
    }

    @Override
    public String toString() {
        String fields = new StringBuilder().append("settings=").append(this.settings).toString();
        return new StringBuilder().append("SettingsSync [").append(fields).append("]").toString();
    }
}

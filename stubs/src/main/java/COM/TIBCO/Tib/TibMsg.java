package COM.TIBCO.Tib;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the TIB (Marketfeed/TibMsg) message codec: a message is a list of named fields.
 * The packed form of this stand-in is "NAME=VALUE" lines; a number is a real field (type 4), any
 * other value a string field (type 1). status is 0 after a good unpack, 9 (not found) otherwise.
 */
public class TibMsg {
    public int status;
    final List<String[]> fields = new ArrayList<>();

    /** Packs the "NAME=VALUE" tokens of an update line (the first token, the subject, is skipped). */
    public static byte[] pack(String[] tokens) {
        StringBuilder b = new StringBuilder();
        for (int i = 1; i < tokens.length; i++)
            b.append(tokens[i]).append('\n');
        return b.toString().getBytes(StandardCharsets.UTF_8);
    }

    public void UnPack(byte[] data) throws TibException {
        fields.clear();
        if (data == null) {
            status = 1;
            throw new TibException("no data");
        }
        for (String line : new String(data, StandardCharsets.UTF_8).split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0)
                fields.add(new String[] { line.substring(0, eq), line.substring(eq + 1) });
        }
        status = 0;
    }

    /** The fields of a dictionary reply name the fields the feed sends; nothing else is kept. */
    public static void UnPackDataDictionary(TibMsg msg) throws TibException {
        if (msg.status != 0)
            throw new TibException("dictionary not unpacked");
    }

    public void ReUse() {
        fields.clear();
        status = 0;
    }

    public TibField Get(String name) throws TibException {
        for (int i = 0; i < fields.size(); i++)
            if (fields.get(i)[0].equals(name)) {
                TibField f = new TibField();
                f.at(this, i);
                return f;
            }
        status = 9;
        throw new TibException("field not found: " + name);
    }
}

package se.jalvelia.filerandomizer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A regular expression with a short description. Preferences stores each one as the bytes of its
 * serialized form.
 */
public class RegexListItem implements Serializable {

    private static final long serialVersionUID = 4735216829357160342L;
    private final String regex;
    private final String description;

    public RegexListItem(final String regex, final String description) {
        this.regex = regex;
        this.description = description;
    }

    public String getRegex() {
        return regex;
    }

    public String getDescription() {
        return description;
    }

    public byte[] toByteArray() throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(this);
        out.close();
        return bytes.toByteArray();
    }

    /**
     * Returns null for null bytes, and for bytes that hold some other object.
     */
    public static RegexListItem fromByteArray(final byte[] bytes) throws IOException, ClassNotFoundException {
        if (bytes == null) {
            return null;
        }
        final ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
        try {
            final Object item = in.readObject();
            return item instanceof RegexListItem ? (RegexListItem) item : null;
        } finally {
            in.close();
        }
    }

    /**
     * The Settings list shows each entry by this text.
     */
    @Override
    public String toString() {
        return regex;
    }
}

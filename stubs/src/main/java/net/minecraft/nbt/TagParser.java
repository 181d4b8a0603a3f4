// Stand-in for Minecraft: reads SNBT text
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class TagParser {
    private static final Pattern DOUBLE = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?[d]?", Pattern.CASE_INSENSITIVE);
    private static final Pattern FLOAT = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?f", Pattern.CASE_INSENSITIVE);
    private static final Pattern BYTE = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)b", Pattern.CASE_INSENSITIVE);
    private static final Pattern SHORT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)s", Pattern.CASE_INSENSITIVE);
    private static final Pattern LONG = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)l", Pattern.CASE_INSENSITIVE);
    private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");
    private final String text;
    private int pos;

    private TagParser(String text) { this.text = text; }

    public static CompoundTag parseTag(String text) throws CommandSyntaxException {
        TagParser parser = new TagParser(text);
        CompoundTag tag = parser.readCompound();
        parser.skipWhitespace();
        if (parser.pos != text.length()) throw parser.error("Unexpected trailing data");
        return tag;
    }

    private CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message + " at position " + pos + ": " + text);
    }

    private void skipWhitespace() { while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++; }

    private boolean peek(char c) {
        skipWhitespace();
        return pos < text.length() && text.charAt(pos) == c;
    }

    private void expect(char c) throws CommandSyntaxException {
        if (!peek(c)) throw error("Expected '" + c + "'");
        pos++;
    }

    private Tag readValue() throws CommandSyntaxException {
        if (peek('{')) return readCompound();
        if (peek('[')) return readList();
        if (peek('"') || peek('\'')) return StringTag.valueOf(readQuoted());
        String word = readUnquoted();
        if (word.isEmpty()) throw error("Expected value");
        if (FLOAT.matcher(word).matches()) return FloatTag.valueOf(Float.parseFloat(word.substring(0, word.length() - 1)));
        // A word such as 300b matches the pattern but overflows, and the NumberFormatException
        // escapes here; Minecraft's parser catches it and keeps the word as a string.
        if (BYTE.matcher(word).matches()) return ByteTag.valueOf(Byte.parseByte(word.substring(0, word.length() - 1)));
        if (SHORT.matcher(word).matches()) return ShortTag.valueOf(Short.parseShort(word.substring(0, word.length() - 1)));
        if (LONG.matcher(word).matches()) return LongTag.valueOf(Long.parseLong(word.substring(0, word.length() - 1)));
        if (INT.matcher(word).matches()) return IntTag.valueOf(Integer.parseInt(word));
        // With the d suffix optional, 1e5 reads as a double here; Minecraft takes an unsuffixed
        // number as a double only when it has a decimal point, so 1e5 stays a string there.
        if (DOUBLE.matcher(word).matches()) return DoubleTag.valueOf(Double.parseDouble(word.replaceAll("[dD]$", "")));
        if (word.equalsIgnoreCase("true") || word.equalsIgnoreCase("false")) return ByteTag.valueOf(Boolean.parseBoolean(word));
        return StringTag.valueOf(word);
    }

    private CompoundTag readCompound() throws CommandSyntaxException {
        expect('{');
        CompoundTag tag = new CompoundTag();
        while (!peek('}')) {
            String key = peek('"') || peek('\'') ? readQuoted() : readUnquoted();
            if (key.isEmpty()) throw error("Expected key");
            expect(':');
            tag.put(key, readValue());
            if (!peek(',')) break;
            pos++;
        }
        expect('}');
        return tag;
    }

    private Tag readList() throws CommandSyntaxException {
        expect('[');
        if (pos + 1 < text.length() && text.charAt(pos + 1) == ';' && "BIL".indexOf(text.charAt(pos)) >= 0) {
            char kind = text.charAt(pos);
            pos += 2;
            List<Long> values = new ArrayList<>();
            while (!peek(']')) {
                Tag v = readValue();
                boolean fits = kind == 'B' ? v instanceof ByteTag : kind == 'I' ? v instanceof IntTag : v instanceof LongTag;
                if (!fits) throw error("Wrong element type in " + kind + " array");
                values.add(((NumericTag) v).getAsLong());
                if (!peek(',')) break;
                pos++;
            }
            expect(']');
            long[] a = values.stream().mapToLong(Long::longValue).toArray();
            if (kind == 'L') return new LongArrayTag(a);
            if (kind == 'I') return new IntArrayTag(java.util.Arrays.stream(a).mapToInt(v -> (int) v).toArray());
            byte[] b = new byte[a.length];
            for (int i = 0; i < a.length; i++) b[i] = (byte) a[i];
            return new ByteArrayTag(b);
        }
        ListTag list = new ListTag();
        while (!peek(']')) {
            try {
                list.add(readValue());
            } catch (UnsupportedOperationException e) {
                throw error(e.getMessage());
            }
            if (!peek(',')) break;
            pos++;
        }
        expect(']');
        return list;
    }

    private String readQuoted() throws CommandSyntaxException {
        char quote = text.charAt(pos++);
        StringBuilder b = new StringBuilder();
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            // Any character may follow a backslash here; Minecraft accepts only a backslash or the
            // opening quote after one and throws on anything else.
            if (c == '\\' && pos < text.length()) b.append(text.charAt(pos++));
            else if (c == quote) return b.toString();
            else b.append(c);
        }
        throw error("Unclosed quoted string");
    }

    private String readUnquoted() {
        skipWhitespace();
        int start = pos;
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (!(Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || c == '+')) break;
            pos++;
        }
        return text.substring(start, pos);
    }
}

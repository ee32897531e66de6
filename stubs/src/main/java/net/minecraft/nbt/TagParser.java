// Stand-in for Minecraft's TagParser: SNBT text ({id:"a",index:0b,data:[I;1,2]}) read into tags, as recipes' "nbt" is read.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class TagParser {
    private static final String DECIMAL = "[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?";
    private static final Pattern FLOAT = Pattern.compile(DECIMAL + "f", Pattern.CASE_INSENSITIVE);
    private static final Pattern DOUBLE = Pattern.compile(DECIMAL + "d", Pattern.CASE_INSENSITIVE);
    private static final Pattern DOUBLE_NO_SUFFIX = Pattern.compile("[-+]?(?:[0-9]+[.]|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?", Pattern.CASE_INSENSITIVE);
    private static final Pattern WHOLE = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)([bsl]?)", Pattern.CASE_INSENSITIVE);

    private final String text;
    private int cursor;

    private TagParser(String text) {
        this.text = text;
    }

    /** parseTag: one compound and nothing after it. */
    public static CompoundTag m_129359_(String text) throws CommandSyntaxException {
        TagParser parser = new TagParser(text);
        CompoundTag tag = parser.compound();
        if (parser.peek() != 0) throw parser.error("Unexpected trailing data");
        return tag;
    }

    private CompoundTag compound() throws CommandSyntaxException {
        expect('{');
        CompoundTag tag = new CompoundTag();
        while (peek() != '}') {
            String key = string();
            if (key.isEmpty()) throw error("Expected key");
            expect(':');
            tag.m_128365_(key, value());
            if (!separator()) break;
        }
        expect('}');
        return tag;
    }

    private Tag value() throws CommandSyntaxException {
        char first = peek();
        if (first == '{') return compound();
        // Only the third character is checked, so [";"] is tried as an array and fails, while
        // Minecraft's parser reads it as a list because it skips arrays whose second character
        // opens a quote.
        if (first == '[') return cursor + 2 < text.length() && text.charAt(cursor + 2) == ';' ? array(text.charAt(cursor + 1)) : list();
        String word = string();
        if (first == '"' || first == '\'') return StringTag.m_129297_(word);
        if (word.isEmpty()) throw error("Expected value");
        return typed(word);
    }

    private ListTag list() throws CommandSyntaxException {
        expect('[');
        ListTag list = new ListTag();
        while (peek() != ']') {
            Tag tag = value();
            if (!list.isEmpty() && tag.m_7060_() != list.get(0).m_7060_()) throw error("Can't insert tag of type " + tag.m_7060_() + " into a list of type " + list.get(0).m_7060_());
            list.add(tag);
            if (!separator()) break;
        }
        expect(']');
        return list;
    }

    /** [I;1,2] and [L;1L,2L]. */
    private Tag array(char kind) throws CommandSyntaxException {
        // Byte arrays written [B;...] are rejected here, though Minecraft's parser reads them.
        if (kind != 'I' && kind != 'L') throw error("Invalid array type '" + kind + "'");
        cursor += 3;
        List<Number> values = new ArrayList<>();
        while (peek() != ']') {
            if (!(value() instanceof NumericTag number) || number.type() != (kind == 'I' ? 3 : 4)) throw error("Can't insert that into a " + kind + " array");
            values.add(number.value());
            if (!separator()) break;
        }
        expect(']');
        return kind == 'I' ? new IntArrayTag(values.stream().mapToInt(Number::intValue).toArray())
                : new LongArrayTag(values.stream().mapToLong(Number::longValue).toArray());
    }

    /** An unquoted word: a number by its form and suffix, true and false as bytes, else a string. */
    private static Tag typed(String word) {
        String digits = word.substring(0, word.length() - 1);
        try {
            if (FLOAT.matcher(word).matches()) return new NumericTag((byte) 5, Float.parseFloat(digits));
            var whole = WHOLE.matcher(word);
            if (whole.matches()) {
                return switch (whole.group(1).toLowerCase()) {
                    case "b" -> new NumericTag((byte) 1, Byte.parseByte(digits));
                    case "s" -> new NumericTag((byte) 2, Short.parseShort(digits));
                    case "l" -> new NumericTag((byte) 4, Long.parseLong(digits));
                    default -> new NumericTag((byte) 3, Integer.parseInt(word));
                };
            }
            if (DOUBLE.matcher(word).matches()) return new NumericTag((byte) 6, Double.parseDouble(digits));
            if (DOUBLE_NO_SUFFIX.matcher(word).matches()) return new NumericTag((byte) 6, Double.parseDouble(word));
        } catch (NumberFormatException outOfRange) {
            return StringTag.m_129297_(word);
        }
        if (word.equalsIgnoreCase("true") || word.equalsIgnoreCase("false")) return new NumericTag((byte) 1, (byte) (word.equalsIgnoreCase("true") ? 1 : 0));
        return StringTag.m_129297_(word);
    }

    /** A quoted string (backslash escapes the next character) or an unquoted word of 0-9 A-Z a-z _ - . + */
    private String string() throws CommandSyntaxException {
        char quote = peek();
        int start = cursor;
        if (quote != '"' && quote != '\'') {
            while (cursor < text.length() && (Character.isLetterOrDigit(text.charAt(cursor)) && text.charAt(cursor) < 128 || "_-.+".indexOf(text.charAt(cursor)) >= 0)) cursor++;
            return text.substring(start, cursor);
        }
        StringBuilder out = new StringBuilder();
        for (cursor++; cursor < text.length(); cursor++) {
            char c = text.charAt(cursor);
            if (c == quote) {
                cursor++;
                return out.toString();
            }
            // Any character may follow a backslash here, while Brigadier's quoted-string reader,
            // which Minecraft uses, throws on escapes other than the quote and the backslash.
            out.append(c == '\\' && cursor + 1 < text.length() ? text.charAt(++cursor) : c);
        }
        throw error("Unclosed quoted string");
    }

    private boolean separator() {
        if (peek() != ',') return false;
        cursor++;
        return true;
    }

    private void expect(char c) throws CommandSyntaxException {
        if (peek() != c) throw error("Expected '" + c + "'");
        cursor++;
    }

    /** The next character after whitespace, 0 at the end. */
    private char peek() {
        while (cursor < text.length() && Character.isWhitespace(text.charAt(cursor))) cursor++;
        return cursor < text.length() ? text.charAt(cursor) : 0;
    }

    private CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message + " at position " + cursor + ": " + text.substring(Math.max(0, cursor - 10), Math.min(text.length(), cursor)) + "<--[HERE]");
    }
}

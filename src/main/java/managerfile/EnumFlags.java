package managerfile;

import com.hierynomus.protocol.commons.EnumWithValue;

import java.util.EnumSet;

/** Bit-mask to EnumSet conversion for smbj's flag enums. */
class EnumFlags {
    static class Converter {
        static <E extends Enum<E>> EnumSet<E> toEnumSet(long mask, Class<E> type) {
            return EnumWithValue.EnumUtils.toEnumSet(mask, type);
        }
    }
}

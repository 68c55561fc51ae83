/*
 * Holds one shared InputFilter that strips surrogate characters and Unicode other-symbol
 * characters from text as it is entered.
 */
package cn.com.dalbeno.smartcloud.commons.util;

import android.text.InputFilter;
import android.text.Spanned;

public class EditTextUtil {

    /** Drops emoji and other characters outside the basic plane from typed text. */
    public static InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The builder is made only at the first dropped character, seeded with the text before
            // it; while it stays null, returning null accepts the input unchanged. For "a😀b" both
            // surrogate halves are skipped and "ab" is returned.
            StringBuilder sb = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (Character.isSurrogate(c) || Character.getType(c) == Character.OTHER_SYMBOL) {
                    if (sb == null) {
                        sb = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (sb != null) {
                    sb.append(c);
                }
            }
            return sb == null ? null : sb.toString();
        }
    };
}

package com.quararen.ut

object EmojiUtil {
    /** True when the text holds an emoji (a code point in the emoji and symbol blocks, or a variation selector). */
    @JvmStatic
    fun isContainsEmoji(text: CharSequence): Boolean {
        var i = 0
        while (i < text.length) {
            val cp = Character.codePointAt(text, i)
            if (cp in 0x1F000..0x1FAFF || cp in 0x2600..0x27BF || cp in 0xFE00..0xFE0F || cp == 0x200D) {
                return true
            }
            i += Character.charCount(cp)
        }
        return false
    }
}

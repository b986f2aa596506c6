package syvonor.webbrowser.databases;

import android.widget.MultiAutoCompleteTextView;

/**
 * Splits input at spaces; a token runs from the last space before the cursor to the end of the
 * text.
 */
public class SpaceTokenizer implements MultiAutoCompleteTextView.Tokenizer {


    // keep looking for start of new token by moving start backwards
    // until it hits a space, then skip spaces forwards while under cursor
    @Override
    public int findTokenStart(CharSequence text, int cursor) {
        int i = cursor;
        // For "ab cd" with cursor 5 this stops at 3, the start of "cd".
        while ((i > 0) && (text.charAt(i - 1) != ' ')) {
            i--;
        }
        // Skips spaces after the break, never moving past the cursor.
        while (i < cursor) {

            if (text.charAt(i) == ' ') {
                i++;
            } else {
                break;
            }
        }
        return i;
    }

    // the token always ends at the end of the text
    @Override
    public int findTokenEnd(CharSequence text, int cursor) {
        return text.length();
    }

    // if the text doesn't end with a space, one is added.
    @Override
    public CharSequence terminateToken(CharSequence text) {
        int i = text.length();

        // Text must not be empty here.
        if (text.charAt(i - 1) == ' ')
            return text;
        else {
            return text + " ";
        }
    }
}

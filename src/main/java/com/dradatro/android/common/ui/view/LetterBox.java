/*
 * Text view that shows a single initial, or the whole text uppercased, in white on a background
 * colour taken from a caller-supplied palette. setText derives the display string and a key
 * character, maps the key's distance from 'A' onto the palette, and sets the background before
 * passing the string to TextView. Until a non-empty palette is set, text passes through unchanged.
 */
package com.dradatro.android.common.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class LetterBox extends TextView {

    private int[] letterBoxColors;

    private boolean showOnlyOneCharacter;

    public LetterBox(Context context) {
        super(context);

        showOnlyOneCharacter = true;
        setup();
    }

    public LetterBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        showOnlyOneCharacter = true;
        setup();
    }

    public LetterBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        showOnlyOneCharacter = true;
        setup();
    }

    public int[] getLetterBoxColors() {
        return letterBoxColors;
    }

    public void setLetterBoxColors(int[] letterBoxColors) {
        this.letterBoxColors = letterBoxColors;

        // The palette is applied only by setText, so text already shown keeps its earlier
        // background until it is set again.
        setMaxLines(1);
        invalidate();
    }

    private void setup() {
        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColor(android.R.color.white));
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void setText(CharSequence text, BufferType type) {
        // Edit mode, a missing palette or empty text skip colouring. The empty check also keeps
        // the charAt fallbacks below from reading an empty text.
        if (isInEditMode() || letterBoxColors == null || letterBoxColors.length <= 0 || TextUtils.isEmpty(text)) {
            super.setText(text, type);
        } else {
            String keyChar = null;

            if (showOnlyOneCharacter) {
                keyChar = String.valueOf(Character.toUpperCase(getFirstLetterOrDigit(text)));
            } else {
                keyChar = String.valueOf(text).toUpperCase();
            }
            // Java's remainder keeps the sign, hence abs. With five colours, 'B' gives (66 - 65) %
            // 5 = 1, while '5' gives (53 - 65) % 5 = -2, so index 2.
            int index = Math.abs((getKeyCharacter(keyChar) - 65) % letterBoxColors.length);

            int neededColor = letterBoxColors[index];
            setBackgroundColor(neededColor);

            super.setText(keyChar, type);
        }
    }

    private char getKeyCharacter(CharSequence text) {
        // In multi-character mode the key is the last letter or digit, so the colour depends on
        // how the text ends.
        return showOnlyOneCharacter ? getFirstLetterOrDigit(text) : getLastLetterOrDigit(text);
    }

    private char getFirstLetterOrDigit(CharSequence text) {
        char result = ' ';
        for (int i = 0; i < text.length(); i++) {
            if (Character.isLetterOrDigit(text.charAt(i))) {
                result = text.charAt(i);
                break;
            }
        }
        if (result == ' ') {
            result = text.charAt(0);
        }
        return result;
    }

    private char getLastLetterOrDigit(CharSequence text) {
        char result = ' ';
        // The loop stops before index 0, so a text whose only letter or digit comes first still
        // falls back to its last character.
        for (int i = text.length() - 1; i > 0; i--) {
            if (Character.isLetterOrDigit(text.charAt(i))) {
                result = text.charAt(i);
                break;
            }
        }
        if (result == ' ') {
            result = text.charAt(text.length() - 1);
        }
        return result;
    }

    public void setShowOnlyOneCharacter(boolean showOnlyOneCharacter) {
        this.showOnlyOneCharacter = showOnlyOneCharacter;
    }
}

/*
 * Builds TextWatchers that format an EditText while the user types: CPF as 000.000.000-00, RG as
 * 0000000-0, and mobile numbers as (00)00000-0000. Each watcher works in onTextChanged: it
 * detaches itself, changes the text only at the lengths where a separator belongs or the maximum
 * is exceeded, writes the text back, moves the cursor to the end and attaches itself again, so its
 * own setText does not re-enter it. A watcher edits the EditText it was built with, so it must be
 * added to that same field.
 */
package br.com.quarerel.app.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class FabricaMascara {
    public static TextWatcher CPF(final EditText editText) {

        return new TextWatcher() {
            // Never reassigned, so the check below passes for every non-empty text and the field
            // is rewritten on each change.
            private String current = "";

            @Override
            public final void afterTextChanged(Editable s) {
            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(
                    final CharSequence s,
                    int start,
                    int before,
                    int count) {

                StringBuilder str = new StringBuilder(s.toString());

                if (!s.toString().equals(this.current)) {
                    // Detached before setText, which would otherwise call this method again
                    // recursively.
                    editText.removeTextChangedListener(this);

                    switch (s.length()) {
                        case 4:
                            // At length 4 a typed digit gets a dot before it, e.g. "1234" becomes
                            // "123.4"; a non-digit is dropped, so backspacing "123.4" to "123."
                            // also removes the dot, leaving "123".
                            if (Character.isDigit(s.toString().charAt(s.toString().length() - 1))) {
                                str.insert(3, ".");
                            } else {
                                str.deleteCharAt(str.length() - 1);
                            }
                            break;
                        // "123.4567" becomes "123.456.7".
                        case 8:
                            if (Character.isDigit(s.toString().charAt(s.toString().length() - 1))) {
                                str.insert(7, ".");
                            } else {
                                str.deleteCharAt(str.length() - 1);
                            }
                            break;
                        // "123.456.7890" becomes "123.456.789-0".
                        case 12:
                            if (Character.isDigit(s.toString().charAt(s.toString().length() - 1))) {
                                str.insert(11, "-");
                            } else {
                                str.deleteCharAt(str.length() - 1);
                            }
                            break;
                        // A full CPF is 14 characters, so a 15th one is removed.
                        case 15:
                            str.deleteCharAt(str.length() - 1);
                            break;
                    }

                    editText.setText(str.toString());
                    // The cursor always jumps to the end, also after an edit in the middle of the
                    // text.
                    editText.setSelection(str.toString().length());
                    editText.addTextChangedListener(this);
                }
            }
        };
    }

    public static TextWatcher RG(final EditText editText) {

        return new TextWatcher() {
            private String current = "";

            @Override
            public final void afterTextChanged(Editable s) {
            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(
                    final CharSequence s,
                    int start,
                    int before,
                    int count) {

                StringBuilder str = new StringBuilder(s.toString());

                if (!s.toString().equals(this.current)) {
                    editText.removeTextChangedListener(this);

                    switch (s.length()) {
                        // "12345678" becomes "1234567-8"; a non-digit at this length is dropped
                        // instead.
                        case 8:
                            if (Character.isDigit(s.toString().charAt(s.toString().length() - 1))) {
                                str.insert(7, "-");
                            } else {
                                str.deleteCharAt(str.length() - 1);
                            }
                            break;
                        // A full RG is 9 characters, so a 10th one is removed.
                        case 10:
                            str.deleteCharAt(str.length() - 1);
                            break;
                    }

                    editText.setText(str.toString());
                    editText.setSelection(str.toString().length());
                    editText.addTextChangedListener(this);
                }
            }
        };
    }

    public static TextWatcher CELULAR(final EditText editText) {

        return new TextWatcher() {
            private String current = "";

            @Override
            public final void afterTextChanged(Editable s) {
            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(
                    final CharSequence s,
                    int start,
                    int before,
                    int count) {

                StringBuilder str = new StringBuilder(s.toString());

                if (!s.toString().equals(this.current)) {
                    editText.removeTextChangedListener(this);

                    switch (s.length()) {
                        // The first digit gets an opening parenthesis, "1" becomes "(1";
                        // backspacing to "(" drops it, leaving the field empty.
                        case 1:
                            if (Character.isDigit(s.toString().charAt(s.toString().length() - 1))) {
                                str.insert(0, "(");
                            } else {
                                str.deleteCharAt(str.length() - 1);
                            }
                            break;
                        // "(119" becomes "(11)9".
                        case 4:
                            if (Character.isDigit(s.toString().charAt(s.toString().length() - 1))) {
                                str.insert(3, ")");
                            } else {
                                str.deleteCharAt(str.length() - 1);
                            }
                            break;
                        // "(11)987654" becomes "(11)98765-4".
                        case 10:
                            if (Character.isDigit(s.toString().charAt(s.toString().length() - 1))) {
                                str.insert(9, "-");
                            } else {
                                str.deleteCharAt(str.length() - 1);
                            }
                            break;
                        // A full number such as "(11)98765-4321" is 14 characters, so a 15th one
                        // is removed.
                        case 15:
                            str.deleteCharAt(str.length() - 1);
                            break;
                    }

                    editText.setText(str.toString());
                    editText.setSelection(str.toString().length());
                    editText.addTextChangedListener(this);
                }
            }
        };
    }
}

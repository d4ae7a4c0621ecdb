package br.gov.pe.tce.sagres.utilssagres;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document of a text field that accepts only digits. A text holding any other
 * character is not inserted, also when set by setText.
 */
public class LongDocument extends PlainDocument {

    @Override
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        if (str != null && str.matches("[0-9]*")) {
            super.insertString(offs, str, a);
        }
    }
}

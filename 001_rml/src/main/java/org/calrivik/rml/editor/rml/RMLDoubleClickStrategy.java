/*
 * On a double-click, it widens from the selection's start in both directions over Java identifier
 * characters and selects that run. When neither neighbouring character is such a character, start
 * and end stay equal and the selection is empty at that offset.
 */
package org.calrivik.rml.editor.rml;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextDoubleClickStrategy;
import org.eclipse.jface.text.ITextViewer;

/**
 * Selects the word (letters, digits and '_') under the caret.
 */
public class RMLDoubleClickStrategy implements ITextDoubleClickStrategy {

	public void doubleClicked(ITextViewer viewer) {
		IDocument document = viewer.getDocument();
		// Only the start of the current selection is used; its length is ignored.
		int start = viewer.getSelectedRange().x;
		int end = start;
		try {
			while (start > 0 && Character.isJavaIdentifierPart(document.getChar(start - 1)))
				start--;
			while (end < document.getLength() && Character.isJavaIdentifierPart(document.getChar(end)))
				end++;
		} catch (BadLocationException e) {
			// If reading the document fails, the selection is left as it was.
			return;
		}
		viewer.setSelectedRange(start, end - start);
	}
}

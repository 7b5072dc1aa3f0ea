/*
 * Treats any character Character.isWhitespace accepts as whitespace for the scanners.
 */
package org.calrivik.rml.editor.utils;

import org.eclipse.jface.text.rules.IWhitespaceDetector;

public class RMLWhitespaceDetector implements IWhitespaceDetector {

	public boolean isWhitespace(char character) {
		return Character.isWhitespace(character);
	}
}

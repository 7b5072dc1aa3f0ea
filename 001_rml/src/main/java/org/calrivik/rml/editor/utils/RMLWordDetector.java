/*
 * Builds word detection from the keywords, types and constants lists. A character starts a word if
 * it is the first character of any entry. It continues a word if it occurs anywhere in any entry.
 * So detected words can include strings that are not listed.
 */
package org.calrivik.rml.editor.utils;

import org.eclipse.jface.text.rules.IWordDetector;
import org.calrivik.rml.editor.rml.IRMLLanguageWords;

public class RMLWordDetector implements IWordDetector, IRMLLanguageWords {
	public boolean isWordPart(char character) {
		for (int i = 0; i < keywords.length; i++) {
			if (keywords[i].indexOf(character) != -1)
				return true;
		}
		for (int i = 0; i < types.length; i++) {
			if (types[i].indexOf(character) != -1)
				return true;
		}
		for (int i = 0; i < constants.length; i++) {
			if (constants[i].indexOf(character) != -1)
				return true;
		}
		return false;
	}

	public boolean isWordStart(char character) {
		for (int i = 0; i < keywords.length; i++) {
			if (keywords[i].charAt(0) == character)
				return true;
		}
		for (int i = 0; i < types.length; i++) {
			if (types[i].charAt(0) == character)
				return true;
		}
		for (int i = 0; i < constants.length; i++) {
			if (constants[i].charAt(0) == character)
				return true;
		}
		return false;
	}
}

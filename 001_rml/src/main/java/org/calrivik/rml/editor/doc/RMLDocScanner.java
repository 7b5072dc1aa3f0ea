/*
 * Colours documentation text by running a whitespace rule and then a word rule over it. Words
 * starting with '<' are read up to and including the first '>', and the nested detector's
 * one-character memory is what ends them there. Opening and closing forms of each RMLDocWords
 * entry are registered as bold keywords. Any other bracketed word gets the tag colour, and
 * everything else gets the default colour.
 */
package org.calrivik.rml.editor.doc;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WhitespaceRule;
import org.eclipse.jface.text.rules.WordRule;
import org.eclipse.swt.SWT;
import org.calrivik.rml.editor.rml.IRMLLanguageWords;
import org.calrivik.rml.editor.utils.RMLColorManager;
import org.calrivik.rml.editor.utils.RMLWhitespaceDetector;

public class RMLDocScanner extends RuleBasedScanner implements IRMLLanguageWords {
	static class RMLDocKeyWordDetector implements IWordDetector {
		/**
		 * Holds the previous character seen. isWordStart resets it for each new word, so a '>'
		 * from an earlier word cannot cut off the next one.
		 */
		private char last;

		public boolean isWordStart(char c) {
			last = c;
			if (c == '<')
				return true;
			return false;
		}

		/**
		 * Digits are not word parts but '>' is, and it ends the word, so letters that follow a
		 * closing bracket are not part of the tag.
		 */
		public boolean isWordPart(char c) {
			// For "<b>x" the '>' is accepted and stored, so 'x' is refused and the word is "<b>".
			if (last == '>')
				return false;
			last = c;
			if (Character.isLetter(c) || c == '/' || c == '>')
				return true;
			return false;
		}
	}

	
	public RMLDocScanner(RMLColorManager provider) {
		IToken defaultToken =
				new Token(
						new TextAttribute(
								provider.getColor(RMLColorManager.RML_DOC_DEFAULT)));
		IToken keyword =
				new Token(
						new TextAttribute(
								provider.getColor(RMLColorManager.RML_DOC_KEYWORD),
								provider.getColor(RMLColorManager.BACKGROUND),
								SWT.BOLD));
		IToken tag =
				new Token(
						new TextAttribute(
								provider.getColor(RMLColorManager.RML_DOC_TAG)));

		setDefaultReturnToken(defaultToken);
		List list = new ArrayList();
		list.add(new WhitespaceRule(new RMLWhitespaceDetector()));

		// A word matching an added entry returns the keyword token; any other detected word, such
		// as "<foo>", returns tag.
		WordRule tagRule = new WordRule(new RMLDocKeyWordDetector(), tag);
		// Add opening and closing tags for each documentation word.
		for (int i = 0; i < RMLDocWords.length; i++) {
			tagRule.addWord("<" + RMLDocWords[i] + ">", keyword);
			tagRule.addWord("</" + RMLDocWords[i] + ">", keyword);
		}
		
		list.add(tagRule);
		// Rules are tried in list order, so whitespace is consumed before the tag rule sees a
		// character.
		IRule[] result = new IRule[list.size()];
		list.toArray(result);
		setRules(result);
	}
}

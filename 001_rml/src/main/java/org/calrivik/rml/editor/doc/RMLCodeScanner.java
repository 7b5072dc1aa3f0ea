/*
 * Builds a rule-based scanner that splits RML code into coloured tokens, each holding a Color from
 * the given RMLColorManager. At each position the rules are tried in order and the first match
 * wins: a line comment from "//", a one-line double-quoted string with '\' as escape, whitespace,
 * then a word. A character that no rule takes gets the default token.
 */
package org.calrivik.rml.editor.doc;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WhitespaceRule;
import org.eclipse.jface.text.rules.WordRule;
import org.calrivik.rml.editor.rml.IRMLLanguageWords;
import org.calrivik.rml.editor.utils.RMLColorManager;
import org.calrivik.rml.editor.utils.RMLWhitespaceDetector;
import org.calrivik.rml.editor.utils.RMLWordDetector;

/**
 * Colours RML code: keywords, types and constants each in their colour, strings and // comments.
 */
public class RMLCodeScanner extends RuleBasedScanner implements IRMLLanguageWords {

	public RMLCodeScanner(RMLColorManager provider) {
		IToken other = new Token(new TextAttribute(provider.getColor(RMLColorManager.DEFAULT)));
		IToken string = new Token(new TextAttribute(provider.getColor(RMLColorManager.STRING)));
		IToken comment = new Token(new TextAttribute(provider.getColor(RMLColorManager.SINGLE_LINE_COMMENT)));

		setDefaultReturnToken(other);
		// Words that are in no table keep the default colour.
		WordRule words = new WordRule(new RMLWordDetector(), other);
		addWords(words, keywords, new Token(new TextAttribute(provider.getColor(RMLColorManager.KEYWORD))));
		addWords(words, types, new Token(new TextAttribute(provider.getColor(RMLColorManager.TYPE))));
		addWords(words, constants, new Token(new TextAttribute(provider.getColor(RMLColorManager.CONSTANT))));

		// Comments and strings come before words, so a keyword inside a string or after "//" is
		// consumed by those rules and is not coloured as a keyword.
		setRules(new IRule[] {
				new EndOfLineRule("//", comment),
				new SingleLineRule("\"", "\"", string, '\\'),
				new WhitespaceRule(new RMLWhitespaceDetector()),
				words });
	}

	/**
	 * addWord replaces an earlier entry, so a word listed in two tables gets the token of the
	 * later call.
	 */
	private static void addWords(WordRule rule, String[] words, IToken token) {
		for (int i = 0; i < words.length; i++)
			rule.addWord(words[i], token);
	}
}

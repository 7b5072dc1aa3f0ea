package org.calrivik.rml.editor;

import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.WhitespaceRule;
import org.calrivik.rml.editor.utils.RMLWhitespaceDetector;

/**
 * The scanner of RMLSourceViewerConfig: whitespace, and all else in the default token that the
 * configuration gives it.
 */
public class RMLRuleScanner extends RuleBasedScanner {

	public RMLRuleScanner() {
		setRules(new IRule[] { new WhitespaceRule(new RMLWhitespaceDetector()) });
	}
}

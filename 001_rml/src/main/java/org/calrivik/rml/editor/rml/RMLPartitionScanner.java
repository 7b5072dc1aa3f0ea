package org.calrivik.rml.editor.rml;

import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.Token;

/**
 * Splits an RML document into doc comments (** ... *), multi-line comments (* ... *) and code,
 * the default partition.
 */
public class RMLPartitionScanner extends RuleBasedPartitionScanner {

	public RMLPartitionScanner() {
		IToken doc = new Token("__rml_doc");
		IToken comment = new Token("__rml_multiline_comment");

		// The doc rule comes first, since every doc comment also starts like a comment.
		setPredicateRules(new IPredicateRule[] {
				new MultiLineRule("(**", "*)", doc, (char) 0, true),
				new MultiLineRule("(*", "*)", comment, (char) 0, true) });
	}
}

package org.calrivik.rml.editor.rml;

/**
 * The words of the RML language that the editor colours and proposes. Every entry must be
 * non-empty (see RMLWordDetector).
 */
public interface IRMLLanguageWords {

	public static final String[] keywords = { "and", "as", "axiom", "datatype", "default", "end",
			"eqtype", "exists", "fail", "interface", "let", "module", "not", "of", "relation",
			"rule", "type", "val", "with", "withtype" };

	public static final String[] types = { "array", "bool", "char", "int", "list", "option",
			"real", "string", "vector" };

	public static final String[] constants = { "true", "false", "nil", "NONE", "SOME" };

	/**
	 * Documentation tags, written &lt;word&gt; and &lt;/word&gt; in doc comments.
	 */
	public static final String[] RMLDocWords = { "author", "description", "example", "param",
			"result", "see", "summary", "version" };
}

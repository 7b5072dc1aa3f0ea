/*
 * Content assist for doc comments. It walks back from the caret over letters and '/', then over at
 * most one '<', to get the typed tag prefix. It then proposes each RMLDocWords tag, opening form
 * before closing form, whose text starts with that prefix. Each proposal replaces the prefix and
 * leaves the caret after the tag.
 */
package org.calrivik.rml.editor.doc;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.calrivik.rml.editor.rml.RMLCompletionProcessor;

/**
 * Proposes the documentation tags, &lt;word&gt; and &lt;/word&gt;, that start with the tag typed
 * before the caret; the rest is as in code.
 */
public class RMLDocCompletionProcessor extends RMLCompletionProcessor {

	public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {
		IDocument document = viewer.getDocument();
		int start = offset;
		try {
			// For "<su" before the caret, the walk passes "su" and then the '<', giving prefix
			// "<su" and the single proposal "<summary>".
			while (start > 0 && (Character.isLetter(document.getChar(start - 1)) || document.getChar(start - 1) == '/'))
				start--;
			// With an empty prefix, all 8 words match in both forms, giving 16 proposals.
			if (start > 0 && document.getChar(start - 1) == '<')
				start--;
			String prefix = document.get(start, offset - start);
			List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
			for (int i = 0; i < RMLDocWords.length; i++) {
				for (String tag : new String[] { "<" + RMLDocWords[i] + ">", "</" + RMLDocWords[i] + ">" }) {
					if (tag.startsWith(prefix))
						proposals.add(new CompletionProposal(tag, start, prefix.length(), tag.length()));
				}
			}
			return proposals.toArray(new ICompletionProposal[proposals.size()]);
		} catch (BadLocationException e) {
			return null;
		}
	}
}

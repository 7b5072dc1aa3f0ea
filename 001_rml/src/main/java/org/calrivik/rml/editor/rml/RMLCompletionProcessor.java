/*
 * Content assist for code. It walks back from the caret over Java identifier characters to get the
 * prefix, then proposes every keyword, type and constant that starts with it. Proposals follow
 * table order, keywords first, then types, then constants. The other IContentAssistProcessor
 * methods return null, so there is no context information, no auto-activation characters and no
 * error message.
 */
package org.calrivik.rml.editor.rml;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;

/**
 * Proposes the RML keywords, types and constants that start with the word before the caret.
 */
public class RMLCompletionProcessor implements IContentAssistProcessor, IRMLLanguageWords {

	public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {
		IDocument document = viewer.getDocument();
		int start = offset;
		try {
			// isJavaIdentifierPart also accepts digits, '_' and '$'. For "re" before the caret,
			// the prefix is "re" and the proposals are "relation" and then "real".
			while (start > 0 && Character.isJavaIdentifierPart(document.getChar(start - 1)))
				start--;
			// An empty prefix matches every word, giving 20 + 9 + 5 = 34 proposals.
			String prefix = document.get(start, offset - start);
			List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
			for (String[] words : new String[][] { keywords, types, constants }) {
				for (int i = 0; i < words.length; i++) {
					if (words[i].startsWith(prefix))
						proposals.add(new CompletionProposal(words[i], start, prefix.length(), words[i].length()));
				}
			}
			return proposals.toArray(new ICompletionProposal[proposals.size()]);
		} catch (BadLocationException e) {
			return null;
		}
	}

	public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset) {
		return null;
	}

	public char[] getCompletionProposalAutoActivationCharacters() {
		return null;
	}

	public char[] getContextInformationAutoActivationCharacters() {
		return null;
	}

	public String getErrorMessage() {
		return null;
	}

	public IContextInformationValidator getContextInformationValidator() {
		return null;
	}
}

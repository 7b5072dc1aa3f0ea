package org.calrivik.rml.editor;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Viewer configuration that handles only the default content type; RMLEditor uses RMLConfiguration.
 */
public class RMLSourceViewerConfig extends SourceViewerConfiguration {
	private RMLRuleScanner scanner;

	private static Color DEFAULT_TAG_COLOR;

	static {
		// Runs when the class loads; Display.getCurrent() is null off the UI thread, so the class
		// must first be loaded on the UI thread.
		DEFAULT_TAG_COLOR = new Color(Display.getCurrent(), new RGB(0, 0, 0));
	}

	/**
	 * Return the rule scanner used by this RML editor
	 * 
	 * @return RuleScanner
	 */
	protected RMLRuleScanner getTagScanner() {
		// Built once; text that matches no rule is drawn in the shared black colour.
		if (scanner == null) {
			scanner = new RMLRuleScanner();
			scanner.setDefaultReturnToken(
				new Token(new TextAttribute(DEFAULT_TAG_COLOR)));
		}
		return scanner;
	}

	/**
	 * Configure a PresentationReconciler for the default content type
	 * 
	 * @param sourceViewer
	 *            the source viewer to use as configuration base
	 * @return a configured PresentationReconciler
	 * @see org.eclipse.jface.text.source.SourceViewerConfiguration#getPresentationReconciler(ISourceViewer)
	 */
	public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {

		PresentationReconciler reconciler = new PresentationReconciler();
		
		DefaultDamagerRepairer dr =
			new DefaultDamagerRepairer(getTagScanner());
		
		// Only the default content type gets a damager/repairer, so doc and comment partitions get
		// no highlighting here.
		reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
		reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);

		return reconciler;
	}

	/**
	 * Get the content assistant for the RML editor
	 * 
	 * @see org.eclipse.jface.text.source.SourceViewerConfiguration#getContentAssistant(ISourceViewer)
	 */
	public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {

		ContentAssistant assistant = new ContentAssistant();

		// No processor is registered for the default content type, so no proposals are computed.
		assistant.setContentAssistProcessor(null, IDocument.DEFAULT_CONTENT_TYPE);

		assistant.enableAutoActivation(true);
		// Auto activation fires after 100 ms.
		assistant.setAutoActivationDelay(100);
		assistant.setProposalPopupOrientation(
				IContentAssistant.PROPOSAL_OVERLAY);
		assistant.setContextInformationPopupOrientation(
				IContentAssistant.CONTEXT_INFO_ABOVE);
		assistant.setProposalSelectorBackground(
				Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		
		return assistant;
	}

}

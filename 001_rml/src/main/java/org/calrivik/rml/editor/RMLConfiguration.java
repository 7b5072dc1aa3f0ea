/*
 * Configures the RML source viewer for three partition types: the default type, __rml_doc and
 * __rml_multiline_comment. These names match the partition types that RMLDocumentProvider's
 * partitioner is built with. Syntax colouring, content assist and the comment prefix are each
 * keyed by these types. The code and doc scanners and the double-click strategy are created on
 * first request and then cached. All colours come from the RMLColorManager passed in, which this
 * class uses but never disposes.
 */
package org.calrivik.rml.editor;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextDoubleClickStrategy;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.graphics.RGB;
import org.calrivik.rml.editor.doc.RMLCodeScanner;
import org.calrivik.rml.editor.doc.RMLDocCompletionProcessor;
import org.calrivik.rml.editor.doc.RMLDocScanner;
import org.calrivik.rml.editor.rml.RMLCompletionProcessor;
import org.calrivik.rml.editor.rml.RMLDoubleClickStrategy;
import org.calrivik.rml.editor.utils.RMLColorManager;

public class RMLConfiguration extends SourceViewerConfiguration
{
	/**
	 * Cached instances that stay null until first requested. A single double-click strategy serves
	 * every content type.
	 */
	private RMLDoubleClickStrategy doubleClickStrategy;
	private RMLDocScanner tagScanner;
	private RMLCodeScanner scanner;
	private RMLColorManager colorManager;

	public RMLConfiguration(RMLColorManager colorManager)
	{
		super();

		this.colorManager = colorManager;
	}

	/**
	 * @see org.eclipse.jface.text.source.SourceViewerConfiguration#getConfiguredContentTypes(ISourceViewer)
	 */
	public String[] getConfiguredContentTypes(ISourceViewer sourceViewer)
	{
		return new String[] { IDocument.DEFAULT_CONTENT_TYPE,
				"__rml_doc",
				"__rml_multiline_comment" };
	}

	/**
	 * @see org.eclipse.jface.text.source.SourceViewerConfiguration#getDoubleClickStrategy(ISourceViewer, String)
	 */
	public ITextDoubleClickStrategy getDoubleClickStrategy(
		ISourceViewer sourceViewer,
		String contentType)
	{
		if (doubleClickStrategy == null)
			doubleClickStrategy = new RMLDoubleClickStrategy();
		return doubleClickStrategy;
	}

	protected RMLCodeScanner getRMLScanner()
	{
		if (scanner == null)
		{
			scanner = new RMLCodeScanner(colorManager);
		}
		return scanner;
	}

	protected RMLDocScanner getRMLDocScanner()
	{
		if (tagScanner== null)
		{
			tagScanner = new RMLDocScanner(colorManager);
		}
		return tagScanner;
	}

	/**
	 * @see org.eclipse.jface.text.source.SourceViewerConfiguration#getPresentationReconciler(ISourceViewer)
	 */
	public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer)
	{
		// A new reconciler is built on each call, but it reuses the cached code and doc scanners.
		PresentationReconciler reconciler = new PresentationReconciler();

		DefaultDamagerRepairer dr =
			new DefaultDamagerRepairer(getRMLScanner());
		reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
		reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);
		
		// No rules are added, so every character in a multi-line comment partition gets the
		// default token in the MULTI_LINE_COMMENT colour.
		RuleBasedScanner multiLineScanner = new RuleBasedScanner();
        multiLineScanner.setDefaultReturnToken(new Token(new TextAttribute(colorManager.getColor(RMLColorManager.MULTI_LINE_COMMENT))));
		dr = new DefaultDamagerRepairer(multiLineScanner);
        reconciler.setDamager(dr, "__rml_multiline_comment");
        reconciler.setRepairer(dr, "__rml_multiline_comment");
        
        dr =
        new DefaultDamagerRepairer(getRMLDocScanner());
        reconciler.setDamager(dr, "__rml_doc");
        reconciler.setRepairer(dr, "__rml_doc");

		return reconciler;
	}

	/**
	 * @see org.eclipse.jface.text.source.SourceViewerConfiguration#getContentAssistant(ISourceViewer)
	 */
	public IContentAssistant getContentAssistant(ISourceViewer sourceViewer)
	{
		// Only the default and doc types get processors, so no proposals are offered inside
		// multi-line comments.
		ContentAssistant assistant = new ContentAssistant();
		assistant.setContentAssistProcessor(new RMLCompletionProcessor(), IDocument.DEFAULT_CONTENT_TYPE);
		assistant.setContentAssistProcessor(new RMLDocCompletionProcessor(), "__rml_doc");
		assistant.enableAutoActivation(true);
		// Proposals appear on their own 500 ms after an auto-activation trigger.
		assistant.setAutoActivationDelay(500);
		assistant.setProposalPopupOrientation(
				IContentAssistant.PROPOSAL_OVERLAY);
		assistant.setContextInformationPopupOrientation(
				IContentAssistant.CONTEXT_INFO_ABOVE);
		// The context information popup opens above the cursor, with a background colour taken
		// from the shared colour manager.
		assistant.setContextInformationPopupBackground(
				colorManager.getColor(new RGB(150, 150, 0)));
		return assistant;
	}

	/**
	 * @see org.eclipse.jface.text.source.SourceViewerConfiguration#getDefaultPrefix(ISourceViewer, String)
	 */
	public String getDefaultPrefix(ISourceViewer sourceViewer, String contentType)
	{
		// Sets the toggle-comment prefix. Code lines are commented with //, while the doc and
		// multi-line comment partitions get null and so have no prefix.
		return (IDocument.DEFAULT_CONTENT_TYPE.equals(contentType) ? "//" : null);
	}

	/**
	 * @see org.eclipse.jface.text.source.SourceViewerConfiguration#getIndentPrefixes(org.eclipse.jface.text.source.ISourceViewer, java.lang.String)
	 */
	public String[] getIndentPrefixes(ISourceViewer sourceViewer, String contentType) {
		// Shifting text left removes either a leading tab or four spaces, which matches the tab
		// width of 4 below.
		return new String[] { "\t", "    " };
	}

	/**
	 * @see org.eclipse.jface.text.source.SourceViewerConfiguration#getTabWidth(org.eclipse.jface.text.source.ISourceViewer)
	 */
	public int getTabWidth(ISourceViewer sourceViewer) {
		return 4;
	}

}

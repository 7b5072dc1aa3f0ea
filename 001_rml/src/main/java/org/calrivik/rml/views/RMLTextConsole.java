package org.calrivik.rml.views;

import org.eclipse.jface.text.rules.DefaultPartitioner;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.ui.console.IConsoleDocumentPartitioner;
import org.eclipse.ui.console.IConsoleView;
import org.eclipse.ui.console.TextConsole;
import org.eclipse.ui.console.TextConsolePage;
import org.eclipse.ui.part.IPageBookViewPage;
import org.calrivik.rml.RMLPlugin;

/**
 * A text console that displays the RML output
 *
 *
 */
public class RMLTextConsole extends TextConsole {

	public static final String CONSOLE_TYPE = "RMLTextConsole";

	//A document partitioner for RMLConsole
	private RMLConsolePartitioner partitioner = new RMLConsolePartitioner();

	/**
	 * Creates RMLTextConsole instance
	 *
	 */
	public RMLTextConsole() {
		// The final true lets the console manager call init and dispose automatically.
		super("RML+MMC Console", CONSOLE_TYPE, RMLPlugin.getImageDescriptor("icons/RML-ICO.gif"), true);
		getDocument().set(""); //$NON-NLS-1$
		partitioner.connect(getDocument());
	}

	/**
	 * Defines a document partitioner for the RMLTextConsole class.
	 * @see IConsoleDocumentPartitioner
	 */
	class RMLConsolePartitioner extends DefaultPartitioner implements IConsoleDocumentPartitioner {
		
		public RMLConsolePartitioner() {
			super(new RuleBasedPartitionScanner(), null);
			// This runs as a field initialiser after the TextConsole constructor, so the document
			// already exists; the partitioner installs itself on it.
			RMLTextConsole.this.getDocument().setDocumentPartitioner(this);
		}
		
		/** 
		 * Returns whether the given offset is read-only; the whole document is writable.
		 * @see org.eclipse.ui.console.IConsoleDocumentPartitioner#isReadOnly(int) 
		 */
		public boolean isReadOnly(int offset) {
			// Every offset is writable, so the console text can be replaced as a whole.
			return false;
		}
		
		/**
		 * No style ranges are provided.
		 */
		public StyleRange[] getStyleRanges(int offset, int length) {
			// Null means no extra style ranges, so text shows in the default style.
			return null;
		}
	}
	
	/** 
	 * @see org.eclipse.ui.console.TextConsole#getPartitioner()
	 */
	protected IConsoleDocumentPartitioner getPartitioner() {
		// The partitioner connected to the document in the constructor.
		return partitioner;		
	}
	
	/**
	 * @see org.eclipse.ui.console.TextConsole#createPage(org.eclipse.ui.console.IConsoleView)
	 * @param view
	 * @return IPageBookViewPage
	 */
	public IPageBookViewPage createPage(IConsoleView view) {
		return new TextConsolePage(this, view);
	}

	/**
	 * @see org.eclipse.ui.console.AbstractConsole#init()
	 */
	@Override
	protected void init() {

	}

	/**
	 * @see org.eclipse.ui.console.AbstractConsole#dispose()
	 */
	@Override
	protected void dispose() {
		super.dispose();
	}
}

package org.calrivik.rml.editor;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.ui.editors.text.FileDocumentProvider;
import org.calrivik.rml.editor.rml.RMLPartitionScanner;

/**
 * This class provides documents for the RML editor. Each document is
 * connected to a partitioner based on the RML partition scanner.
 */
public class RMLDocumentProvider extends FileDocumentProvider {

	/**
	 * A unique ID for this provider
	 */
	public static final String ID = RMLDocumentProvider.class.getName();

	/**
	 * Partition types provided by this document provider
	 */
	private static final String[] TYPES =
		new String[] {
				"__rml_doc",
				"__rml_multiline_comment" };
	
	/**
	 * Static, so every partitioner from every provider instance shares one scanner.
	 */
	private static RMLPartitionScanner scanner = null;

	public RMLDocumentProvider() {
		super();
	}

	/**
	 * Creates a <code>Document</code> for <code>element</code>.
	 * 
	 * @param element the element
	 * @return a <code>Document</code> for the current editor input
	 * @see org.eclipse.ui.editors.text.FileDocumentProvider#createDocument(java.lang.Object)
	 */
	protected IDocument createDocument(Object element) throws CoreException {

		IDocument document = super.createDocument(element);
		// If the superclass returns no document, no partitioner is attached.
		if (document != null) {
			IDocumentPartitioner partitioner = createRMLPartitioner();
			// The partitioner is connected to the document and then installed; both steps are
			// needed before partitions can be queried.
			partitioner.connect(document);
			document.setDocumentPartitioner(partitioner);
		}
		return document;
	}

	/**
	 * Create and return a new RML partitioner
	 * 
	 * @return a new RML partitioner
	 */
	private FastPartitioner createRMLPartitioner() {
		// Text outside the listed types falls into the default content type.
		return new FastPartitioner(getRMLPartitionScanner(), TYPES);
	}

	private RMLPartitionScanner getRMLPartitionScanner() {
		if (scanner == null) {
			scanner = new RMLPartitionScanner();
		}
		return scanner;
	}

}

package org.calrivik.rml.editor;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.editors.text.TextEditor;
import org.calrivik.rml.RMLPlugin;
import org.calrivik.rml.editor.utils.RMLColorManager;

/**
 * Text editor that pairs RMLConfiguration, with the colour manager it creates and disposes, with
 * RMLDocumentProvider.
 */
public class RMLEditor extends TextEditor {

	/**
	 * A unique ID for this editor
	 */
	public static final String ID = RMLEditor.class.getName();

	private RMLColorManager colorManager;

	public RMLEditor() {
		super();
		colorManager = new RMLColorManager();
		SourceViewerConfiguration sourceViewerConfig = new RMLConfiguration(colorManager);
		
		// Provider and configuration are set in the constructor, before the editor is initialised.
		setDocumentProvider(new RMLDocumentProvider());
		setSourceViewerConfiguration(sourceViewerConfig);
	}

	/**
	 * @see org.eclipse.ui.texteditor.AbstractTextEditor#dispose()
	 */
	public void dispose() {
		super.dispose();
		colorManager.dispose();
	}

  /**
   * Saves the document and runs the compiler when auto build is enabled.
   */
  public void doSave(IProgressMonitor monitor) {
      // Saves first, so the compiler reads the saved file from disk.
      super.doSave(monitor);
      
      if (RMLPlugin.getDefault().getPreferenceStore().getBoolean("rml.autoBuild")) {
          RMLCompilerAction action = RMLCompilerAction.getInstance();
          if (action != null) {
              action.setEditor(this);
              // Runs on the caller's thread, so the save returns only after the compiler exits.
              action.run();
          }
      }
  }

	/**
	 * @see org.eclipse.ui.texteditor.AbstractTextEditor#doSetInput(org.eclipse.ui.IEditorInput)
	 */
	public void doSetInput(IEditorInput input) throws CoreException {
		super.doSetInput(input);
	}

}

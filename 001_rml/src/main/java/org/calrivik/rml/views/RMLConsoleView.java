/*
 * Eclipse view that owns an RMLTextConsole from construction and shows it in a TextConsoleViewer.
 * The viewer exists only after createPartControl, so setFocus and showMessage depend on it having
 * run.
 */
package org.calrivik.rml.views;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.console.TextConsoleViewer;
import org.eclipse.ui.part.ViewPart;

/**
 * Cette vue affiche la console de sortie RML
 *
 */
public class RMLConsoleView extends ViewPart {

	private TextConsoleViewer viewer = null;
	private RMLTextConsole console = null;
	
	//sets the unique ID of the console
	public static final String CONSOLE_ID = "org.calrivik.rml.views.RMLConsoleView";
	
	public RMLConsoleView() {
		console = new RMLTextConsole();
	}
	
	public IDocument getDocument() {
		return console.getDocument();
	}
	
	public RMLTextConsole getConsole() {
		return this.console;
	}
	
	public void createPartControl(Composite parent) {
		viewer = new TextConsoleViewer(parent, console);	
		GridData viewerData = new GridData(GridData.FILL_BOTH);
		viewer.getControl().setLayoutData(viewerData);
		// Users cannot type here, even though the console's partitioner reports every offset
		// writable.
		viewer.setEditable(false);
	}
	
	public void appendOutputText(String s) {
		// Replaces the whole text with old plus new, so "ab" plus "c" sets "abc"; existing text is
		// never edited in place.
		console.getDocument().set(console.getDocument().get() + s);
	}
	
	private void showMessage(String s) {
		MessageDialog.openInformation(
			viewer.getControl().getShell(),
			"RML Console View",
			s);
	}
	
	public void setFocus() {
		viewer.getControl().setFocus();
	}
}

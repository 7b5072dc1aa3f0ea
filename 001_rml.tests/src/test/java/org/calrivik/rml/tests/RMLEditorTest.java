/*
 * Tests the RML editor inside the running workbench. Each test opens a.rml in project "rml" with
 * TEXT, keeps the editor, its document and its StyledText widget, and closes all editors
 * afterwards. Tests act on the widget as a user would, moving the caret, running content assist
 * and sending mouse events. They then call runEvents so queued UI work is done before they read
 * partitions, style ranges, the selection or the proposal popup. The static helpers page,
 * createFile and runEvents are shared with RMLCompileTest.
 */
package org.calrivik.rml.tests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.calrivik.rml.RMLPlugin;
import org.calrivik.rml.editor.RMLEditor;
import org.calrivik.rml.editor.utils.RMLColorManager;
import org.calrivik.rml.preferences.RMLPreferencePage;
import org.calrivik.rml.views.RMLConsoleView;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The editor, its colours, content assist and double-click, the console view and the preference
 * page, inside the running workbench.
 */
public class RMLEditorTest {

	/**
	 * Tests locate text with indexOf, which finds the first occurrence, so "summary" falls in the
	 * opening tag and "int" after "add:". Editing this text can move those offsets.
	 */
	static final String TEXT = "(** <summary>Adds</summary> *)\n"
			+ "(* plain comment *)\n"
			+ "relation add: int => int =\n"
			+ "  axiom add(my_x1) => my_x1\n"
			+ "end\n";

	private RMLEditor editor;
	private IDocument document;
	private StyledText text;

	@Before
	public void openEditor() throws CoreException {
		IFile file = createFile("rml", "a.rml", TEXT);
		IEditorPart part = IDE.openEditor(page(), file);
		// The message describes the check: an .rml file must open in the RML editor.
		assertTrue("an .rml file opens in the RML editor", part instanceof RMLEditor);
		editor = (RMLEditor) part;
		document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
		// The editor's Control adapter is the text widget whose styles the tests read and to which
		// they send events.
		text = (StyledText) editor.getAdapter(Control.class);
		// The colouring must be applied before any test reads style ranges.
		runEvents();
	}

	@After
	public void closeEditors() {
		page().closeAllEditors(false);
	}

	@Test
	public void documentIsPartitionedIntoCodeDocAndComment() throws Exception {
		// The three offsets fall in the doc comment, the plain comment and the code, and the type
		// names are the partition tokens RMLPartitionScanner returns.
		assertEquals("__rml_doc", document.getPartition(TEXT.indexOf("summary")).getType());
		assertEquals("__rml_multiline_comment", document.getPartition(TEXT.indexOf("plain")).getType());
		assertEquals(IDocument.DEFAULT_CONTENT_TYPE, document.getPartition(TEXT.indexOf("relation")).getType());
	}

	@Test
	public void keywordsDocTagsAndCommentsHaveTheirColours() {
		assertEquals(RMLColorManager.KEYWORD, foreground(TEXT.indexOf("relation")));
		assertEquals(RMLColorManager.TYPE, foreground(TEXT.indexOf("int")));
		// One past the start of "</summary>" is the '/', which lies inside the tag's style range.
		StyleRange tag = text.getStyleRangeAtOffset(TEXT.indexOf("</summary>") + 1);
		assertEquals(RMLColorManager.RML_DOC_KEYWORD, tag.foreground.getRGB());
		assertEquals(SWT.BOLD, tag.fontStyle);
		assertEquals(RMLColorManager.MULTI_LINE_COMMENT, foreground(TEXT.indexOf("plain")));
		// my_x1 is in no word table, so its colour must differ from all four special colours; a
		// null foreground also counts as different.
		RGB plain = foreground(TEXT.indexOf("my_x1"));
		for (RGB coloured : new RGB[] { RMLColorManager.KEYWORD, RMLColorManager.TYPE,
				RMLColorManager.RML_DOC_KEYWORD, RMLColorManager.MULTI_LINE_COMMENT })
			assertNotEquals(coloured, plain);
	}

	@Test
	public void contentAssistProposesWordsInCodeAndTagsInDoc() throws Exception {
		// Typing "re" before "end" makes "re" the prefix at offset + 2. The keyword "relation" is
		// proposed before the type "real" because keywords are searched first.
		int offset = TEXT.indexOf("end\n");
		document.replace(offset, 0, "re");
		assertArrayEquals(new String[] { "relation", "real" }, proposals(offset + 2));
		// The proposal replaces only "re", so "relation" runs into the "end" that follows.
		choose(0);
		assertTrue(document.get().contains("\nrelationend\n"));

		// TEXT offsets still hold for "Adds" because the first insert came after it. The prefix
		// "<su" matches "<summary>" but not "</summary>".
		offset = TEXT.indexOf("Adds");
		document.replace(offset, 0, "<su");
		assertArrayEquals(new String[] { "<summary>" }, proposals(offset + 3));
	}

	@Test
	public void doubleClickSelectsTheWord() {
		// Adding 3 puts the click inside the word, away from both of its ends.
		int offset = TEXT.indexOf("my_x1") + 3;
		Point at = text.getLocationAtOffset(offset);
		// Each pass sends a press and a release. The second pass carries count 2, which the widget
		// treats as a double-click.
		for (int count = 1; count <= 2; count++) {
			Event click = new Event();
			click.button = 1;
			click.count = count;
			// The extra pixel puts the click inside the character cell rather than on its edge.
			click.x = at.x + 1;
			click.y = at.y + 1;
			text.notifyListeners(SWT.MouseDown, click);
			text.notifyListeners(SWT.MouseUp, click);
		}
		assertEquals("my_x1", text.getSelectionText());
	}

	@Test
	public void consoleViewOpensWithItsConsole() throws Exception {
		// showView opens the view if it is not already open.
		RMLConsoleView view = (RMLConsoleView) page().showView(RMLConsoleView.CONSOLE_ID);
		assertNotNull(view.getConsole().getImageDescriptor());
		assertEquals(view.getConsole().getDocument(), view.getDocument());
	}

	@Test
	public void preferencePageShowsItsFourFieldsWithTheirLabels() {
		// The page is looked up in the workbench preference tree by its id.
		IPreferenceNode node = PlatformUI.getWorkbench().getPreferenceManager()
				.find("org.calrivik.rml.preferences.RMLPreferencePage");
		node.createPage();
		// A throwaway shell holds the page's controls, and the finally block disposes it together
		// with the page.
		Shell shell = new Shell();
		try {
			node.getPage().createControl(shell);
			List<String> labels = new ArrayList<String>();
			collectTexts(shell, labels);
			for (String key : new String[] { "preferences.choixCompilerType", "preferences.setCompilerPath",
					"preferences.autoCompile", "preferences.showOutputInConsole" }) {
				// getResourceString returns the key when it is missing, so a result different from
				// the key proves the bundle has an entry.
				assertNotEquals(key, RMLPlugin.getResourceString(key));
				assertTrue(key, labels.contains(RMLPlugin.getResourceString(key)));
			}
			// Auto-compile must default to true.
			assertTrue(RMLPlugin.getDefault().getPreferenceStore().getDefaultBoolean(RMLPreferencePage.AUTO_COMPILE));
		} finally {
			node.disposeResources();
			shell.dispose();
		}
	}

	private RGB foreground(int offset) {
		StyleRange range = text.getStyleRangeAtOffset(offset);
		// The result is null when no style range covers the offset or the range has no foreground.
		return range == null || range.foreground == null ? null : range.foreground.getRGB();
	}

	/** Ctrl+Space at offset: the texts of the proposal popup. */
	private String[] proposals(int offset) {
		text.setCaretOffset(offset);
		((ITextOperationTarget) editor.getAdapter(ITextOperationTarget.class)).doOperation(ISourceViewer.CONTENTASSIST_PROPOSALS);
		runEvents();
		// The popup is found by searching the open shells.
		Table table = proposalTable();
		String[] texts = new String[table.getItemCount()];
		for (int i = 0; i < texts.length; i++)
			texts[i] = table.getItem(i).getText();
		return texts;
	}

	/** Picks proposal index of the open popup, as a double-click or Enter on it does. */
	private void choose(int index) {
		Table table = proposalTable();
		table.setSelection(index);
		// DefaultSelection is the event the popup handles to apply the selected proposal.
		table.notifyListeners(SWT.DefaultSelection, new Event());
		runEvents();
	}

	private static Table proposalTable() {
		// The first visible shell whose first child is a Table is taken to be the popup.
		for (Shell shell : Display.getCurrent().getShells()) {
			if (shell.isVisible() && shell.getChildren().length > 0 && shell.getChildren()[0] instanceof Table)
				return (Table) shell.getChildren()[0];
		}
		// An AssertionError fails the test when no popup has opened.
		throw new AssertionError("no proposal popup");
	}

	/**
	 * Collection is depth-first. A Group is also a Composite, so its own text and its children are
	 * both collected.
	 */
	private static void collectTexts(Widget widget, List<String> texts) {
		if (widget instanceof Label)
			texts.add(((Label) widget).getText());
		if (widget instanceof Button)
			texts.add(((Button) widget).getText());
		if (widget instanceof Group)
			texts.add(((Group) widget).getText());
		if (widget instanceof Composite)
			for (Control child : ((Composite) widget).getChildren())
				collectTexts(child, texts);
	}

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	static IFile createFile(String project, String name, String contents) throws CoreException {
		IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject(project);
		// A newly created project is closed, so open runs every time; it also reopens an existing
		// project that was closed.
		if (!p.exists())
			p.create(null);
		p.open(null);
		IFile file = p.getFile(name);
		if (file.exists())
			file.setContents(new ByteArrayInputStream(contents.getBytes()), true, false, null);
		else
			file.create(new ByteArrayInputStream(contents.getBytes()), true, null);
		return file;
	}

	static void runEvents() {
		// readAndDispatch returns false once the queue is empty, so the loop stops instead of
		// waiting for more events.
		while (Display.getCurrent().readAndDispatch()) {
		}
	}
}

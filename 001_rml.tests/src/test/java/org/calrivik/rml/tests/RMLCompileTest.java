/*
 * Tests compile-on-save from the editor through to the console and the problem markers. Each test
 * points the plug-in preferences at the compiler named by the "rmlc" system property, turns on
 * auto-compile and console output, and starts from an empty two.rml in project "rml". The save
 * helper opens the file in the RML editor, replaces its text, saves and drains UI events. The
 * tests then read the RML console's document and hyperlinks and the file's markers, which are
 * sorted by line. Preferences, console and workspace file outlive each test, so every setup writes
 * them again.
 */
package org.calrivik.rml.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Comparator;

import org.calrivik.rml.RMLPlugin;
import org.calrivik.rml.editor.RMLEditor;
import org.calrivik.rml.editor.parser.RMLCompilerMessageParser;
import org.calrivik.rml.preferences.RMLPreferencePage;
import org.calrivik.rml.views.RMLTextConsole;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.console.IHyperlink;
import org.eclipse.ui.ide.IDE;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Compile on save with the stand-in compiler of stubs/: console output, links and markers.
 */
public class RMLCompileTest {

	/** An unclosed relation on line 1 and an unbalanced bracket on line 2. */
	static final String FAULTY = "relation f: int => int =\n  axiom f(x => x\n";

	private IFile file;

	@Before
	public void setCompiler() throws CoreException {
		IPreferenceStore store = RMLPlugin.getDefault().getPreferenceStore();
		store.setValue(RMLPreferencePage.RML_COMPILER_PATH, System.getProperty("rmlc"));
		store.setValue(RMLPreferencePage.AUTO_COMPILE, true);
		store.setValue(RMLPreferencePage.SHOW_OUTPUT_IN_CONSOLE, true);
		// createFile overwrites an existing file with "", so a file left by an earlier test starts
		// empty again.
		file = RMLEditorTest.createFile("rml", "two.rml", "");
	}

	@After
	public void closeEditors() {
		// Passing false closes without asking to save, so unsaved text neither blocks the run nor
		// starts another compile.
		RMLEditorTest.page().closeAllEditors(false);
	}

	@Test
	public void saveShowsTheOutputAndMarksEachMessage() throws CoreException {
		save(FAULTY);
		// The compiler fails on the error; its messages stay, before the line that says so.
		assertEquals("two.rml:2.10-2.10 Error: unbalanced '('\n"
				+ "two.rml:1.1-1.9 Warning: relation f is not closed by end\n"
				+ "Running the compiler:" + System.getProperty("rmlc") + " two.rml failed!\n", console().getDocument().get());
		IMarker[] markers = markers();
		assertEquals(2, markers.length);
		assertEquals(1, markers[0].getAttribute(IMarker.LINE_NUMBER, -1));
		assertEquals(IMarker.SEVERITY_WARNING, markers[0].getAttribute(IMarker.SEVERITY, -1));
		assertEquals(2, markers[1].getAttribute(IMarker.LINE_NUMBER, -1));
		assertEquals(IMarker.SEVERITY_ERROR, markers[1].getAttribute(IMarker.SEVERITY, -1));

		// After valid text is saved, no markers remain, so the compile drops the markers of the
		// earlier save.
		save("relation f: int => int =\n  axiom f(x) => x\nend\n");
		assertEquals(0, markers().length);
	}

	@Test
	public void eachConsoleMessageLinksToItsLine() throws Exception {
		save(FAULTY);
		// With every editor closed, the active editor after linkActivated must be one the link
		// opened.
		RMLEditorTest.page().closeAllEditors(false);
		IHyperlink[] links = console().getHyperlinks();
		assertEquals(2, links.length);
		// The first link's region covers the file name and line of the first message, "two.rml:2".
		assertEquals("two.rml:2", console().getDocument().get(console().getRegion(links[0]).getOffset(),
				console().getRegion(links[0]).getLength()));
		links[0].linkActivated();
		IEditorPart opened = RMLEditorTest.page().getActiveEditor();
		assertTrue(opened instanceof RMLEditor);
		// getStartLine counts from zero, so 1 is the second line, where the error is.
		assertEquals(1, ((ITextSelection) opened.getEditorSite().getSelectionProvider().getSelection()).getStartLine());
	}

	@Test
	public void outputLeftOutOfTheConsoleStillGivesMarkers() throws CoreException {
		// This applies to this test only, because setup turns the preference back on before the
		// next test.
		RMLPlugin.getDefault().getPreferenceStore().setValue(RMLPreferencePage.SHOW_OUTPUT_IN_CONSOLE, false);
		// Seeding the console shows whether the save writes to it.
		console().getDocument().set("earlier text");
		save(FAULTY);
		assertEquals("earlier text", console().getDocument().get());
		assertEquals(2, markers().length);
	}

	@Test
	public void fileNameWithASpaceIsCompiled() throws CoreException {
		// The file field is replaced, so save and markers work on the new file.
		file = RMLEditorTest.createFile("rml", "two words.rml", "");
		save(FAULTY);
		assertEquals(2, markers().length);
	}

	@Test
	public void messageWithoutColumnsBecomesAMarker() throws CoreException {
		// The reused file may keep markers from an earlier test's compile, so they are removed
		// before counting.
		file.deleteMarkers(IMarker.PROBLEM, false, IResource.DEPTH_ZERO);
		// The parser is called directly, without a compile, on a message that has a line but no
		// columns and no colon after the severity.
		new RMLCompilerMessageParser().parseCompilerMessage(file, "two.rml:3 Warning unused value\n");
		IMarker[] markers = markers();
		assertEquals(1, markers.length);
		assertEquals(3, markers[0].getAttribute(IMarker.LINE_NUMBER, -1));
		assertEquals(IMarker.SEVERITY_WARNING, markers[0].getAttribute(IMarker.SEVERITY, -1));
	}

	/** Saves text through the RML editor, which compiles on save. */
	private void save(String text) throws CoreException {
		RMLEditor editor = (RMLEditor) IDE.openEditor(RMLEditorTest.page(), file);
		editor.getDocumentProvider().getDocument(editor.getEditorInput()).set(text);
		// The null argument means no progress monitor.
		editor.doSave(null);
		// Pending UI events run here, so work that the save posted is done before the test
		// asserts.
		RMLEditorTest.runEvents();
	}

	private static RMLTextConsole console() {
		return RMLPlugin.getRMLConsole().getConsole();
	}

	/** The file's problem markers, by line. */
	private IMarker[] markers() throws CoreException {
		IMarker[] markers = file.findMarkers(IMarker.PROBLEM, false, IResource.DEPTH_ZERO);
		// A marker without a line attribute sorts as -1, ahead of all the others.
		Arrays.sort(markers, Comparator.comparingInt(m -> m.getAttribute(IMarker.LINE_NUMBER, -1)));
		return markers;
	}
}

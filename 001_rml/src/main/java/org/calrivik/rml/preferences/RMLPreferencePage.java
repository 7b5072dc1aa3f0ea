package org.calrivik.rml.preferences;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.calrivik.rml.RMLPlugin;

/**
 * Cette classe réprésente la page de préférence d'un projet RML+MMC
 */
public class RMLPreferencePage
	extends FieldEditorPreferencePage
	implements IWorkbenchPreferencePage {
		
	/**
	 * These keys name stored values; renaming one drops whatever users saved under the old key.
	 */
	public static final String RML_COMPILER_TYPE = "rml.compiler.type";
	
	public static final String RML_COMPILER_PATH = "rml.compiler.path";
	
	public static final String AUTO_COMPILE = "rml.autoBuild";
	
	public static final String SHOW_OUTPUT_IN_CONSOLE = "rml.showOutputInConsole";
	
	public static final String RML = "rml";
	
	public RMLPreferencePage() {
		super(GRID);
		// The store must be set before initializeDefaults, which reads it.
		setPreferenceStore(RMLPlugin.getDefault().getPreferenceStore());
		setDescription("RML preference page");
		initializeDefaults();
	}	
	
	/**
	 * Initialize the preference page
	 */
	private void initializeDefaults() {
		// Defaults are not persisted, so they are registered again each time the page is built.
		IPreferenceStore store = getPreferenceStore();
		store.setDefault(RML_COMPILER_PATH, "");
		store.setDefault(AUTO_COMPILE, true);
		store.setDefault(SHOW_OUTPUT_IN_CONSOLE, true);
	}

	/**
	 * Creates the field editors. Field editors are abstractions of 
	 * the common GUI blocks needed to manipulate various types
	 * of preferences. Each field editor knows how to save and
	 * restore itself.
	 */
	public void createFieldEditors() {
		// The radio group offers a single choice, which saves the value RML.
		addField(new RadioGroupFieldEditor(
			RML_COMPILER_TYPE,
			RMLPlugin.getResourceString("preferences.choixCompilerType"), 1,
			new String[][] { { RMLPlugin.getResourceString("preferences.rml"), RML },
							 }, 
			getFieldEditorParent()));
		addField(new FileFieldEditor(
				RML_COMPILER_PATH,
				RMLPlugin.getResourceString("preferences.setCompilerPath"),
				getFieldEditorParent()));
		addField(new BooleanFieldEditor(
				AUTO_COMPILE,
				RMLPlugin.getResourceString("preferences.autoCompile"),
				getFieldEditorParent()));
		addField(new BooleanFieldEditor(
				SHOW_OUTPUT_IN_CONSOLE,
				RMLPlugin.getResourceString("preferences.showOutputInConsole"),
				getFieldEditorParent()));
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
	}
}

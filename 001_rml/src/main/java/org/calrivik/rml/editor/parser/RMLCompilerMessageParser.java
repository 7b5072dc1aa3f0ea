package org.calrivik.rml.editor.parser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.ui.console.FileLink;
import org.calrivik.rml.RMLPlugin;
import org.calrivik.rml.preferences.RMLPreferencePage;
import org.calrivik.rml.views.RMLConsoleView;

/**
 * Cette classe est une implémentation de la classe abstraite AbstractCompilerMessageParser qui permet de parser un message de l'exécutable RML
 * 
 *
 */
public class RMLCompilerMessageParser extends AbstractCompilerMessageParser implements CompilerMessageParser {
	// String pour regexp
	private static String regexpRML;
	private static String regexpGeneral;
	private static Pattern pattern = null;
	private static Matcher matcher = null;
	
	public RMLCompilerMessageParser() {
		super();
	}
	
	/**
	 * Parser un message du compilateur de RML
	 */
	@Override
	protected void parseLine(IFile in_file, String in_ligne, int offset) 
		throws CoreException 
	{	
		// attention aux nullpointerexception si in_ligne == null (ca arrive!)
		if (in_ligne == null) return;
		
		String strFileName = null;
		String strLine = null;
		String strMsg = null;
		
		try {
			// initialisation de pattern
			regexpRML = "(.*)\\:([0-9]*)\\.[0-9]*\\-[0-9]*\\.[0-9]*(.*)";
			regexpGeneral = "(.*)\\:([0-9]*)(.*)";
			
			// création d'un pattern à partir de la String regexp
			pattern = Pattern.compile(regexpRML);
			matcher = pattern.matcher(in_ligne);
			// vérification du string
			if ( matcher.matches() == false) {
				pattern = Pattern.compile(regexpGeneral);
				matcher = pattern.matcher(in_ligne);
				if ( matcher.matches() == false) return;	
			}
			
			// Both patterns have three groups, which the group calls below rely on.
			if (matcher.groupCount() != 3) return; // doit avoir 3 group 

			strFileName = matcher.group(1); // Nom du fichier 
			strLine = matcher.group(2); // Numéro de ligne
			strMsg = matcher.group(3); // Message du compilateur
		} catch (Exception e) {
		}

		// If the block above threw, strLine is still null, parseInt throws, and the catch below
		// ends the method without a marker.
		try {
			int lineNumber = Integer.parseInt(strLine);
			
			IFile iFile = null;
			FileLink fileLink = null;
			RMLConsoleView console = RMLPlugin.getRMLConsole();
			IResource iResource = null;
			
			// Get IFile/FileLink if the message refers to the current file
			if (in_file.getName().equals(strFileName)) {
				iFile = in_file;
				// An offset and length of -1 leave the link target to the line number.
				fileLink = new FileLink(iFile, "org.calrivik.rml.editor.RMLEditor", -1, -1, lineNumber);
			} else {
				// Find the member from project tree
				iResource = in_file.getProject().findMember(strFileName);
				
				// Find the member from the workspace root
				if (iResource == null)
					iResource = in_file.getWorkspace().getRoot().findMember(strFileName);
				
				// Find the member relative to the parent folder of the current file
				if (iResource == null)
					iResource = in_file.getParent().findMember(strFileName);
					
				// If found, go on
				if (iResource != null) {
					iFile = (IFile)iResource;
					fileLink = new FileLink(iFile, "org.calrivik.rml.editor.RMLEditor", -1, -1, lineNumber);
				}
			}
			
			// Set markers in the current file for errors/warnings 
			setMarker(iFile, strMsg, lineNumber);
			// Makes hyperlink, where the console shows the compiler output
			if (RMLPlugin.getDefault().getPreferenceStore().getBoolean(RMLPreferencePage.SHOW_OUTPUT_IN_CONSOLE))
				console.getConsole().addHyperlink(fileLink, offset, 
						strFileName.length() + 1 + strLine.length());

		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

}

package org.calrivik.rml.editor.parser;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.texteditor.MarkerUtilities;
import org.calrivik.rml.RMLPlugin;
import org.calrivik.rml.views.RMLConsoleView;

/**
 * Cette classe est une implémentation partielle de CompilerMessageParser
 */

public abstract class AbstractCompilerMessageParser implements CompilerMessageParser {

	protected static final String ERROR = "Error";
	protected static final String WARNING = "Warning";
	/**
	 * Offset, within the compiler output, of the line passed to parseLine.
	 */
	int offset;
	
	public AbstractCompilerMessageParser() {
		offset = 0;
	}
	
	/**
	 * Cette méthode permet de parser un message du compilateur
	 */
	public void parseCompilerMessage(IFile in_file, String in_compilerOutPut) throws CoreException {
		
		if (in_compilerOutPut == null) return;
		
		// Splits the output at '\n' and passes each non-empty line to parseLine with its offset in
		// the original text; blank lines are skipped. Example: "a\n\nbc" gives "a" at 0 and "bc"
		// at 3.
		offset = 0;
		String current = null;
		int i = 0, j = 0;
		
	    for(;;) {
	    	
	    	i=0; j=0;
	    	
	    	// saute les retours à la ligne en tête
	    	while (i < in_compilerOutPut.length() && in_compilerOutPut.charAt(i) == '\n') {
	    		i++;
	    	}
	    	
	    	if (i == in_compilerOutPut.length()) return;
	    	
	    	offset += i;
	    	in_compilerOutPut = in_compilerOutPut.substring(i);
	    	
	    	if (in_compilerOutPut == "") return;
	    	
	    	j = in_compilerOutPut.indexOf("\n");
	    	
	    	if (j == -1)
	    		current = in_compilerOutPut;	
	    	else
	    		current = in_compilerOutPut.substring(0, j);
	    	parseLine(in_file, current, offset);
	    	
	    	if (j == -1) return;
	    	
	    	// The remainder keeps its leading '\n'; the next pass skips it and adds it to offset,
	    	// so the line break is counted there.
	    	in_compilerOutPut = in_compilerOutPut.substring(j);
	    	offset += current.length();
	    }
	}
	
	/**
	 * Affiche à la console le résultat de la compilation
	 */
	protected void appendResultInConsole(String s) {
		RMLConsoleView console = RMLPlugin.getRMLConsole();
		
		if (console != null) 
			console.appendOutputText(s);
	}
	
	/**
	 * Chaque compilateur dispose d'un parseur qui lui est spécifique
	 */
	protected abstract void parseLine(IFile in_file, String in_ligne, int offset) throws CoreException;
	
	/**
	 * Poser un "marker" dans le fichier courant selon les spécifications du compilateur RML
	 */	
	protected void setMarker(IFile in_file, String s, int line) throws CoreException {
		Map map= new HashMap();
	
		// Trimming lets the prefix set the severity even after leading spaces; a message starting
		// with neither Error nor Warning becomes an info marker.
		s= s.trim();
		
		// severity depends on the message prefix
		if (s.startsWith(ERROR))
			map.put(IMarker.SEVERITY, new Integer(IMarker.SEVERITY_ERROR));
		else if (s.startsWith(WARNING))
			map.put(IMarker.SEVERITY, new Integer(IMarker.SEVERITY_WARNING));
		else
			map.put(IMarker.SEVERITY, new Integer(IMarker.SEVERITY_INFO));
		MarkerUtilities.setLineNumber(map, line);
		MarkerUtilities.setMessage(map, s);
		MarkerUtilities.createMarker(in_file, map, IMarker.PROBLEM);
	}
}

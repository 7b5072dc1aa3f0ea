package org.calrivik.rml.editor.parser;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

/**
 * Cette interface doit être implémentée pour tous les compilateurs de RML
 */

public interface CompilerMessageParser {
	/**
	 * Cette interface fournit une méthode de haut niveau pour parser le message de retour par le compilateur 
	 * @param in_file
	 * @param in_compilerOutPut
	 * @throws CoreException
	 */
	public void parseCompilerMessage(IFile in_file, String in_compilerOutPut) throws CoreException;
}

/*
 * Compiles the file open in the current text editor with the compiler path from the preferences,
 * and turns the result into console text and problem markers. One shared instance does the work.
 * run() checks the path, finds the editor's file and runs the compiler in that file's folder,
 * while two StreamGobbler threads collect stdout and stderr into compilerOutput. When the process
 * and both threads have ended, the output may replace the console content. Old problem markers are
 * then cleared, the output goes to a CompilerMessageParser, and the file's folder is refreshed.
 * Without an editor set through setEditor, run prints an error and stops.
 */
package org.calrivik.rml.editor;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;
import org.calrivik.rml.RMLPlugin;
import org.calrivik.rml.editor.parser.CompilerMessageParser;
import org.calrivik.rml.editor.parser.RMLCompilerMessageParser;
import org.calrivik.rml.preferences.RMLPreferencePage;
import org.calrivik.rml.views.RMLConsoleView;

public class RMLCompilerAction extends TextEditorAction
{
	public static final String EXE = "exe"; //$NON-NLS-1$

	public static final String WINEXE = "winexe"; //$NON-NLS-1$

	public static final String LIBRARY = "library"; //$NON-NLS-1$
	
	public static final String MODULE = "module"; //$NON-NLS-1$
	
	/**
	 * Shared by both gobbler threads and run(). Appends happen under the lock on this action, and
	 * run() reads the field only after joining both threads.
	 */
	public String compilerOutput = "";
	
	/**
	 * Created eagerly when the class loads, so the first use of this class also runs the
	 * constructor's RMLPlugin.getDefault() lookup.
	 */
	private static RMLCompilerAction instance = new RMLCompilerAction();
	
	private RMLCompilerAction()
	{
		// The label and related texts come from the plugin bundle under keys starting with
		// "CompilerAction.". No editor is attached at this point.
		super(RMLPlugin.getDefault().getResourceBundle(), "CompilerAction.", null);
		update();
	}
	
	public static RMLCompilerAction getInstance()
	{
		return instance;
	}
	
	/**
	 * Reads a process stream line by line and appends it to the compiler output.
	 */
	class StreamGobbler extends Thread
	{
	    InputStream is;
	    String type;

	    StreamGobbler(InputStream is, String type)
	    {
	        this.is = is;
	        this.type = type;
	    }
	    
	    public void run()
	    {		

	        try
	        {
	            InputStreamReader isr = new InputStreamReader(is);
	            BufferedReader br = new BufferedReader(isr);
	            String line=null;
	            while ( (line = br.readLine()) != null)
	            {
	            	// Locking the enclosing action stops the two threads from losing each other's
	            	// appends. Lines from stdout and stderr may still interleave in any order.
	            	synchronized (RMLCompilerAction.this)
	            	{
	            		compilerOutput = compilerOutput + line + "\n";
	            	}
	            }
	            br.close();
	        } catch (IOException ioe)
	            {
	            ioe.printStackTrace();
	            }
	    }
	}

	/**
	 * @see org.eclipse.jface.action.IAction#run()
	 */
	public void run()
	{
		RMLConsoleView console = RMLPlugin.getRMLConsole();

		try
		{
			console.showBusy(true);
			// An empty or unset path preference comes back as null here. The user is warned and no
			// compiler runs.
			if (this.getRMLCompilerLocation()==null) {
				MessageBox infoBox = new MessageBox(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.ICON_WARNING | SWT.OK);
				infoBox.setMessage(RMLPlugin.getResourceString("CompilerAction.messageBoxContent"));
				infoBox.setText(RMLPlugin.getResourceString("CompilerAction.messageBoxTitle"));
				infoBox.open();				
				console.showBusy(false);
				return;
			}
			
			IFile fileToCompile = findCurrentRMLFile();
			// Null when no editor is set or when its input is not a workspace file.
			if (fileToCompile == null)
			{
				System.err.println("Error : no file in the editor");
				console.showBusy(false);
				return;
			}
			else
			{
				String command = buildCommand(fileToCompile);
				String filePath = fileToCompile.getLocation().toOSString();
				// Cuts the file name off the end of the absolute path. For /w/p/a.rml and the name
				// a.rml (5 chars), the substring stops 5 before the end, which gives /w/p/.
				String fileFolderPath = filePath.substring(0, (filePath.length() - fileToCompile.getName().length())); 
										
				Runtime r = Runtime.getRuntime();

				// Runs in the file's folder, so the command can name the file without a path; an
				// argument list keeps spaces in the compiler path or the file name.
				Process p = r.exec(new String[] {getRMLCompilerLocation(), fileToCompile.getName()}, null, new File(fileFolderPath));

				// Reset before either gobbler starts, so no line from this run is lost and no text
				// from an earlier run remains.
				compilerOutput = "";
				
				StreamGobbler errorGobbler = new StreamGobbler(p.getErrorStream(), "ERROR");
				StreamGobbler outputGobbler = new StreamGobbler(p.getInputStream(), "OUTPUT");
					
				// Both streams are drained at the same time, so the compiler cannot stall on one
				// full pipe while the other goes unread.
				errorGobbler.start();
				outputGobbler.start();
		
				// waitFor alone does not mean the readers are done. The two joins make
				// compilerOutput complete before it is shown or parsed.
				int exitVal = p.waitFor();
				errorGobbler.join();
				outputGobbler.join();
				
				if (exitVal != 0)
				{
					// Follows the collected output, so the console and the marker parser keep the
					// compiler's messages.
					compilerOutput = compilerOutput + "Running the compiler:" + command + " failed!\n";	
				}
							
				if (RMLPlugin.getDefault().getPreferenceStore().getBoolean(RMLPreferencePage.SHOW_OUTPUT_IN_CONSOLE)) {
					console.getConsole().clearConsole();
					console.getConsole().getDocument().set(this.compilerOutput);
				}
				
				createMarkers(compilerOutput, fileToCompile);
				
				// Refreshes only the folder and its direct children, so files the compiler wrote
				// beside the source appear in the workspace.
				fileToCompile.getParent().refreshLocal(IResource.DEPTH_ONE, null);
			}
			console.showBusy(false);
		}
		catch (InterruptedException e)
		{
			// Every handler clears the busy indicator because the reset at the end of the try
			// block is skipped once an exception is thrown.
			console.showBusy(false);
			e.printStackTrace();		
		}
		catch (IOException e)
		{
			console.showBusy(false);
			e.printStackTrace();		
		}
		catch (CoreException e)
		{
			console.showBusy(false);
			e.printStackTrace();		
		}
		catch (Exception e) {
			console.showBusy(false);
			e.printStackTrace();
		}
	}
	
	protected IFile findCurrentRMLFile()
	{
		ITextEditor editor = getTextEditor();	
		IEditorInput editorInput = null;
		if (editor != null)
		{
			editorInput = editor.getEditorInput();
		}
		if (editorInput instanceof IFileEditorInput)
		{
			return ((IFileEditorInput) editorInput).getFile();
		}
		else
		{
			return null;
		}
	}

	/**
	 * E.g. path "rmlc" and file "a.rml" give "rmlc a.rml", the command named when the compiler fails.
	 */
	protected String buildCommand(IFile fileToCompile) {
		StringBuffer command = new StringBuffer(this.getRMLCompilerLocation());

		command.append(" ");
		command.append(fileToCompile.getName());
		
		return command.toString();
	}
	
	/**
	 * Reads one byte at a time. It stops when a read returns no data or when available() reports
	 * nothing ready, and then closes the stream.
	 */
	protected String getStringFromStream(BufferedInputStream stream)
	throws IOException
	{
		StringBuffer buffer = new StringBuffer();
		byte[] b = new byte[1];
		int finished = 1;
		while (finished > 0 && stream.available() > 0)
		{
			finished = stream.read(b);
			if (finished > 0)
			{
				String current = new String(b, 0, finished);
				buffer.append(current);
			}
		}
		stream.close();
		return buffer.toString();
	}

	protected void createMarkers(String output, IFile file) throws CoreException {
		// Clears PROBLEM markers of exactly that type on the file, then markers of that type and
		// its subtypes across the whole project. A failure on the project is ignored so parsing
		// still runs. Clearing first keeps markers from earlier runs from piling up.
		file.deleteMarkers(IMarker.PROBLEM, false, IResource.DEPTH_ZERO);
		int depth = IResource.DEPTH_INFINITE;
		try {
			file.getProject().deleteMarkers(IMarker.PROBLEM, true, depth);
		} catch (CoreException e) {
		}

		CompilerMessageParser compilerMessageParser = getCompilerMessageParser();
		compilerMessageParser.parseCompilerMessage(file, output);
	}

	/**
	 * Both branches create an RMLCompilerMessageParser, so the rml.compiler.type preference never
	 * changes the result.
	 */
	private CompilerMessageParser getCompilerMessageParser() {
		String compilerType = RMLPlugin.getDefault().getPreferenceStore().getString("rml.compiler.type");
		if ("rml".equals(compilerType)) {
			return new RMLCompilerMessageParser();
		}
		else {
			// default to rml for now
			return new RMLCompilerMessageParser();
		}
	}

	/**
	 * @return the configured compiler path, or null if none is set
	 */
	public static String getRMLCompilerLocation() {
		String compilerLocation = RMLPlugin.getDefault().getPreferenceStore().getString("rml.compiler.path");
		// The preference store returns an empty string for an unset key. That is mapped to null so
		// callers only test one case.
		compilerLocation = "".equals(compilerLocation)?null:compilerLocation;
		return compilerLocation;
	}
}

package org.calrivik.rml;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ResourceLocator;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.calrivik.rml.views.RMLConsoleView;

/**
 * The activator of the RML plug-in: its preferences, its resource bundle, its images and the RML
 * console.
 */
public class RMLPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "org.calrivik.rml";

	private static RMLPlugin plugin;

	private ResourceBundle resourceBundle;

	public RMLPlugin() {
		super();
		plugin = this;
	}

	public static RMLPlugin getDefault() {
		return plugin;
	}

	/**
	 * The labels and messages of the plug-in, from RMLPluginResources.properties.
	 */
	public ResourceBundle getResourceBundle() {
		if (resourceBundle == null)
			resourceBundle = ResourceBundle.getBundle("org.calrivik.rml.RMLPluginResources");
		return resourceBundle;
	}

	/**
	 * @return the string of the resource bundle under key, or the key itself when it is missing
	 */
	public static String getResourceString(String key) {
		try {
			return getDefault().getResourceBundle().getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/**
	 * @param path an image's path inside this plug-in, e.g. "icons/RML-ICO.gif"
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return ResourceLocator.imageDescriptorFromBundle(PLUGIN_ID, path).orElse(null);
	}

	/**
	 * Shows the RML console view on the active page, opening it if needed.
	 * 
	 * @return the view, or null when there is no active page
	 */
	public static RMLConsoleView getRMLConsole() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = (window == null) ? null : window.getActivePage();
		if (page == null)
			return null;
		try {
			return (RMLConsoleView) page.showView(RMLConsoleView.CONSOLE_ID);
		} catch (PartInitException e) {
			getDefault().getLog().log(e.getStatus());
			return null;
		}
	}
}

/*
 * Adds no actions of its own and keeps EditorActionBarContributor's inherited behaviour unchanged.
 */
package org.calrivik.rml.editor;

import org.eclipse.ui.part.EditorActionBarContributor;

public class BasicTextEditorActionContributor extends EditorActionBarContributor
{
}

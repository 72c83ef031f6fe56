/*
 * Actions fired by ListKeyHandler: activate on Enter, deleteSelection on Delete.
 */
package dk.cyvatec.JavaTunes.ui.list;

interface ListActions {
	void activate();

	void deleteSelection();
}

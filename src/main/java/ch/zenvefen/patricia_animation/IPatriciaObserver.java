/*
 * Callbacks through which the tree reports visited, found and inserted nodes, and obtains each
 * node it creates.
 */
package ch.zenvefen.patricia_animation;

public interface IPatriciaObserver {
	PatriciaNode createNodeCallback(PatriciaNode parent, int bit, boolean left);
	void searchNodeCallback(PatriciaNode n);
	void infoFoundNodeCallback(PatriciaNode n);
	void insertNodeCallback(PatriciaNode n);
	void iterateTreeCallback(PatriciaNode n);
}

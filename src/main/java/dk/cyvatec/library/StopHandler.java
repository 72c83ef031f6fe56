/*
 * Handles a block only by clearing the inherited active flag.
 */
package dk.cyvatec.library;

public class StopHandler extends BufferHandler {

	@Override
	void processBlock(FileBuffer file, byte[] buffer) {
		active = false;
	}

}

/*
 * Connection subtype that adds no members of its own.
 */
package unnamed;

import javax.microedition.io.Connection;

public interface GameConnection extends Connection {
}

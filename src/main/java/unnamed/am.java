package unnamed;

/**
 * The type of the game's accelerometer connection.
 */
public interface am {
}

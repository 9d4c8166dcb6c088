package enums;

/**
 * Maps PlayerController.playerType to the index PlayerRouterActivity switches on.
 */
public final class PlayerTypeMapper {

    private PlayerTypeMapper() {
    }

    /**
     * Types 1 track, 2 station, 3 artist radio and 4 local songs give 0, 1, 2 and 3; any other
     * type gives -1, which no screen matches.
     */
    public static int toIndex(int playerType) {
        if (playerType >= 1 && playerType <= 4) {
            return playerType - 1;
        }
        return -1;
    }
}

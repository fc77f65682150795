/**
 * The type of LandlordCanvas.gameSession. The canvas declares that field and uses none of its
 * members, so the class holds none.
 */
public class GameSession {
}

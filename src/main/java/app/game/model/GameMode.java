package app.game.model;

/**
 * MENU has no counters, save file or target score; the DominoUtils switches throw for it.
 */
public enum GameMode {
	MENU,
	DRAW_DOMINOES,
	BLOCK_DOMINOES,
	ALL_FIVES_DOMINOES;
}

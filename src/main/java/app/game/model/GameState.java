/*
 * Names ten game phases as plain constants, with no data or transition rules.
 */
package app.game.model;

public enum GameState {
	PRE_START,
	PLAYER_DRAW,
	ENEMY_DRAW,
	PLAYER_TURN,
	ENEMY_TURN,
	REALIGN,
	WAITING,
	GAME_END,
	PAUSED,
	SHOW_ADS;
}

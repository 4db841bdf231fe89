/*
 * Four direction constants; declaration order gives LEFT ordinal 0 through UP ordinal 3.
 */
package app.game.model;

public enum Direction {
	LEFT,
	RIGHT,
	DOWN,
	UP;
}

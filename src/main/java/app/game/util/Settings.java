/*
 * Global mutable settings: sound and music flags, plus per-mode turn counters starting at 1 and
 * scores starting at 0; themeName starts null until assigned.
 */
package app.game.util;

public class Settings {
	public static boolean soundEnabled = true;
	public static boolean musicEnabled = true;
	public static int drawTurns = 1;
	public static int drawPlayerScore = 0;
	public static int drawEnemyScore = 0;
	public static int blockTurns = 1;
	public static int blockPlayerScore = 0;
	public static int blockEnemyScore = 0;
	public static int allFivesTurns = 1;
	public static int allFivesPlayerScore = 0;
	public static int allFivesEnemyScore = 0;
	public static String themeName;
}

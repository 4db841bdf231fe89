package app.game.model;

/**
 * The options screen's pages: the menu, a mode's continue/start-new panel, or the theme picker.
 */
public enum GameMode2 {
    MENU,
    DRAW,
    BLOCK,
    ALL_FIVES,
    THEMES;

    public GameMode toGameMode() {
        switch (this) {
            case DRAW: return GameMode.DRAW_DOMINOES;
            case BLOCK: return GameMode.BLOCK_DOMINOES;
            case ALL_FIVES: return GameMode.ALL_FIVES_DOMINOES;
            default: return GameMode.MENU;
        }
    }
}

/*
 * Holds one lazily created set of game audio: init loads six effects keyed by their asset path
 * plus a looping music track, play fires an effect by that path when sound is enabled, and dispose
 * releases them all. init must run before play or dispose, because the map and music are only
 * assigned there.
 */
package app.domino.screen;

import app.game.util.Settings;
import app.screen.GameScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import java.util.HashMap;
import java.util.Map;

public class SoundManager implements GameScreen {

    public static SoundManager instance;

    public Map<String,Sound> sounds;

    public Music music;

    public static SoundManager getInstance() {
        // Not synchronized; the first caller creates the instance, which holds nothing loaded
        // until init.
        if (instance == null) {
            instance = new SoundManager();
        }

        return instance;
    }

    public void init() {
        sounds = new HashMap<String,Sound>();
        sounds.put("sounds/button.ogg", Gdx.audio.newSound(Gdx.files.internal("sounds/button.ogg")));
        sounds.put("sounds/deck_appear.ogg", Gdx.audio.newSound(Gdx.files.internal("sounds/deck_appear.ogg")));
        sounds.put("sounds/deck_disappear.ogg", Gdx.audio.newSound(Gdx.files.internal("sounds/deck_disappear.ogg")));
        sounds.put("sounds/player_domino.ogg", Gdx.audio.newSound(Gdx.files.internal("sounds/player_domino.ogg")));
        sounds.put("sounds/enemy_domino.ogg", Gdx.audio.newSound(Gdx.files.internal("sounds/enemy_domino.ogg")));
        sounds.put("sounds/domino_placed.ogg", Gdx.audio.newSound(Gdx.files.internal("sounds/domino_placed.ogg")));
        music = Gdx.audio.newMusic(Gdx.files.internal("sounds/music.mp3"));
        music.setLooping(true);
    }

    public void play(String fileName) {
        if (Settings.soundEnabled) {
            // The name must be one of the six keys above; any other gives null and this call
            // throws.
            sounds.get(fileName).play();
        }
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void dispose() {
        for (Sound sfx : sounds.values()) {
            sfx.dispose();
        }
        music.dispose();
    }
}

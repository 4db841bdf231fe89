package app.domino.screen;

import app.game.util.Settings;
import app.screen.GameScreen;
import c.b.a.k.a.f;
import c.b.a.k.a.i;
import c.b.a.k.a.j;

import java.util.HashMap;
import java.util.Map;

public class SoundManager implements GameScreen {

    public static SoundManager instance;

    public Map<String,c.b.a.j.b_2> sounds;

    public c.b.a.j.a_2 music;

    /**
     * The first call only creates the instance. init must run before play or dispose, since both
     * read fields that only init sets.
     */
    public static SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }

        return instance;
    }

    public void init() {
        // Each entry is keyed by its asset path, so play must be given exactly one of these path
        // strings.
        sounds = new HashMap<String,c.b.a.j.b_2>();
        sounds.put("sounds/button.ogg", ((f) b.d.b.a_2.e).b(new i
                (((j) b.d.b.a_2.g_2).c_4, "sounds/button.ogg", c.b.a.d_2.a_2.Internal)));
        sounds.put("sounds/deck_appear.ogg", ((f) b.d.b.a_2.e).b(new i
                (((j) b.d.b.a_2.g_2).c_4, "sounds/deck_appear.ogg", c.b.a.d_2.a_2.Internal)));
        sounds.put("sounds/deck_disappear.ogg", ((f) b.d.b.a_2.e).b(new i
                (((j) b.d.b.a_2.g_2).c_4, "sounds/deck_disappear.ogg", c.b.a.d_2.a_2.Internal)));
        sounds.put("sounds/player_domino.ogg", ((f) b.d.b.a_2.e).b(new i
                (((j) b.d.b.a_2.g_2).c_4, "sounds/player_domino.ogg", c.b.a.d_2.a_2.Internal)));
        sounds.put("sounds/enemy_domino.ogg", ((f) b.d.b.a_2.e).b(new i
                (((j) b.d.b.a_2.g_2).c_4, "sounds/enemy_domino.ogg", c.b.a.d_2.a_2.Internal)));
        sounds.put("sounds/domino_placed.ogg", ((f) b.d.b.a_2.e).b(new i
                (((j) b.d.b.a_2.g_2).c_4, "sounds/domino_placed.ogg", c.b.a.d_2.a_2.Internal)));
        music = ((f) b.d.b.a_2.e).a(new i
                (((j) b.d.b.a_2.g_2).c_4, "sounds/music.mp3", c.b.a.d_2.a_2.Internal));
        music.a(true);
    }

    public void play(String fileName) {
        // With sound disabled, nothing is looked up. With sound enabled, the name must be a key
        // put by init.
        if (Settings.soundEnabled) {
            sounds.get(fileName).a();
        }
    }

    @Override
    public boolean isReady() {
        // Always false, whatever init has done.
        return false;
    }

    @Override
    public void dispose() {
        // Releases every effect and then the music; both fields are set only in init.
        for (c.b.a.j.b_2 sfx : sounds.values()) {
            sfx.dispose();
        }
        music.dispose();
    }
}

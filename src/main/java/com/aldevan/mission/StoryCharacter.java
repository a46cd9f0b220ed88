/*
 * Maps a character name from story text to a type constant and a portrait drawable. The lookup
 * lowercases the name, so "Fat Mike" and "fat mike" match the same entry.
 */
package com.aldevan.mission;

import android.graphics.drawable.Drawable;

import com.aldevan.ApplicationResolver;
import com.aldevan.R;

import java.util.HashMap;

public class StoryCharacter {
    public static final int YOU = 1;
    public static final int BOSS = 2;
    public static final int TONY = 3;
    public static final int FAT_MIKE = 4;
    public static final int GIANCARLO = 5;

    private String name;
    private int characterType;
    private Drawable picture;

    private static HashMap<String, Integer> typeMap = new HashMap<String, Integer>();
    static {
        typeMap.put("you", YOU);
        typeMap.put("boss", BOSS);
        typeMap.put("tony", TONY);
        typeMap.put("fat mike", FAT_MIKE);
        typeMap.put("giancarlo", GIANCARLO);
    }

    public StoryCharacter(String name) {
        this.name = name;

        try {
            // An unknown name gets null from the map, and unboxing that null throws a
            // NullPointerException, which is caught and leaves characterType at 0; a null name
            // throws here too and ends the same way.
            this.characterType = typeMap.get(name.toLowerCase());
        } catch(NullPointerException e) {

        }

        // Only YOU gets the first face; every other type, including 0, gets the second.
        switch (this.characterType) {
            case YOU:
                this.picture = ApplicationResolver.getAppContext().getResources().getDrawable(R.drawable.man_face_1);
                break;
            case BOSS:
            case TONY:
            case FAT_MIKE:
            case GIANCARLO:
            default:
                this.picture = ApplicationResolver.getAppContext().getResources().getDrawable(R.drawable.man_face_2);
                break;
        }
    }

    public Drawable getPicture() {
        return this.picture;
    }

    public String getName() {
        return this.name;
    }

    public int getCharacterType() {
        return this.characterType;
    }
}

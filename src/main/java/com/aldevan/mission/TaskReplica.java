/*
 * Pairs a line of story text with a StoryCharacter built from the speaker's name, so the speaker's
 * type and portrait are resolved at construction.
 */
package com.aldevan.mission;

public class TaskReplica {
    private StoryCharacter storyCharacter;
    private String message;

    public TaskReplica(String characterName, String message) {
        this.storyCharacter = new StoryCharacter(characterName);
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }

    public StoryCharacter getStoryCharacter() {
        return this.storyCharacter;
    }
}

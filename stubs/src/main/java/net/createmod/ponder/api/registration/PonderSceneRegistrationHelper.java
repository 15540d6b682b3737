// Stand-in for Ponder's PonderSceneRegistrationHelper: takes story boards for components.
package net.createmod.ponder.api.registration;

import net.createmod.ponder.api.scene.PonderStoryBoard;

public interface PonderSceneRegistrationHelper<T> {
    record StoryBoardEntry<T>(T component, String schematicPath, PonderStoryBoard storyBoard) {}
    StoryBoardEntry<T> addStoryBoard(T component, String schematicPath, PonderStoryBoard storyBoard);
}

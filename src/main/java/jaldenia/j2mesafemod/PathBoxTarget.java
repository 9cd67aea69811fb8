/*
 * Exposes a BackupSaveListener's pathBox as a ResultTarget, returning that box as the screen and
 * writing given text into it.
 */
package jaldenia.j2mesafemod;

import javax.microedition.lcdui.Displayable;

final class PathBoxTarget implements ResultTarget {
    private final BackupSaveListener owner;

    PathBoxTarget(BackupSaveListener owner) {
        this.owner = owner;
    }

    public Displayable getScreen() {
        return this.owner.pathBox;
    }

    public void setText(String text) {
        this.owner.pathBox.setString(text);
    }
}

package jaldenia.j2mesafemod;

import javax.microedition.lcdui.Displayable;

final class TextProviderAdapter implements ResultTarget {
    private final BackupSaveListener owner;

    TextProviderAdapter(BackupSaveListener owner) {
        this.owner = owner;
    }

    public Displayable getScreen() {
        return BackupSaveListener.getPathBox(this.owner);
    }

    public void setText(String text) {
        BackupSaveListener.getPathBox(this.owner).setString(text);
    }
}

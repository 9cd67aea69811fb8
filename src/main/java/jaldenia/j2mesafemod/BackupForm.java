/*
 * Shows the backup screen of the record list. Its save command opens a path box, prefilled with
 * the last remembered backup path, whose OK, Back and Browse commands go to a BackupSaveListener.
 */
package jaldenia.j2mesafemod;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class BackupForm extends BackToListForm {

	private Command saveCommand = new Command("Сохранить бэкап",Command.SCREEN,1);

	public BackupForm(J2MESafe safe) {
		super(safe,"Бэкап");
		append("Записи сохраняются в файл в зашифрованном виде."
				+ " Восстановить их можно при задании пароля.");
		addCommand(saveCommand);
	}

	public final void commandAction(Command c, Displayable d) {
		if(c==saveCommand) {
			TextBox pathBox = new TextBox("Файл бэкапа", DataStore.loadBackupPath(), 1000, TextField.NON_PREDICTIVE);
			Command okCommand = new Command("ОК", Command.OK, 1);
			Command backCommand = new Command("Назад", Command.BACK, 2);
			Command browseCommand = new Command("Обзор", Command.SCREEN, 3);

			pathBox.addCommand(okCommand);
			pathBox.addCommand(backCommand);
			pathBox.addCommand(browseCommand);
			// The listener compares commands by identity, so it is given the same instances that
			// were added to the box.
			pathBox.setCommandListener(new BackupSaveListener(this, okCommand, pathBox, backCommand, browseCommand));
			safe.getDisplay().setCurrent(pathBox);
		} else {
			// Commands other than save go to BackToListForm.
			super.commandAction(c,d);
		}
	}
}

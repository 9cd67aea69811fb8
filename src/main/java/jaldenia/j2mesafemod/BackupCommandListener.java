/*
 * Drives the restore path screen. OK keys the cipher with the given password and imports the
 * backup at the typed path, then stores the password and shows the refreshed record list. Browse
 * opens a file browser that reports back through getScreen and setText. A failed import shows an
 * alert that returns to the path box.
 */
package jaldenia.j2mesafemod;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

final class BackupCommandListener implements CommandListener, ResultTarget {
	private final PasswordSetupForm form;
	private final Command okCommand;
	private final TextBox pathBox;
	private final String password;
	private final Command backCommand;
	private final Command browseCommand;

	BackupCommandListener(PasswordSetupForm form, Command okCommand, TextBox pathBox,
			String password, Command backCommand, Command browseCommand) {
		this.form=form;
		this.okCommand=okCommand;
		this.pathBox=pathBox;
		this.password=password;
		this.backCommand=backCommand;
		this.browseCommand=browseCommand;
	}

	public final void commandAction(Command com, Displayable d) {
		J2MESafe safe=this.form.midlet;
		if(com==this.okCommand) {
			String error;
			try {
				safe.cipher.initKey(this.password);
				if(safe.store.importBackup("file://"+pathBox.getString(),this.password)) {
					// The password digest is saved only after a successful import.
					safe.storage.setPassword(this.password);
					safe.mainForm.refresh();
					safe.getDisplay().setCurrent(safe.mainForm);
					return;
				}
				error="Неверный пароль";
			} catch(Exception e) {
				error="Ошибка при чтении бэкапа";
			}
			Alert errorAlert = new Alert("Ошибка",error,null,AlertType.ERROR);
			errorAlert.setTimeout(Alert.FOREVER);
			safe.getDisplay().setCurrent(errorAlert,this.pathBox);
		} else if(com==this.backCommand) {
			safe.getDisplay().setCurrent(this.form);
		} else if(com==this.browseCommand) {
			new FileBrowser(this,safe,false).show();
		}
	}

	public Displayable getScreen() {
		return this.pathBox;
	}

	public void setText(String text) {
		this.pathBox.setString(text);
	}
}

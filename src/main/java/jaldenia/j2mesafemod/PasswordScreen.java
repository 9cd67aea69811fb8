/*
 * Shows a numeric password field; a correct password loads the stored entries and switches to the
 * main form. The reset command goes to the reset screen, and any other command goes to BaseForm.
 */
package jaldenia.j2mesafemod;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

public final class PasswordScreen extends BaseForm
{
	private TextField passwordField;
	
	private Command loginCommand = new Command("Войти", Command.SCREEN, 1),
			       resetCommand = new Command("Сброс пароля", Command.SCREEN, 1);
	
	public PasswordScreen(J2MESafe safe)
	{
		super(safe, "Введите пароль");
		// Numeric password of at most 15 characters.
		passwordField = new TextField("Пароль", "", 15, TextField.PASSWORD | TextField.NUMERIC);
		append(passwordField);
		addCommand(loginCommand);
		addCommand(resetCommand);
	}
	
	public final void commandAction(Command command, Displayable screen) {
		Alert alert;
		if (command == resetCommand) {
			this.midlet.getDisplay().setCurrent(this.midlet.resetScreen);
		} else if (command == loginCommand) {
			String passw = passwordField.getString();
			if (this.midlet.storage.checkPassword(passw)) {
				// The key must be set before loadEntries, which decrypts every record through this
				// cipher.
				this.midlet.cipher.initKey(passw);
				this.midlet.storage.setPassword(passw);
				this.midlet.store.loadEntries();
				this.midlet.mainForm.refresh();
				this.midlet.getDisplay().setCurrent(this.midlet.mainForm);
			} else {
				// Clears the field and shows an alert that returns to this screen.
				passwordField.setString("");
				alert = new Alert("Ошибка", "Неверный пароль", null, null);
				alert.setTimeout(Alert.FOREVER);
				alert.addCommand(new Command("ОК", Command.OK, 1));
				this.midlet.getDisplay().setCurrent(alert, this);
			}
		} else {
			super.commandAction(command, screen);
		}
	}
}

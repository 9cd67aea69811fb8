/*
 * Screen for setting the master password, with two masked numeric fields that must match. Save
 * also requires at least 6 characters. It then calls cipher.initKey, storage.setPassword,
 * store.loadEntries and mainForm.refresh in that order, and shows the main form. Restore checks
 * only that the fields match. It then opens a path box prefilled from DataStore.loadBackupPath()
 * and hands the password to a BackupCommandListener. Any other command goes to BaseForm.
 */
package jaldenia.j2mesafemod;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class PasswordSetupForm extends BaseForm {
    
    private TextField passwordField;
    private TextField confirmField;
    private Command saveCommand = new Command("Сохранить", Command.OK, 1);
    private Command restoreCommand = new Command("Восстановить из бэкапа", Command.SCREEN, 2);
    
    public PasswordSetupForm(J2MESafe midlet) {
        super(midlet, "Задание пароля");
        
        append(new Spacer(0, 0));
        
        // At most 15 characters; NUMERIC limits input to digits and PASSWORD masks them.
        passwordField = new TextField("Введите пароль", "", 15, TextField.PASSWORD | TextField.NUMERIC); 
        append(passwordField);

        confirmField = new TextField("Повторите пароль", "", 15, TextField.PASSWORD | TextField.NUMERIC); 
        append(confirmField);
        
        addCommand(this.saveCommand);
        addCommand(this.restoreCommand);
    }
    
    @Override
    public final void commandAction(Command c, Displayable d) {
        if (c == this.saveCommand) {
            String password = passwordField.getString();
            String confirm = confirmField.getString();
            
            if (!password.equals(confirm)) {
                Alert alert = new Alert("Ошибка", "Введенные пароли не совпадают", null, AlertType.ERROR);
                alert.addCommand(new Command("ОК", Command.OK, 0));
                // Passing this as the next screen returns the user to the form once the alert is
                // dismissed.
                Display.getDisplay(midlet).setCurrent(alert, this);
                return;
            }
            
            // Length is checked only after the match, so mismatched input shows only the mismatch
            // alert.
            if (password.length() < 6) {
                Alert alert = new Alert("Ошибка", "Слишком короткий пароль", null, AlertType.ERROR);
                alert.addCommand(new Command("ОК", Command.OK, 0));
                Display.getDisplay(midlet).setCurrent(alert, this);
                return;
            }
            
            // The key and stored password are set before entries are loaded and the main form is
            // refreshed and shown.
            midlet.cipher.initKey(password);
            midlet.storage.setPassword(password);
            midlet.store.loadEntries();
            midlet.mainForm.refresh();
            midlet.getDisplay().setCurrent(midlet.mainForm);
            return;
        }
        
        if (c == this.restoreCommand) {
            String password = passwordField.getString();
            String confirm = confirmField.getString();
            
            if (!password.equals(confirm)) {
                Alert alert = new Alert("Ошибка", "Введенные пароли не совпадают", null, AlertType.ERROR);
                alert.addCommand(new Command("ОК", Command.OK, 0));
                Display.getDisplay(midlet).setCurrent(alert, this);
                return;
            }
            
            // Path box allows up to 1000 characters; NON_PREDICTIVE turns off predictive text for
            // the file path.
            TextBox pathBox = new TextBox("Файл бэкапа", DataStore.loadBackupPath(), 1000, TextField.NON_PREDICTIVE);
            Command okCommand = new Command("ОК", Command.OK, 1);
            Command backCommand = new Command("Назад", Command.BACK, 2);
            Command browseCommand = new Command("Обзор", Command.SCREEN, 3);
            
            pathBox.addCommand(okCommand);
            pathBox.addCommand(backCommand);
            pathBox.addCommand(browseCommand);
            // The listener gets the three command objects so it can tell which one fired by
            // identity, plus the confirmed password.
            pathBox.setCommandListener(new BackupCommandListener(this, okCommand, pathBox, password, backCommand, browseCommand));
            Display.getDisplay(midlet).setCurrent(pathBox);
            return;
        }
        
        // Commands other than save and restore fall through to BaseForm's handling.
        super.commandAction(c, d);
    }
}

/*
 * Tests saving, browsing for and restoring encrypted backups through the phone screens. Cases
 * include a wrong password, a truncated or unreadable file, and the path parsing of FilePath.
 */
package jaldenia.j2mesafemod;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

public class BackupTest extends PhoneTest {

	/**
	 * The emulator's root "c". A path "/c/notes.bak" typed in the app is the file notes.bak here.
	 */
	static final File C = new File(HOME, ".microemulator/filesystem/c");

	TextBox pathBox() throws InterruptedException {
		return (TextBox) screen();
	}

	/** From the list of notes: backup, save, OK with that path. */
	void saveBackup(String path) throws Exception {
		press("Бэкап");
		press("Сохранить бэкап");
		pathBox().setString(path);
		press("ОК");
	}

	@Test
	public void savesBackupAndRemembersPath() throws Exception {
		startWithPassword("123456");
		addNote("a", "1");
		press("Бэкап");
		BackupForm form = (BackupForm) screen();
		press("Сохранить бэкап");
		// No backup path has been remembered yet on a first save.
		assertEquals("", pathBox().getString());
		press("ОК");
		// OK on an empty path leaves the path box on screen.
		assertTrue(screen() instanceof TextBox);
		press("Назад");
		assertSame(form, screen());
		press("Сохранить бэкап");
		pathBox().setString("/c/none/notes.bak");
		press("ОК");
		// Saving into a folder that does not exist shows the save error.
		assertEquals("Ошибка при сохранении бэкапа", alertText());
		safe.getDisplay().setCurrent(safe.mainForm);
		saveBackup("/c/notes.bak");
		assertEquals("Бэкап успешно сохранен", alertText());
		assertTrue(new File(C, "notes.bak").length() > 24);
		safe.getDisplay().setCurrent(safe.mainForm);
		press("Удалить");
		assertEquals("", labels());
		press("Бэкап");
		press("Сохранить бэкап");
		// The path of the successful save is remembered for the next save.
		assertEquals("/c/notes.bak", pathBox().getString());
		restartAndLogin("123456");
		// Saving a backup does not alter the stored notes, so the deletion stays after restart.
		assertEquals("", labels());
	}

	@Test
	public void browsesAndCreatesWhileSaving() throws Exception {
		startWithPassword("123456");
		press("Бэкап");
		press("Сохранить бэкап");
		TextBox pathBox = pathBox();
		press("Обзор");
		// The browser starts at the root, which lists the drives c and e; OK opens c.
		assertEquals("c,e", labels());
		press("ОК");
		for (String folder : new String[] {"b", "a"}) {
			press("Создать папку");
			pathBox().setString(folder);
			press("ОК");
			// Each new folder is opened at once, titled with its name, and the up command goes
			// back to its parent.
			assertEquals(folder, screen().getTitle());
			press("Вверх");
		}
		assertEquals("a,b", labels());
		press("Создать файл");
		pathBox().setString("a");
		press("ОК");
		// A file may not take the name of an existing folder.
		assertEquals("Файл или папка с таким именем существует в текущей папке", alertText());
		press("ОК");
		pathBox().setString("notes.bak");
		press("ОК");
		assertSame(pathBox, screen());
		assertEquals("/c/notes.bak", pathBox.getString());
		press("Обзор");
		press("Отмена");
		assertSame(pathBox, screen());
	}

	@Test
	public void restoresBackupUnderItsPassword() throws Exception {
		startWithPassword("111111");
		addNote("a", "1");
		saveBackup("/c/notes.bak");
		// A wrong login followed by a reset puts the app on the password setup form.
		restartAndLogin("000000");
		press("ОК");
		press("Сброс пароля");
		press("Да");
		type(1, "222222");
		type(2, "333333");
		press("Восстановить из бэкапа");
		assertEquals("Введенные пароли не совпадают", alertText());
		press("ОК");
		type(2, "222222");
		press("Восстановить из бэкапа");
		assertEquals("/c/notes.bak", pathBox().getString());
		press("ОК");
		// The backup was sealed under 111111, so 222222 is refused and no records are imported.
		assertEquals("Неверный пароль", alertText());
		assertEquals(0, safe.store.getRecords().size());
		safe.getDisplay().setCurrent(safe.loginForm);
		type(1, "111111");
		type(2, "111111");
		press("Восстановить из бэкапа");
		press("Обзор");
		List browser = (List) screen();
		press("ОК");
		// The browser opened on drive c must list at least one entry.
		assertFalse(browser.getTitle(), labels().isEmpty());
		try {
			press("Создать файл");
			fail("a restore may not create files");
		} catch (AssertionError expected) {
		}
		press("ОК");
		assertEquals("/c/notes.bak", pathBox().getString());
		press("ОК");
		assertSame(safe.mainForm, screen());
		assertEquals("a", labels());
		restartAndLogin("111111");
		assertEquals("a", labels());
	}

	@Test
	public void truncatedBackupLeavesTheNotes() throws Exception {
		startWithPassword("111111");
		addNote("a", "1");
		addNote("b", "2");
		saveBackup("/c/notes.bak");
		RandomAccessFile file = new RandomAccessFile(new File(C, "notes.bak"), "rw");
		// Cutting 8 bytes off the end must make the import throw, and the notes saved before
		// remain after restart.
		file.setLength(file.length() - 8);
		file.close();
		try {
			safe.store.importBackup("file:///c/notes.bak", "111111");
			fail("a truncated backup was read");
		} catch (IOException expected) {
		}
		restartAndLogin("111111");
		assertEquals("a,b", labels());
	}

	@Test
	public void unreadableBackupShowsError() throws Exception {
		start();
		C.mkdirs();
		// A four-byte file that is not a backup. Both it and a missing file must show the read
		// error.
		FileOutputStream bad = new FileOutputStream(new File(C, "bad.bak"));
		bad.write(new byte[] {0x7f, 0, 0, 0});
		bad.close();
		for (String path : new String[] {"/c/missing.bak", "/c/bad.bak"}) {
			safe.getDisplay().setCurrent(safe.loginForm);
			type(1, "111111");
			type(2, "111111");
			press("Восстановить из бэкапа");
			pathBox().setString(path);
			press("ОК");
			assertEquals(path, "Ошибка при чтении бэкапа", alertText());
		}
	}

	@Test
	public void filePathNamesAndParents() {
		// The root is "/" with no parent. The parent of a file gives its folder path, ending in a
		// slash.
		FilePath root = FilePath.root();
		assertTrue(root.isRoot());
		assertEquals("/", root.name());
		assertNull(root.parent());
		FilePath file = new FilePath("/c/docs/notes.bak");
		assertEquals("notes.bak", file.name());
		FilePath folder = file.parent();
		assertEquals("/c/docs/", folder.toString());
		assertEquals("docs", folder.name());
		assertEquals("/c/", folder.parent().toString());
		assertTrue(folder.parent().parent().isRoot());
	}
}

/*
 * Tests notes through the phone screens. Cases cover new notes listed in sorted order and stored
 * encrypted, editing text on its own screen, and filling a note with generated text. They also
 * cover refusing bad generator settings, editing, deleting and the about screen.
 */
package jaldenia.j2mesafemod;

import static org.junit.Assert.*;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class NotesTest extends PhoneTest {

	@Test
	public void newNotesAreListedInOrderAndKeptEncrypted() throws Exception {
		startWithPassword("123456");
		addNote("b", "text b");
		addNote("c", "text c");
		addNote("a", "text a");
		assertEquals("a,b,c", labels());
		press("Новая запись");
		// Saving with an empty label is refused and leaves the new record form up.
		press("Сохранить");
		assertTrue(screen() instanceof NewRecordForm);
		restartAndLogin("123456");
		assertEquals("a,b,c", labels());
		// None of the three records in "j2mesafe.data" may show its text in plain UTF-8.
		RecordStore data = RecordStore.openRecordStore("j2mesafe.data", false);
		assertEquals(3, data.getNumRecords());
		for (int id = 1; id <= 3; id++) {
			assertFalse(new String(data.getRecord(id), "UTF-8").contains("text"));
		}
		byte[] plain = new BackupRecord("a", "text a").toBytes();
		// Encrypting and then decrypting with the logged-in key gives back the record bytes.
		assertArrayEquals(plain, safe.cipher.decrypt(safe.cipher.encrypt(plain)));
	}

	@Test
	public void textEditsOnSeparateScreen() throws Exception {
		startWithPassword("123456");
		press("Новая запись");
		type(1, "old");
		press("Редактировать на отдельном экране");
		((TextBox) screen()).setString("new");
		// Cancel drops the edit; OK copies it into the form's text field.
		press("Отмена");
		assertEquals("old", text(1));
		press("Редактировать на отдельном экране");
		((TextBox) screen()).setString("new");
		press("ОК");
		assertEquals("new", text(1));
	}

	@Test
	public void randomTextGoesIntoNote() throws Exception {
		startWithPassword("123456");
		press("Новая запись");
		press("Случайный текст");
		type(1, "12");
		((ChoiceGroup) ((Form) screen()).get(2)).setSelectedFlags(new boolean[] {false, false, true, false});
		press("ОК");
		// The result form shows the generated text as its first item; OK copies it into the note's
		// text field.
		String generated = ((StringItem) ((Form) screen()).get(0)).getText();
		assertTrue(generated, generated.matches("[0-9]{12}"));
		press("ОК");
		assertEquals(generated, text(1));
	}

	@Test
	public void wrongGeneratorParametersAreRefused() throws Exception {
		startWithPassword("123456");
		press("Новая запись");
		press("Случайный текст");
		Form form = (Form) screen();
		// Refused in turn: length 4, no set chosen, symbols with no specials, and specials "# $".
		refused(form, "4", new boolean[] {true, true, true, true}, "#");
		refused(form, "8", new boolean[4], "#");
		refused(form, "8", new boolean[] {false, false, false, true}, "");
		refused(form, "8", new boolean[] {false, false, false, true}, "# $");
	}

	private void refused(Form form, String length, boolean[] sets, String specials) throws Exception {
		((TextField) form.get(1)).setString(length);
		((ChoiceGroup) form.get(2)).setSelectedFlags(sets);
		((TextField) form.get(3)).setString(specials);
		// The error alert covers the form, so the form is shown again before the next try.
		safe.getDisplay().setCurrent(form);
		press("ОК");
		assertEquals(length + specials, "Неправильные параметры", alertText());
	}

	@Test
	public void openedNoteIsEditedAndKept() throws Exception {
		startWithPassword("123456");
		addNote("a", "first");
		press("Открыть");
		assertEquals("first", ((TextBox) screen()).getString());
		((TextBox) screen()).setString("dropped");
		// Cancel leaves the saved value. OK saves the new one and returns to the list, and the new
		// value stays after restart.
		press("Отмена");
		press("Открыть");
		assertEquals("first", ((TextBox) screen()).getString());
		((TextBox) screen()).setString("second");
		press("ОК");
		assertSame(safe.mainForm, screen());
		restartAndLogin("123456");
		press("Открыть");
		assertEquals("second", ((TextBox) screen()).getString());
	}

	@Test
	public void deletedNoteStaysGone() throws Exception {
		startWithPassword("123456");
		addNote("a", "1");
		addNote("b", "2");
		// Selects "a", the first entry of the sorted list.
		safe.mainForm.setSelectedIndex(0, true);
		press("Удалить");
		assertEquals("b", labels());
		restartAndLogin("123456");
		assertEquals("b", labels());
	}

	@Test
	public void aboutReturnsToList() throws Exception {
		startWithPassword("123456");
		press("О программе");
		assertTrue(screen() instanceof AboutForm);
		press("ОК");
		assertSame(safe.mainForm, screen());
	}
}

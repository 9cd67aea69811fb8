/*
 * Unit tests for PasswordGenerator. They check that only the chosen character sets are used and
 * each of them appears, that custom special characters are taken, that generators made together
 * give different values, and that bad arguments are rejected.
 */
package jaldenia.j2mesafemod;

import static org.junit.Assert.*;

import org.junit.Test;

public class PasswordGeneratorTest {

	@Test
	public void takesOnlyTheChosenSetsAndEachOfThem() {
		String mixed = new PasswordGenerator(PasswordGenerator.USE_NUMBERS | PasswordGenerator.USE_UPPERCASE, 20).generate();
		assertTrue(mixed, mixed.matches("[0-9A-Z]{20}") && mixed.matches(".*[0-9].*") && mixed.matches(".*[A-Z].*"));
		// 15 sets all four flags, so five characters must include one character from each set.
		String all = new PasswordGenerator(15, 5).generate();
		assertTrue(all, all.matches("(?=.*[a-z])(?=.*[A-Z])(?=.*[0-9])(?=.*[^a-zA-Z0-9]).{5}"));
	}

	@Test
	public void takesTheCustomSpecialCharacters() {
		String symbols = new PasswordGenerator(PasswordGenerator.USE_SYMBOLS, 30, new char[] {'#', '~'}).generate();
		assertTrue(symbols, symbols.matches("[#~]{30}"));
	}

	@Test
	public void generatorsMadeTogetherDrawDifferentValues() {
		for (int i = 0; i < 10; i++) {
			assertNotEquals(new PasswordGenerator(1, 20).generate(), new PasswordGenerator(1, 20).generate());
		}
		// A fresh SeededRandom must not yield zero as its first long.
		assertNotEquals(0L, new SeededRandom().nextLong());
	}

	@Test
	public void refusesWrongParameters() {
		// Flags 0 and 16 are out of range, length 4 is too short, and an empty specials array is
		// refused.
		Runnable[] wrong = {
			() -> new PasswordGenerator(0, 8),
			() -> new PasswordGenerator(16, 8),
			() -> new PasswordGenerator(1, 4),
			() -> new PasswordGenerator(PasswordGenerator.USE_SYMBOLS, 8, new char[0]),
		};
		for (int i = 0; i < wrong.length; i++) {
			try {
				wrong[i].run();
				fail("accepted case " + i);
			} catch (IllegalArgumentException expected) {
			}
		}
	}
}

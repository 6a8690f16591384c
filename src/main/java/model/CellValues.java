package model;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

/**
 * The pencil notes of one cell: the digits the player has noted in it. Instances never change;
 * toggleNumber returns new notes.
 */
public class CellValues {
    /**
     * One empty instance can be shared, since notes never change.
     */
    public static final CellValues EMPTY = new CellValues(new TreeSet<Integer>());

    private final Set<Integer> numbers;

    private CellValues(Set<Integer> numbers) {
        // Wrapped as unmodifiable, so the set handed out by getNotedNumbers cannot change the
        // notes.
        this.numbers = Collections.unmodifiableSet(numbers);
    }

    /** The notes with number added, or removed if it was already noted. */
    public CellValues toggleNumber(int number) {
        // Copied, so this instance stays unchanged; the TreeSet keeps the digits in ascending
        // order.
        TreeSet<Integer> toggled = new TreeSet<>(numbers);
        // remove returns false when the digit was absent, and the digit is then added.
        if (!toggled.remove(number)) {
            toggled.add(number);
        }
        return new CellValues(toggled);
    }

    /** The noted digits in ascending order. */
    public Set<Integer> getNotedNumbers() {
        return numbers;
    }

    /** The noted digits joined by ",", for example "1,5,9", or "-" when there are none. */
    public String toNoteString() {
        if (numbers.isEmpty()) {
            return "-";
        }
        StringBuilder noteString = new StringBuilder();
        for (int number : numbers) {
            if (noteString.length() > 0) {
                noteString.append(',');
            }
            noteString.append(number);
        }
        return noteString.toString();
    }
}

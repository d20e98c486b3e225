/*
 * Builds a fixed, in-memory list of ten final exam entries when the class is first loaded. Each
 * entry is a course name with an exam date and a time range. A static initializer calls
 * createDummyItem for positions 1 to 10 and passes each result to addItem. addItem appends the
 * entry to ITEMS and also indexes it in ITEM_MAP under its id, so both collections hold the same
 * objects. Callers only read the public collections; class loading is the only setup they need.
 */
package com.jallevan.aqu.Utils.Final_Exams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DummyContent {

    /**
     * An array of sample (dummy) items.
     */
    public static final List<DummyItem> ITEMS = new ArrayList<DummyItem>();

    /**
     * A map of sample (dummy) items, by ID.
     */
    public static final Map<String, DummyItem> ITEM_MAP = new HashMap<String, DummyItem>();

    /**
     * Upper bound of the initializer loop; each position from 1 up to this value becomes one
     * entry's id. Raising it past the cases in createDummyItem adds entries whose date, time and
     * content stay null.
     */
    private static final int COUNT = 10;

    static {
        // Add some sample items.
        for (int i = 1; i <= COUNT; i++) {
            addItem(createDummyItem(i));
        }
    }

    /**
     * Keeps ITEMS and ITEM_MAP in step. An item reusing an id would appear twice in ITEMS but once
     * in ITEM_MAP, since put replaces the earlier value.
     */
    private static void addItem(DummyItem item) {
        ITEMS.add(item);
        ITEM_MAP.put(item.id, item);
    }

    /**
     * Maps a position to its hard-coded exam, and the id is the position as text. For example,
     * position 3 yields id "3" with date Aug 22, the 12:00 pm slot and Electronics I. A position
     * without a case leaves all three strings null.
     */
    private static DummyItem createDummyItem(int position) {
        String content = null;
        String time = null;
        String date = null;

        switch (position) {
            case 1:
                date = "Aug 14";
                time = "08:00 am - 10:00 am";
                content = "Android Programming";
                break;

            case 2:
                date = "Aug 18";
                time = "10:00 am - 12:00 pm";
                content = "Embedded Systems";
                break;

            case 3:
                date = "Aug 22";
                time = "12:00 pm - 14:00 pm";
                content = "Electronics I";
                break;

            case 4:
                date = "Aug 23";
                time = "10:00 am - 12:00 pm";
                content = "C Programming";
                break;

            case 5:
                date = "Aug 26";
                time = "10:00 am - 12:00 pm";
                content = "Python Programming";
                break;

            case 6:
                date = "Aug 14";
                time = "10:00 am - 12:00 pm";
                content = "Java Programming";
                break;

            case 7:
                date = "Aug 14";
                time = "10:00 am - 12:00 pm";
                content = "Networking";
                break;

            case 8:
                date = "Aug 14";
                time = "10:00 am - 12:00 pm";
                content = "Microprocessors";
                break;

            case 9:
                date = "Aug 14";
                time = "10:00 am - 12:00 pm";
                content = "Engineering Math";
                break;

            case 10:
                date = "Aug 14";
                time = "10:00 am - 12:00 pm";
                content = "Computer Architecture";
                break;

        }
        return new DummyItem(String.valueOf(position), date, time, content);
    }


    /**
     * A dummy item representing a piece of content.
     */
    public static class DummyItem {
        /**
         * Position as text; this is the key the entry is stored under in ITEM_MAP.
         */
        public final String id;
        public final String date;
        public final String time;
        public final String content;

        public DummyItem(String id, String date, String time, String content) {
            this.id = id;
            this.date = date;
            this.time = time;
            this.content = content;
        }

        @Override
        public String toString() {
            // Returns only the course name, so anything that renders the item through toString
            // shows content and not the id, date or time.
            return content;
        }
    }
}

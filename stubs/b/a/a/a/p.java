// Stand-in for the listener of an obfuscated dialog library (not served by any registry).
package b.a.a.a;

/** Choice made in an {@link m} list dialog: its index, all items and the chosen item. */
public interface p {

    void a(int index, String[] items, String item);
}

// Stand-in for the listener of an obfuscated dialog library (not served by any registry).
package b.a.a.a;

/** Answer of a {@link g} dialog: a() on the yes button, b() on the no button. */
public interface k {

    void a();

    void b();
}

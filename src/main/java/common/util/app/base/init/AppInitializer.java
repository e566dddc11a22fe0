/*
 * Static init() hook with an empty body: a call returns at once and changes no state.
 */
package common.util.app.base.init;

/**
 * Called once by each flight screen at the end of onCreate. Nothing in the code says what it
 * sets up, so it sets up nothing.
 */
public class AppInitializer {

    public static void init() {
    }
}

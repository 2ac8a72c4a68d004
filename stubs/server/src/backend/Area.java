/*
 * Replacement backend for the rewards app, for running and testing the app on this machine. Not
 * part of the app.
 *
 * Area: one service area of the backend (one class per area, e.g. StartArea). Server finds every
 * class of this package that implements it, makes one with its no-argument constructor, and calls
 * register once at start.
 */
package backend;

public interface Area {
    /** Adds this area's endpoints, e.g. router.post("/ComponentsService/GetSplashScreen", this::splash). */
    void register(Router router, State state);
}
